/*
 * Handles a player command that manages a player-owned wooden door the sender is looking at, with
 * the subcommands remove, list, allow and deny. Every path first resolves the targeted block and
 * rejects anything that is not door block data, or is an iron door. It then looks the block up in
 * the shared door manager and accepts it only if it is a PLAYER-type door before casting it.
 * Remove, allow and deny require ownership, while list only requires the sender to be allowed.
 * Every branch returns true, so an unrecognised argument set gets no usage reply.
 */
package privomex.zombieracore.commands.cmds;

import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.block.Block;
import org.bukkit.block.data.type.Door;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.door.DoorTypes;
import privomex.zombieracore.managers.door.PlayerDoor;
import privomex.zombieracore.managers.door.ZDoor;
import privomex.zombieracore.managers.door.ZEDoorManager;

public class PlayerDoorCommand implements CommandExecutor {

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command cmd, @NotNull String label, String[] args) {
        if (sender instanceof Player player) {
            ZEDoorManager doorManager = ZombiEraCore.getDoorManager();
            // A null transparent set means only air is looked through, and the search stops at 5
            // blocks, so the sender must face the door closely.
            Block block = player.getTargetBlock(null, 5);

            // This check runs before any argument parsing, so even a malformed subcommand gets
            // this reply when no wooden door is targeted. Iron doors also carry Door block data
            // and so need their own exclusion.
            if (!(block.getBlockData() instanceof Door)
                    || block.getType().equals(Material.IRON_DOOR)) {
                ZombiEraCore.playerInfo(player, "You can interact only with a wooden door block! (Look at it)");
                return true;
            }

            if (args.length == 1
                    && args[0].equals("remove")) {
                // A door block with no registered entry yields null, and it gets the same "not
                // player's door" reply as a door of another type.
                ZDoor door = doorManager.getDoor(block);

                if (door != null
                        && door.getType().equals(DoorTypes.PLAYER)) {
                    // The cast depends on a PLAYER-type door always being a PlayerDoor instance.
                    PlayerDoor playerDoor = (PlayerDoor) door;

                    if (playerDoor.isOwner(player)) {
                        doorManager.removeLockedDoor(door);
                        ItemStack doorLock = ZombiEraCore.getItemManager().getItemBase("doorlock").getItem();
                        // addItem returns the stacks that did not fit, so when the inventory is
                        // full the lock item is dropped at the player's feet rather than lost.
                        player.getInventory().addItem(doorLock).values().forEach(left -> player.getWorld().dropItem(player.getLocation(), left));

                        ZombiEraCore.playerInfo(player, "The door lock has been successfully removed!");
                    } else {
                        ZombiEraCore.playerInfo(player, "You cannot manage this door as you are not an owner!");
                    }
                } else {
                    ZombiEraCore.playerInfo(player, "This is not player's door!");
                }
                return true;
            }

            if (args.length == 1
                    && args[0].equals("list")) {
                ZDoor door = doorManager.getDoor(block);

                if (door != null
                        && door.getType().equals(DoorTypes.PLAYER)) {
                    PlayerDoor playerDoor = (PlayerDoor) door;

                    // Listing uses isAllowed rather than isOwner, so a player who was granted
                    // access can view the list without owning the door.
                    if (playerDoor.isAllowed(player)) {
                        // The list is read straight from the door's field and holds UUIDs as
                        // strings, each parsed back below; a malformed entry would make
                        // UUID.fromString throw.
                        List<String> UUIDs = playerDoor.allowedPlayersUUIDs;
                        ZombiEraCore.playerInfo(player, "Allowed players to this door:");
                        UUIDs.forEach(uuid -> {
                            OfflinePlayer offPlayer = Bukkit.getOfflinePlayer(UUID.fromString(uuid));
                            ZombiEraCore.playerInfo(player, offPlayer.getName());
                        });
                    } else {
                        ZombiEraCore.playerInfo(player, "You cannot manage this door as you don't have access!");
                    }
                } else {
                    ZombiEraCore.playerInfo(player, "This is not player's door!");
                }

                return true;
            }

            if (args.length == 2
                    && args[0].equals("allow")) {
                ZDoor door = doorManager.getDoor(block);
                // The target is resolved among online players before the door is checked, so the
                // "not online" and self replies take priority over ownership and door-type
                // replies.
                Player targetPlayer = Bukkit.getPlayer(args[1]);

                if (targetPlayer == null) {
                    ZombiEraCore.playerInfo(player, "This player is currently not online!");
                    return true;
                } else if (targetPlayer == player){
                    ZombiEraCore.playerInfo(player, "You can't allow yourself to any door.");
                    return true;
                }

                if (door != null
                        && door.getType().equals(DoorTypes.PLAYER)) {
                    PlayerDoor playerDoor = (PlayerDoor) door;

                    if (playerDoor.isOwner(player)) {
                        playerDoor.addPlayer(targetPlayer);
                        // The reply echoes the name exactly as typed, not the resolved player's
                        // name.
                        ZombiEraCore.playerInfo(player, String.format("Player '%s' has been successfully added to this door.", args[1]));
                    } else {
                        ZombiEraCore.playerInfo(player, "You cannot manage this door as you are not an owner!");
                    }
                } else {
                    ZombiEraCore.playerInfo(player, "This is not player's door!");
                }
                return true;
            }

            if (args.length == 2
                    && args[0].equals("deny")) {
                ZDoor door = doorManager.getDoor(block);
                // Deny mirrors allow: same online and self checks, same ownership rule, but
                // removePlayer instead of addPlayer.
                Player targetPlayer = Bukkit.getPlayer(args[1]);

                if (targetPlayer == null) {
                    ZombiEraCore.playerInfo(player, "This player is currently not online!");
                    return true;
                } else if (targetPlayer == player) {
                    ZombiEraCore.playerInfo(player, "You can't deny yourself from any door.");
                    return true;
                }

                if (door != null
                        && door.getType().equals(DoorTypes.PLAYER)) {
                    PlayerDoor playerDoor = (PlayerDoor) door;

                    if (playerDoor.isOwner(player)) {
                        playerDoor.removePlayer(targetPlayer);
                        ZombiEraCore.playerInfo(player, String.format("Player '%s' has been successfully denied from this door.", args[1]));
                    } else {
                        ZombiEraCore.playerInfo(player, "You cannot manage this door as you are not an owner!");
                    }
                } else {
                    ZombiEraCore.playerInfo(player, "This is not player's door!");
                }

                return true;
            }
        } else {
            sender.sendMessage("Only players can run this command!");
            return true;
        }
        // Reached only by a player whose argument count or subcommand matched none of the four
        // branches.
        return true;
    }
}
