/*
 * An admin-only command that starts one of four world events at the sending player's current
 * location. "/event trigger <TYPE>" parses TYPE into an EventType constant and hands the location
 * to that event's static spawn method, then confirms to the player. Console senders are refused,
 * and a wrong argument shape does nothing, with no message.
 */
package privomex.zombieracore.commands.cmds;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.immersion.events.EventType;
import privomex.zombieracore.managers.immersion.events.handlers.BombardingEvent;
import privomex.zombieracore.managers.immersion.events.handlers.NukeEvent;
import privomex.zombieracore.managers.immersion.events.handlers.SupplyDropEvent;
import privomex.zombieracore.managers.immersion.events.handlers.ZombieHorde;

public class EventCommand implements CommandExecutor {

    /**
     * Samples:
     * /event trigger SUPPLY_DROP
     * /event trigger ZOMBIE_HORDE
     * /event trigger NUKE
     * /event trigger BOMBARDING
     */
    @Override
    public boolean onCommand(@NotNull final CommandSender sender, @NotNull final Command cmd, @NotNull final String label, final String[] args) {
        if (sender instanceof Player) {
            final Player player = (Player) sender;

            // Without the permission the method returns false, which makes Bukkit send the
            // command's registered usage message.
            if (player.hasPermission("zombiera.admin")) {
                // "trigger" must match exactly, including case, and any other argument shape falls
                // through to return true without feedback.
                if (args.length == 2 && args[0].equals("trigger")) {
                    final EventType eventType;
                    try {
                        // valueOf needs the exact constant name, so "NUKE" works but "nuke" throws
                        // and reaches the "No such event type" reply.
                        eventType = EventType.valueOf(args[1]);
                    } catch (IllegalArgumentException e) {
                        ZombiEraCore.playerInfo(player, "No such event type!");
                        return true;
                    }

                    // An EventType constant without a case here does nothing and sends no
                    // confirmation.
                    switch (eventType) {
                        case SUPPLY_DROP:
                            SupplyDropEvent.spawnSupplyDropAtLocation(player.getLocation());
                            ZombiEraCore.playerInfo(player, "Spawned supply drop by command!");
                            break;
                        case BOMBARDING:
                            BombardingEvent.bombardLocation(player.getLocation());
                            ZombiEraCore.playerInfo(player, "Bombard event triggered by command!");
                            break;
                        case ZOMBIE_HORDE:
                            ZombieHorde.spawnHorde(player.getLocation());
                            ZombiEraCore.playerInfo(player, "Zombie Horde event triggered by command!");
                            break;
                        case NUKE:
                            NukeEvent.spawnNukeAtLocation(player.getLocation());
                            ZombiEraCore.playerInfo(player, "Nuke event triggered by command!");
                            break;
                    }
                }

                return true;
            } else {
                return false;
            }
        } else {
            // Events are placed at the sender's location, so a console sender cannot use this.
            sender.sendMessage("Only players can run this command!");
        }
        return true;
    }
}
