/*
 * Defines the sewing kit, a usable item that restores durability on equitable items.
 * Right-clicking it scans hotbar slots 0 to 8 for stacks whose custom model data maps to an
 * EquitableItemBase. If any are found, it marks the player's PlayerHealth as inserting, prints the
 * found slots and asks for a slot number. It then starts a per-tick task that cancels the
 * selection if the kit leaves the main hand. insertItem, from the ItemInsertSlot interface,
 * repairs a given stack: it removes the kit from the hand and adds a random amount of durability,
 * capped at the item's maximum. The PlayerHealth inserting flag is the shared state that blocks a
 * second selection and ends the watcher task.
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
import privomex.zombieracore.managers.item.bases.equitable.items.EquitableItemBase;
import privomex.zombieracore.managers.item.bases.usable.UsableItemBase;
import privomex.zombieracore.managers.player.states.PlayerHealth;
import privomex.zombieracore.misc.utils.ItemUtils;
import privomex.zombieracore.misc.utils.MiscUtils;

/**
 * Sewing kit is an item for equitable items that have durability system. Using with inventory slot insert
 */
public class SewingKit extends UsableItemBase implements ItemInsertSlot
{
    public SewingKit()
    {
        super("Sewing Kit", 2300028, true);
    }

    /**
     * Builds the item lazily on the first request and caches it in thisItem, so later calls return
     * that same ItemStack instance rather than a fresh one.
     */
    @Override
    public ItemStack getItem()
    {
        if(thisItem == null)
            thisItem = createItem();

        return thisItem;
    }

    @Override
    public ItemStack createItem()
    {
        // The banner-pattern material only carries the item; the kit is recognised by the custom
        // model data set below, not by its material.
        ItemStack item = new ItemStack(Material.CREEPER_BANNER_PATTERN);
        ItemMeta itemMeta = item.getItemMeta(); //Home of all the good.
        itemMeta.setDisplayName(String.format("%s%s",ZombiEraCore.getRarityDropManager().getColor(this.rarity), this.getName())); //Setting the name & color.
        itemMeta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
        List<String> lore = ItemUtils.getItemLore();

        lore.add(ChatColor.BLUE + "Usable | Utils"); //Setting the type of the item.
        lore.add("");
        lore.add(ChatColor.WHITE + "Can be used to broken clothes.");
        lore.add("");
        lore.add(ChatColor.GRAY + "Usage:");
        lore.add(ChatColor.YELLOW + "Right click in main hand to select which");
        lore.add(ChatColor.YELLOW + "item you want to repair.");
        lore.add("");
        lore.add(ChatColor.GRAY + "Note:");
        lore.add(ChatColor.WHITE + "Item must be in the hot bar! In any of the slots from 1-9.");

        itemMeta.setLore(lore); //Setting the actual lore.
        // The custom model data equals getNBTTag(), and the watcher task compares against this
        // value to check that the kit is still held in the main hand.
        itemMeta.setCustomModelData(getNBTTag());
        item.setItemMeta(itemMeta); //Give it to our default item.
        return item;
    }

