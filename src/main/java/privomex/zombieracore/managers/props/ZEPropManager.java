/*
 * Central registry and lifecycle for props. It maps prop definitions by id and by directory name,
 * handlers by name, placed props by chunk and by armor stand entity id, and placed props to their
 * database ids. Construction caches every stored prop row and registers the built-in handlers, and
 * definitions are then created through loadDefaultProp. loadLootProp must come after both
 * referenced definitions exist. loadDataForWorld turns the cached rows into PropData grouped per
 * chunk, and the click methods resolve a clicked armor stand to its PropData and forward the click
 * to that prop's handler.
 */
package privomex.zombieracore.managers.props;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;
import org.json.simple.JSONObject;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.props.data.ChunkPropsData;
import privomex.zombieracore.managers.props.data.PropData;
import privomex.zombieracore.managers.props.handlers.DefaultLootAbleProp;
import privomex.zombieracore.managers.props.handlers.PlayerDeathLootDrop;
import privomex.zombieracore.managers.props.handlers.player.C4Player;
import privomex.zombieracore.managers.props.handlers.player.LandClaimerProp;
import privomex.zombieracore.managers.props.handlers.player.LandminePlayer;
import privomex.zombieracore.managers.props.handlers.player.StorageProp;
import privomex.zombieracore.managers.props.handlers.server.AirBomb;
import privomex.zombieracore.managers.props.handlers.server.BearTrapOpened;
import privomex.zombieracore.managers.props.handlers.server.ClosedCorpseBag;
import privomex.zombieracore.managers.props.handlers.server.GasPump;
import privomex.zombieracore.managers.props.handlers.server.GoreHandler;
import privomex.zombieracore.managers.props.handlers.server.Landmine;
import privomex.zombieracore.managers.props.handlers.server.LuckyChest;
import privomex.zombieracore.managers.props.handlers.server.LuckyChestQuestionMark;
import privomex.zombieracore.managers.props.handlers.server.SewerSporeEgg;
import privomex.zombieracore.managers.props.handlers.server.SupplyDrop;
import privomex.zombieracore.managers.props.handlers.server.Turret;
import privomex.zombieracore.managers.props.handlers.server.WaterPump;
import privomex.zombieracore.managers.props.handlers.server.ZombieNest;
import privomex.zombieracore.managers.props.items.C4Item;
import privomex.zombieracore.managers.props.items.LandClaimer;
import privomex.zombieracore.managers.props.items.LandmineItem;
import privomex.zombieracore.managers.props.items.PlayerStorage;
import privomex.zombieracore.misc.utils.PlayerUtils;
import privomex.zombieracore.remote.database.handlers.DBPropHandler;
import privomex.zombieracore.remote.database.views.PropDataView;

public class ZEPropManager {

    /**
     * Prop definitions keyed by nbtId; the PropBase constructor fills this map.
     */
    public final Map<Integer, PropBase> propItems = new HashMap<>();
    public final Map<String, PropHandler> propHandlers = new HashMap<>();
    /**
     * Directory name to nbtId, so a definition is found by name in two lookups (see
     * getPropByDirName).
     */
    public final Map<String, Integer> propItemsDirNames = new HashMap<>();
    /**
     * Keyed "chunkX_chunkZ_worldName", e.g. chunk (-1, 3) in world "world" gives "-1_3_world";
     * getChunkPropsData and both addPropToChunk methods must build the key the same way.
     */
    public final Map<String, ChunkPropsData> chunkPropsDataMap = new HashMap<>();
    /**
     * Looked up by armor stand entity id; the click methods check propDataMapNotSaved first and
     * fall back to this map.
     */
    public final Map<Integer, PropData> propDataMap = new HashMap<>();
    /**
     * Props spawned by addPropToWorldNotSaved, kept so deleteAllUnsavedProps can despawn them.
     */
    public final List<PropData> propDataNotSaved = new ArrayList<>();
    public final Map<Integer, PropData> propDataMapNotSaved = new HashMap<>();
    /**
     * Placed prop to its database row id; removeProp and savePropMetaData skip any prop that is
     * missing here.
     */
    public final Map<PropData, Integer> configPropData = new HashMap<>();
    /**
     * Raw rows from the last loadAllPropsFromDatabase call, consumed world by world in
     * loadDataForWorld.
     */
    public final List<PropDataView> propsDatabase = new ArrayList<>();
    /**
     * Prop directory name to the handler name given to setPropHandler.
     */
    public final Map<String, String> propNamesHandlers = new HashMap<>();

