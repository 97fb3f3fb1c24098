/*
 * Checks that the timed world events start by themselves from the settings in config.yml. All four
 * events get a 20–21 tick window; the nuke and the horde need one player, and the supply drop and
 * the bombing need three. With only two players online, only the first two may run. The settings
 * reach the plug-in through /zreload after the file is written, and the results are measured
 * against counts taken before any tick runs.
 */
package privomex.zombieracore;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;

import org.bukkit.GameMode;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInPlayer;

class WorldEventTimerTest {

    @Test
    void configuredEventsStartAfterTheirTicksWhenEnoughPlayersAreOnline(@TempDir Path dir) throws Exception {
        ZombiEraFixture f = new ZombiEraFixture(dir.toFile());
        File file = new File(f.plugin.getDataFolder(), "config.yml");
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        for (String event : new String[] {"nuke", "zombie_horde", "supply_drop", "bombarding"}) {
            // A 20 to 21 tick window, so each timer is due well within the 65 ticks run below.
            config.set("events." + event + ".minTicks", 20);
            config.set("events." + event + ".maxTicks", 21);
        }
        config.set("events.nuke.minPlayers", 1);
        config.set("events.zombie_horde.minPlayers", 1);
        config.set("events.supply_drop.minPlayers", 3);
        config.set("events.bombarding.minPlayers", 3);
        config.save(file);
        ZombieWorldSupport.flatGround(f.world, 0, 0, 120);
        StandInPlayer p = f.join("Steve", true);
        ZombieWorldSupport.put(p, f.world, 0.5, 0.5);
        p.performCommand("zreload");
        p.performCommand("zzone create town LIVABLE 30");
        StandInPlayer elsewhere = f.join("Elsewhere", false); // in another world: the horde's empty-place search skips it
        elsewhere.setGameMode(GameMode.CREATIVE);
        ZombieWorldSupport.put(elsewhere, f.server.createWorld("other", null), 0.5, 0.5);
        // Baselines, so only lines shown and zombies registered during the run are counted.
        int shown = f.world.getShown().size();
        int zombies = (int) f.world.getEntities().stream().filter(e -> ZombiEraCore.getEntityManager().isRegisteredEntity(e.getEntityId())).count();

        f.server.tick(65); // the horde may find no empty place or only the creative player on a try: three tries
        assertTrue(p.sounds.contains("zw.sound.atomicbomb"));
        assertTrue(f.world.getShown().subList(shown, f.world.getShown().size()).stream().anyMatch(s -> s.startsWith("particle FLAME")));
        // The horde added at least 25 registered entities.
        assertTrue(f.world.getEntities().stream().filter(e -> ZombiEraCore.getEntityManager().isRegisteredEntity(e.getEntityId())).count() >= zombies + 25);
        assertFalse(ZombiEraCore.getPropManager().propDataNotSaved.stream()
                .anyMatch(pd -> pd.getPropName().equals("air_bomb") || pd.getPropName().equals("loot_supplydrop_closed")));
        f.stop();
    }
}
