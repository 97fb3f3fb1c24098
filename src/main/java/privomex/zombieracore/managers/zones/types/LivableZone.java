/*
 * Zone with no periodic behaviour and no entry effect; leaving it at once runs the danger check,
 * which only starts a countdown when the player is now in no zone.
 */
package privomex.zombieracore.managers.zones.types;

import org.bukkit.Location;
import org.bukkit.entity.Player;

import privomex.zombieracore.managers.zones.ConfigZone;
import privomex.zombieracore.managers.zones.ZoneBase;
import privomex.zombieracore.managers.zones.ZoneTypes;

public class LivableZone extends ZoneBase {

    public LivableZone(Location location, String boxData, ConfigZone configZone) {
        super(ZoneTypes.LIVABLE, location, boxData, configZone);
    }

    @Override
    public void runBehaviour() {

    }

    @Override
    public void onPlayerEnter(Player player) {
    }

    @Override
    public void onPlayerLeave(Player player) {
        checkPlayerDangerousZone(player);
    }
}
