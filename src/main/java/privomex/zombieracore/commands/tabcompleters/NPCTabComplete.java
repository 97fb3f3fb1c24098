/*
 * Suggests NPC command arguments: create, remove or reload first. For create it then offers each
 * NPCTypes constant, an "IDName" and a "DisplayName" placeholder, and trader config keys; for
 * remove it offers the ID names known to the NPC manager. Any position the branches do not cover
 * returns null, which leaves completion to Bukkit's default.
 */
package privomex.zombieracore.commands.tabcompleters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.npc.NPCTypes;

public class NPCTabComplete implements TabCompleter {
    @Override
    public @Nullable List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String s, String[] args) {

        List<String> tabCompleteArguments;

        if (args.length == 1) {
            tabCompleteArguments = new ArrayList<>();
            tabCompleteArguments.add("create");
            tabCompleteArguments.add("remove");
            tabCompleteArguments.add("reload");
        } else if (args.length == 2 && args[0].equals("create")) {
            tabCompleteArguments = new ArrayList<>();
            List<NPCTypes> npcTypesList = Arrays.stream(NPCTypes.values()).toList();
            npcTypesList.forEach(type -> tabCompleteArguments.add(type.toString()));
        } else if (args.length == 2 && args[0].equals("remove")) {
            tabCompleteArguments = new ArrayList<>();
            tabCompleteArguments.addAll(ZombiEraCore.getNPCManager().getIdNamesOfNPCs());
        } else if (args.length == 3 && args[0].equals("create")) {
            tabCompleteArguments = new ArrayList<>();
            tabCompleteArguments.add("IDName");
        } else if (args.length == 4 && args[0].equals("create")) {
            tabCompleteArguments = new ArrayList<>();
            tabCompleteArguments.add("DisplayName");
        } else if (args.length >= 5 && args[0].equals("create") && args[1].equals(NPCTypes.TRADER.toString())) {
            tabCompleteArguments = new ArrayList<>();
            tabCompleteArguments.addAll(ZombiEraCore.getNPCManager().npcTraderConfigMap.keySet());
        } else {
            tabCompleteArguments = null;
        }

        return tabCompleteArguments;
    }

}
