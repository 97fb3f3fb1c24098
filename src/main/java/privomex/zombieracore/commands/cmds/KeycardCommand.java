/*
 * Binds or unbinds a keycard type on the iron door the player is looking at, and only players with
 * the admin permission can use it. The target block is resolved first and must be an iron door
 * before either subcommand runs. "add" parses a DoorTypes constant and passes it with the block to
 * the door manager, while "remove" asks the manager to drop the lock on that block. The reply
 * depends on the boolean each manager call returns.
 */
package privomex.zombieracore.commands.cmds;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.type.Door;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.door.DoorTypes;

public class KeycardCommand implements CommandExecutor {

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command cmd, @NotNull String label, String[] args) {
        // Console senders fall through to the message at the end, because only a player has a
        // target block.
        if(sender instanceof Player) {
            Player p = (Player) sender;

            // Returning false without the permission makes Bukkit show the command's usage
            // message.
            if(p.hasPermission("zombiera.admin")) {

                // With no arguments nothing is sent and true is returned, so the player gets no
                // reply.
                if(args.length >= 1) {
                    // A null set means only air counts as transparent, and the search reaches at
                    // most 5 blocks.
                    Block bl = p.getTargetBlock(null, 5);

                    // Both checks must pass: the block data must be a Door and the material must
                    // be IRON_DOOR, so other door materials are rejected.
                    if(!(bl.getBlockData() instanceof Door) || !bl.getType().equals(Material.IRON_DOOR)) {
                        ZombiEraCore.playerInfo(p, "This is not an iron door block! You need to look at it to use this command!");
                        return true;
                    }

                    // "add" needs exactly two arguments; "add" with one or three arguments falls
                    // through to the usage error below.
                    if(args[0].equals("add") && args.length == 2) {
                        DoorTypes type;
                        try {
                            // Upper-casing makes the type case-insensitive, so an argument typed
                            // in any case matches the constant's upper-case name, while an unknown
                            // name throws and is turned into null.
                            type = DoorTypes.valueOf(args[1].toUpperCase());
                        } catch(IllegalArgumentException e) {
                            type = null;
                        }
                        if(type == null) {
                            ZombiEraCore.playerInfo(p, "This is not a valid keycard type!");
                            return true;
                        }

                        // A false result from the door manager is reported as the door already
                        // having a keycard.
                        if(ZombiEraCore.getDoorManager().addKeyCardLockedDoor(type, bl)) {
                            ZombiEraCore.playerInfo(p, "Door keycard has been set!");
                        }
                        else {
                            ZombiEraCore.playerInfo(p, "Unable to set the keycard, because door is already set!");
                        }
                    }
                    else if(args[0].equals("remove")) {
                        if(ZombiEraCore.getDoorManager().removeLockedDoor(bl)) {
                            ZombiEraCore.playerInfo(p, "Door keycard has been removed!");
                        }
                        else {
                            ZombiEraCore.playerInfo(p, "Unable to remove the keycard, because door has no keycard set!");
                        }
                    }
                    else {
                        ZombiEraCore.playerInfo(p, "This is not a valid command usage!");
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