    /**
     * Advanced only by getNewPropId, so ids start at 1.
     */
    private int propCounter = 0;
    private File configFile;

    public ZEPropManager() {
        // Stored rows are only cached here; loadDataForWorld later turns them into placed props
        // once the definitions exist.
        loadAllPropsFromDatabase();
        loadPropHandlers();
        propHandlers.forEach((k, v) -> ZombiEraCore.debugInfo("Handler registered: " + k));
    }

    public void initialize() {
        ZombiEraCore.getItemManager().updateMappedItemBases();
    }

    public PropBase getPropByDirName(String dirName) {
        // An unknown dirName gives a null id, and HashMap.get(null) then returns null, so the
        // result is null rather than an exception.
        return this.propItems.get(this.propItemsDirNames.get(dirName));
    }

    @SuppressWarnings("unused")
    public ChunkPropsData getChunkPropsData(int chunk_x, int chunk_z, World world) {
        return this.chunkPropsDataMap.get(String.format("%s_%s_%s", chunk_x, chunk_z, world.getName()));
    }

    public void onEntityClickEvent(PlayerInteractAtEntityEvent e) {
        if (e.getRightClicked() instanceof ArmorStand) {
            ArmorStand armorStand = (ArmorStand) e.getRightClicked();
            // Unsaved props are looked up before saved ones; a stand with no PropData in either
            // map is ignored.
            PropData pd = this.propDataMapNotSaved.get(armorStand.getEntityId());
            if (pd == null)
                pd = this.propDataMap.get(armorStand.getEntityId());
            if (pd == null)
                return;
            PropHandler propHandler = pd.prop.getPropHandler();
            if (propHandler != null) {
                ZombiEraCore.debugInfo("Right click");
                propHandler.handleClick(true, pd, e.getPlayer());
            }
        }
    }

    /**
     * Left-click entry point that receives the stand directly; it uses the same lookup order as
     * the right-click overload.
     */
    public void onEntityClickEvent(ArmorStand armorStand, Player player) {
        PropData pd = this.propDataMapNotSaved.get(armorStand.getEntityId());
        if (pd == null)
            pd = this.propDataMap.get(armorStand.getEntityId());
        if (pd == null)
            return;
        PropHandler propHandler = pd.prop.getPropHandler();
        if (propHandler != null) {
            ZombiEraCore.debugInfo("Left click");
            propHandler.handleClick(false, pd, player);
        }
    }

    // Makes nearby armor stands hittable for a ray trace, then forwards the click to the hit prop
    @SuppressWarnings("unused")
    public void onEntityClickEvent(PlayerInteractEvent e) {
        Player player = e.getPlayer();
        // Only stands within a 2-block box around the player's position are considered.
        Collection<ArmorStand> armorStands = player.getLocation().getNearbyEntitiesByType(ArmorStand.class,
                2.0, 2.0, 2.0);
        if (armorStands.isEmpty())
            return;
        // Original marker flags are stored by iteration position, so the restoring loop, which
        // walks the same collection, can put each one back.
        boolean markers[] = new boolean[armorStands.size()];
        int i = 0;
        for (ArmorStand as : armorStands) {
            markers[i] = as.isMarker();
            if (!as.isSmall()) {
                // Marker stands have no hitbox, so the flag is cleared for now to let
                // rayTraceEntities hit non-small stands.
                as.setMarker(false);
                as.setInvulnerable(false);
            }
            i++;
        }
        // The ray starts one unit ahead of the eyes along the facing direction and reaches 3
        // blocks. The player is excluded, so only other entities can be hit.
        final RayTraceResult res = player.getWorld()
                .rayTraceEntities(player.getEyeLocation().add(player.getLocation().getDirection()),
                        player.getEyeLocation().getDirection(), 3,
                        entity -> !entity.getUniqueId().equals(player.getUniqueId()));

        if (res != null && res.getHitEntity() != null) {
            Entity entity = res.getHitEntity();
            PropData pd = this.propDataMapNotSaved.get(entity.getEntityId());
            if (pd == null)
                pd = this.propDataMap.get(entity.getEntityId());
            if (pd != null) {
                PropHandler propHandler = pd.prop.getPropHandler();
                if (propHandler != null)
                    propHandler.handleClick(e.getAction().isRightClick(), pd, e.getPlayer());
            }
        }
        // Put marker back
        i = 0;
        // Runs whether or not a prop was hit: each non-small stand gets its saved marker flag back
        // and is made invulnerable again.
        for (ArmorStand as : armorStands) {
            if (!as.isSmall()) {
                as.setMarker(markers[i]);
                as.setInvulnerable(true);
            }
            i++;
        }
    }

