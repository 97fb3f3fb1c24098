/*
 * Turns a closed corpse bag into an opened one when right-clicked. It removes the closed prop from
 * its chunk's prop data by the armor stand's entity id, may summon a walker, and adds the
 * "dead_corpse_bag_opened" prop at the stand's location.
 */
package privomex.zombieracore.managers.props.handlers.server;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Player;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.props.PropBase;
import privomex.zombieracore.managers.props.PropHandler;
import privomex.zombieracore.managers.props.data.ChunkPropsData;
import privomex.zombieracore.managers.props.data.PropData;
import privomex.zombieracore.misc.utils.MiscUtils;

public class ClosedCorpseBag implements PropHandler {

    @Override
    public void handleClick(boolean isRightClick, PropData propData, Player player) {
        if (!isRightClick
                || propData == null
                || player == null) return;

        ArmorStand as = propData.getArmorStand();

        if (as == null || as.isDead()) return;

        Location location = as.getLocation();

        if (location == null || location.getWorld() == null) return;

        Chunk chunk = location.getChunk();

        ChunkPropsData cpd = ZombiEraCore.getPropManager().getChunkPropsData(chunk.getX(), chunk.getZ(), chunk.getWorld());
        if (cpd == null) return;

        if (propData.isRemoved()) return;

        // Continues only when the removal reports success, so a stand that was already taken out
        // yields no second walker or opened bag.
        boolean removed = cpd.removePropByEntityId(as.getEntityId());
        if (!removed) return;

        PropBase openedCorpseBag = ZombiEraCore.getPropManager().getPropByDirName("dead_corpse_bag_opened");

        if (openedCorpseBag == null) {
            ZombiEraCore.debugInfo("ClosedCorpseBag: missing prop 'dead_corpse_bag_opened'.");
            return;
        }

        // A 50 in 100 roll spawns a walker where the bag stood, before the opened bag is added.
        if (MiscUtils.generateChance(50)) ZombiEraCore.getEntityManager().summonEntity("walker", location);

        cpd.addPropNow(openedCorpseBag, location);

    }
}
