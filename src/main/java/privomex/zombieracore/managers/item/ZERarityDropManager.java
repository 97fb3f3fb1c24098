/*
 * Builds weighted loot tables from item rarities and rolls them into item stacks for crates and
 * entity drops. Configuration first registers named rarities with colours. It then adds groups
 * that weight those rarities and bound how many items each yields, then per-entity drops that
 * point to a group. generateRarities later fills each rarity with every item base whose rarity
 * string names it. Weights are expressed by repeating the same object in a list, so a uniform
 * random index becomes a weighted pick; the three public maps are the shared state, and clear
 * empties them and restores the default rarity.
 */
package privomex.zombieracore.managers.item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.bukkit.ChatColor;
import org.bukkit.inventory.ItemStack;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.item.bases.ItemBase;
import privomex.zombieracore.managers.item.bases.food.CannedFoodItemBase;
import privomex.zombieracore.misc.utils.MiscUtils;

public class ZERarityDropManager {

    private static final String DEFAULT_RARITY = "default";
    private static final String RARITY_DELIMITER = ",";
    public Map<String, Rarity> possibleRarities;
    public Map<String, RarityGroup> groupRarities;
    public Map<String, EntityDrop> entityDrops;

    public ZERarityDropManager() {
        possibleRarities = new HashMap<>();
        groupRarities = new HashMap<>();
        entityDrops = new HashMap<>();
    }

    public void initialize() {
        // The constructor does not call this, so it must be called once after construction; clear
        // calls it again so the default entry survives a reset.
        possibleRarities.put(DEFAULT_RARITY, new Rarity(DEFAULT_RARITY, ChatColor.WHITE));
    }

    public void clear() {
        possibleRarities.clear();
        entityDrops.clear();
        groupRarities.clear();
        initialize();
    }

    public ChatColor getColor(String rarityName) {
        if (rarityName == null) return ChatColor.WHITE;

        // Only the last name in a comma list decides the colour, so "common, rare" resolves to
        // "rare"; unknown names fall back to white.
        String normalizedName = extractLastRarity(rarityName);
        if (possibleRarities.containsKey(normalizedName)) return possibleRarities.get(normalizedName).color;

        return ChatColor.WHITE;
    }

    private String extractLastRarity(String rarityName) {
        String[] rarities = rarityName.split(RARITY_DELIMITER);
        String lastRarity = rarities[rarities.length - 1];
        return lastRarity.trim().strip();
    }

    public void addRarity(String rarityName, String color) {
        // ChatColor.valueOf needs the exact enum constant name such as "RED" and throws
        // IllegalArgumentException otherwise. An existing entry with the same name is replaced, so
        // groups built earlier keep the old Rarity object.
        ChatColor rarityColor = ChatColor.valueOf(color);
        possibleRarities.put(rarityName, new Rarity(rarityName, rarityColor));
    }

    public void addGroup(String groupName, String rarity, Integer rarityWeight,
                         Integer itemCountMin, Integer itemCountMax, Integer crateRespawnLootSeconds, Integer maxIterations) {

        // Settings for the group come from the first call with this name; later calls with the
        // same name only add another rarity, and their respawn and iteration values are ignored.
        RarityGroup group = groupRarities.get(groupName);
        if (group == null) {
            group = new RarityGroup(groupName, crateRespawnLootSeconds, maxIterations);
            groupRarities.put(groupName, group);
        }

        // Rarities must be registered before the groups that use them; an unknown name adds
        // nothing to the group, though the group itself is still created.
        Rarity rarityObject = possibleRarities.get(rarity);
        if (rarityObject != null) group.addRarity(rarityObject, rarityWeight, itemCountMin, itemCountMax);
    }

    public void addEntityRarityGroup(String entityName, String groupName, Integer dropChance) {
        // The first group registered for an entity wins and later calls for it are ignored.
        // EntityDrop resolves the group when constructed, so addGroup for that group must run
        // first.
        if (!entityDrops.containsKey(entityName)) entityDrops.put(entityName, new EntityDrop(dropChance, groupName));
    }