    public void deleteAllUnsavedProps() {
        // Despawns each prop created by addPropToWorldNotSaved.
        this.propDataNotSaved.forEach(PropData::deSpawn);
    }

    public void loadAllPropsFromDatabase() {
        ZombiEraCore.debugInfo("Props are being loaded from the database...");
        // Clearing first makes a reload replace the cache instead of appending the rows a second
        // time.
        this.propsDatabase.clear();
        this.propsDatabase.addAll(DBPropHandler.loadAllProps());
        ZombiEraCore.debugInfo("Props loaded from the database.");
    }

    public void loadDataForWorld(World world) {
        final String worldName = world.getName();
        for (PropDataView view : this.propsDatabase) {
            // Rows for other worlds are skipped; each world needs its own call.
            if (!view.getWorld().equals(worldName)) continue;
            final int propId = view.getId();
            final String propName = view.getProp();
            final Vector direction = new Vector(view.getxD(), view.getyD(), view.getzD());
            final Location location = new Location(world, view.getX(), view.getY(), view.getZ(), view.getYaw().floatValue(), view.getPitch().floatValue());
            // setDirection recomputes yaw and pitch from the stored direction vector, overriding
            // the yaw and pitch passed to the constructor.
            location.setDirection(direction);
            final PropBase prop = this.propItems.get(this.propItemsDirNames.get(propName));
            PropData pd = addPropToChunk(prop, location);
            // Stored metadata goes under the "database" key, which savePropMetaData and
            // addPropToDatabase also read.
            pd.setPropMetaData("database", view.getMetadata());
            // Mapping the row id lets removeProp and savePropMetaData address this row later.
            this.configPropData.put(pd, propId);
        }
        // Only chunks that are already loaded are populated here.
        for (Chunk chunk : world.getLoadedChunks()) {
            ChunkPropsData chunkPropsData = getChunkPropsData(chunk.getX(), chunk.getZ(), world);
            if (chunkPropsData != null) chunkPropsData.loadAll();
        }
        ZombiEraCore.debugInfo("Loaded prop chunks to memory.");
    }

    // Creates the chunk entry if it doesn't exist
    public PropData addPropToChunk(PropBase prop, Location location) {
        // floor is used instead of a cast so negative coordinates land in the right chunk: x =
        // -1.5 floors to -2, and -2 >> 4 = -1, while a cast would give 0 >> 4 = 0.
        int chunk_x = floor(location.getX()) >> 4;
        int chunk_z = floor(location.getZ()) >> 4;
        String chunkKey = String.format("%s_%s_%s", chunk_x, chunk_z, location.getWorld().getName());
        ChunkPropsData chunkData = this.chunkPropsDataMap.computeIfAbsent(chunkKey,
                k -> new ChunkPropsData(chunk_x, chunk_z, location.getWorld()));

        return chunkData.addProp(prop, location);
    }

    public PropData addPropToChunkNow(PropBase prop, Location location) {
        int chunk_x = floor(location.getX()) >> 4;
        int chunk_z = floor(location.getZ()) >> 4;
        String chunkKey = String.format("%s_%s_%s", chunk_x, chunk_z, location.getWorld().getName());
        ChunkPropsData chunkData = this.chunkPropsDataMap.computeIfAbsent(chunkKey,
                k -> new ChunkPropsData(chunk_x, chunk_z, location.getWorld()));
        // Unlike addPropToChunk, this also inserts a database row and records its id.
        PropData pd = chunkData.addPropNow(prop, location);
        addPropToDatabase(pd);
        return pd;
    }

