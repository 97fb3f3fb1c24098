/*
 * Lets a player with either spawn-setting permission pass themselves to the spawn manager to set
 * the global spawn, then confirms.
 */
package privomex.zombieracore.commands.cmds.spawn;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

import privomex.zombieracore.ZombiEraCore;

public class SetSpawnCommand implements CommandExecutor {
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command cmd, @NotNull String label, String[] args) {
        if(sender instanceof Player player){
            if(!(player.hasPermission("zombiera.setspawn") || player.hasPermission("zombiera.admin"))){
                // Returning false makes Bukkit show the command's configured usage text instead of
                // a custom denial.
                return false;
            }
            ZombiEraCore.getSpawnManager().setGlobalSpawn(player);
            ZombiEraCore.playerInfo(player, "Global spawn has been set!");
            return true;
        }else{
            sender.sendMessage("Only players can run this command!");
            return true;
        }
    }
}
