/*
 * A player-only command that opens a 54-slot chest view showing one page of blueprints, either the
 * ones the player has learned or every blueprint item name the player has not learned yet. Both
 * branches turn the 1-based page argument into an index and split the names into 54-entry pages
 * with MiscUtils.splitAndSortList. They then reject empty results and out-of-range pages before
 * filling the view. Each entry is turned into an item by looking up the text after "bp_" in the
 * item manager. The learned list comes from the player's record in the health manager, and the
 * full set comes from the item manager's name map.
 */
package privomex.zombieracore.commands.cmds;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.item.bases.ItemBase;
import privomex.zombieracore.misc.utils.MiscUtils;

public class BlueprintsCommand implements CommandExecutor {

    /**
     * Samples:
     * /blueprints learned 1
     * /blueprints unlearned 2
     * /blueprints <learned|unlearned> <page>
     */
    
    @Override
    public boolean onCommand(@NotNull final CommandSender sender, @NotNull final Command cmd, @NotNull final String label, final String[] args) {
        if (sender instanceof Player) {
            final Player player = (Player) sender;

            // Check if the user provided the correct arguments
            if (args.length == 2 && args[0].equalsIgnoreCase("learned")) {
                int page;
                try {
                    // An argument of "1" gives index 0, and "0" gives -1, which the range check
                    // below rejects.
                    page = Integer.parseInt(args[1]) - 1; // -1 to match 0-based index

                } catch (final NumberFormatException e) {
                    ZombiEraCore.playerInfo(player, ChatColor.RED + "Page must be a number!");
                    return true;
                }

                // The page size matches the 54 slots of the inventory, so one page never holds
                // more entries than the view has slots. With 60 entries split into chunks of 54,
                // page 2 holds the last 6.
                final List<List<String>> pages = MiscUtils.splitAndSortList(ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player).knownBlueprints, 54);

                // This is checked before the range check, so a player with nothing learned gets
                // this message rather than "No such page".
                if (pages.isEmpty()) {
                    ZombiEraCore.playerInfo(player, ChatColor.RED + "You have no blueprints learned!");
                    return true;
                }
                
                if (page < 0 || page >= pages.size()) {
                    ZombiEraCore.playerInfo(player, ChatColor.RED + "No such page of blueprints!");
                    return true;
                }
                
                final List<String> blueprints = pages.get(page);

                // A null holder makes this a free-standing view that belongs to no block or
                // entity.
                final Inventory ingredientInventory = Bukkit.createInventory(null, 54, ChatColor.DARK_BLUE + "Learned Blueprints");

                blueprints.forEach(val -> {
                    try {
                        // For "bp_medkit", split gives ["", "medkit"], so the lookup uses
                        // "medkit". An entry without "bp_" splits into one element, so index 1
                        // throws. The catch below logs that and skips the entry.
                        final String id = val.split("bp_")[1];
                        final ItemBase itemBase = ZombiEraCore.getItemManager().getItemBase(id);
                        // In this branch an entry with no matching item base is skipped without a
                        // log line.
                        if (itemBase != null) {
                            final ItemStack item = itemBase.getItem();
                            ingredientInventory.addItem(item);
                        }
                    } catch (final Exception ex) {
                        ZombiEraCore.debugInfo("Failed to load blueprint: " + val);
                    }
                });
                
                player.openInventory(ingredientInventory);

            } else if (args.length == 2 && args[0].equalsIgnoreCase("unlearned")) {
                int page;
                try {
                    page = Integer.parseInt(args[1]) - 1;
                } catch (final NumberFormatException e) {
                    ZombiEraCore.playerInfo(player, ChatColor.RED + "Page must be a number!");
                    return true;
                }

                // All known blueprints (already learned)
                final List<String> known = ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player).knownBlueprints;

                // Get all item base names
                final List<String> allItemNames = new ArrayList<>(ZombiEraCore.getItemManager().getMappedItemBasesByName().keySet());

                // Filter out only item bases that are blueprints
                final List<String> allBlueprints = new ArrayList<>();
                for (final String name : allItemNames) {
                    // This matches "bp_" anywhere in the name, not only at the start.
                    if (name.contains("bp_")) {
                        allBlueprints.add(name);
                    }
                }

                // Remove known blueprints from full list to get unlearned ones
                allBlueprints.removeAll(known);

                final List<List<String>> pages = MiscUtils.splitAndSortList(allBlueprints, 54);

                if (pages.isEmpty()) {
                    // This is also shown when no item base names contain "bp_" at all.
                    ZombiEraCore.playerInfo(player, ChatColor.GREEN + "You’ve learned all available blueprints!");
                    return true;
                }

                if (page < 0 || page >= pages.size()) {
                    ZombiEraCore.playerInfo(player, ChatColor.RED + "No such page of blueprints!");
                    return true;
                }

                final List<String> blueprints = pages.get(page);
                final Inventory inv = Bukkit.createInventory(null, 54, ChatColor.DARK_GRAY + "Unlearned Blueprints");

                blueprints.forEach(val -> {
                    try {
                        // The same suffix parsing as the learned branch applies. Here a missing
                        // item base is logged instead of skipped silently.
                        final String id = val.split("bp_")[1];
                        final ItemBase itemBase = ZombiEraCore.getItemManager().getItemBase(id);
                        if (itemBase != null) {
                            final ItemStack item = itemBase.getItem();
                            inv.addItem(item);
                        } else {
                            ZombiEraCore.debugInfo("Missing item base for: " + id);
                        }
                    } catch (final Exception ex) {
                        ZombiEraCore.debugInfo("Invalid blueprint name: " + val);
                    }
                });

                player.openInventory(inv);
            // Command was used incorrectly
            } else {
                // Shown for any argument count other than two, or for a first word that is neither
                // subcommand. Both subcommands are matched ignoring case.
                player.sendMessage(ChatColor.RED + "Usage:");
                player.sendMessage(ChatColor.GRAY + "  /blueprints learned <page>   " + ChatColor.WHITE + "- View learned blueprints");
                player.sendMessage(ChatColor.GRAY + "  /blueprints unlearned <page> " + ChatColor.WHITE + "- View blueprints not yet learned");
                return true;
            }
        } else {
            sender.sendMessage(ChatColor.RED + "Only players can run this command!");
        }
        // Returning true in every case stops Bukkit from also printing the command's registered
        // usage text.
        return true;
    }
}
