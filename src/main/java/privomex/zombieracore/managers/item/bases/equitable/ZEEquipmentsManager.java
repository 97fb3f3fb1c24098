/*
 * Keeps, for each player, a nine-slot equipment inventory and an invisible small marker armor
 * stand that rides the player and displays the worn chestplate (off hand) and backpack (head).
 * Static maps tie each player to their EquipmentInventory and each stand's entity id back to its
 * player. setItems rebuilds the protection totals from the worn armor and the backpack slot and
 * re-dresses the stand. The damage methods lower durability, unequip broken pieces and call
 * setItems again. createArmorStand starts a two-tick timer that keeps the stand mounted and turned
 * with the player until the owner goes offline or the stand is replaced.
 */
package privomex.zombieracore.managers.item.bases.equitable;

import com.comphenix.protocol.wrappers.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.EulerAngle;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.item.bases.ItemBase;
import privomex.zombieracore.managers.item.bases.equitable.items.EquitableItemBase;
import privomex.zombieracore.managers.item.bases.gun.bullet.BodyPart;
import privomex.zombieracore.misc.utils.ItemUtils;
import privomex.zombieracore.misc.utils.MiscUtils;

public final class ZEEquipmentsManager {

    /**
     * Placeholder kept in slot 1 when no backpack is set; playerDeath only compares material type
     * against it, so any lime stained glass pane in slot 1 counts as "no backpack".
     */
    public static ItemStack freeItemBackpack = new ItemStack(Material.LIME_STAINED_GLASS_PANE) {{
        ItemMeta meta = this.getItemMeta();
        if (meta != null) {
            meta.setDisplayName("Backpack Slot");
            this.setItemMeta(meta);
        }
    }};

    /**
     * Filler for slots 2 to 8, which setDefaultItems always fills with this item.
     */
    public static ItemStack lockedItemSlot = new ItemStack(Material.GRAY_STAINED_GLASS_PANE) {{
        ItemMeta meta = this.getItemMeta();
        if (meta != null) {
            meta.setDisplayName("Locked Slot");
            this.setItemMeta(meta);
        }
    }};

    public static String EquipmentTitle = "Equipment";

    /**
     * Template items keyed by name; open clones the "showEquipment" entry before adding its state
     * line, so the shared template's lore stays unchanged.
     */
    public static Map<String, ItemStack> defaultItems = new HashMap<>() {{
        put("showEquipment", ZEEquipmentsManager.createLabeledItem(ChatColor.BLUE + "Show Equipment", new ArrayList<>() {{
            add(ChatColor.WHITE + "Click to toggle local equipment visibility.");
        }}, Material.CLOCK));
    }};


    /**
     * Sets name, lore and the attribute-hiding flag; when the material yields no ItemMeta, the
     * bare item is returned unlabeled.
     */
    public static ItemStack createLabeledItem(String name, List<String> lore, Material itemType) {
        ItemStack item = new ItemStack(itemType);
        ItemMeta itemMeta = item.getItemMeta();
        if (itemMeta != null) {
            itemMeta.setDisplayName(name);
            itemMeta.setLore(lore);
            itemMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
            item.setItemMeta(itemMeta);
        }
        return item;
    }

    /**
     * Keyed by the Player object; playerLeave removes the entry, and createInventory and
     * addInventoryManually never replace an existing one.
     */
    public static Map<Player, EquipmentInventory> playerEquipmentInventories = new HashMap<>();

    /**
     * Filled by createArmorStand; each stand's timer removes its own id once the stand is
     * replaced, invalid or the owner is offline.
     */
    public static Map<Integer, Player> playerASEntityIds = new HashMap<>(); // Armor Stand Id ~ Player Obj

    /**
     * open shows "Now: true" for players not in this list.
     */
    public static List<Player> hideEquipment = new ArrayList<>();

    public static void createInventory(Player player) {
        if (!playerEquipmentInventories.containsKey(player)) {
            EquipmentInventory eqpInv = new EquipmentInventory(player);
            playerEquipmentInventories.put(player, eqpInv);
        }
    }

