/*
 * Manages loot crates on chests for players with the zombiera.reload permission. Each subcommand
 * walks the blocks in the player's line of sight and acts on the first chest it finds, identified
 * in the loot manager by world and block coordinates. "remove" deletes the crate, "check" reports
 * its rarity group and respawn countdown, and "regenerate" generates its loot again. "create"
 * registers a new crate under a rarity group name, which must be a key in the rarity drop
 * manager's groupRarities. The single-argument subcommands are handled apart from "create", which
 * takes two arguments.
 */
package privomex.zombieracore.commands.cmds;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.loot.LootCrate;

public class LootCommand implements CommandExecutor {

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command cmd, @NotNull String label, String[] args) {
        if(sender instanceof Player) {
            Player p = (Player) sender;

            // This checks zombiera.reload rather than the admin permission; returning false makes
            // Bukkit show the usage message.
            if(p.hasPermission("zombiera.reload")) {

                // Zero arguments, or more than two, give no reply.
                if(args.length == 1) {
                    if(args[0].equals("remove")) {
                        // With a null set only air is transparent, so the list runs from the eye
                        // outward for at most 5 blocks and ends at the first non-air block, which
                        // the loop then tests for CHEST.
                        List<Block> lineOfSight = p.getLineOfSight(null, 5);
                        for(Block b : lineOfSight) {
                            if(b.getType() == Material.CHEST) {
                                boolean removed = ZombiEraCore.getLootManager().removeCrate(b.getWorld(), b.getX(), b.getY(), b.getZ());
                                if(removed) {
                                    ZombiEraCore.playerInfo(p, String.format("Successfully removed loot at x: %s y: %s z: %s", b.getX(), b.getY(), b.getZ()));
                                }
                                else {
                                    ZombiEraCore.playerInfo(p, "This is not a valid ZombiEra crate!");
                                }
                                // Returning here stops the loop at the first chest, whatever the
                                // outcome.
                                return true;
                            }
                        }
                        // This is reached only when no block in the list is a chest.
                        ZombiEraCore.playerInfo(p, "No CHEST in sight!");
                    }
                    else if(args[0].equals("check")) {
                        // Unlike "remove", "check" and "regenerate" send no message when no chest
                        // is in sight.
                        List<Block> lineOfSight = p.getLineOfSight(null, 5);
                        for(Block b : lineOfSight) {
                            if(b.getType() == Material.CHEST) {
                                // getCrate returns null for a chest with no registered crate, and
                                // the player is then told it is not a valid crate.
                                LootCrate crate = ZombiEraCore.getLootManager().getCrate(b.getWorld(), b.getX(), b.getY(), b.getZ());
                                if(crate != null) {
                                    ZombiEraCore.playerInfo(p, String.format("LootCrate -> x: %s y: %s z: %s | rarityGroup: %s%s%s | Seconds until respawn: %s%s", b.getX(), b.getY(), b.getZ(), ChatColor.AQUA, crate.rarityGroup.groupName, ChatColor.WHITE, ChatColor.GREEN, crate.getSecondsUntilRespawn()));
                                }
                                else {
                                    ZombiEraCore.playerInfo(p, String.format("This is not a valid ZombiEra crate!", b.getX(), b.getY(), b.getZ()));
                                }
                                return true;
                            }
                        }
                    }
                    else if(args[0].equals("regenerate")) {
                        List<Block> lineOfSight = p.getLineOfSight(null, 5);
                        for(Block b : lineOfSight) {
                            if(b.getType() == Material.CHEST) {
                                LootCrate crate = ZombiEraCore.getLootManager().getCrate(b.getWorld(), b.getX(), b.getY(), b.getZ());
                                if(crate != null) {
                                    crate.generateLoot(true);
                                    ZombiEraCore.playerInfo(p, String.format("LootCrate -> x: %s y: %s z: %s REGENERATED", b.getX(), b.getY(), b.getZ()));
                                }
                                else {
                                    ZombiEraCore.playerInfo(p, String.format("This is not a valid ZombiEra crate!", b.getX(), b.getY(), b.getZ()));
                                }
                                return true;
                            }
                        }
                    }
                    else {
                        ZombiEraCore.playerInfo(p, "Invalid usage of a command!");
                    }
                }

                else if(args.length == 2) {

                    if(args[0].equals("create")) {


                        // The group name must match a key exactly and is checked before the chest
                        // search, so an unknown group fails even with a chest in view.
                        if(ZombiEraCore.getRarityDropManager().groupRarities.containsKey(args[1])) {
                            List<Block> lineOfSight = p.getLineOfSight(null, 5);
                            for(Block b : lineOfSight) {
                                if(b.getType() == Material.CHEST) {

                                    ZombiEraCore.playerInfo(p, String.format("Successfully set loot at x: %s y: %s z: %s", b.getX(), b.getY(), b.getZ()));
                                    // The crate is stored with the player's world, the chest's
                                    // block coordinates and the rarity group name.
                                    ZombiEraCore.getLootManager().addLootCrate(p.getWorld(), b.getX(), b.getY(), b.getZ(), args[1]);
                                    return true;
                                }
                            }
                            ZombiEraCore.playerInfo(p, "No CHEST in sight!");
                        }
                        else {
                            ZombiEraCore.playerInfo(p, "Failed to set loot. Invalid group rarity!");
                        }
                    }
                    else {
                        ZombiEraCore.playerInfo(p, "Invalid usage of a command!");
                    }

                }

            }
            else {
                return false;
            }
        }
        else {
            sender.sendMessage("Only players can run this command!");
        }

        return true;
    }
}