    public void generateRarities() {
        ZombiEraCore.debugInfo("Generating item rarities...");
        List<ItemBase> itemBases = ZombiEraCore.getItemManager().getAllItemBases();
        processItemBases(itemBases);
        logRarityGeneration();
        ZombiEraCore.debugInfo("Finished generating item rarities");
    }

    private void processItemBases(List<ItemBase> itemBases) {
        for (ItemBase itemBase : itemBases) {
            String rarityString = itemBase.getRarity();
            Integer dropWeight = itemBase.getDropWeight();
            if (rarityString != null) {
                assignItemToRarities(itemBase, rarityString, dropWeight);
            }
        }
    }

    private void assignItemToRarities(ItemBase itemBase, String rarityString, Integer dropWeight) {
        String[] rarities = rarityString.split(RARITY_DELIMITER);
        for (String rarityName : rarities) {
            // Each listed rarity receives the item at its full drop weight, so an item tagged
            // "common, rare" with weight 2 appears twice in both lists.
            rarityName = rarityName.trim();
            Rarity rarity = getOrCreateRarity(rarityName);
            rarity.addItem(itemBase, dropWeight);
        }
    }

    private Rarity getOrCreateRarity(String rarityName) {
        // Rarity names found on items but never configured are created with a white colour, so the
        // item is still added under that name.
        if (!possibleRarities.containsKey(rarityName)) {
            possibleRarities.put(rarityName, new Rarity(rarityName, ChatColor.WHITE));
        }
        return possibleRarities.get(rarityName);
    }

    private void logRarityGeneration() {
        ZombiEraCore.debugInfo(String.format("Generated: %s rarities", possibleRarities.size()));
        possibleRarities.forEach((name, rarity) ->
                ZombiEraCore.debugInfo(String.format("Rarity: %s -> item-count: %s", name, rarity.itemThreshold.size()))
        );
    }

    /**
     * Item table of one rarity, where itemThreshold holds each item once per unit of weight so
     * that a uniform index pick is weighted.
     */
    public static class Rarity {
        public String rarityName;
        public ChatColor color;
        public List<ItemBase> itemThreshold;
        private final Random random;

        public Rarity(String rarityName, ChatColor color) {
            this.rarityName = rarityName;
            this.color = color;
            this.itemThreshold = new ArrayList<>();
            this.random = new Random();
        }

        public void addItem(ItemBase item, Integer itemDropWeight) {
            // Weights 3 for A and 1 for B yield [A,A,A,B], giving A a 3 in 4 chance; a weight of
            // zero or below adds nothing.
            for (int i = 0; i < itemDropWeight; i++) {
                itemThreshold.add(item);
            }
        }

        public ItemBase getRandomItem() {
            if (itemThreshold.isEmpty()) return null;

            return itemThreshold.get(random.nextInt(itemThreshold.size()));
        }
    }

    public static class ItemCountTuple {
        public Integer min;
        public Integer max;

        public ItemCountTuple(Integer min, Integer max) {
            this.min = min;
            this.max = max;
        }
    }

    /**
     * Loot table for one group: rarityThreshold repeats each rarity by its weight, and
     * itemCountMinMax gives the bounds on how many items to draw from it.
     */
    public static class RarityGroup {
        public String groupName;
        public List<Rarity> rarityThreshold;
        public Map<Rarity, ItemCountTuple> itemCountMinMax;
        public Integer crateRespawnLootSeconds;
        public Integer maxIterations;
        private final Random random;

        public RarityGroup(String groupName, Integer crateRespawnLootSeconds, Integer maxIterations) {
            this.groupName = groupName;
            this.crateRespawnLootSeconds = crateRespawnLootSeconds;
            this.maxIterations = maxIterations;
            this.rarityThreshold = new ArrayList<>();
            this.itemCountMinMax = new HashMap<>();
            this.random = new Random();
        }

        public void addRarity(Rarity rarity, Integer rarityWeight, Integer itemCountMin, Integer itemCountMax) {
            for (int i = 0; i < rarityWeight; i++) {
                rarityThreshold.add(rarity);
            }
            itemCountMinMax.put(rarity, new ItemCountTuple(itemCountMin, itemCountMax));
        }