    /**
     * Unlike createInventory, it runs setItems again right after registering a new inventory, then
     * returns the registered entry, whether it is new or already existed.
     */
    public static EquipmentInventory addInventoryManually(Player player) {
        if (!playerEquipmentInventories.containsKey(player)) {
            EquipmentInventory equipInv = new EquipmentInventory(player);
            playerEquipmentInventories.put(player, equipInv);
            equipInv.setItems();
        }
        return playerEquipmentInventories.get(player);
    }

    /**
     * createInventory runs first, so the lookup only finds nothing if the constructor failed to
     * register.
     */
    public static void openInventory(Player player) {
        createInventory(player);
        EquipmentInventory eqpInv = playerEquipmentInventories.get(player);
        if (eqpInv != null) {
            eqpInv.open(player);
        }
    }

    public static class EquipmentInventory {
        public Inventory inventory;
        public ArmorStand armorStand;
        Integer entityId;
        Player owner;
        private EulerAngle previousAngle;

        private Double headProtection = 0.0;
        private Double chestProtection = 0.0;
        private Double legProtection = 0.0;
        private Double radProtection = 0.0; // Radiation
        private Double scratchProtection = 0.0; // Zombie: Scratch
        private Double biteProtection = 0.0; // Zombie: Bite
        private Double sneakDistance = 0.0;

        /**
         * Any existing passenger is dismounted so the stand can ride the owner. The stand is
         * spawned before playerRespawn, whose setItems writes to it; setDefaultItems runs last, so
         * that first setItems reads an empty backpack slot.
         */
        public EquipmentInventory(Player owner) {
            this.inventory = Bukkit.createInventory(null, 9, ZEEquipmentsManager.EquipmentTitle);
            this.owner = owner;
            Entity passenger = owner.getPassenger();
            if (passenger != null) {
                owner.removePassenger(passenger);
            }
            this.createArmorStand();
            this.playerRespawn();
            this.setDefaultItems();
        }


        /**
         * HEAD maps to the helmet and BODY to the chestplate, and LEG picks leggings or boots with
         * even odds. For any other enum value, both halves of the pair stay null.
         */
        public Pair<ItemStack, ArmorTypes> getPart(BodyPart bodyPart) {
            ItemStack equip = null;
            ArmorTypes armorType = null;
            switch (bodyPart) {
                case HEAD:
                    equip = getHead();
                    armorType = ArmorTypes.HELMET;
                    break;
                case BODY:
                    equip = getChest();
                    armorType = ArmorTypes.CHEST;
                    break;
                case LEG:
                    if (new Random().nextBoolean()) {
                        equip = getLeg();
                        armorType = ArmorTypes.LEG;
                    } else {
                        equip = getBoots();
                        armorType = ArmorTypes.BOOTS;
                    }
                    break;
            }
            return new Pair<>(equip, armorType);
        }

        /**
         * When MiscUtils.generateChance(50) passes, a randomly chosen body part's piece is also
         * damaged before the hit part. This can be the same piece, which then loses two
         * durability. It also runs when the hit part has no armor.
         */
        public void damageBodyPartEquipment(BodyPart bodyPart) {
            Pair<ItemStack, ArmorTypes> part = getPart(bodyPart);
            ItemStack equip = part.getFirst();
            ArmorTypes armorType = part.getSecond();
            if (MiscUtils.generateChance(50)) {
                BodyPart randomBodyPart = BodyPart.values()[new Random().nextInt(BodyPart.values().length)];
                Pair<ItemStack, ArmorTypes> randomPart = getPart(randomBodyPart);
                if (randomPart.getFirst() != null && randomPart.getSecond() != null) {
                    damageEquipPart(randomPart.getFirst(), randomPart.getSecond());
                }
            }
            if (equip == null || armorType == null) return;
            damageEquipPart(equip, armorType);
        }

