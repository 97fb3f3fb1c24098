/*
 * Lets a permitted player add, remove or teleport to a named random spawn point. Each action goes
 * to the spawn manager, and its boolean result is reported back; sub-commands are matched
 * case-sensitively and need exactly two arguments.
 */
package privomex.zombieracore.commands.cmds.spawn;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

import privomex.zombieracore.ZombiEraCore;

public class EditRandomSpawnsCommands implements CommandExecutor {
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command cmd, @NotNull String label, String[] args) {
        if(sender instanceof Player player){
            // Either permission is enough; returning false makes Bukkit reply with the command's
            // configured usage text.
            if(!(player.hasPermission("zombiera.editrandomspawns") || player.hasPermission("zombiera.admin"))){
                return false;
            }
            if(args.length == 2 && args[0].equals("add")){
                // The player is passed to the manager along with the name; a false result is
                // reported as the name already existing.
                if(ZombiEraCore.getSpawnManager().addRandomSpawnPoint(args[1], player)){
                    ZombiEraCore.playerInfo(player, String.format("Successfully added random spawn point, %s", args[1]));
                }else{
                    ZombiEraCore.playerInfo(player, String.format("Failed to add random spawn point! %s already exists", args[1]));
                }
            }else if(args.length == 2 && args[0].equals("remove")){
                if(ZombiEraCore.getSpawnManager().removeRandomSpawnPoint(args[1])){
                    ZombiEraCore.playerInfo(player, String.format("Successfully removed random spawn point, %s", args[1]));
                }else{
                    ZombiEraCore.playerInfo(player, "Could not remove the spawn point, it does not exist!");
                }
            }else if(args.length == 2 && args[0].equals("teleport")){
                // Only failure is reported; a successful teleport gets no message.
                if(!ZombiEraCore.getSpawnManager().spawnPlayerAtRandomSpawn(args[1], player)){
                    ZombiEraCore.playerInfo(player, "Could not teleport to this spawn point as it does not exist.");
                }
            }
            // Argument shapes that match no sub-command also reach this return and get no reply.
            return true;
        }else{
            sender.sendMessage("Only players can run this command!");
            return true;
        }
    }
}
