/*
 * Implements a land claim centred on a prop. isClaimed looks for a claim prop near a location.
 * Left clicks from any player count hits, and ten hits before the count resets tear the claim
 * down. Tearing down drops the owner's locked doors, clears the owner's recorded blocks from the
 * world and the database, deletes their base-building props, and gives the owner the claimer item
 * back if they are online. The hit count lives in the prop's "hit" metadata. The owner comes from
 * the "player" field of its "database" metadata.
 */
package privomex.zombieracore.managers.props.handlers.player;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.scheduler.BukkitRunnable;
import org.json.simple.JSONObject;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.props.PropHandler;
import privomex.zombieracore.managers.props.PropTickHandler;
import privomex.zombieracore.managers.props.data.PropData;
import privomex.zombieracore.remote.database.handlers.DBBlocksHandler;
import privomex.zombieracore.remote.database.handlers.DBPropHandler;
import privomex.zombieracore.remote.database.views.BlockView;

public class LandClaimerProp implements PropHandler, PropTickHandler
{
    /**
     * The search box in isClaimed extends this value plus 4 blocks along each axis.
     */
    public static final double CLAIM_RADIUS = 30.0;
    private static final int MAX_HITS_TO_REMOVE = 10;
    /**
     * Each hit schedules its own reset. So the count is zeroed 60 seconds after any hit, no matter
     * what hits came later.
     */
    private static final int HIT_RESET_DELAY_TICKS = 1200; // 60 seconds

    public static PropData isClaimed(Location location)
    {
        if (location == null)
            return null;

        // Search armor stands within the claim radius plus a 4 block margin
        Collection<ArmorStand> nearbyEntities = location.getNearbyEntitiesByType(
                ArmorStand.class,
                CLAIM_RADIUS + 4,
                CLAIM_RADIUS + 4,
                CLAIM_RADIUS + 4
        );

        // The first claim stand found is returned. There is no further distance check, so any
        // stand inside the 34-block box counts as claiming the location.
        for (Entity entity : nearbyEntities)
        {
            // Props are looked up by the armor stand's entity id. Armor stands that are not
            // registered props are skipped.
            PropData pd = ZombiEraCore.getPropManager().propDataMap.get(entity.getEntityId());
            if(pd != null && pd.prop != null && pd.prop.getPropHandler() instanceof LandClaimerProp)
                return pd;
        }

        return null;
    }


    @Override
    public void runBehaviour(PropData pd)
    {

    }

    @Override
    public void stopBehaviour(PropData pd)
    {

    }

    @Override
    public void handleClick(boolean isRightClick, PropData propData, Player player)
    {
        // Only left clicks count as hits. Right clicks do nothing for a claim.
        if(isRightClick || propData == null || player == null)
            return;

        // Get hit count from metadata
        int currentHits = (Integer) propData.getPropMetaData("hit", 0);
        // Example: hits at 0s through 45s reach at most 9 before the reset scheduled by the 0s hit
        // fires at 60s and sets the count back to 0. So all ten hits must land within 60 seconds
        // of the first one.
        int newHitCount = currentHits + 1;

        // Schedule reset of hit count after 60 seconds
        new BukkitRunnable() {
            @Override
            public void run() {
                if (!propData.isRemoved()) {
                    propData.setPropMetaData("hit", 0);
                }
            }
        }.runTaskLater(ZombiEraCore.instance, HIT_RESET_DELAY_TICKS);

        // Check if threshold reached
        if (newHitCount >= MAX_HITS_TO_REMOVE) {
            // The tenth hit is never stored; the claim is removed at once.
            removeClaim(propData, player);
        } else {
            propData.setPropMetaData("hit", newHitCount);
        }

    }

    private void removeClaim(PropData propData, Player player)
    {
        // A missing database object, owner field or valid UUID aborts the removal with only a
        // debug message. The claim and its prop then stay in place.
        JSONObject database = (JSONObject) propData.getPropMetaData("database");
        if (database == null) {
            ZombiEraCore.debugInfo("[LandClaimerProp] Database JSON is null.");
            return;
        }

        String playerUUID = (String) database.get("player");
        if (playerUUID == null) {
            ZombiEraCore.debugInfo("[LandClaimerProp] Player UUID missing from database JSON.");
            return;
        }

        UUID uuid;
        try {
            uuid = UUID.fromString(playerUUID);
        } catch (IllegalArgumentException e) {
            ZombiEraCore.debugInfo("[LandClaimerProp] Invalid UUID format: " + playerUUID);
            return;
        }

        // Remove all locked doors for the player
        ZombiEraCore.getDoorManager().removeAllDoorsForPlayer(Bukkit.getOfflinePlayer(uuid));

        // Collect and remove all blocks associated with the player
        List<BlockView> blocks = DBBlocksHandler.getAllBlocksByData(playerUUID);
        if (blocks != null && !blocks.isEmpty()) {
            for (BlockView block : blocks) {
                // Each recorded block is rebuilt as a location in the world named by the record.
                // Blocks that are already air are left untouched.
                Location loc = new Location(Bukkit.getWorld(block.getWorld()), block.getX(), block.getY(), block.getZ());
                if (loc.getBlock() != null && loc.getBlock().getType() != Material.AIR)
                    loc.getBlock().setType(Material.AIR); // Remove the block
            }
        }

        // Database rows are deleted only after the world blocks are cleared, using the same owner
        // UUID string as the lookup.
        DBBlocksHandler.deleteAllByData(playerUUID);
        DBPropHandler.deleteAllBaseBuildingPropsForPlayer(Bukkit.getOfflinePlayer(uuid));

        // Give the land claimer item to the claim owner, when online
        Player owner = Bukkit.getPlayer(uuid);
        // Owners who are offline do not receive the claimer item.
        if (owner != null) {
            PlayerInventory inv = owner.getInventory();
            inv.addItem(new ItemStack[]{ZombiEraCore.getItemManager().getItemBase("landclaimer").getItem()});
        }

        // Remove the prop data
        propData.remove();

        // The message is sent after the prop is removed, and only to an owner who is online.
        if (owner != null)
            ZombiEraCore.playerInfo(owner, "Your land claim has been removed.");
    }

}
