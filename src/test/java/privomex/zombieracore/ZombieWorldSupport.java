package privomex.zombieracore;

import java.io.File;
import java.io.IOException;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;

import standin.StandInPlayer;
import standin.StandInWorld;

/** Test-side map making for the zombie and world-event tests: flat ground and moving players. */
final class ZombieWorldSupport {
    /**
     * Players and summons stand at GROUND + 1, on top of the stone layer.
     */
    static final int GROUND = 63;

    private ZombieWorldSupport() {
    }

    /** Stone at GROUND and air above it, a square of the radius around x, z, with its chunks loaded. */
    static void flatGround(StandInWorld world, int cx, int cz, int radius) {
        // The shift turns block coordinates into chunk coordinates and rounds negatives down. With
        // cx 0 and radius 40 the chunks run from -3 (-40 >> 4) to 2 (40 >> 4).
        for (int x = (cx - radius) >> 4; x <= (cx + radius) >> 4; x++) {
            for (int z = (cz - radius) >> 4; z <= (cz + radius) >> 4; z++) world.loadChunk(x, z);
        }
        for (int x = cx - radius; x <= cx + radius; x++) {
            for (int z = cz - radius; z <= cz + radius; z++) {
                world.setType(x, GROUND, z, Material.STONE);
                // The 24 blocks above the stone are cleared, so generated terrain cannot stand in
                // the way of spawns or movement.
                for (int y = GROUND + 1; y <= GROUND + 24; y++) world.setType(x, y, z, Material.AIR);
            }
        }
    }

    /** Sets ZombiEra.settings.<key> in the data folder's config.yml. */
    static void settings(ZombiEraFixture f, String key, Object value) throws IOException {
        File file = new File(f.plugin.getDataFolder(), "config.yml");
        // loadConfiguration gives an empty configuration when the file is missing, so the key is
        // written even then.
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        config.set("ZombiEra.settings." + key, value);
        config.save(file);
    }

    /** Puts the player on the ground at x, z (the equipment stand riding the player is taken off first, as ZESpawnManager.tpPlayer does). */
    static Location put(StandInPlayer player, StandInWorld world, double x, double z) {
        // Only one passenger is taken off, the one getPassenger returns.
        if (player.getPassenger() != null) player.removePassenger(player.getPassenger());
        Location to = new Location(world, x, GROUND + 1, z);
        player.teleport(to);
        return to;
    }
}
