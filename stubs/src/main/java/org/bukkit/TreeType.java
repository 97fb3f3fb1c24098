// Stand-in for the Minecraft server (Paper API 1.20.x): tree kinds for World.generateTree. Not Paper's code.
package org.bukkit;

public enum TreeType {
    TREE, BIG_TREE, REDWOOD, BIRCH, JUNGLE, ACACIA, DARK_OAK, SWAMP
}
