package privomex.zombieracore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInPlayer;

class SoundsAndTipsTest {

    static boolean heard(List<StandInPlayer> players, String prefix) {
        return players.stream().anyMatch(p -> p.sounds.stream().anyMatch(s -> s.startsWith("zw.sound." + prefix)));
    }

    @Test
    void ambientSoundsAreWoodIndoorsWindOutdoorsAndCricketsOutdoorsAtNight(@TempDir Path dir) {
        ZombiEraFixture f = new ZombiEraFixture(dir.toFile());
        ZombieWorldSupport.flatGround(f.world, 0, 0, 60);
        List<StandInPlayer> out = new ArrayList<>(), in = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            out.add(f.join("Out" + i, true));
            in.add(f.join("In" + i, true));
        }
        out.get(0).performCommand("ztime set 12 0");
        for (int i = 0; i < 3; i++) { // no tick runs while they are put in place
            ZombieWorldSupport.put(out.get(i), f.world, -40.5 + 10 * i, -40.5);
            ZombieWorldSupport.put(in.get(i), f.world, 20.5 * i, 20.5);
            for (int x = -3; x <= 3; x++) for (int z = -3; z <= 3; z++) f.world.setType(20 * i + x, ZombieWorldSupport.GROUND + 4, 20 + z, Material.STONE);
            out.get(i).sounds.clear(); // heard underground at the first spawn
            in.get(i).sounds.clear();
        }
        f.server.tick(60 * 40);
        assertTrue(heard(in, "wood") && !heard(in, "wind") && !heard(in, "cricket"));
        assertTrue(heard(out, "wind") && !heard(out, "wood") && !heard(out, "cricket"));

        out.get(0).performCommand("ztime set 23 0");
        f.server.tick(60 * 10);
        assertTrue(heard(out, "cricket") && !heard(in, "cricket"));
        f.stop();
    }

    @Test
    void tipsFromTipsYmlAreBroadcastEveryDelayTicksWhileEnabled(@TempDir Path dir) throws Exception {
        ZombiEraFixture f = new ZombiEraFixture(dir.toFile());
        File folder = f.plugin.getDataFolder();
        f.stop();
        YamlConfiguration tips = new YamlConfiguration();
        tips.set("tips", List.of("Mind the zombies."));
        tips.save(new File(folder, "tips.yml"));
        File file = new File(folder, "config.yml");
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        config.set("ZombiEra.settings.tips.delay", 100);
        config.save(file);

        f = new ZombiEraFixture(dir.toFile());
        StandInPlayer p = f.join("Steve", true);
        p.messages.clear();
        f.server.tick(200);
        assertEquals(2, p.messages.stream().filter(m -> m.contains("TIP") && m.contains("Mind the zombies.")).count());

        config.set("ZombiEra.settings.tips.enabled", false);
        config.save(file);
        p.performCommand("zreload");
        p.messages.clear();
        f.server.tick(300);
        assertFalse(p.messages.stream().anyMatch(m -> m.contains("TIP")));
        f.stop();
    }
}
