/*
 * Clears player-made state when run from the server console. It deletes base-building props, turns
 * every stored "land" block in the world into air, drops those block records, and then removes all
 * auction sales.
 */
package privomex.zombieracore.commands.cmds;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.jetbrains.annotations.NotNull;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.remote.database.handlers.DBAuctionHandler;
import privomex.zombieracore.remote.database.handlers.DBBlocksHandler;
import privomex.zombieracore.remote.database.handlers.DBPropHandler;
import privomex.zombieracore.remote.database.views.BlockView;

public class WipeCommand implements CommandExecutor {
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command cmd, @NotNull String label, String[] args) {
        // Only the console passes here; players and other sender kinds get a refusal.
        if(sender instanceof ConsoleCommandSender) {
            ZombiEraCore.debugInfo("Wiping everything player related...");
            //Delete player props
            DBPropHandler.deleteAllBaseBuildingProps();

            //Remove all placed land blocks from the world
            List<BlockView> blockViews = DBBlocksHandler.getAllBlocksByType("land");

            // Block positions come from the stored records, so the world is cleared before the
            // records are deleted by the later deleteAllByType call. Reversing the order would
            // leave nothing to locate.
            blockViews.forEach((blockView) -> {
                Location location = new Location(Bukkit.getWorld(blockView.getWorld()), blockView.getX(), blockView.getY(), blockView.getZ());
                location.getBlock().setType(Material.AIR);
            });

            // The count is the number of records read, not the number of blocks that actually
            // changed.
            ZombiEraCore.debugInfo("Wiped blocks count: " + blockViews.size());
            DBBlocksHandler.deleteAllByType("land");
            ZombiEraCore.debugInfo("Wipe complete!");

            ZombiEraCore.debugInfo("Wiping everything auction related...");
            //Delete all auction sales
            DBAuctionHandler.removeAllSales();
        } else {
            sender.sendMessage("Only console can run this command!");
        }

        return true;
    }
}
