/*
 * Reads and rewrites item state that is kept in lore text and custom model data, and turns
 * inventories into JSON and back. Durability sits in a "Durability: <now/max>" lore line and
 * capacity in a number inside parentheses on a lore line containing "Capacity"; the getters parse
 * those texts and the setters rewrite them, so both sides depend on the same format. Custom model
 * data also serves as the id for looking up item bases in the item manager. refillGasItem builds
 * on the capacity helpers to move units from gas canisters into the held item on a per-tick task.
 */
package privomex.zombieracore.misc.utils;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.ZombiEraSettings;
import privomex.zombieracore.managers.item.bases.ItemBase;
import privomex.zombieracore.managers.item.bases.equitable.items.EquitableItemBase;
import privomex.zombieracore.managers.item.bases.gun.ArmedGunItemBase;
import privomex.zombieracore.managers.item.bases.melee.MeleeItemBase;

public class ItemUtils {
    public static JSONObject serializeInventory(Inventory inventory) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("size", inventory.getSize());

        JSONArray slotsArray = new JSONArray();
        jsonObject.put("slots", slotsArray);

        // Empty slots are skipped and no slot index is written, so the JSON keeps item order but
        // not positions.
        for (ItemStack itemStack : inventory.getContents()) {
            if (itemStack != null) {
                JSONObject itemObject = new JSONObject();
                itemObject.put("material", itemStack.getType().toString());
                if (itemStack.getItemMeta().hasCustomModelData())
                    itemObject.put("nbt", itemStack.getItemMeta().getCustomModelData());
                itemObject.put("name", itemStack.getItemMeta().getDisplayName());
                itemObject.put("amount", itemStack.getAmount());

                List<String> lore = itemStack.getItemMeta().getLore();
                if (lore != null) {
                    JSONArray loreArray = new JSONArray();
                    loreArray.addAll(lore);
                    itemObject.put("lore", loreArray);
                }

                slotsArray.add(itemObject);
            }
        }

