/*
 * A battery item that charges an empty electrical item on the player's hot bar. getItem rolls a
 * fresh capacity on the cached stack, and createItem builds the stack with the battery id as
 * custom model data. A right click gathers hot-bar slots whose item base is an ItemElectricalBase
 * that needs a battery and has capacity -1. It then marks the player as inserting, prints the
 * choices and starts a per-tick watcher that cancels if the battery leaves the main hand.
 * insertItem takes the chosen slot's item and hands both stacks to putBattery, removing the
 * battery on success.
 */
package privomex.zombieracore.managers.item.builtIn.eletric;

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
import privomex.zombieracore.managers.item.bases.ItemElectricalBase;
import privomex.zombieracore.managers.item.bases.ItemInsertSlot;
import privomex.zombieracore.managers.item.bases.usable.UsableItemBase;
import privomex.zombieracore.managers.player.states.PlayerHealth;
import privomex.zombieracore.misc.utils.ItemUtils;
import privomex.zombieracore.misc.utils.MiscUtils;

public class Battery extends UsableItemBase implements ItemElectricalBase, ItemInsertSlot
{
    public Battery()
    {
        super("Battery", 2300017, true);
    }

    @Override
    public ItemStack getItem()
    {
        if(thisItem == null) thisItem = createItem();
        // Capacity is rerolled on every call, within the 50 to 100 range passed to
        // MiscUtils.generateBetweenNumbers.
        ItemUtils.setCapacity(thisItem, MiscUtils.generateBetweenNumbers(50,100));
        return thisItem;
    }

    @Override
    public ItemStack createItem()
    {
        ItemStack item = new ItemStack(Material.CREEPER_BANNER_PATTERN);
        ItemMeta itemMeta = item.getItemMeta();
        itemMeta.setDisplayName(String.format("%s%s", ZombiEraCore.getRarityDropManager().getColor(rarity), getName()));
        itemMeta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
        List<String> lore = ItemUtils.getItemLore();

        lore.add(ChatColor.BLUE + "Usable & Electrical");
        lore.add(ChatColor.WHITE + "Capacity: (100)");
        lore.add(ChatColor.WHITE + "Max: <100>");
        lore.add("");
        lore.add(ChatColor.WHITE + "Can be inserted into electrical devices.");
        lore.add("");
        lore.add(ChatColor.GRAY + "Usage:");
        lore.add(ChatColor.YELLOW + "Right click in main hand to select to which");
        lore.add(ChatColor.YELLOW + "item you want to insert the battery.");
        lore.add("");
        lore.add(ChatColor.GRAY + "Note:");
        lore.add(ChatColor.WHITE + "Item must be in the hot bar! In any of the slots from 1-9.");
        lore.add(ChatColor.WHITE + "You need to pull out the previous battery from the item first.");

        itemMeta.setLore(lore);
        itemMeta.setCustomModelData(getNBTTag());
        item.setItemMeta(itemMeta);
        return item;
    }

