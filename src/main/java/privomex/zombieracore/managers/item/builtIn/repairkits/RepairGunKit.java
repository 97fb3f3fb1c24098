/*
 * Implements a gun repair kit in two steps. A right click lists the hotbar slots holding guns and
 * puts the player's health state into inserting mode; insertItem later restores durability to the
 * chosen gun and removes the kit from the main hand. While the mode is on, a per-tick task watches
 * the main hand and ends the mode once the kit is no longer held. Guns are recognised by looking
 * up each stack's custom model data in the item manager and checking for ArmedGunItemBase.
 */
package privomex.zombieracore.managers.item.builtIn.repairkits;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.item.bases.ItemBase;
import privomex.zombieracore.managers.item.bases.ItemInsertSlot;
import privomex.zombieracore.managers.item.bases.gun.ArmedGunItemBase;
import privomex.zombieracore.managers.item.bases.usable.UsableItemBase;
import privomex.zombieracore.managers.player.states.PlayerHealth;
import privomex.zombieracore.misc.utils.ItemUtils;
import privomex.zombieracore.misc.utils.MiscUtils;

public class RepairGunKit extends UsableItemBase implements ItemInsertSlot {

    public RepairGunKit() {
        super("Repair Kit Gun", 2300027, true);
    }

    @Override
    public ItemStack getItem() {
        if(thisItem == null) {
            thisItem = createItem();
        }
        return thisItem;
    }

    @Override
    public ItemStack createItem() {

        ItemStack item = new ItemStack(Material.CREEPER_BANNER_PATTERN);
        ItemMeta itemMeta = item.getItemMeta();
        itemMeta.setDisplayName(String.format("%s%s", ZombiEraCore.getRarityDropManager().getColor(rarity), getName()));
        itemMeta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);

        List<String> lore = ItemUtils.getItemLore();
        lore.add(ChatColor.BLUE + "Usable | Utils");
        lore.add("");
        lore.add(ChatColor.WHITE + "Can be used to repair guns.");
        lore.add("");
        lore.add(ChatColor.GRAY + "Usage:");
        lore.add(ChatColor.YELLOW + "Right click in main hand to select which");
        lore.add(ChatColor.YELLOW + "item you want to repair.");
        lore.add("");
        lore.add(ChatColor.GRAY + "Note:");
        lore.add(ChatColor.WHITE + "Item must be in the hot bar! In any of the"
                + " slots from 1-9.");

        itemMeta.setLore(lore);
        itemMeta.setCustomModelData(getNBTTag());
        item.setItemMeta(itemMeta);

        return item;
    }

    @Override
    public void playerItemUseByEvent(PlayerInteractEvent event) {
        if(event.getAction().isRightClick()) {
            Player player = event.getPlayer();

            PlayerHealth ph = ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player);
            // A missing health state or an open selection stops here with an action-bar note, so a
            // repeated right click does not start a second listing.
            if(ph == null || ph.isInserting()) {
                ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(player.getName(), "Other action is in progress!", 5);
                return;
            }

            PlayerInventory playerInventory = player.getInventory();

            Map<Integer, ItemStack> possibleSlots = new HashMap<>();
            // Indices 0 to 8 are the hotbar slots. Only stacks with meta and custom model data
            // that resolve to an ArmedGunItemBase are offered, keyed by slot index.
            for(int i = 0; i < 9; i++) {
                ItemStack slotItem = playerInventory.getItem(i);
                if(slotItem != null && slotItem.hasItemMeta() && slotItem.getItemMeta().hasCustomModelData()) {
                    int id = slotItem.getItemMeta().getCustomModelData();
                    ItemBase base = ZombiEraCore.getItemManager().getItemBase(id);
                    if(base instanceof ArmedGunItemBase) {
                        possibleSlots.put(i, slotItem);
                    }
                }
            }

            // With no gun found, the method returns before startInserting, so no selection mode or
            // watcher task is created.
            if(possibleSlots.size() == 0) {
                ZombiEraCore.playerInfo(player, "No gun in your hotbar!");
                return;
            }

            ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(player.getName(), "Choosing", 5);
            // The mode must be on before the watcher starts, because the watcher cancels itself at
            // once when the mode is off.
            ph.startInserting();
            String message = String.format("\n-------------------------------------\n\n%sAction%s: [%s%s%s]\n",
                    ChatColor.AQUA,
                    ChatColor.WHITE,
                    ChatColor.GREEN,
                    "Repairing gun.",
                    ChatColor.WHITE
            );
            message += "Un-equip repair kit to cancel!\nGun items:\n";
            for(Map.Entry<Integer, ItemStack> entry : possibleSlots.entrySet()) {
                // Slots are shown 1-based, so index 0 appears as Slot: 1, matching the 1-9 range
                // named in the lore.
                message += String.format("> Slot: %s, item: %s\n" + ChatColor.WHITE, entry.getKey() + 1, entry.getValue().getItemMeta().getDisplayName());
            }
            message += "-------------------------------------";
            message += ChatColor.GOLD + "\nWrite a number of slot" + ChatColor.WHITE + ":\n";

            ZombiEraCore.playerInfo(player, message);

            // Runs every tick from the first tick on. It ends when inserting has been stopped
            // elsewhere or when the main-hand item no longer carries this kit's tag.
            new BukkitRunnable() {
                @Override
                public void run() {

                    ItemStack item = playerInventory.getItemInMainHand();

                    if (!ph.isInserting()) {
                        this.cancel();
                    } else if (item == null
                         || !item.hasItemMeta()
                         || !item.getItemMeta().hasCustomModelData()
                         || item.getItemMeta().getCustomModelData() != getNBTTag()) {

                        // Clearing the mode here frees the player to start a new selection after
                        // switching away from the kit.
                        ph.stopInserting();
                        ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(player.getName(), "Canceled", 5);
                        ZombiEraCore.playerInfo(player, "Action cancelled");
                        this.cancel();
                    }

                }
            }.runTaskTimer(ZombiEraCore.instance, 0, 1);
        }
    }

    @Override
    public void insertItem(Player player, ItemStack slotItem) {
        PlayerInventory inventory = player.getInventory();

        // Assumes the passed stack has meta and custom model data. A stack whose base is not a gun
        // falls through, and the kit stays in hand.
        int idSlotItem = slotItem.getItemMeta().getCustomModelData();
        ItemBase base = ZombiEraCore.getItemManager().getItemBase(idSlotItem);
        if(base instanceof ArmedGunItemBase armedGunItemBase) {

            // The kit is consumed by clearing the main hand, which assumes the kit is the held
            // item at this point.
            inventory.setItemInMainHand(null);

            int maxDur = armedGunItemBase.maxDurability;

            int curDur = ItemUtils.getDurability(slotItem);
            // Adds a random amount between half of the gun's max durability (integer division, so
            // a max of 101 gives a lower bound of 50) and the full max, then caps the total at the
            // max. With max 100 and current 30, a roll of 55 gives 85, while a roll of 80 gives
            // 110, which is clamped to 100.
            int randomAdd = MiscUtils.generateBetweenNumbers((armedGunItemBase.maxDurability / 2), armedGunItemBase.maxDurability);
            int totalDur = Math.min(curDur + randomAdd, maxDur);

            ItemUtils.setDurability(slotItem, totalDur);
            ZombiEraCore.playerInfo(player, "The gun has been repaired.");
            ZombiEraCore.getSoundManager().playSound(player, "repair_finish");

        }
    }
}
