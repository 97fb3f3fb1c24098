/*
 * One placed prop: its PropBase, location and metadata map, plus an invisible armor stand that
 * holds the prop item in its off hand while the prop is spawned. spawn creates the armor stand and
 * registers this object in the prop manager under the entity id: in propDataMap when a chunk owns
 * it, otherwise in propDataMapNotSaved. It also sets up the loot inventory and starts ticking or a
 * collision poll when the handler supports them. deSpawn undoes the registration and removes the
 * entity. The spawned state is read from the armor stand's validity rather than stored, so an
 * entity removed elsewhere also reads as not spawned.
 */
package privomex.zombieracore.managers.props.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.EulerAngle;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.props.PropBase;
import privomex.zombieracore.managers.props.PropCollisionHandler;
import privomex.zombieracore.managers.props.PropTickHandler;

public class PropData {

    private final ChunkPropsData chunkPropsData;
    public PropBase prop;
    public Location location;
    public Integer ticksNow = 0;
    public HashMap<String, Object> propMetaData = new HashMap<>();
    /**
     * Taken from the location at construction and used by the no-argument spawn.
     */
    World world;
    ArmorStand armorStand;
    private String lastItemPropDirName;
    private Boolean enableTicking = false;
    private Boolean collidable = false;
    /**
     * Delay in ticks before the first collision check. It is set to 0 after the first spawn, so
     * later respawns check at once.
     */
    private Integer collidableTicksDelay = 60;
    private LootAblePropData lootAblePropData;
    /**
     * With spawnOnlyOnce set, the spawned counter allows only one armor stand for the life of this
     * object.
     */
    private Boolean spawnOnlyOnce = false;
    private Integer spawned = 0;
    /**
     * Set to false by remove for unsaved props, which stops spawn from recreating them.
     */
    private Boolean active = true;
    private boolean removed = false;
    /**
     * Each lootable prop gets its own LootAblePropData built from the PropBase's template, so
     * inventories and timers are not shared between props. The location must not be null.
     */
    public PropData(PropBase prop, Location location, ChunkPropsData data) {
        this.prop = prop;
        this.location = location;
        this.world = location.getWorld();
        this.chunkPropsData = data;
        if (prop.isLootAble()) {
            LootAblePropData oldData = prop.getLootablePropData();
            lootAblePropData = new LootAblePropData(oldData.fullProp,oldData.emptyProp,oldData.rarityGroup,this,oldData.onOpenAnimation);
        }
    }

    public PropData(PropBase prop, Location location, ChunkPropsData data, Boolean spawnOnlyOnce) {
        this.prop = prop;
        this.location = location;
        this.world = location.getWorld();
        this.chunkPropsData = data;
        this.spawnOnlyOnce = spawnOnlyOnce;
        if (prop.isLootAble()) {
            LootAblePropData oldData = prop.getLootablePropData();
            lootAblePropData = new LootAblePropData(oldData.fullProp,oldData.emptyProp,oldData.rarityGroup,this,oldData.onOpenAnimation);
        }
    }

    public boolean isRemoved() {return removed;}
    public void setPropMetaData(String id, Object o) { propMetaData.put(id,o); }
    public Object getPropMetaData(String id) { return propMetaData.get(id); }
    public Object getPropMetaData(String id, Object o) { return propMetaData.getOrDefault(id, o); }
    public HashMap<String,Object> getAllMetaData() { return this.propMetaData; }
    /**
     * Returns a copy, so callers cannot move the stored location; setLocation, however, keeps the
     * reference it is given.
     */
    public Location getLocation() {return location.clone();}
    public void setLocation(Location l) {
        this.location = l;
        if (isSpawned()) {armorStand.teleport(this.location);}
    }