    @Override
    public void playerItemUseByEvent(PlayerInteractEvent event)
    {
        if(event.getAction().isRightClick()) // Check if right click
        {
            Player player = event.getPlayer();
            PlayerHealth ph = ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player);

            // A missing health record or an insertion already in progress stops a second choice
            // menu from starting.
            if(ph == null || ph.isInserting())
            {
                ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(player.getName(), "Other action is in progress!", 5);
                return;
            }

            PlayerInventory playerInventory = player.getInventory();

            // Check if player has any electric item in his hot bar
            Map<Integer, ItemStack> possibleSlots = new HashMap<>();
            // Indices 0 to 8 are the hot bar; they are shown to the player as slots 1 to 9.
            for(int i = 0; i < 9; i++)
            {
                // If air skip
                ItemStack slotItem = playerInventory.getItem(i);
                // Stacks without custom model data cannot be mapped to an item base, so they are
                // skipped.
                if(slotItem == null || !slotItem.hasItemMeta() || !slotItem.getItemMeta().hasCustomModelData()) continue;
                int id = slotItem.getItemMeta().getCustomModelData();

                // If not an electrical item skip
                ItemBase base = ZombiEraCore.getItemManager().getItemBase(id);
                // The item manager maps the model id back to its ItemBase; only electrical bases
                // continue.
                if(!(base instanceof ItemElectricalBase electricalBase)) continue;

                if(electricalBase.doesNeedBattery())
                {
                    int cap = ItemUtils.getCapacity(slotItem);

                    // Only devices without a battery
                    if(cap == -1)
                    {
                        possibleSlots.put(i, slotItem);
                    }
                }
            }
            if(possibleSlots.size() == 0)
            {
                ZombiEraCore.playerInfo(player, "No electric device in hot bar that needs a battery!");
                return;
            }

            ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(player.getName(), "Choosing", 5);
            // The inserting flag is set only after at least one slot was found, so the empty case
            // returns without leaving it on.
            ph.startInserting();

            // Build up choosing message
            String message = String.format("\n-------------------------------------\n\n%sAction%s: [%s%s%s]\n",
                    ChatColor.AQUA, ChatColor.WHITE, ChatColor.GREEN,
                    "Inserting battery", ChatColor.WHITE);

            message += "Un-equip battery to cancel!\nElectric items:\n";
            for(Map.Entry<Integer, ItemStack> entry : possibleSlots.entrySet())
            {
                // entry.getKey() + 1 turns index 0 into slot 1, matching the number the player is
                // asked to type.
                message += String.format("> Slot: %s, item: %s\n", entry.getKey() + 1, entry.getValue().getItemMeta().getDisplayName());
            }
            message += "-------------------------------------";
            message += ChatColor.GOLD + "\n" + "Write a number of slot" + ChatColor.WHITE + ":\n";
            ZombiEraCore.playerInfo(player, message);

            // Checks every tick. It stops quietly once the inserting flag is cleared, and cancels
            // the action when the main hand no longer holds a stack with the battery's model id.
            new BukkitRunnable()
            {
                @Override
                public void run()
                {
                    ItemStack item = playerInventory.getItemInMainHand();
                    // stop runnable if no longer using battery
                    if(!ph.isInserting())
                    {
                        cancel();
                        return;
                    }
                    // Check if item is still a battery
                    if(item == null || !item.hasItemMeta() || !item.getItemMeta().hasCustomModelData()
                            || item.getItemMeta().getCustomModelData() != getNBTTag())
                    {
                        ph.stopInserting();
                        ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(player.getName(), "Canceled", 5);
                        ZombiEraCore.playerInfo(player, "Action cancelled");
                        cancel();
                    }
                }
            }.runTaskTimer(ZombiEraCore.instance, 0,1);
        }
    }

    @Override
    public void insertItem(Player player, ItemStack slotItem)
    {
        PlayerInventory inventory = player.getInventory();
        // The battery is read from the main hand, so it must still be held when insertItem runs.
        ItemStack mainHand = player.getItemInHand();

        int idSlotItem = slotItem.getItemMeta().getCustomModelData();

        ItemBase base = ZombiEraCore.getItemManager().getItemBase(idSlotItem);
        // Items that are not electrical, or do not need a battery, are left unchanged with no
        // message.
        if(base instanceof ItemElectricalBase electricalBase)
        {
            if(electricalBase.doesNeedBattery())
            {
                // putBattery reports false when the device refuses the battery; the battery then
                // stays in hand.
                boolean success = electricalBase.putBattery(mainHand, slotItem);
                if(success)
                {
                    inventory.setItemInMainHand(null);
                    ZombiEraCore.playerInfo(player, "Battery inserted!");
                }
                else ZombiEraCore.playerInfo(player, "There is already a battery in!");
            }
        }
    }
}