    public PropData addPropToWorldNotSaved(PropBase prop, Location location) {
        // No chunk entry and no database row are made, so the prop exists only in memory and is
        // tracked by propDataNotSaved.
        PropData pd = new PropData(prop, location, null);
        pd.spawn(location.getWorld());
        this.propDataNotSaved.add(pd);
        return pd;
    }

    public PropData addPropToWorldNotSaved(PropBase prop, Location location, boolean spawnOnlyOnce) {
        PropData pd = new PropData(prop, location, null, spawnOnlyOnce);
        pd.spawn(location.getWorld());
        this.propDataNotSaved.add(pd);
        return pd;
    }

    public int getNewPropId() {
        // Pre-increment, so the first call returns 1.
        return ++this.propCounter;
    }

    public Integer getPropId(PropData pd) {
        return this.configPropData.get(pd);
    }

    public PropData getPropDataById(int id) {
        // Linear scan, because configPropData is keyed by PropData, not by id; returns null if no
        // prop has this id.
        for (final Map.Entry<PropData, Integer> entry : this.configPropData.entrySet()) {
            if (id == entry.getValue()) return entry.getKey();
        }
        return null;
    }

    public void removeProp(PropData pd) {
        final Integer propId = this.getPropId(pd);
        // Props without a database id, such as unsaved ones or ones whose insert failed, are
        // ignored.
        if (propId == null) return;
        PropDataView view = new PropDataView();
        view.setId(propId);
        // The mapping is dropped only when the database delete reports success, so a failed delete
        // keeps the id.
        if (DBPropHandler.deleteProp(view)) {
            this.configPropData.remove(pd);
            ZombiEraCore.debugInfo("Prop deleted from the database.");
        }
    }

    public void savePropMetaData(PropData pd) {
        final Integer propId = this.getPropId(pd);
        if (propId == null) return;

        // Nothing is written unless "database" metadata is present; it is cast to JSONObject.
        JSONObject object = (JSONObject) pd.getPropMetaData("database");
        if (object == null) {
            ZombiEraCore.debugInfo("Metadata is null");
            return;
        }
        PropDataView view = new PropDataView();
        view.setId(propId);
        view.setMetadata(object);
        DBPropHandler.updatePropMetaData(view);
    }

    public void addPropToDatabase(PropData pd) {
        final PropDataView view = new PropDataView();
        final Location loc = pd.getLocation();
        view.setProp(pd.getPropName());
        view.setX(loc.getX());
        view.setY(loc.getY());
        view.setZ(loc.getZ());
        // Position, rotation and direction are all stored, and loadDataForWorld reads them back to
        // rebuild the location.
        view.setPitch(loc.getPitch());
        view.setYaw(loc.getYaw());
        view.setxD(loc.getDirection().getX());
        view.setyD(loc.getDirection().getY());
        view.setzD(loc.getDirection().getZ());
        view.setWorld(loc.getWorld().getName());
        final JSONObject metadata = (JSONObject) pd.getPropMetaData("database");
        if (metadata != null) {
            view.setMetadata(metadata);
        }
        // -1 means the insert failed; the prop then gets no id, so removeProp and savePropMetaData
        // will skip it.
        int propId = DBPropHandler.saveProp(view);
        if (propId == -1) {
            ZombiEraCore.debugInfo("Prop could not be saved to the database.");
            return;
        }
        this.configPropData.put(pd, propId);
        ZombiEraCore.debugInfo("New prop db id: " + propId);
    }

    /**
     * The cast truncates toward zero, and for a non-integer the sign bit (1 only for negatives) is
     * subtracted: 2.7 gives 2 - 0 = 2, -2.7 gives -2 - 1 = -3, and -3.0 equals its cast and stays
     * -3.
     */
    public int floor(double num) {
        int floor = (int) num;
        return floor == num ? floor : floor - (int) (Double.doubleToRawLongBits(num) >>> 63);
    }

