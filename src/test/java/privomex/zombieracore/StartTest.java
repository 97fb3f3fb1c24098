/*
 * Starts a bare server and enables the plug-in without the shared fixture. It checks that the
 * plug-in writes config.yml with its defaults and reports loading them, then refuses the API key
 * and disables itself. Afterwards no scheduled tasks remain, and the database file it created is
 * still on disk.
 */
package privomex.zombieracore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class StartTest {

    @Test
    void startWritesAndLoadsTheConfigThenTheLicenceIsRefusedAndThePluginStops(@TempDir Path dir) {
        // Each run works on a new server in an empty temp folder, so config.yml can only have been
        // written by the plug-in.
        StandInServer server = StandInServer.start(dir.toFile());
        ZombiEraCore plugin = (ZombiEraCore) server.loadPlugin(StartTest.class.getClassLoader());
        server.enablePlugin(plugin);

        File config = new File(plugin.getDataFolder(), "config.yml");
        assertTrue(config.isFile());
        assertEquals("ADVENTURE", YamlConfiguration.loadConfiguration(config).getString("ZombiEra.settings.default.gamemode"));
        assertTrue(server.getConsoleSender().messages.stream().anyMatch(m -> m.contains("Config: All configs have been loaded!")));
        assertTrue(server.getConsoleSender().messages.stream().anyMatch(m -> m.contains("Invalid API key!")));
        assertFalse(plugin.isEnabled());
        assertTrue(server.getScheduler().getPendingTasks().isEmpty());
        assertTrue(new File(plugin.getDataFolder(), "zombiera_core.db").isFile());
    }
}
