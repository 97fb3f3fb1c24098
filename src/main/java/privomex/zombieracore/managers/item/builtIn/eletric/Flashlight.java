/*
 * A battery-powered flashlight whose charge lives in the stack's capacity, with -1 meaning no
 * battery. A right click with positive charge, or swapping it into the off hand, calls
 * turnFlashLightOn, and a left click calls takeOutBattery. While lit, a per-tick task drains one
 * unit every 60 ticks and keeps a LIGHT block at the player's head. The same task mirrors the
 * remaining charge into the player's data storage under "counter". PlayerHealth's using-item flag
 * and the USED_ELECTRIC_ITEM action state mark the flashlight as lit, and both are cleared when
 * the task ends.
 */
package privomex.zombieracore.managers.item.builtIn.eletric;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.item.bases.ItemElectricalBase;
import privomex.zombieracore.managers.item.bases.usable.UsableItemBase;
import privomex.zombieracore.managers.player.states.ActionStates;
import privomex.zombieracore.managers.player.states.PlayerHealth;
import privomex.zombieracore.misc.utils.ItemUtils;

public class Flashlight extends UsableItemBase implements ItemElectricalBase
{

    public Flashlight()
    {
        super("FlashLight", 2300018, true);
    }

    @Override
    public boolean doesNeedBattery()
    {
        return true;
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
        lore.add(ChatColor.WHITE + "Capacity: (-1)");
        lore.add("");
        lore.add(ChatColor.WHITE + "Provides light in dark places.");
        lore.add(ChatColor.WHITE + "Needs charged battery!");
        lore.add("");
        lore.add(ChatColor.GRAY + "Usage:");
        lore.add(ChatColor.YELLOW + "Left click: take battery out.");
        lore.add(ChatColor.YELLOW + "Right click: turn on.");
        lore.add(ChatColor.YELLOW + "Un-equip: turn off.");
        lore.add(ChatColor.YELLOW + "Swap to off hand: turn on");
        lore.add("");
        lore.add(ChatColor.GRAY + "Note:");
        lore.add(ChatColor.WHITE + "-1 -> No battery in.");

        itemMeta.setLore(lore);
        itemMeta.setCustomModelData(getNBTTag());
        item.setItemMeta(itemMeta);
        return item;
    }

    @Override
    public void playerItemUseByEvent(PlayerInteractEvent event)
    {
        Player player = event.getPlayer();
        PlayerHealth ph = ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player);
        ItemStack flashLight = player.getInventory().getItemInMainHand();
        int flashLightCap = ItemUtils.getCapacity(flashLight);

        // While the using-item flag is set, as it is while lit, every interaction is ignored, so
        // the battery cannot be taken out mid-use.
        if(ph.isUsingItem()) return;
        // Branch order matters: a right click with no charge, including -1, passes both earlier
        // branches and ends at the "Needs charged battery" message.
        if(event.getAction().isRightClick() && flashLightCap > 0)
        {
            turnFlashLightOn(ph, player, flashLight,true);
        }
        else  if(event.getAction().isLeftClick())
        {
            takeOutBattery(player, flashLight);
        }
        else if(flashLightCap <= 0)
        {
            ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(player.getName(), "Needs charged battery!", 5);
        }
    }

    @Override
    public void playerSwapItemEvent(PlayerSwapHandItemsEvent event, UsableItemBase usableItemBase, ItemStack itemStack, boolean isMainHand)
    {
        Player player = event.getPlayer();
        PlayerHealth ph = ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player);

        // On a swap into the main hand, or while lit, the drained charge saved under "counter" is
        // written onto the swapped stack when the last state shows an electric item was in use.
        if(isMainHand || ph.isUsingItem())
        {
            if (ph.getLastActionState().equals(ActionStates.USED_ELECTRIC_ITEM))
                ItemUtils.setCapacity(itemStack, (Integer) ph.getDataStorage().getData("counter"));
        }
        else
        {
            // Swapping into the off hand lights it only when the stack holds positive charge.
            if(ItemUtils.getCapacity(itemStack) > 0)
                turnFlashLightOn(ph, player, itemStack,false);
        }
    }

    public void turnFlashLightOn(PlayerHealth ph, Player player,ItemStack flashLight, boolean isMainHand)
    {
        ph.startUsingItem();
        ph.setActionState(ActionStates.USED_ELECTRIC_ITEM);
        // count[0] counts ticks since switching on and count[1] holds the remaining charge; arrays
        // let the runnable change them.
        int[] count = new int[]{0, ItemUtils.getCapacity(flashLight)};
        // Starts as the block above the player's feet block, the head position where light is
        // placed.
        Block[] lastBlock = new Block[]{player.getLocation().getBlock().getRelative(BlockFace.UP)};

        new BukkitRunnable()
        {

            public void run()
            {
                ItemStack item;
                if (isMainHand) {
                    item = player.getInventory().getItemInMainHand();
                } else {
                    item = player.getInventory().getItemInOffHand();
                }

                // Stop the runnable
                if (!player.isOnline() || item == null || !item.hasItemMeta() || !item.getItemMeta().hasCustomModelData()
                        || item.getItemMeta().getCustomModelData() != Flashlight.this.getNBTTag()
                        || ItemUtils.getCapacity(item) <= 0)
                {
                    ItemUtils.setCapacity(flashLight, count[1]);
                    ph.resetActionState();
                    if(lastBlock[0].getType().equals(Material.LIGHT))
                        lastBlock[0].setType(Material.AIR);
                    cancel();
                    ph.stopUsingItem();
                    return;
                }

                // Reduce battery
                if((count[0] % 60) == 0)
                {
                    count[1]--;
                    ph.getDataStorage().setData("counter", count[1]);
                    if(count[1] <= 0)
                    {
                        ItemUtils.setCapacity(flashLight, count[1]);
                        if(lastBlock[0].getType().equals(Material.LIGHT))
                            lastBlock[0].setType(Material.AIR);
                        ph.stopUsingItem();
                        ph.resetActionState();
                        cancel();
                        return;
                    }
                }

                count[0]++;


                // Keep a light source at the player's head position
                Block block = player.getLocation().getBlock().getRelative(BlockFace.UP);
                // Light is placed only into air; once the head block is LIGHT this branch is
                // skipped until the player moves into another air block.
                if(block.getType() == Material.AIR)
                {
                    boolean same = block.getX() == lastBlock[0].getX() && block.getY() == lastBlock[0].getY() && block.getZ() == lastBlock[0].getZ();
                    if(same && lastBlock[0].getType().equals(Material.AIR))
                    {
                        lastBlock[0].setType(Material.LIGHT);
                        return;
                    }
                    else if(!same)
                    {
                        // After moving, the old light is removed 3 ticks later, while the new
                        // block becomes lastBlock and is lit on the next tick when it matches.
                        if(lastBlock[0].getType().equals(Material.LIGHT))
                        {
                            Block before = lastBlock[0];
                            new BukkitRunnable()
                            {
                                public void run() { before.setType(Material.AIR); }
                            }.runTaskLater(ZombiEraCore.instance, 3);
                        }
                        lastBlock[0] = block;
                        return;
                    }
                    lastBlock[0] = block;
                }
            }
        }.runTaskTimer(ZombiEraCore.instance, 0,1);
    }
}
