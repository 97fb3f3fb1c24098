/*
 * Gives one copy of a named item to an online player. The permission is checked on the sender, so
 * console and command blocks can use it as well as players. The item name is looked up in the item
 * manager. Canned food chooses a variant based on whether the name contains "closed", and every
 * other base uses its default item. When the target's main hand is empty before the give, a task
 * one tick later checks what the player is holding. If that item is usable, the task runs the
 * item's held-item handler.
 */
package privomex.zombieracore.commands.cmds;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.jetbrains.annotations.NotNull;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.item.bases.ItemBase;
import privomex.zombieracore.managers.item.bases.food.CannedFoodItemBase;
import privomex.zombieracore.managers.item.bases.usable.UsableItemBase;

/**
 * /zgive <player> <item>
 */
public class GiveItemCommand implements CommandExecutor {

    @Override
    public boolean onCommand(@NotNull final CommandSender sender, @NotNull final Command cmd, @NotNull final String label, final String[] args) {
        // Lacking the permission returns false, so Bukkit shows the command's usage text.
        if (sender.hasPermission("zombiera.give")) {
            if (args.length < 2) {
                // Wrong command usage
                ZombiEraCore.playerInfo(sender, "Wrong usage! Use: /zgive <Player> <Item>");
            } else {
                
                final Player targetPlayer = Bukkit.getServer().getPlayer(args[0]);
                if (targetPlayer == null) {
                    ZombiEraCore.playerInfo(sender, String.format("Player %s%s%s not online!", ChatColor.GREEN, args[0], ChatColor.WHITE));
                    return true;
                }
                
                final Inventory inv = targetPlayer.getInventory();
                
                ItemStack giveItem;

                final ItemBase itemBase = ZombiEraCore.getItemManager().getItemBase(args[1]);
                if (itemBase == null) {
                    ZombiEraCore.playerInfo(sender, String.format("Item %s%s%s not found", ChatColor.GREEN, args[1], ChatColor.WHITE));
                    return true;
                } else if (itemBase instanceof CannedFoodItemBase) {
                    final CannedFoodItemBase cannedFoodItemBase = (CannedFoodItemBase) itemBase;
                    // For example, an argument such as "beans_closed" leads to getItem(false), and
                    // any name without "closed" leads to getItem(true).
                    if (args[1].contains("closed")) {
                        giveItem = cannedFoodItemBase.getItem(false);
                    } else {
                        giveItem = cannedFoodItemBase.getItem(true);
                    }
                } else {
                    giveItem = ZombiEraCore.getItemManager().getItemBase(args[1]).getItem();
                }

                // The amount is forced to 1 whatever stack size the item base produces.
                giveItem.setAmount(1);

                // The hand is checked before addItem runs. The task runs one tick later, after the
                // item has been added, so it sees whatever now sits in the main hand, which may be
                // the new item or may be unchanged.
                if (targetPlayer.getInventory().getItemInMainHand().getType() == Material.AIR) {
                    new BukkitRunnable() {
                        public void run() {
                            final ItemStack itemNow = targetPlayer.getInventory().getItemInMainHand();
                            // Only items with custom model data are looked up, because the base is
                            // found by that numeric id.
                            if (itemNow != null && itemNow.hasItemMeta() && itemNow.getItemMeta().hasCustomModelData()) {
                                final int id = itemNow.getItemMeta().getCustomModelData();
                                final ItemBase base = ZombiEraCore.getItemManager().getItemBase(id);
                                // instanceof is false for null, so an id with no item base is
                                // skipped.
                                if (base instanceof UsableItemBase) {
                                    ((UsableItemBase)base).playerItemHeldEvent(targetPlayer, true, itemNow);
                                }
                            }
                        }
                    }.runTaskLater(ZombiEraCore.instance, 1L);
                }
                
                inv.addItem(giveItem);
                // The message echoes the raw arguments, not the resolved player or item name.
                ZombiEraCore.playerInfo(sender, String.format("Item %s given to %s", args[1], args[0]));
            }
            return true;
        }
        return false;
    }
}
