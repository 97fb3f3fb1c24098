/*
 * Lets a player with zombiera.reload reload every config through the config manager, reporting
 * success or failure; console senders only get a refusal.
 */
package privomex.zombieracore.commands.cmds;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

import privomex.zombieracore.ZombiEraCore;

public class ReloadCommand implements CommandExecutor {
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command cmd, @NotNull String label, String[] args) {
        if (sender instanceof Player player) {
            if (player.hasPermission("zombiera.reload")) {
                if (ZombiEraCore.getZombiEraConfigManager().reloadConfigs()) {
                    ZombiEraCore.playerInfo(player, "All configs have been reloaded!");
                } else {
                    ZombiEraCore.playerInfo(player, "Configs could not be reloaded! See the console.");
                }
            } else {
                // Returning false makes Bukkit send the command's usage message instead of a
                // permission reply.
                return false;
            }
        } else {
            sender.sendMessage("Only players can run this command!");
        }
        return true;
    }
}
