package privomex.zombieracore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Snowball;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import privomex.zombieracore.managers.item.bases.gun.ArmedGunItemBase;
import privomex.zombieracore.misc.utils.ItemUtils;
import standin.StandInPlayer;

/** Zones, local spawners (spawners.yml types), locations. */
class ZonesSpawnersTest {
    /**
     * One server serves the whole class, and the zones test replaces f with a restarted fixture,
     * so a later test may run on that one. Each test works at its own coordinates: 300 to 380, 200
     * and -300.
     */
    @TempDir
    static Path dir;
    static ZombiEraFixture f;

    @BeforeAll
    static void start() throws IOException {
        File data = new File(dir.toFile(), "plugins/ZombiEraCore");
        data.mkdirs();
        // spawners.yml is written before the fixture starts, so the plug-in loads these types at
        // enable. crowd spawns one walker every 20 ticks up to 2. pack has max-entities 0, so it
        // never adds an entity.
        Files.writeString(new File(data, "spawners.yml").toPath(), """
                spawners:
                  crowd:
                    delay-ticks: 20
                    max-entities: 2
                    radius: 0.0
                    spawn-all-at-load: false
                    safe-bonus-secs: 0
                    entities:
                      walker:
                        weight: 1
                  pack:
                    delay-ticks: 20
                    max-entities: 0
                """);
        f = new ZombiEraFixture(dir.toFile());
    }

    @AfterAll
    static void stop() {
        f.stop();
    }

    static Location ground(double x, double z) {
        return PropsTest.ground(f.world, x, z, new Vector(0, 0, 1));
    }

    static void tp(StandInPlayer p, Location at) {
        // This moves the player through the spawn manager, which takes the equipment stand off
        // first.
        ZombiEraCore.getSpawnManager().tpPlayer(p, at);
    }

    static String lastMessage(StandInPlayer p) {
        return p.messages.get(p.messages.size() - 1);
    }

    static long spawnerEntities() {
        // Only valid living entities tied to a spawner count.
        return f.world.getEntities().stream().filter(e -> e instanceof LivingEntity l
                && ZombiEraCore.getLocalSpawnerManager().getSpawnerForEntity(l) != null && l.isValid()).count();
    }

    @Test
    void zonesAreMadeListedRemovedReloadedActOnPlayersAndSurviveARestart() {
        StandInPlayer admin = f.join("Zoner", true);
        tp(admin, ground(300.5, 0.5));
        admin.performCommand("zzone create rad RADIATION 5 40");
        assertTrue(lastMessage(admin).contains("Zone successfully created!"));
        tp(admin, ground(340.5, 0.5));
        admin.performCommand("zzone create haven SAFE 5");
        tp(admin, ground(380.5, 0.5));
        admin.performCommand("zzone create camp LIVABLE 5 city");
        admin.performCommand("zzone create bad2 RADIATION 5 20 nosuchconfig");
        assertTrue(lastMessage(admin).contains("zone with this dirName already exists"));
        tp(admin, ground(0.5, 0.5));
        admin.performCommand("zzone list");
        assertTrue(admin.messages.stream().anyMatch(m -> m.contains("Dirname: rad; Type: RADIATION")));
        assertTrue(f.server.tabComplete(admin, "zzone remove ").containsAll(java.util.List.of("rad", "haven", "camp")));

        // radiation hurts by its hazard against the armour's radiation protection
        StandInPlayer p = f.join("Walker", false);
        // Inside rad, 85 ticks cost at least 3.9 health.
        tp(p, ground(300.5, 0.5));
        double health = p.getHealth();
        f.server.tick(85);
        assertTrue(p.getHealth() <= health - 3.9, "health " + p.getHealth());
        // With the hazmat jacket on, 80 ticks in the same zone cost nothing.
        ClaimsTest.use(p, "hazmat_jacket", null);
        health = p.getHealth();
        f.server.tick(80);
        assertEquals(health, p.getHealth());

        // a safe zone clears combat logging; leaving every zone starts the countdown
        LivingEntity zombie = PropsTest.summon("walker", ground(302.5, 0.5));
        // The player hitting the zombie puts the player into combat.
        Bukkit.getPluginManager().callEvent(new EntityDamageByEntityEvent(p, zombie, DamageCause.ENTITY_ATTACK, 1.0));
        assertTrue(ZombiEraCore.getCombatLogManager().isCombat(p));
        tp(p, ground(340.5, 0.5));
        // Ten ticks inside haven clear the combat state.
        f.server.tick(10);
        assertFalse(ZombiEraCore.getCombatLogManager().isCombat(p));
        // in the safe zone a player's shot and blow do nothing: no damage, no wear on the weapon
        ArmedGunItemBase ak = (ArmedGunItemBase) ZombiEraCore.getItemManager().getItemBase("ak47");
        admin.performCommand("zgive Zoner ak47");
        admin.performCommand("zgive Zoner machete");
        // Five rounds in the gun give the shot ammunition. Selecting slot 0 and waiting equipTicks
        // + 3 ticks lets the equip time pass before firing.
        ItemUtils.setCapacity(admin.getInventory().getItem(0), 5);
        Bukkit.getPluginManager().callEvent(new PlayerItemHeldEvent(admin, 0, 0));
        f.server.tick(ak.equipTicks + 3);
        Bukkit.getPluginManager().callEvent(new PlayerInteractEvent(admin, Action.RIGHT_CLICK_AIR, admin.getInventory().getItem(0), null, BlockFace.UP));
        // The shot flies as a Snowball. get() fails the test if none was spawned.
        Entity ball = f.world.getEntities().stream().filter(e -> e instanceof Snowball && e.isValid()).findFirst().get();
        ball.teleport(p.getLocation().add(0, 1, 0));
        health = p.getHealth();
        Bukkit.getPluginManager().callEvent(new EntityDamageByEntityEvent(ball, p, DamageCause.PROJECTILE, 1.0));
        assertEquals(health, p.getHealth());
        admin.getInventory().setHeldItemSlot(1);
        int durability = ItemUtils.getDurability(admin.getInventory().getItem(1));
        Bukkit.getPluginManager().callEvent(new EntityDamageByEntityEvent(admin, p, DamageCause.ENTITY_ATTACK, 1.0));
        assertEquals(durability, ItemUtils.getDurability(admin.getInventory().getItem(1)));
        // Here, at x 360.5 and z 30.5, the player is 5-block radius away from haven at 340 and
        // camp at 380, so outside every zone. 90 ticks let the countdown warnings appear.
        tp(p, ground(360.5, 30.5));
        f.server.tick(90);
        assertTrue(p.titles.stream().anyMatch(t -> t.contains("go back or you will die")));
        assertTrue(p.messages.stream().anyMatch(m -> m.contains("You will die in")));

        admin.performCommand("zzone remove haven");
        // The reload rereads zones from disk, so the removed haven must stay gone.
        admin.performCommand("zzone reload");
        assertEquals(java.util.Set.of("rad", "camp"), ZombiEraCore.getZoneManager().getAllZones().keySet());
        assertEquals("city", ZombiEraCore.getZoneManager().getAllZones().get("camp").getConfigZone().getDirname());

        f.stop();
        // The restart uses the same directory, so only what was saved to disk can come back.
        f = new ZombiEraFixture(dir.toFile());
        assertEquals(java.util.Set.of("rad", "camp"), ZombiEraCore.getZoneManager().getAllZones().keySet());
        assertTrue(ZombiEraCore.getZoneManager().getAllZones().get("camp").hasConfigZone());
    }

