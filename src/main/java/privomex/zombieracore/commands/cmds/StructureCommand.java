/*
 * Admin-only command that saves a player's copied structure to a named file, loads a named
 * structure into the player's copy, or reloads all file structures. All three delegate to static
 * ZEStructureManager methods and report their results. Console senders are refused, and players
 * without permission get Bukkit's usage text.
 */
package privomex.zombieracore.commands.cmds;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.world.structuremanager.ZEStructureManager;

public class StructureCommand implements CommandExecutor {
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command cmd, @NotNull String label, String[] args) {
        if (sender instanceof Player player) {
            if (player.hasPermission("zombiera.admin")) {
                if (args.length == 2) {
                    if (args[0].equals("save")) {
                        String name = args[1];
                        // A false result is reported as having nothing copied; the reply adds the
                        // .zws extension to the given name.
                        boolean success = ZEStructureManager.saveFile(player, name);
                        if (success) {
                            ZombiEraCore.playerInfo(player, "Saved structure as: " + name + ".zws");
                        } else {
                            ZombiEraCore.playerInfo(player, "You have no copied structure to save!");
                        }
                    } else if (args[0].equals("load")) {
                        // Loading fills the player's copy rather than placing blocks, and a false
                        // result is reported as a possibly missing structure.
                        boolean success = ZEStructureManager.copyToPlayer(player, args[1]);
                        if (success) {
                            ZombiEraCore.playerInfo(player, "Structure loaded & copied.");
                        } else {
                            ZombiEraCore.playerInfo(player, "Could not load this structure, does it exist?");
                        }
                    } else {
                        ZombiEraCore.playerInfo(player, "Could not resolve the command, are you using it right?");
                    }
                } else if (args.length == 1) {
                    // A single argument other than "reload" falls through silently, with no reply.
                    if (args[0].equals("reload")) {
                        ZEStructureManager.loadFileStructures();
                        ZombiEraCore.playerInfo(player, "All file structures reloaded!");
                    }
                } else {
                    ZombiEraCore.playerInfo(player, "Could not resolve the command, are you using it right?");
                }
            } else {
                // Returning false makes Bukkit send the command's usage message.
                return false;
            }
        } else {
            sender.sendMessage("Only players can run this command!");
        }
        return true;
    }
}
