/*
 * Creates, reloads and removes NPCs through the NPC manager for admins. "create" takes a type
 * matching the TRADER or AUCTION constant name, an ID name and a display name built from the
 * remaining words. For a trader, the last word is taken as the config name instead of part of the
 * display name. Every NPC is spawned at the player's location with profession NONE, and "remove"
 * looks NPCs up by their ID name.
 */
package privomex.zombieracore.commands.cmds;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.jetbrains.annotations.NotNull;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.npc.NPCTypes;

public class NPCCommand implements CommandExecutor {
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command cmd, @NotNull String label, String[] args) {
        if(!(sender instanceof Player)) {
            sender.sendMessage("Only players can run this command!");
            return true;
        }
        
        Player p = (Player) sender;
        
        // Returning false without the permission makes Bukkit show the command's usage message.
        if(!p.hasPermission("zombiera.admin")) {
            return false;
        }

        // Any call with three or more arguments ends here with true, so "reload" or "remove"
        // followed by extra words gives no reply.
        if(args.length > 2) {
            if(args[0].equals("create")) {
                // The type is compared with the constant's toString value, so it must be typed in
                // exactly that case.
                if(args[1].equals(NPCTypes.TRADER.toString())) {
                    String idName = args[2];
                    StringBuilder name = new StringBuilder();

                    // The last argument is reserved for the config, so the name spans from args[3]
                    // to the second-to-last argument: "create TRADER id Old Bob shop" gives the
                    // name "Old Bob" and the config "shop". With only three arguments the name is
                    // empty and the ID also serves as the config.
                    for(int i = 3; i < args.length - 1; i++) {
                        name.append(args[i]);
                        if(i + 1 < args.length - 1) {
                            name.append(" ");
                        }
                    }

                    String npcConfig = args[args.length - 1];

                    ZombiEraCore.getNPCManager().createTrader(p.getLocation(), name.toString(), idName, npcConfig, Villager.Profession.NONE);

                    ZombiEraCore.playerInfo(p, "NPC created!");
                } else if(args[1].equals(NPCTypes.AUCTION.toString())) {
                    String idName = args[2];
                    StringBuilder name = new StringBuilder();

                    // Auction NPCs take no config, so every word from args[3] onward becomes part
                    // of the name.
                    for(int i = 3; i < args.length; i++) {
                        name.append(args[i]);
                        if(i + 1 < args.length) {
                            name.append(" ");
                        }
                    }

                    ZombiEraCore.getNPCManager().createAuction(p.getLocation(), name.toString(), idName, Villager.Profession.NONE);

                    ZombiEraCore.playerInfo(p, "NPC created!");

                }
                else {
                    ZombiEraCore.playerInfo(p, "Wrong NPC type!");
                }
            }
            return true;
        }
        else if(args.length == 1 && args[0].equals("reload")) {
            ZombiEraCore.getNPCManager().reload();
            ZombiEraCore.playerInfo(p, "Realoded NPCS!");
        }
        else if(args.length == 2 && args[0].equals("remove")) {
            // removeNPC returning false is reported as there being no NPC with that ID name.
            if(ZombiEraCore.getNPCManager().removeNPC(args[1])) {
                ZombiEraCore.playerInfo(p, "Successfuly removed such NPC!");
            }
            else {
                ZombiEraCore.playerInfo(p, "Error, no NPC with such IDName!");
            }
        }
        else {
            ZombiEraCore.playerInfo(p, "Wrong command usage!");
        }

        return true;
    }
}