    @Override
    public void playerItemUseByEvent(PlayerInteractEvent event)
    {
        // Only right-click actions start a selection; any other action is ignored without a
        // message.
        if(event.getAction().isRightClick())
        {
            Player player = event.getPlayer();
            PlayerHealth ph = ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player);

            // A missing PlayerHealth and an insert already in progress are both treated as a busy
            // player, so neither case reaches startInserting.
            if(ph == null || ph.isInserting()) //Null check
            {
                ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(player.getName(), "Other action is in progress!", 5);
                return;
            }

            PlayerInventory playerInventory = player.getInventory();
            // Keys are hotbar indexes 0 to 8, so each slot appears at most once.
            Map<Integer, ItemStack> possibleSlots = new HashMap<>(); //Integer for a slot, ItemStack is the clothing item

            //We go through all 9 slots.
            for(int i = 0; i<=8; i++)
            {
                ItemStack slotItem = playerInventory.getItem(i);
                // Stacks without meta or custom model data cannot be matched to a registered item,
                // so they are skipped before the lookup.
                if(slotItem != null && slotItem.hasItemMeta() && slotItem.getItemMeta().hasCustomModelData()) //null check
                {
                    int id = slotItem.getItemMeta().getCustomModelData();
                    ItemBase base = ZombiEraCore.getItemManager().getItemBase(id);
                    // The registry lookup by custom model data decides the kind; an id that
                    // resolves to anything other than an EquitableItemBase, or to nothing, is not
                    // offered for repair.
                    if(base instanceof EquitableItemBase) //IF ITS THE EQUITABLE
                    {
                        possibleSlots.put(i, slotItem);
                    }
                }
            }

            // Returning here leaves the inserting flag untouched, so a hotbar with no clothes does
            // not block later actions.
            if(possibleSlots.size() == 0) //We got any items?
            {
                ZombiEraCore.playerInfo(player, "No clothes in your hotbar!");
                return; //We didn't find any.
            }

            ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(player.getName(), "Choosing", 5);

            //Setting things up.
            ph.startInserting(); //Preventation of using 2 items at same time!
            // Listed slots are printed one-based: the item at hotbar index 0 shows as Slot: 1,
            // matching the 1-9 numbering in the item's lore.
            String message = String.format("\n-------------------------------------\n\n%sAction%s: [%s%s%s]\n", ChatColor.AQUA,
                    ChatColor.WHITE, ChatColor.GREEN, "Sewing clothes...", ChatColor.WHITE ); //Beginning message

            message += "Un-equip sewing kit to cancel!\nCloth items:\n";

            //Here we append below message some information about clothing items we found.
            for(Map.Entry<Integer, ItemStack> entry : possibleSlots.entrySet())
                message += String.format("> Slot: %s, item: %s\n" + ChatColor.WHITE, (entry.getKey()+1), entry.getValue().getItemMeta().getDisplayName());

            message+="-------------------------------------"; //Ending.
            message+=ChatColor.GOLD+"\nWrite a number of slot"+ChatColor.WHITE+":\n";

            //Special textbox.
            ZombiEraCore.playerInfo(player, message);

            // The watcher runs every tick with no initial delay. It ends itself once the inserting
            // flag has been cleared elsewhere, or once the main hand no longer holds an item with
            // the kit's custom model data.
            new BukkitRunnable()
            {
                @Override
                public void run()
                {
                    // Read each tick from the live inventory, so switching to another hotbar slot
                    // is noticed within one tick.
                    ItemStack item = playerInventory.getItemInMainHand();

                    //We pressed "stop"
                    if(!ph.isInserting())
                        this.cancel();
                    else if(item == null || !item.hasItemMeta() || !item.getItemMeta().hasCustomModelData() ||
                            item.getItemMeta().getCustomModelData() != getNBTTag()) //Sewing kit is no longer in main hand
                    {
                        // The flag is cleared before cancelling, so the player can start a new
                        // action right away.
                        ph.stopInserting();
                        ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager()
                                .addActionBarMessage(player.getName(), "Canceled", 5);
                        ZombiEraCore.playerInfo(player, "Action cancelled");
                        this.cancel();
                    }
                }
            }.runTaskTimer(ZombiEraCore.instance, 0, 1);
        }
    }

    /**
     * Expects a stack with item meta and custom model data. The id is resolved through the item
     * registry, and anything that is not an EquitableItemBase is ignored without a message,
     * leaving the kit in hand.
     */
    @Override
    public void insertItem(Player player, ItemStack slotItem)
    {
        PlayerInventory inventory = player.getInventory();
        int idSlotItem = slotItem.getItemMeta().getCustomModelData();
        ItemBase base = ZombiEraCore.getItemManager().getItemBase(idSlotItem);

        if(base instanceof EquitableItemBase equitableItemBase) //Making sure its a clothing item
        {
            // Clearing the main-hand slot removes the whole stack held there, which is how the kit
            // is used up.
            inventory.setItemInMainHand(null); //Removing kit from hand

            int maxDur = equitableItemBase.maxDurability;
            int curDur = ItemUtils.getDurability(slotItem);
            // The bonus is drawn between half the maximum (integer division) and the maximum, then
            // the sum is capped. With maxDurability 100, current 30 and a draw of 80, 30 + 80 =
            // 110 is clamped to 100, while a draw of 50 gives 80. With maxDurability 7 the lower
            // bound is 7/2 = 3.
            int randomAdd = MiscUtils.generateBetweenNumbers(equitableItemBase.maxDurability/2, equitableItemBase.maxDurability);
            int totalDur = Math.min(curDur + randomAdd, maxDur);

            ItemUtils.setDurability(slotItem, totalDur);
            ZombiEraCore.playerInfo(player, "Clothes repaired.");

            ZombiEraCore.getSoundManager().playSound(player, "cloth_repair");
        }
    }
}