    @Test
    void aSpawnerSpawnsWhileItsChunkIsLoadedAndSurvivesARestart() throws IOException {
        StandInPlayer admin = f.join("Spawny", true);
        Location at = ground(200.5, 200.5);
        // This stone block is placed under the spawner spot.
        f.world.getBlockAt(at.getBlockX(), at.getBlockY() - 1, at.getBlockZ()).setType(Material.STONE);
        tp(admin, at);
        admin.performCommand("zspawner add s1 crowd");
        assertTrue(lastMessage(admin).contains("Spawner added successfully."));
        admin.performCommand("zspawner add s3 pack");
        // adding s1 in another world and then here again moves it: the restart keeps this one
        tp(admin, new Location(f.server.createWorld("other", null), 0.5, 64, 0.5));
        admin.performCommand("zspawner add s1 crowd");
        tp(admin, at);
        admin.performCommand("zspawner add s1 crowd");
        admin.performCommand("zspawner add s2 nosuchtype");
        assertTrue(lastMessage(admin).contains("Something went wrong"));
        tp(admin, ground(0.5, 0.5));
        // The chunk at 200, 200 is still loaded, so within 60 ticks crowd reaches its cap of 2 and
        // pack adds nothing.
        f.server.tick(60);
        assertEquals(2, spawnerEntities());

        // Block 200 lies in chunk 12, since 200 >> 4 = 12.
        f.world.unloadChunk(12, 12);
        f.server.tick(40);
        File spawners = new File(f.plugin.getDataFolder(), "spawners.yml"); // type pack is taken out of the config
        YamlConfiguration config = YamlConfiguration.loadConfiguration(spawners);
        // s3 now refers to a type missing from the config. It must still load and be deletable
        // after the restart.
        config.set("spawners.pack", null);
        config.save(spawners);

        f.stop();
        f = new ZombiEraFixture(dir.toFile());
        admin = f.join("Spawny", true);
        admin.performCommand("zspawner tp s1");
        assertEquals(200, admin.getLocation().getBlockX());
        f.server.tick(60);
        assertTrue(spawnerEntities() > 0);
        admin.performCommand("zspawner remove s3");
        assertTrue(lastMessage(admin).contains("Spawner deleted successfully."));
        admin.performCommand("zspawner remove s1");
        admin.performCommand("zspawner tp s1");
        assertTrue(lastMessage(admin).contains("Spawner not found"));
    }

    @Test
    void locationsAreAddedAndTeleportedTo() {
        StandInPlayer admin = f.join("Mapper", true);
        Location base = ground(-300.5, 40.5);
        tp(admin, base);
        admin.performCommand("zlocations add base DEFAULT 5");
        assertTrue(lastMessage(admin).contains("Location added!"));
        tp(admin, ground(0.5, 0.5));
        // The teleport lands on the saved x and z exactly.
        admin.performCommand("zlocations teleport base");
        assertEquals(base.getX(), admin.getLocation().getX());
        assertEquals(base.getZ(), admin.getLocation().getZ());
    }
}