        /**
         * Only items whose custom model data maps to an EquitableItemBase are touched. Example:
         * durability 5 becomes 4. At durability 1, dur is 0, so the piece breaks: a sound plays,
         * durability is set to 0, and the item goes to the main inventory or is dropped at the
         * owner's feet when no slot is free. The armor slot named by armorType is then cleared and
         * totals recomputed. armorType must match the slot the item came from, or the wrong slot
         * is emptied.
         */
        public void damageEquipPart(ItemStack item, ArmorTypes armorType) {
            if (item == null || !item.hasItemMeta() || !item.getItemMeta().hasCustomModelData()) return;
            int id = item.getItemMeta().getCustomModelData();

            ItemBase base = ZombiEraCore.getItemManager().getItemBase(id);

            if (base instanceof EquitableItemBase) {
                int dur = ItemUtils.getDurability(item) - 1;
                if (dur < 1) {
                    ZombiEraCore.getSoundManager().playSound(owner, "cloth_break");
                    ItemUtils.setDurability(item, 0);
                    if (owner.getInventory().firstEmpty() == -1) {
                        owner.getLocation().getWorld().dropItem(owner.getLocation(), item);
                    } else {
                        owner.getInventory().addItem(item);
                    }
                    switch (armorType) {
                        case HELMET:
                            owner.getInventory().setHelmet(null);
                            break;
                        case CHEST:
                            owner.getInventory().setChestplate(null);
                            break;
                        case LEG:
                            owner.getInventory().setLeggings(null);
                            break;
                        case BOOTS:
                            owner.getInventory().setBoots(null);
                            break;
                    }
                    setItems();
                } else {
                    ItemUtils.setDurability(item, dur);
                }
            }

        }


        public ItemStack getHead() {
            return owner.getInventory().getHelmet();
        }

        public ItemStack getLeg() {
            return owner.getInventory().getLeggings();
        }

        public ItemStack getBoots() {
            return owner.getInventory().getBoots();
        }

        public ItemStack getChest() {
            return owner.getInventory().getChestplate();
        }

        public Double getHeadProtection() {
            return headProtection;
        }

        public Double getChestProtection() {
            return chestProtection;
        }

        public Double getLegProtection() {
            return legProtection;
        }

        /**
         * Head protection is not part of this sum, and each of its two terms may already include
         * other pieces (see setItems).
         */
        public Double getTotalMeleeProtection() {
            return chestProtection + legProtection;
        }

        public Double getTotalRadiationProtection() {
            return radProtection;
        }

        public Double getScratchProtection() {
            return scratchProtection;
        }

        public Double getBiteProtection() {
            return biteProtection;
        }

        public Double getSneakDistance() {
            return sneakDistance;
        }