        return jsonObject;
    }

    /**
     * Reverses serializeInventory; a malformed string surfaces as an unchecked RuntimeException
     * wrapping the ParseException.
     */
    public static Inventory deserializeInventory(String jsonString) {
        final var parser = new JSONParser();
        JSONObject jsonObject = null;

        try {
            jsonObject = (JSONObject) parser.parse(jsonString);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }

        // json-simple parses whole numbers as Long, hence the Long casts before intValue here and
        // below.
        int size = ((Long) jsonObject.get("size")).intValue();

        JSONArray slotsArray = (JSONArray) jsonObject.get("slots");
        Inventory inventory = Bukkit.createInventory(null, size);

        for (Object slotObject : slotsArray) {
            JSONObject slot = (JSONObject) slotObject;
            ItemStack itemStack;
            if (slot.containsKey("nbt")) {
                int nbt = ((Long) slot.get("nbt")).intValue();

                ItemBase itemBase = ZombiEraCore.getItemManager().getItemBase(nbt);
                // Cloned so the saved name, lore and amount are applied to a copy and not to the
                // registered template item.
                itemStack = itemBase.getItem().clone();
            } else {
                itemStack = new ItemStack(Material.valueOf((String) slot.get("material")));
            }

            // Apply the saved fields on top of the base item
            var meta = itemStack.getItemMeta();
            if (slot.containsKey("name")) {
                var name = (String)slot.get("name");
                meta.setDisplayName(name);
            }
            if (slot.containsKey("lore")) {
                JSONArray loreArray = (JSONArray) slot.get("lore");

                var lore = new ArrayList<String>();
                for (var loreObject : loreArray)
                    lore.add((String)loreObject);

                meta.setLore(lore);
            }
            if (slot.containsKey("nbt")) {
                meta.setCustomModelData(((Long) slot.get("nbt")).intValue());
            }
            if (slot.containsKey("amount")){
                itemStack.setAmount(((Long) slot.get("amount")).intValue());
            }

            itemStack.setItemMeta(meta);
            // addItem places stacks in the first free or matching slot, so items that were spread
            // out come back packed from the front and similar stacks may merge.
            inventory.addItem(itemStack);
        }
        return inventory;
    }

    /**
     * Parses the number before the slash on the first lore line containing "Durability":
     * "Durability: <37/100>" yields 37. Returns null when no such line exists.
     */
    public static Integer getDurability(ItemStack item) {
        List<String> lore = item.getLore();
        for (int i = 0; i < lore.size(); i++) {
            String loreLine = lore.get(i);
            if (loreLine.contains("Durability")) {
                String durability = loreLine.substring(loreLine.indexOf("<") + 1, loreLine.indexOf(">"));
                String[] durabilities = durability.split("/");

                return Integer.valueOf(durabilities[0]);
            }
        }
        return null;
    }

    public static void setDurability(ItemStack item, Integer durability) {
        ItemMeta meta = item.getItemMeta();

        int id = meta.getCustomModelData();
        ItemBase base = ZombiEraCore.getItemManager().getItemBase(id);

        // Stays 0 when the base is not one of the three types below, so the rewritten line then
        // reads "<n/0>".
        Integer maxDurability = 0;
        if (base instanceof MeleeItemBase meleeItemBase)
            maxDurability = meleeItemBase.maxDurability;
        else if (base instanceof ArmedGunItemBase armedGunItemBase)
            maxDurability = armedGunItemBase.maxDurability;
        else if (base instanceof EquitableItemBase equitableItemBase)
            maxDurability = equitableItemBase.maxDurability;

        List<String> lore = item.getLore();
        for(int i = 0; i < lore.size(); i++) {
            String loreLine = lore.get(i);
            if (loreLine.contains("Durability")) {
                // Only the first durability line is rewritten, and the meta is saved only when one
                // was found; without such a line the item is left as it was.
                lore.set(i, generateDurability(durability, maxDurability));

                meta.setLore(lore);
                item.setItemMeta(meta);
                break;
            }
        }
    }

    /**
     * Adds capacityAdd, which may be negative, to the parenthesised number: on a line holding
     * "(12)", adding 3 turns "(12)" into "(15)". Every line containing "Capacity" is changed, and
     * replace swaps every copy of "(12)" in that line.
     */
    public static void addCapacity(ItemStack item, Integer capacityAdd) {
        ItemMeta meta = item.getItemMeta();
        List<String> lore = meta.getLore();
        for (int i = 0; i < lore.size(); i++) {
            String line = lore.get(i);
            if (line.contains("Capacity")) {
                int capNow = getCapacity(line);
                int capNext = capNow + capacityAdd;

                lore.set(i, line.replace(
                        String.format("(%s)", capNow),
                        String.format("(%s)", capNext)
                ));
            }
        }
        meta.setLore(lore);
        item.setItemMeta(meta);
    }

    public static Integer getCapacity(String line) {
        // Takes the text between the first "(" and the first ")" of the line; non-numeric text
        // there throws NumberFormatException.
        return Integer.parseInt(line.substring(line.indexOf("(") + 1, line.indexOf(")")));
    }

    /**
     * Returns -1 when no lore line contains "Capacity"; refillGasItem relies on that value failing
     * its "> 0" test.
     */
    public static Integer getCapacity(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        List<String> lore = meta.getLore();
        for (int i = 0; i < lore.size(); i++) {
            String line = lore.get(i);
            if (line.contains("Capacity")) {
                return Integer.parseInt(line.substring(line.indexOf("(") + 1, line.indexOf(")")));
            }
        }
        return -1;
    }

    /**
     * Case-insensitive: returns, lower-cased, the text between "<" and ">" on the first line
     * containing value at or after the first line containing afterLine, and one line may satisfy
     * both. Returns null if none matches.
     */
    public static String getValueFromLore(ItemStack item, String value, String afterLine) {
        value = value.toLowerCase();
        afterLine = afterLine.toLowerCase();
        ItemMeta meta = item.getItemMeta();
        List<String> lore = meta.getLore();
        boolean afterLineFound = false;

        for (var line : lore) {
            if (line.toLowerCase().contains(afterLine))
                afterLineFound = true;

            if (line.toLowerCase().contains(value) && afterLineFound) {
                return line.toLowerCase().substring(line.indexOf("<") + 1, line.indexOf(">"));
            }
        }

        return null;
    }

    /**
     * Unlike addCapacity, writes an absolute value; it uses the same text replacement on every
     * "Capacity" line.
     */
    public static void setCapacity(ItemStack item, Integer capacity) {
        ItemMeta meta = item.getItemMeta();
        List<String> lore = meta.getLore();
        for (int i = 0; i < lore.size(); i++) {
            String line = lore.get(i);
            if (line.contains("Capacity")) {
                int capNow = getCapacity(line);
                lore.set(i, line.replace(String.format("(%s)", capNow), String.format("(%s)", capacity)));
            }
        }
        meta.setLore(lore);
        item.setItemMeta(meta);
    }

    /**
     * Starting lore for new items: a single green line holding the configured name identifier.
     */
    public static List<String> getItemLore() {
        List<String> lore = new ArrayList<>();
        lore.add(String.format("%s%s", ChatColor.GREEN, ZombiEraSettings.ITEM_NAME_IDENTIFIER));
        return lore;
    }

    /**
     * Refuses to start while the player is already using an item; otherwise it sets the using
     * flag, and every exit path below clears it with stopUsingItem, including the early "No
     * gasoline!" return.
     */
    public static void refillGasItem(Player player, ItemStack gasItem, Integer maxAmmoCapacity) {
        if(ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player).isUsingItem())
            return;

        // Remembered so the task can tell whether the player still holds the same kind of item;
        // switching it ends the refill as interrupted.
        Integer nbtIdStart = gasItem.getItemMeta().getCustomModelData();

        ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player).startUsingItem();
        final PlayerInventory playerInv = player.getInventory();
        final var gasCanister = ZombiEraCore.getItemManager().usableItems.get("gascanister");
        var itemCanister = gasCanister.getItem();
        final List<Integer> canisters = new ArrayList<>();
        // Slots 0 to 35 are the hotbar and the main storage; only their indices are kept, and each
        // tick checks them again because their contents may change.
        for (int i = 0; i <= 35; i++) {
            var item = playerInv.getItem(i);

            if (item != null && item.hasItemMeta() && item.getItemMeta().hasCustomModelData() &&
                    item.getItemMeta().getCustomModelData() == itemCanister.getItemMeta().getCustomModelData()) {
                var capacity = ItemUtils.getCapacity(item);
                if (capacity > 0)
                    canisters.add(i);
            }
        }

        if (canisters.size() == 0) {
            ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(player.getName(), "No gasoline!", 5);
            ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player).stopUsingItem();
            return;
        }

        // A one-element array because the anonymous task can only capture effectively final
        // locals; it counts every unit moved across all ticks.
        final int[] count = {0};
        new BukkitRunnable() {
            @Override
            public void run() {
                final var handItem = playerInv.getItemInMainHand();
                if (handItem.hasItemMeta() && handItem.getItemMeta().hasCustomModelData() &&
                    handItem.getItemMeta().getCustomModelData() == nbtIdStart
                ) {
                    int filled = 0;
                    // Each tick moves at most one unit from each remembered canister, so with
                    // three full canisters the held item gains up to 3 per tick until it reaches
                    // maxAmmoCapacity.
                    for (int i = 0; i < canisters.size(); i++) {
                        var can = playerInv.getItem(canisters.get(i));
                        if (can != null && can.hasItemMeta() && can.getItemMeta().hasCustomModelData() &&
                                can.getItemMeta().getCustomModelData() == itemCanister.getItemMeta().getCustomModelData()) {
                            int capacityNow = getCapacity(can);
                            // Read again on every pass, so units added earlier in this same tick
                            // are counted.
                            int capacityItemToBeFilled = getCapacity(handItem);

                            if (capacityNow > 0 && capacityItemToBeFilled < maxAmmoCapacity) {
                                ItemUtils.addCapacity(can, -1);
                                filled++;
                                count[0]++;

                                // Runs on every 5th unit; count[0] % 2 then alternates, giving one
                                // extra dot at 5 and none at 10. It also applies a short slowness
                                // effect lasting 5 ticks.
                                if (count[0] % 5 == 0) {
                                    ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager()
                                            .addActionBarMessage(player.getName(), "Filling..." + ".".repeat(count[0] % 2), 5);
                                    player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 5, 1));
                                }

                                addCapacity(handItem, 1);
                            } else if (capacityItemToBeFilled == maxAmmoCapacity) {
                                ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(player.getName(), "Filled!", 5);
                                ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player).stopUsingItem();
                                cancel();
                                return;
                            }
                        }
                    }

                    // A tick with no transfer means every remembered canister is empty or gone, so
                    // the refill stops.
                    if (filled == 0) {
                        ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(player.getName(), "No gasoline!", 5);
                        ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player).stopUsingItem();
                        cancel();
                    }
                } else {
                    ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(player.getName(), "Filling interrupted!", 5);
                    ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player).stopUsingItem();
                    cancel();
                }
            }
        }.runTaskTimer(ZombiEraCore.instance, 1L, 1L);
    }

    public static String generateDurability(Integer durabilityNow, Integer durabilityMax) {
        return String.format("%sDurability: <%s/%s>", ChatColor.WHITE, durabilityNow, durabilityMax);
    }
}
