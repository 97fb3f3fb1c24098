package privomex.zombieracore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInPlayer;

class StopServerTest {

    @Test
    void zstopKicksEveryPlayerThenStopsTheServerAndIsRefusedToNonAdmins(@TempDir Path dir) {
        ZombiEraFixture f = new ZombiEraFixture(dir.toFile());
        StandInPlayer admin = f.join("Alex", true);
        StandInPlayer steve = f.join("Steve", false);

        steve.performCommand("zstop");
        assertNull(steve.kickReason);
        f.server.tick(10);
        assertFalse(f.server.isStopped());

        admin.performCommand("zstop");
        assertEquals("Server is restarting!", admin.kickReason);
        assertEquals("Server is restarting!", steve.kickReason);
        assertTrue(Bukkit.getOnlinePlayers().isEmpty());
        f.server.tick(5);
        assertTrue(f.server.isStopped());
        assertFalse(f.plugin.isEnabled());
        f.stop();
    }
}