    /**
     * These string keys are the names that setPropHandler and loadDefaultProp's handler argument
     * accept.
     */
    public void loadPropHandlers() {
        this.propHandlers.put("default_loot", new DefaultLootAbleProp());
        this.propHandlers.put("gas_pump", new GasPump());
        this.propHandlers.put("water_pump", new WaterPump());
        this.propHandlers.put("closed_corpse_bag", new ClosedCorpseBag());
        this.propHandlers.put("sewer_egg", new SewerSporeEgg());
        this.propHandlers.put("landmine", new Landmine());
        this.propHandlers.put("bear_trap_opened", new BearTrapOpened());
        this.propHandlers.put("supply_drop", new SupplyDrop());
        this.propHandlers.put("turret", new Turret());
        this.propHandlers.put("player_death_loop_drop", new PlayerDeathLootDrop());
        this.propHandlers.put("luckychest", new LuckyChest());
        this.propHandlers.put("luckychest_question", new LuckyChestQuestionMark());
        this.propHandlers.put("player_landmine", new LandminePlayer());
        this.propHandlers.put("player_c4", new C4Player());
        this.propHandlers.put("air_bomb", new AirBomb());
        this.propHandlers.put("land_claimer", new LandClaimerProp());
        this.propHandlers.put("gore", new GoreHandler());
        this.propHandlers.put("storage", new StorageProp());
        this.propHandlers.put("zombienest", new ZombieNest());
    }

    public void setPropHandler(PropBase prop, String handler) {
        // An unregistered handler name leaves the prop with a null handler, which the click
        // methods then ignore; the name is recorded either way.
        prop.setPropHandler(this.propHandlers.get(handler));
        this.propNamesHandlers.put(prop.getDirName(), handler);
    }

    /**
     * Props without loot property, only will be placed
     */
    public void loadDefaultProp(String dirName, int id, String name, boolean marker, boolean saveOnWorld,
                                boolean setArmZero, String handler) {
        // The PropBase constructor registers the definition itself, and saveOnWorld becomes the
        // prop's isSaved flag.
        final PropBase prop = new PropBase(id, dirName, name, setArmZero, marker, saveOnWorld);
        if (handler != null) {
            this.setPropHandler(prop, handler);
        }
    }

    /**
     * Loot props
     */
    public void loadLootProp(String propRefDirName, String propOpenedDirName, boolean onOpenAnimation, String rarityGroup) {
        // Both dir names must already be registered through loadDefaultProp; an unknown reference
        // name makes main null.
        final PropBase main = this.getPropByDirName(propRefDirName);
        final PropBase open = this.getPropByDirName(propOpenedDirName);
        // The reference prop is stored as the full variant and the opened prop as the empty one.
        main.setLootAble(main, open, rarityGroup, onOpenAnimation);
    }

    public PropData placeProp(Player player, int distance, String propDirName) {
        // Returns null when PlayerUtils finds no target within distance.
        final Vector targetLoc = PlayerUtils.getPlayerTargetLocation(player, distance);
        if (targetLoc == null) return null;
        final Location location = new Location(player.getWorld(), targetLoc.getX(), targetLoc.getY(), targetLoc.getZ());
        // The prop faces the player's look direction, and because placement goes through
        // addPropToChunkNow it is saved to the database.
        location.setDirection(player.getLocation().getDirection());
        return ZombiEraCore.getPropManager().addPropToChunkNow(
                ZombiEraCore.getPropManager().getPropByDirName(propDirName), location);
    }

    @Nullable
    public Location placeProp(Player player, int distance) {
        final Vector targetLoc = PlayerUtils.getPlayerTargetLocation(player, distance);
        if (targetLoc == null) return null;
        return new Location(player.getWorld(), targetLoc.getX(), targetLoc.getY(), targetLoc.getZ());
    }

    /**
     * Each constructor is called for its side effects; the instances are not kept here.
     */
    public void addPropItems() {
        new LandmineItem();
        new C4Item();
        new LandClaimer();
        new PlayerStorage();
    }

}
