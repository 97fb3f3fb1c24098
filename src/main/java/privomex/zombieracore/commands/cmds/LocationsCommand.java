/*
 * Lets admins store named locations through DBLocationsHandler and teleport to them. "add" records
 * the player's current coordinates and world together with a name, a type of DEFAULT or WHITELIST,
 * and a radius. "teleport" scans the handler's locationViews for entries with a matching name and
 * sends the player to each of them through the spawn manager.
 */
package privomex.zombieracore.commands.cmds;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.remote.database.handlers.DBLocationsHandler;

public class LocationsCommand implements CommandExecutor {

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command cmd, @NotNull String label, String[] args) {
        if(sender instanceof Player) {
            Player p = (Player) sender;

            if(p.hasPermission("zombiera.admin")) {
                // Usage hints cover zero arguments and bare subcommands; any argument combination
                // not matched below gets no reply.
                if(args.length == 0) {
                    p.sendMessage("Usage: /locations <add|teleport>");
                } else if(args.length == 1 && args[0].equals("add")) {
                    p.sendMessage("Usage: /locations add <name> <type> <radius>");
                } else if(args.length == 1 && args[0].equals("teleport")) {
                    p.sendMessage("Usage: /locations teleport <name>");
                } else if(args.length == 4 && args[0].equals("add")) {
                    String name = args[1];
                    // The type is upper-cased, so "whitelist" is accepted and stored as
                    // "WHITELIST".
                    String type = args[2].toUpperCase();

                    if(type.equals("DEFAULT") || type.equals("WHITELIST")){

                        double radius;
                        try {
                            // A radius that does not parse, such as "ten", aborts with the usage
                            // line; a value such as "10" is stored as the text "10.0" through
                            // String.valueOf.
                            radius = Double.parseDouble(args[3]);
                        } catch (NumberFormatException e) {
                            p.sendMessage("Usage: /locations add <name> <type> <radius>");
                            return true;
                        }

                        // The coordinates are the player's exact double position, not the block
                        // coordinates.
                        DBLocationsHandler.addLocation(name, type, p.getLocation().getX(), p.getLocation().getY(), p.getLocation().getZ(), p.getWorld().getName(), String.valueOf(radius));

                        ZombiEraCore.playerInfo(p, "Location added!");

                        return true;
                    }

                    p.sendMessage("Type must be either DEFAULT or WHITELIST");
                } else if(args.length == 2 && args[0].equals("teleport")) {

                    String name = args[1];

                    // tpPlayer is called once for every entry whose name matches exactly; when
                    // nothing matches, the player gets no reply.
                    DBLocationsHandler.locationViews.forEach((l, ln) -> {
                        if(name.equals(ln.getName())){
                            // Bukkit.getWorld returns null when no loaded world has the stored
                            // world name.
                            ZombiEraCore.getSpawnManager().tpPlayer(p, new Location(Bukkit.getWorld(ln.getWorld()), ln.getX(), ln.getY(), ln.getZ()));
                        }
                    });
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
