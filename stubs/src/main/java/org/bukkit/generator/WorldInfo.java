// Stand-in for the Minecraft server (Paper API 1.20.x): what world generation knows of a world. Not Paper's code.
package org.bukkit.generator;

public interface WorldInfo {
    String getName();

    int getMinHeight();

    int getMaxHeight();
}
