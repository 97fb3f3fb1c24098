/*
 * Suggests completions for the zone command, starting with a subcommand. Create then takes a name
 * hint, each ZoneTypes value, and a radius-or-corner hint. Its fifth argument is either a hazard
 * level or the zone manager's config directory names. Remove lists the manager's directory names.
 */
package privomex.zombieracore.commands.tabcompleters;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.jetbrains.annotations.NotNull;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.zones.ZoneTypes;

public class ZoneTabComplete implements TabCompleter {
    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command cmd, @NotNull String label, String[] args) {
        List<String> results = new ArrayList<>();

        // This branch needs at least two arguments, so a lone create still reaches the subcommand
        // list at the end.
        if (args[0].equals("create") && args.length >= 2) {
            if (args.length == 2) {
                results.add("zoneName");
            } else if (args.length == 3) {
                for (ZoneTypes type : ZoneTypes.values()) {
                    results.add(type.toString());
                }
            } else if (args.length == 4) {
                results.add("<double_radius>/<x2,y2,z2>");
            } else if (args.length == 5 && args[2].equals("RADIATION")) {
                results.add("<double_hazard_level>");
            } else if (args.length >= 5) {
                results.addAll(ZombiEraCore.getZoneManager().getConfigZoneDirNames());
            }
        } else if (args.length == 2 && args[0].equals("remove")) {
            results.addAll(ZombiEraCore.getZoneManager().getDirNames());
        } else if (args.length == 1) {
            results.add("list");
            results.add("create");
            results.add("remove");
            results.add("reload");
        }

        return results;
    }
}