        public List<ItemBase> generateItemBases() {
            List<ItemBase> items = new ArrayList<>();
            // Draws work on a copy so blanking picked rarities never alters the configured weights
            // between rolls.
            List<Rarity> raritiesCopy = new ArrayList<>(rarityThreshold);

            // The isEmpty check only stops the loop when the group has no rarities at all, because
            // picked entries are set to null rather than removed.
            for (int iteration = 0; iteration < maxIterations && !raritiesCopy.isEmpty(); iteration++) {
                Rarity selectedRarity = selectRandomRarity(raritiesCopy);
                if (selectedRarity != null) {
                    addItemsFromRarity(items, selectedRarity);
                    // Example: with pool [C,C,C,R] and maxIterations 2, if C is picked first the
                    // pool becomes [null,null,null,R], so the second draw yields R one time in
                    // four and otherwise lands on a null slot that adds nothing.
                    removeRarityFromPool(raritiesCopy, selectedRarity);
                }
            }

            return items;
        }

        private Rarity selectRandomRarity(List<Rarity> raritiesPool) {
            if (raritiesPool.isEmpty()) return null;
            return raritiesPool.get(random.nextInt(raritiesPool.size()));
        }

        private void addItemsFromRarity(List<ItemBase> items, Rarity rarity) {
            ItemCountTuple minMax = itemCountMinMax.get(rarity);
            if (minMax == null) return;

            // Each of the itemCount draws is independent, so the same item can appear more than
            // once; a rarity with no items contributes nothing.
            int itemCount = MiscUtils.generateBetweenNumbers(minMax.min, minMax.max);
            for (int i = 0; i < itemCount; i++) {
                ItemBase item = rarity.getRandomItem();
                if (item != null) {
                    items.add(item);
                }
            }
        }

        private void removeRarityFromPool(List<Rarity> raritiesPool, Rarity rarityToRemove) {
            // With at most one iteration the pool is left as is, since no further draw follows.
            if (maxIterations <= 1 || rarityToRemove == null) return;

            // Matching is by rarityName, so every copy of the picked rarity is blanked while the
            // list keeps its size.
            raritiesPool.replaceAll(rarity ->
                    rarity != null && rarity.rarityName.equals(rarityToRemove.rarityName) ? null : rarity
            );
        }

        public List<ItemStack> generateItemStacks() {
            List<ItemStack> itemStacks = new ArrayList<>();
            List<ItemBase> itemBases = generateItemBases();

            for (ItemBase itemBase : itemBases) {
                ItemStack itemStack = createItemStack(itemBase);
                if (itemStack != null) {
                    itemStacks.add(itemStack);
                }
            }

            return itemStacks;
        }

        private ItemStack createItemStack(ItemBase itemBase) {
            // Canned food is built through its own getItem(false) overload; every other item uses
            // its plain getItem.
            if (itemBase instanceof CannedFoodItemBase cannedItem) {
                return cannedItem.getItem(false);
            }
            return itemBase.getItem();
        }
    }

    /**
     * Non-static inner class, because it reads the enclosing manager's groupRarities while being
     * constructed.
     */
    public class EntityDrop {
        private final List<RarityGroup> entityDropsList;
        private final Integer dropChance;
        private final String groupName;

        public EntityDrop(Integer dropChance, String groupName) {
            this.dropChance = dropChance;
            this.groupName = groupName;
            this.entityDropsList = new ArrayList<>();
            buildDropsList();
        }

        private void buildDropsList() {
            RarityGroup group = groupRarities.get(groupName);
            if (group == null) return;

            // The list holds dropChance references to one group, so once the chance roll passes,
            // the random index always selects that group; a missing group leaves the list empty.
            for (int i = 0; i < dropChance; i++) {
                entityDropsList.add(group);
            }
        }

        public List<ItemStack> getDrops() {
            // A failed roll or an empty list yields a new empty list rather than null.
            if (MiscUtils.generateChance(dropChance) && !entityDropsList.isEmpty()) {
                RarityGroup selectedGroup = entityDropsList.get(MiscUtils.globalRandom.nextInt(entityDropsList.size()));
                return selectedGroup.generateItemStacks();
            }

            return new ArrayList<>();
        }
    }
}
