// Stand-in for the Minecraft server (Paper API 1.20.x): a plug-in as the server sees it. Not Paper's code.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.generator.ChunkGenerator;

public interface Plugin {
    String getName();

    File getDataFolder();

    Logger getLogger();

    boolean isEnabled();

    void onEnable();

    void onDisable();

    ChunkGenerator getDefaultWorldGenerator(String worldName, String id);
}