        /**
         * Every total is zeroed first, so repeated calls never double-count. The chestplate and
         * the backpack add armor to chestProtection, leggings and boots both add to legProtection,
         * and all pieces add radiation, scratch, bite and sneak values. Example: chest armor 2,
         * backpack 1, leggings 1.5, boots 0.5 give chest 3, leg 2, melee total 5.
         */
        public void setItems() {
            this.legProtection = 0.0;
            this.chestProtection = 0.0;
            this.headProtection = 0.0;
            this.radProtection = 0.0;
            this.biteProtection = 0.0;
            this.scratchProtection = 0.0;
            this.sneakDistance = 0.0;
            this.reset();
            if (armorStand != null) {
                armorStand.setItem(EquipmentSlot.OFF_HAND, null);
            }

            ItemStack chest = owner.getInventory().getChestplate();
            if (chest != null && chest.hasItemMeta() && chest.getItemMeta().hasCustomModelData()) {
                EquitableItemBase equipItem = ZombiEraCore.getItemManager().equipmentItems.get(chest.getItemMeta().getCustomModelData());
                if (equipItem != null) {
                    // The chestplate is shown on the stand only for CHEST-type entries, but its
                    // stats count whatever its type.
                    if (equipItem.type == EquitableTypes.CHEST && armorStand != null) {
                        armorStand.setItem(EquipmentSlot.OFF_HAND, chest);
                    }
                    this.chestProtection += equipItem.armor;
                    this.radProtection += equipItem.radProtection;
                    this.scratchProtection += equipItem.scratchArmor;
                    this.biteProtection += equipItem.biteArmor;
                    this.sneakDistance += equipItem.sneakDistance;
                }
            }

            ItemStack head = owner.getInventory().getHelmet();
            if (head != null && head.hasItemMeta() && head.getItemMeta().hasCustomModelData()) {
                EquitableItemBase equipItem = ZombiEraCore.getItemManager().equipmentItems.get(head.getItemMeta().getCustomModelData());
                if (equipItem != null) {
                    this.headProtection += equipItem.armor;
                    this.radProtection += equipItem.radProtection;
                    this.scratchProtection += equipItem.scratchArmor;
                    this.biteProtection += equipItem.biteArmor;
                    this.sneakDistance += equipItem.sneakDistance;
                }
            }

            ItemStack leggings = owner.getInventory().getLeggings();
            if (leggings != null && leggings.hasItemMeta() && leggings.getItemMeta().hasCustomModelData()) {
                EquitableItemBase equipItem = ZombiEraCore.getItemManager().equipmentItems.get(leggings.getItemMeta().getCustomModelData());
                if (equipItem != null) {
                    this.legProtection += equipItem.armor;
                    this.radProtection += equipItem.radProtection;
                    this.scratchProtection += equipItem.scratchArmor;
                    this.biteProtection += equipItem.biteArmor;
                    this.sneakDistance += equipItem.sneakDistance;
                }
            }

            ItemStack boots = owner.getInventory().getBoots();
            if (boots != null && boots.hasItemMeta() && boots.getItemMeta().hasCustomModelData()) {
                EquitableItemBase equipItem = ZombiEraCore.getItemManager().equipmentItems.get(boots.getItemMeta().getCustomModelData());
                if (equipItem != null) {
                    this.legProtection += equipItem.armor;
                    this.radProtection += equipItem.radProtection;
                    this.scratchProtection += equipItem.scratchArmor;
                    this.biteProtection += equipItem.biteArmor;
                    this.sneakDistance += equipItem.sneakDistance;
                }
            }

            ItemStack backpackItem = this.getBackPack();
            if (backpackItem != null && backpackItem.hasItemMeta() && backpackItem.getItemMeta().hasCustomModelData()) {
                EquitableItemBase equipItem = ZombiEraCore.getItemManager().equipmentItems.get(backpackItem.getItemMeta().getCustomModelData());
                // A slot-1 item counts only if its entry is of BACKPACK type; the placeholder pane
                // normally has no custom model data and is skipped earlier.
                if (equipItem != null && equipItem.type == EquitableTypes.BACKPACK) {
                    if (armorStand != null) {
                        armorStand.setItem(EquipmentSlot.HEAD, backpackItem);
                    }
                    this.chestProtection += equipItem.armor;
                    this.radProtection += equipItem.radProtection;
                    this.scratchProtection += equipItem.scratchArmor;
                    this.biteProtection += equipItem.biteArmor;
                    this.sneakDistance += equipItem.sneakDistance;
                }
            }
        }

        /**
         * Slot layout: 0 is the visibility toggle, 1 is the backpack slot, and 2 to 8 are locked.
         */
        public void setDefaultItems() {
            this.inventory.setItem(0, defaultItems.get("showEquipment"));
            this.inventory.setItem(1, freeItemBackpack);
            for (int i = 2; i < 9; i++) {
                this.inventory.setItem(i, lockedItemSlot);
            }
        }

        public ItemStack getBackPack() {
            return this.inventory.getItem(1);
        }

        public void setBackPack(ItemStack backpackItem) {
            this.inventory.setItem(1, backpackItem);
        }

        /**
         * Does nothing when no stand exists, leaving the map entry in place. The stand's timer
         * later drops its id mapping.
         */
        public void playerLeave() { // player leave
            if (armorStand != null) {
                reset();
                armorStand.remove();
                playerEquipmentInventories.remove(owner);
            }
        }

        /**
         * A fresh stand gets a new entity id; the old stand's timer sees the field no longer
         * points at its stand and removes the old id.
         */
        public void hideToggle() {
            // Removes armor stand
            if (armorStand != null) {
                armorStand.remove();
            }

            // Creates new armor stand.
            createArmorStand();
            setItems();
        }

        public void reset() {
            if (armorStand != null) {
                armorStand.setItem(EquipmentSlot.OFF_HAND, null);
                armorStand.setItem(EquipmentSlot.HEAD, null);
            }
        }

        /**
         * Returns the backpack, if slot 1 holds anything but the placeholder, and restores the
         * placeholder. Otherwise the list is empty. The stand is then rebuilt with no backpack
         * shown.
         */
        public List<ItemStack> playerDeath() {
            List<ItemStack> items = new ArrayList<>();
            ItemStack backpackItem = this.getBackPack();
            if (backpackItem != null && !backpackItem.getType().equals(freeItemBackpack.getType())) {
                items.add(backpackItem);
                this.inventory.setItem(1, freeItemBackpack);
            }
            this.reset();
            this.hideToggle();
            return items;
        }

