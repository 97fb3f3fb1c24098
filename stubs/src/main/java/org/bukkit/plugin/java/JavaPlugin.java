// Stand-in for the Minecraft server (Paper API 1.20.x): base class of a plug-in's main class. Not Paper's code.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.plugin.Plugin;

import standin.StandInPluginManager;

public abstract class JavaPlugin implements Plugin {
    private final StandInPluginManager.PluginInfo info;
    private Logger logger;
    private FileConfiguration config;

    public JavaPlugin() {
        info = StandInPluginManager.loading;
        if (info == null) {
            throw new IllegalStateException("JavaPlugin can only be created by the server's loadPlugin");
        }
    }

    @Override
    public final String getName() {
        return info.name;
    }

    @Override
    public final File getDataFolder() {
        return info.dataFolder;
    }

    @Override
    public final boolean isEnabled() {
        return info.enabled;
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }

    @Override
    public ChunkGenerator getDefaultWorldGenerator(String worldName, String id) {
        return null;
    }

    public PluginCommand getCommand(String name) {
        return info.commands.get(name.toLowerCase());
    }

    @Override
    public Logger getLogger() {
        if (logger == null) {
            logger = Logger.getAnonymousLogger();
            logger.setUseParentHandlers(false);
            // Records go only to standard output, each prefixed with the plug-in's name, whereas
            // Paper passes a plug-in's log records on to the server's own logging, which also
            // writes them to the server's log file.
            logger.addHandler(new Handler() {
                @Override
                public void publish(LogRecord r) {
                    String level = r.getLevel() == Level.INFO ? "" : r.getLevel() + ": ";
                    System.out.println("[" + getName() + "] " + level + new SimpleFormatter().formatMessage(r));
                    if (r.getThrown() != null) r.getThrown().printStackTrace(System.out);
                }

                @Override
                public void flush() {
                }

                @Override
                public void close() {
                }
            });
        }
        return logger;
    }

    // The data folder's config.yml over the jar's config.yml as defaults.
    public FileConfiguration getConfig() {
        if (config == null) {
            config = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "config.yml"));
            try (InputStream in = info.loader.getResourceAsStream("config.yml")) {
                if (in != null) {
                    YamlConfiguration defaults = new YamlConfiguration();
                    defaults.loadFromString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    config.setDefaults(defaults);
                }
            } catch (IOException e) {
                getLogger().log(Level.SEVERE, "Cannot load the jar's config.yml", e);
            }
        }
        return config;
    }

    public void saveConfig() {
        File file = new File(getDataFolder(), "config.yml");
        try {
            getConfig().save(file);
        } catch (IOException e) {
            getLogger().log(Level.SEVERE, "Could not save config to " + file, e);
        }
    }

    @Override
    public String toString() {
        return info.name + " v" + info.version;
    }
}
