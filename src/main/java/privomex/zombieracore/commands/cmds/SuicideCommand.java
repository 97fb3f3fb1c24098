/*
 * Handles a player's request to kill themselves, allowing it once per cooldown window. The player
 * is added to a shared list, damaged heavily, and a delayed task takes them off the list after
 * 3600 ticks, which is three minutes at the normal 20 ticks per second. While a player is listed,
 * a repeat request only gets a notice.
 */
package privomex.zombieracore.commands.cmds;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.jetbrains.annotations.NotNull;

import privomex.zombieracore.ZombiEraCore;

public class SuicideCommand implements CommandExecutor {

    /**
     * Players currently on cooldown; it is public and static, so every instance and any other
     * class reading it share this one list.
     */
    public static List<Player> blockedPlayers = new ArrayList<>();

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command cmd, @NotNull String label, String[] args) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            if(player.hasPermission("zombiera.suicide")){
                if(!blockedPlayers.contains(player)){
                    blockedPlayers.add(player);
                    player.damage(9999.0);

                    //3 minute cooldown after suicide
                    new BukkitRunnable() {
                        @Override
                        public void run() {
                            blockedPlayers.remove(player);
                        }
                    }.runTaskLater(ZombiEraCore.instance, 3600L);
                } else {
                    ZombiEraCore.playerInfo(player, "You can suicide only once per 3 minutes!");
                }
                return true;
            } else {
                // Returning false makes Bukkit show the command's usage message to a player
                // without the permission.
                return false;
            }

        } else {
            sender.sendMessage("Only players can run this command!");
            return true;
        }
    }
}
