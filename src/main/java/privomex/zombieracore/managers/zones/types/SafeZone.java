/*
 * Clears the player's combat state and shows a title on entry; on leaving it shows a title and, 60
 * ticks later, runs the danger check, which starts a countdown only when the player is then in no
 * zone.
 */
package privomex.zombieracore.managers.zones.types;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.zones.ConfigZone;
import privomex.zombieracore.managers.zones.ZoneBase;
import privomex.zombieracore.managers.zones.ZoneTypes;

public class SafeZone extends ZoneBase {

    public SafeZone(Location location, String boxData, ConfigZone configZone) {
        super(ZoneTypes.SAFE, location, boxData, configZone);
    }

    @Override
    public void runBehaviour() {

    }

    @Override
    public void onPlayerEnter(Player player) {
        // Runs on every entry, including re-entry while a danger countdown is still counting down.
        ZombiEraCore.getCombatLogManager().removeCombat(player);
        player.sendTitle(ChatColor.GREEN + " SAFE ZONE ", ChatColor.WHITE + "<<" + ChatColor.AQUA + " Entering " + ChatColor.WHITE + ">>", 1, 30, 10);
    }

    @Override
    public void onPlayerLeave(Player player) {
        player.sendTitle(ChatColor.GREEN + " SAFE ZONE ", ChatColor.WHITE + "<<" + ChatColor.RED + " Leaving " + ChatColor.WHITE + ">>", 1, 30, 10);

        BukkitRunnable delayedCheck = new BukkitRunnable() {
            @Override
            public void run() {
                checkPlayerDangerousZone(player);
            }
        };
        delayedCheck.runTaskLater(ZombiEraCore.instance, 60L);
    }
}