        /**
         * Totals are recomputed at once, and the stand is rebuilt five ticks later. Any other
         * passenger is dismounted, with the stand first teleported to the owner, before the new
         * stand is mounted.
         */
        public void playerRespawn() {
            this.setItems();
            new BukkitRunnable() {
                @Override
                public void run() {
                    hideToggle();
                    Entity passenger = owner.getPassenger();
                    if (passenger != null) {
                        owner.removePassenger(passenger);
                        armorStand.teleport(owner.getLocation());
                    }
                    owner.addPassenger(armorStand);
                }
            }.runTaskLater(ZombiEraCore.instance, 5L);
        }

        /**
         * The sneaking pose tilts the base pose by 0.125 radians on the x axis. add returns a new
         * angle, so previousAngle stays the base. previousAngle must already be set by
         * createArmorStand.
         */
        public void toggleSneak(Boolean enabled) {
            if (this.armorStand == null || !this.armorStand.isValid()) {
                return;
            }
            if (enabled) {
                EulerAngle newAngle = previousAngle;
                newAngle = newAngle.add(0.125, 0,0);
                this.armorStand.setLeftArmPose(newAngle);
            } else {
                this.armorStand.setLeftArmPose(this.previousAngle);
            }
        }

        /**
         * The stand is a marker, has no gravity, is invisible, small, invulnerable and has no AI.
         * The zeroed left arm pose is stored as previousAngle before toggleSneak(false) uses it.
         */
        public void createArmorStand() {
            this.armorStand = owner.getWorld().spawn(owner.getLocation(), ArmorStand.class, as -> {
                as.setMarker(true);
                as.setGravity(false);
                as.setVisible(false);
                as.setSmall(true);
                as.setCustomNameVisible(false);
                as.setInvulnerable(true);
                as.setAI(false);
            });
            this.armorStand.setLeftArmPose(new EulerAngle(0,0,0));
            this.previousAngle = this.armorStand.getLeftArmPose();
            this.armorStand.setRightArmPose(new EulerAngle(0,0,0));
            this.toggleSneak(false);
            this.entityId = this.armorStand.getEntityId();
            ZEEquipmentsManager.playerASEntityIds.put(this.entityId, this.owner);
            // Captured copies let the timer tell whether this stand is still the current one after
            // hideToggle or playerRespawn replaces the field.
            final ArmorStand stand = this.armorStand;
            final Integer standId = this.entityId;
            new BukkitRunnable() {
                @Override
                public void run() {
                    if (!owner.isOnline() || armorStand != stand || !armorStand.isValid()) {
                        ZEEquipmentsManager.playerASEntityIds.remove(standId);
                        this.cancel();
                        return;
                    }
                    Location pLoc = owner.getLocation();

                    Entity entity = owner.getPassenger();
                    // Remounts when the owner carries nothing or a non-armor-stand passenger; any
                    // armor stand passenger counts as mounted and only gets its rotation synced.
                    if (entity == null || entity.getType() != EntityType.ARMOR_STAND) {
                        armorStand.teleport(owner);
                        owner.addPassenger(armorStand);
                    } else {
                        armorStand.setRotation(pLoc.getYaw(), pLoc.getPitch());
                    }
                }
            }.runTaskTimer(ZombiEraCore.instance, 0, 2);

            // A second setItems one tick after spawning re-dresses the new stand.
            new BukkitRunnable() {
                @Override
                public void run() {
                    setItems();
                }
            }.runTaskLater(ZombiEraCore.instance, 1L);
        }

        /**
         * The clone gets a fresh "Now:" line, written into slot 0 on each open, so the shown state
         * matches hideEquipment at open time.
         */
        public void open(Player player) {
            ItemStack showEquipment = defaultItems.get("showEquipment").clone();

            ItemMeta meta = showEquipment.getItemMeta();
            if (meta != null) {
                List<String> lore = meta.getLore();
                if (lore == null) {
                    lore = new ArrayList<>();
                }
                lore.add(ChatColor.YELLOW + "Now: " + !hideEquipment.contains(player));
                meta.setLore(lore);
                showEquipment.setItemMeta(meta);
            }

            this.inventory.setItem(0, showEquipment);
            player.openInventory(this.inventory);
        }

    }

}
