// Stand-in for the Minecraft server (Paper API 1.20.x): biomes (an enum in 1.20.x). Not Paper's code.
package org.bukkit.block;

public enum Biome {
    OCEAN, PLAINS, DESERT, FOREST, TAIGA, SWAMP, RIVER, SAVANNA, JUNGLE, BADLANDS, SNOWY_PLAINS, THE_VOID, CUSTOM
}
