/*
 * Routes an admin player's zone subcommands to the zone manager: create, list, remove and reload.
 * Create builds a zone at the player's current location from a name, a ZoneTypes constant and box
 * data. Radiation zones also need a hazard level, and both kinds may take an optional config zone
 * name as the last argument. The manager's results decide whether a failure notice or a success
 * message is shown.
 */
package privomex.zombieracore.commands.cmds;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.zones.ZoneTypes;

public class ZoneCommand implements CommandExecutor {
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command cmd, @NotNull String label, String[] args) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            if (player.hasPermission("zombiera.admin")) {
                // Create needs at least four arguments: create, name, type and box data.
                if(args.length > 3 && args[0].equals("create")) {
                    //get parameters
                    String zoneDirname = args[1];
                    ZoneTypes zoneType;
                    try {
                        // No case change is applied, so the type must match the constant name
                        // exactly.
                        zoneType = ZoneTypes.valueOf(args[2]);
                    } catch (IllegalArgumentException exception) {
                        ZombiEraCore.playerInfo(player, "Error. This is not a valid ZoneType!");
                        return true;
                    }
                    String boxData = null;
                    // An argument containing a comma is passed through as box data unchanged.
                    // Otherwise it must parse as a radius, which is stored as its Double string,
                    // so "5" becomes "5.0".
                    if(args[3].contains(",")) {
                        boxData = args[3];
                    } else {
                        Double radius;
                        try {
                            radius = Double.parseDouble(args[3]);
                        } catch (NumberFormatException exception ) {
                            ZombiEraCore.playerInfo(player, "Error. Radius value must be type of Double! (e.g: 1.4)");
                            return true;
                        }
                        boxData = radius.toString();
                    }


                    if(zoneType.equals(ZoneTypes.RADIATION)) {
                        Double hazardLevel;
                        try {
                            // The hazard level sits at args[4]. With only four arguments the array
                            // access throws and is caught, giving the same error as non-numeric
                            // text.
                            hazardLevel = Double.parseDouble(args[4]);
                        } catch (NumberFormatException | ArrayIndexOutOfBoundsException exception ) {
                            ZombiEraCore.playerInfo(player, "Error. Hazard value must be type of Double! (e.g: 0 - 100)");
                            return true;
                        }
                        //Radiation Zone
                        if(args.length == 6) {
                            String configZone = args[5];
                            if(!ZombiEraCore.getZoneManager().addRadiationZone(zoneDirname, player.getLocation(),
                                    boxData, hazardLevel, configZone)) {
                                ZombiEraCore.playerInfo(player, "ZoneType not allowed or zone with this dirName already exists.");
                                return true;
                            }
                        } else {
                            // The manager's result is not checked on this path, so the success
                            // message follows regardless.
                            ZombiEraCore.getZoneManager().addRadiationZone(zoneDirname, player.getLocation(),
                                    boxData, hazardLevel);
                        }
                    } else {
                        //Normal zones
                        boolean success;
                        if(args.length == 5) {
                            String configZone = args[4];
                            success = ZombiEraCore.getZoneManager().addZone(zoneDirname, zoneType, player.getLocation(), boxData, configZone);
                        } else {
                            success = ZombiEraCore.getZoneManager().addZone(zoneDirname, zoneType, player.getLocation(), boxData);
                        }
                        if(!success) {
                            ZombiEraCore.playerInfo(player, "ZoneType not allowed or zone with this dirName already exists.");
                            return true;
                        }
                    }
                    ZombiEraCore.playerInfo(player, "Zone successfully created!");

                } else if(args.length == 1 && args[0].equals("list")) {
                    ZombiEraCore.getZoneManager().printOutZonesToPlayer(player);
                } else if(args.length == 2 && args[0].equals("remove")) {
                    String zoneDirname = args[1];
                    boolean success = ZombiEraCore.getZoneManager().removeZone(zoneDirname);
                    if(success) {
                        ZombiEraCore.playerInfo(player, "Zone removed.");
                    } else {
                        ZombiEraCore.playerInfo(player, "Zone index is not in the zone manager database! Use '/zzone list' to find out!");
                    }
                } else if(args.length == 1 && args[0].equals("reload")) {
                    ZombiEraCore.getZoneManager().reloadZones();
                    ZombiEraCore.playerInfo(player, "Zones reloaded!");
                }

            } else {
                // Returning false makes Bukkit show the usage message.
                return false;
            }

        } else {
            sender.sendMessage("Only players can run this command!");

        }
        // Any other argument form, including create with three or fewer arguments, falls through
        // with no reply and still returns true.
        return true;
    }
}
