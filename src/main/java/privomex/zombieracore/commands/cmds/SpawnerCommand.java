/*
 * Admin-only command that adds, removes or teleports to local spawners identified by a string id.
 * Add and remove delegate to the local spawner manager and report its boolean result. Teleport
 * reads the spawner record directly through the database handler, scoped to the sender's current
 * world, and moves the player through the spawn manager. Any other argument shape prints usage.
 */
package privomex.zombieracore.commands.cmds;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.remote.database.handlers.DBLocalSpawnerHandler;
import privomex.zombieracore.remote.database.views.LocalSpawnerView;

public class SpawnerCommand implements CommandExecutor {
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command cmd, @NotNull String label, String[] args) {
        if (sender instanceof Player player) {
            if (!player.hasPermission("zombiera.admin")) {
                player.sendMessage(ChatColor.RED + "You don't have permission to use this command.");
                return true;
            }

            // The spawner is placed at the player's current location; the id and type are passed
            // on as typed, and the manager's boolean decides the reply.
            if (args.length == 3 && args[0].equalsIgnoreCase("add")) {
                String id = args[1];
                String type = args[2];
                boolean success = ZombiEraCore.getLocalSpawnerManager().addSpawner(id, player.getLocation(), type);
                if (success) {
                    ZombiEraCore.playerInfo(player, ChatColor.GREEN + "Spawner added successfully.");
                } else {
                    ZombiEraCore.playerInfo(player, ChatColor.RED + "Something went wrong. Check and try again.");
                }
                return true;
            } else if (args.length == 2 && args[0].equalsIgnoreCase("remove")) {
                String id = args[1];
                // A false result covers both an unknown id and a failed delete, so the reply
                // cannot tell them apart.
                boolean success = ZombiEraCore.getLocalSpawnerManager().deleteSpawner(id);
                if (success) {
                    ZombiEraCore.playerInfo(player, ChatColor.GREEN + "Spawner deleted successfully.");
                } else {
                    ZombiEraCore.playerInfo(player, ChatColor.RED + "No spawner found with that ID, or an error occurred.");
                }
                return true;
            } else if (args.length == 2 && args[0].equalsIgnoreCase("tp")) {
                String id = args[1];
                // The lookup is keyed by id together with the sender's current world name, so a
                // spawner stored in another world reports as not found.
                LocalSpawnerView view = DBLocalSpawnerHandler.getSpawner(id, player.getWorld().getName());
                if (view == null) {
                    ZombiEraCore.playerInfo(player, ChatColor.RED + "Spawner not found with ID: " + id);
                    return true;
                }
                // The location is rebuilt from the stored coordinates in the sender's world; yaw
                // and pitch are not set, so they default to zero.
                Location spawnerLocation = new Location(player.getWorld(), view.getX(), view.getY(), view.getZ());
                ZombiEraCore.getSpawnManager().tpPlayer(player, spawnerLocation);
                ZombiEraCore.playerInfo(player, ChatColor.GREEN + "Teleported to spawner: " + ChatColor.WHITE + id);
                return true;
            } else {
                player.sendMessage(ChatColor.RED + "Usage:");
                player.sendMessage(ChatColor.GRAY + "  /zspawner add <id> <type>" + ChatColor.WHITE + " - Add a spawner at your location");
                player.sendMessage(ChatColor.GRAY + "  /zspawner remove <id>" + ChatColor.WHITE + " - Remove a spawner by ID");
                player.sendMessage(ChatColor.GRAY + "  /zspawner tp <id>" + ChatColor.WHITE + " - Teleport to a spawner");
                return true;
            }
        } else {
            sender.sendMessage(ChatColor.RED + "Only players can run this command!");
            return true;
        }
    }
}
