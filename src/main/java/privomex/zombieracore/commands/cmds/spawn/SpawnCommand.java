/*
 * Teleports a permitted player to spawn through the spawn manager. This is allowed only while the
 * player's prioritized zone from the health manager is SAFE, and non-player senders are refused.
 */
package privomex.zombieracore.commands.cmds.spawn;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.zones.ZoneTypes;

public class SpawnCommand implements CommandExecutor {
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command cmd, @NotNull String label, String[] args) {
        if(sender instanceof Player player){
            if(player.hasPermission("zombiera.spawn")){
                // Any zone other than SAFE blocks both the teleport and the confirmation.
                if(!ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player).getPrioritizedZone().equals(ZoneTypes.SAFE)){
                    ZombiEraCore.playerInfo(player, "You are not in safe zone to teleport spawn!");
                    return true;
                }
                ZombiEraCore.getSpawnManager().spawnPlayerAtSpawn(player);
                ZombiEraCore.playerInfo(player, "Teleported to spawn.");
                return true;
            }else{
                // Returning false without a message lets Bukkit print the command's configured
                // usage text.
                return false;
            }
        }else{
            sender.sendMessage("Only players can run this command!");
            return true;
        }
    }
}
