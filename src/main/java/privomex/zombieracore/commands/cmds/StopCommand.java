/*
 * Shuts the server down: a sender with zombiera.admin, or the console, sets a shared static
 * stopping flag, kicks every online player and then schedules the shutdown on a 5-tick delay.
 */
package privomex.zombieracore.commands.cmds;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.jetbrains.annotations.NotNull;

import privomex.zombieracore.ZombiEraCore;

public class StopCommand implements CommandExecutor {
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command cmd, @NotNull String label, String[] args) {
        if (sender instanceof Player player) {
            if (player.hasPermission("zombiera.admin")) {
                this.stop();
            } else {
                // Returning false makes Bukkit show the command's usage text.
                return false;
            }
        } else {
            this.stop();
        }
        return true;
    }

    // stopping server
    public static Boolean stopping = false;
    public void stop() {
        stopping = true;
        // Kicking happens over a copy, so removing players cannot disturb iteration of the live
        // online collection.
        List<Player> players = new ArrayList<Player>(Bukkit.getOnlinePlayers());
        for (Player p : players) {
            p.kickPlayer("Server is restarting!");
        }
        // The 5-tick delay, about a quarter second at 20 ticks per second, comes after all kicks
        // have been issued.
        new BukkitRunnable(){
            @Override
            public void run() {
                Bukkit.getServer().shutdown();
            }
        }.runTaskLater(ZombiEraCore.instance, 5);
    }
}
