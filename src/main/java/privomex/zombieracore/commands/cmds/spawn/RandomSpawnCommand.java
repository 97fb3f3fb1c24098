/*
 * Teleports a player to a random spawn point chosen by the spawn manager. Players can send
 * themselves, and admins can send another player by name, but only while the sender's prioritized
 * zone is SAFE. Non-player senders must name a target or use @p. For a command block, @p means the
 * nearest player in the block's world; for any other non-player sender it means the first online
 * player. Each path reports a false result from the manager as having no spawn points.
 */
package privomex.zombieracore.commands.cmds.spawn;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.BlockCommandSender;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.zones.ZoneTypes;

public class RandomSpawnCommand implements CommandExecutor {
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command cmd, @NotNull String label, String[] args) {
        if(sender instanceof Player player){
            if(!(player.hasPermission("zombiera.randomspawn"))){
                return false;
            }
            // The zone checked belongs to the sender, so an admin targeting someone else must also
            // stand in a safe zone.
            if(!ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player).getPrioritizedZone().equals(ZoneTypes.SAFE)){
                ZombiEraCore.playerInfo(player, "You are not in safe zone to random teleport!");
                return true;
            }
            // A name argument without admin permission falls through to the usage message below.
            if (args.length == 1 && player.hasPermission("zombiera.admin")) {
                Player target = Bukkit.getPlayer(args[0]);
                if (target != null) {
                    if (!ZombiEraCore.getSpawnManager().spawnPlayerRandom(target)) {
                        ZombiEraCore.playerInfo(player, "No random spawn points to teleport to!");
                    }
                } else {
                    ZombiEraCore.playerInfo(player, "Player " + args[0] + " not found!");
                }
            } else if (args.length == 0) {
                if (!ZombiEraCore.getSpawnManager().spawnPlayerRandom(player)) {
                    ZombiEraCore.playerInfo(player, "No random spawn points to teleport to!");
                }
            } else {
                ZombiEraCore.playerInfo(player, "Usage: /zrandomspawn [player]");
            }
            return true;
        }else{
            if(args.length == 1){
                Player target = null;
                // Only the literal @p is special; other selectors such as @a are looked up as
                // player names and end as not found.
                if (args[0].equals("@p")) {
                    // If running from a command block, find the closest player to the block
                    if (sender instanceof BlockCommandSender) {
                        BlockCommandSender blockSender = (BlockCommandSender) sender;
                        Location blockLocation = blockSender.getBlock().getLocation();
                        
                        // Find closest player
                        double closestDistance = Double.MAX_VALUE;
                        // Players in other worlds are skipped because Location.distance throws
                        // when the worlds differ; the strict < keeps the first player seen when
                        // two are tied.
                        for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
                            if (!onlinePlayer.getWorld().equals(blockLocation.getWorld())) {
                                continue;
                            }
                            double distance = onlinePlayer.getLocation().distance(blockLocation);
                            if (distance < closestDistance) {
                                closestDistance = distance;
                                target = onlinePlayer;
                            }
                        }
                        
                        // Still null only when no online player shares the block's world.
                        if (target == null) {
                            sender.sendMessage("No players found nearby!");
                            return true;
                        }
                    } else {
                        // If running from console, pick first online player
                        if (Bukkit.getOnlinePlayers().isEmpty()) {
                            sender.sendMessage("No players online!");
                            return true;
                        }
                        // Which player comes first depends on the collection's iteration order,
                        // not on any position.
                        target = Bukkit.getOnlinePlayers().iterator().next();
                    }
                } else {
                    // For any other argument, a null result from the lookup falls through to the
                    // not-found reply below.
                    target = Bukkit.getPlayer(args[0]);
                }
                
                if (target != null) {
                    if (!ZombiEraCore.getSpawnManager().spawnPlayerRandom(target)) {
                        sender.sendMessage("No random spawn points to teleport to!");
                    } else {
                        // Unlike the player path, success is reported back to the sender here.
                        sender.sendMessage("Player " + target.getName() + " teleported to random spawn point!");
                    }
                } else {
                    sender.sendMessage("Player " + args[0] + " not found!");
                }
            } else {
                sender.sendMessage("Usage: /zrandomspawn <player|@p>");
            }
            return true;
        }
    }
}
