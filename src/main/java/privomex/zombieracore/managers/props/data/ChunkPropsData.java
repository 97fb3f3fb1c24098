/*
 * Keeps the props of one chunk in a world and spawns or despawns them as a group. addProp stores a
 * prop without spawning it. addPropNow stores it and spawns it at once through loadLatest. loadAll
 * and unloadAll spawn or remove every prop's armor stand, and the active flag records which of
 * them ran last.
 */
package privomex.zombieracore.managers.props.data;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.props.PropBase;

public class ChunkPropsData {
    private final List<PropData> propsList = new ArrayList<>();
    private final int x;
    private final int z;
    private final World world;
    private boolean active = false;
    public ChunkPropsData(int x, int z, World world) {
        this.x = x;
        this.z = z;
        this.world = world;
    }

    public boolean isActive() {return active;}
    public World getWorld() {return world;}

    /**
     * Matches against PropData.getId, which is the live armor stand's entity id. The first match
     * in insertion order wins, and null means no match.
     */
    public PropData findPropByEntityId(int id) {
        for (PropData pd : propsList) {
            if (pd == null || pd.getId() == null) {continue;}
            if (pd.getId().equals(id)) { return pd; }
        }
        return null;
    }

    /**
     * Despawns the prop, drops it from the prop manager and removes it from this chunk's list.
     * Returns false with no side effects when no prop matches.
     */
    public boolean removePropByEntityId(int id) {
        PropData pd = findPropByEntityId(id);
        if (pd == null) { return false; }
        pd.deSpawn();
        ZombiEraCore.getPropManager().removeProp(pd);
        propsList.remove(pd);
        return true;
    }

    /**
     * Spawns only the last-added prop, which is the one addPropNow just appended. An empty list
     * returns early without marking the chunk active.
     */
    public void loadLatest(World world) {
        if (propsList.isEmpty()) { return; }
        PropData d = propsList.get(propsList.size()-1);
        if (d != null) {d.spawn(world);}
        active = true;
    }

    public void loadAll() {
        // PropData.spawn skips props that are already spawned, so unloading first gives every prop
        // a fresh armor stand.
        if (this.active) { unloadAll(); }
        for (PropData d : propsList) {
            if (d != null) {d.spawn();}
        }
        active = true;
    }

    public void unloadAll() {
        for (PropData d : propsList) {
            if (d != null) {d.deSpawn();}
        }
        active = false;
    }

    public PropData addProp(PropBase base, Location loc) {
        // Returns null and adds nothing if either argument is null.
        if (base == null || loc == null) { return null; }
        PropData d = new PropData(base, loc, this);
        this.propsList.add(d);
        return d;
    }

    public PropData addPropNow(PropBase base, Location loc) {
        if (base == null || loc == null) { return null; }
        PropData d = new PropData(base, loc, this);
        this.propsList.add(d);
        loadLatest(loc.getWorld());
        return d;
    }

    public List<PropData> getPropsList() {return propsList;}
    public int getChunkX() {return this.x;}
    public int getChunkZ() {return this.z;}
}
