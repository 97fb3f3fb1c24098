// Stand-in for the Minecraft server (Paper API 1.20.x): a world having been loaded. Not Paper's code.
package org.bukkit.event.world;

import org.bukkit.World;

public class WorldLoadEvent extends WorldEvent {
    public WorldLoadEvent(World world) {
        super(world);
    }
}