    /**
     * Teleports without checking isSpawned, so the armor stand must already exist. An unloaded
     * target chunk is loaded, generating it if needed. It is then polled every 20 ticks and
     * unloaded once the prop is no longer spawned or after about 300 checks, roughly five minutes.
     */
    public void setLocationWithChunk(Location l) {
        this.location = l;
        armorStand.teleport(this.location);
        Chunk c = l.getChunk();
        Integer[] count = {0};
        if (!c.isLoaded()) {
            c.load(true);
            // keep the chunk loaded for a while, then unload it again
            new BukkitRunnable() {
                @Override
                public void run() {
                    count[0]++;
                    if (!l.getChunk().equals(c) || !isSpawned() || count[0] > 300) {
                        c.unload();
                        cancel();
                    }
                }
            }.runTaskTimer(ZombiEraCore.instance,0,20);
        }
    }
    public Boolean isLootAble() {return prop.isLootAble();}
    public LootAblePropData getLootAblePropData() { return this.lootAblePropData; }
    public ArmorStand getArmorStand() { return this.armorStand; }
    public Boolean isCollidable() {return collidable;}
    public String getLastPropItemDirname() { return this.lastItemPropDirName; }
    public void setLastPropItemDirname(String name) { this.lastItemPropDirName = name; }
    public ChunkPropsData getChunkPropsData() {
        return this.chunkPropsData;
    }
    public String getPropName() {return prop.dirName;}
    /**
     * Returns -1 when there is no valid armor stand; isSpawned and the lookups rely on that value.
     */
    public Integer getId() {
        if (armorStand != null && armorStand.isValid()) {
            return armorStand.getEntityId();
        }
        return -1;
    } // get entity id
    public void resetTimer() {this.ticksNow = 0;}
    public Boolean isTicking() {return enableTicking && isSpawned();}
    public Boolean isSpawned() {return getId() != -1;}
    public void showAS() {if (isSpawned()) {armorStand.setVisible(true);}}
    public void hideAS() {if (isSpawned()) {armorStand.setVisible(false);}}
    /**
     * The checks run in this order: inactive, already spawned, then the spawn-once limit. The
     * counter goes up before the entity is created.
     */
    public void spawn(World world) {
        if (!active) {return;}
        if (isSpawned()) {return;}
        if (spawnOnlyOnce && spawned > 0) {return;}
        spawned++;
        location.setWorld(world);
        // The consumer runs before the entity is added to the world, so the stand never appears
        // visible, falling or with AI.
        armorStand = world.spawn(location, ArmorStand.class, as -> {
            as.setInvisible(true);
            as.setGravity(false);
            as.setAI(false);
            as.setMarker(prop.isMarker());
        });
        if (!prop.isSaved()) {
            armorStand.setPersistent(true);
        }
        int id = armorStand.getEntityId();
        // On a respawn, the old inventory's contents are copied before initInventory replaces it
        // with freshly generated loot, then written back so the prop keeps what it held. On the
        // first spawn there is no old inventory and the generated loot stays.
        if (isLootAble()) {
            List<ItemStack> loadedItems = new ArrayList<>();
            if (lootAblePropData.getInventory() != null) {
                loadedItems = new ArrayList<>(lootAblePropData.getItems());
            }
            lootAblePropData.initInventory(id);
            if (loadedItems.size() > 0) { lootAblePropData.setInventory(loadedItems); }
        }
        if (chunkPropsData == null) {
            ZombiEraCore.getPropManager().propDataMapNotSaved.put(id, this);
        }
        else {
            ZombiEraCore.getPropManager().propDataMap.put(id, this);
        }
        hideAS();
        setItem();
        if (prop.setArmZero) {armorStand.setLeftArmPose(new EulerAngle(0,0,0));}
        // Without a handler there is no ticking and no collision poll.
        if (prop.getPropHandler() == null) {return;}
        //Ticking
        if (prop.getPropHandler() instanceof PropTickHandler tickHandler) {
            enableTicking = true;
            tickHandler.runBehaviour(this);
        }
        //Collision
        if (prop.getPropHandler() instanceof PropCollisionHandler colliderHandler) {
            PropData thisInstance = this;
            collidable = true;
            // Polls every 5 ticks (four times a second), first after 60 ticks on the first spawn.
            // It reports each living entity within the handler's sphere size, skips armor stands,
            // and cancels itself once the prop is no longer spawned.
            new BukkitRunnable() {
                @Override
                public void run() {
                    if (isSpawned()) {
                        Collection<LivingEntity> entities = location.getNearbyLivingEntities(colliderHandler.getCollisionSphereSize());
                        for (LivingEntity le : entities) {
                            if (le instanceof ArmorStand) { continue; }
                            colliderHandler.onCollision(thisInstance,le);
                        }
                    } else { cancel(); }
                }
            }.runTaskTimer(ZombiEraCore.instance, collidableTicksDelay, 5L);
            collidableTicksDelay = 0;
        }
    }
    public void setItem() {
        if (isSpawned()) {
            armorStand.setItem(EquipmentSlot.OFF_HAND, prop.getItem());
            lastItemPropDirName = this.prop.dirName;
        }
    }
    public void setItem(PropBase prop) {
        if (isSpawned()) {
            armorStand.setItem(EquipmentSlot.OFF_HAND, prop.getItem());
            lastItemPropDirName = prop.dirName;
        }
    }
    /**
     * Records the material name as the last item name, for example "STONE" for a stone item. The
     * stack must not be null.
     */
    public void setItem(ItemStack is) {
        if (isSpawned()) {
            armorStand.setItem(EquipmentSlot.OFF_HAND, is);
            lastItemPropDirName = is.getType().toString();
        }
    }
    public void spawn() {
        if (!active) {return;}
        if (world != null) {
            spawn(world);
        }
    }
    /**
     * Unregisters before removing the entity, because getId returns -1 once the armor stand is no
     * longer valid and the map entry could not be found afterwards.
     */
    public void deSpawn() {
        if (isSpawned()) {
            if (prop.getPropHandler() != null && prop.getPropHandler() instanceof PropTickHandler tickHandler) {
                enableTicking = false;
                tickHandler.stopBehaviour(this);
            }
            if (chunkPropsData == null){
                ZombiEraCore.getPropManager().propDataMapNotSaved.remove(getId());
            }
            else {
                ZombiEraCore.getPropManager().propDataMap.remove(getId());
            }
            armorStand.remove();
        }
    }
    /**
     * Unsaved props leave propDataNotSaved and become inactive so they never spawn again. Saved
     * props are dropped from the manager and from their chunk's list. Both paths then despawn the
     * prop.
     */
    public void remove() {
        if (!prop.isSaved()) {
            ZombiEraCore.getPropManager().propDataNotSaved.remove(this);
            active = false;
        } else { ZombiEraCore.getPropManager().removeProp(this); getChunkPropsData().getPropsList().remove(this); }
        this.removed = true;
        deSpawn();
    }
}
