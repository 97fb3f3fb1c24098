/*
 * Sends a chat message only to players in the same world who are within LOCAL_CHAT_DISTANCE of the
 * sender. It then hands the same text to the special messages manager to show above the sender's
 * head for ABOVE_HEAD_MESSAGE_DELAY. The arguments are rejoined with single spaces, so any extra
 * spacing the player typed is lost.
 */
package privomex.zombieracore.commands.cmds;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.ZombiEraSettings;

public class LocalChatCommand implements CommandExecutor {

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command cmd, @NotNull String label, String[] args) {
        if(sender instanceof Player) {
            Player p = (Player) sender;

            // Returning false without the permission makes Bukkit print the command's usage.
            if(p.hasPermission("zombiera.localchat")) {

                String message = "";

                if(args.length == 0) {
                    ZombiEraCore.playerInfo(p, "You need to send a message!");
                    return true;
                }

                // Joins the words with a space only between them, so the arguments "hi" and "all"
                // give "hi all".
                for(int i = 0; i < args.length; i++) {
                    message = message + args[i];
                    if(i + 1 < args.length) {
                        message = message + ' ';
                    }
                }

                Collection<? extends Player> players = Bukkit.getOnlinePlayers();
                // The loop walks a snapshot copy of the online players rather than the live
                // collection.
                Set<Player> playersCopy = new HashSet<>(players);
                for(Player recipient : playersCopy) {

                    // The world check has to run before the distance check, because
                    // Location.distance throws IllegalArgumentException for locations in different
                    // worlds.
                    if(recipient.getWorld() != p.getWorld()) continue;

                    // The distance is in blocks and the boundary is inclusive; the sender is at
                    // distance 0 from itself, so it also receives its own message.
                    if(recipient.getLocation().distance(p.getLocation()) <= ZombiEraSettings.LOCAL_CHAT_DISTANCE) {
                        if(recipient.getLocation().getWorld() == p.getLocation().getWorld()) {
                            recipient.sendMessage(String.format("<%sLocal%sChat%s: %s> %s%s", ChatColor.RED, ChatColor.GREEN, ChatColor.WHITE, p.getDisplayName(), ChatColor.GRAY, message));
                        }
                    }
                }

                ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addAboveHeadMessage(p, message, ZombiEraSettings.ABOVE_HEAD_MESSAGE_DELAY);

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
