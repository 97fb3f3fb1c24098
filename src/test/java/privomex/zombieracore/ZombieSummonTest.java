package privomex.zombieracore;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.*;
import java.util.function.BooleanSupplier;

import org.bukkit.*;
import org.bukkit.entity.*;
import org.bukkit.event.Event;
import org.bukkit.event.entity.*;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitTask;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

import privomex.zombieracore.managers.player.states.*;
import standin.*;

class ZombieSummonTest {
    static final List<String> KINDS = List.of("walker", "fastwalker", "boomer", "blinder", "clicker", "electrified", "enraged",
            "exploder", "jumper", "lifter", "mummifiedeagle", "pyromancer", "radioactive", "ratlover", "sentinel", "siren",
            "tank", "thief", "undeadwolf");
    /**
     * The static temp dir and fixture are shared by every test in the class, so world, player and
     * scheduler state carry over. Tests run in no fixed order, so each one uses its own
     * coordinates.
     */
    @TempDir
    static Path dir;
    static ZombiEraFixture f;
    static StandInPlayer p;

    @BeforeAll
    static void start() {
        f = new ZombiEraFixture(dir.toFile());
        ZombieWorldSupport.flatGround(f.world, 0, 0, 40);
        p = f.join("Steve", true);
    }

    @AfterAll
    static void stop() {
        f.stop();
    }

    /** Summons one by the command at the player and moves it to x, z (the host's walking). */
    static StandInLivingEntity summon(String kind, double x, double z) {
        // This snapshot is taken before the command, so only entities the command adds count. If
        // the command spawns extras, the first registered one is taken, and orElseThrow fails the
        // test if none appears.
        List<Entity> before = f.world.getEntities();
        p.performCommand("zsummon " + kind);
        Entity e = f.world.getEntities().stream().filter(n -> !before.contains(n) && ZombiEraCore.getEntityManager().isRegisteredEntity(n.getEntityId()))
                .findFirst().orElseThrow();
        e.teleport(new Location(f.world, x, ZombieWorldSupport.GROUND + 1, z));
        return (StandInLivingEntity) e;
    }

    static <E extends Event> E fire(E event) {
        Bukkit.getPluginManager().callEvent(event);
        return event;
    }

    static void hit(Entity damager) {
        // Calling the event applies no damage by itself; only the plug-in's listeners react to the
        // 2 points of ENTITY_ATTACK.
        fire(new EntityDamageByEntityEvent(damager, p, DamageCause.ENTITY_ATTACK, 2));
    }

    /**
     * Effects that depend on chance are retried up to tries times. The result is the final check,
     * so a run that never succeeds returns false.
     */
    static boolean within(int tries, Runnable attempt, BooleanSupplier done) {
        for (int i = 0; i < tries && !done.getAsBoolean(); i++) attempt.run();
        return done.getAsBoolean();
    }

    /**
     * Only entries from index from onward count. An empty end matches any entry, since every
     * string ends with "".
     */
    static boolean shownSince(int from, String start, String end) {
        return f.world.getShown().subList(from, f.world.getShown().size()).stream().anyMatch(s -> s.startsWith(start) && s.endsWith(end));
    }

    /**
     * This checks a 9 by 9 square one block above the ground.
     */
    static boolean fireAround(int x, int z) {
        for (int dx = -4; dx <= 4; dx++) for (int dz = -4; dz <= 4; dz++)
            if (f.world.getBlockAt(x + dx, ZombieWorldSupport.GROUND + 1, z + dz).getType() == Material.FIRE) return true;
        return false;
    }

    @Test
    void zsummonSpawnsEachOfTheNineteenKindsAsConfiguredAndCompletesTheirNames() {
        assertTrue(f.server.tabComplete(p, "zsummon ").containsAll(KINDS));
        for (String kind : KINDS) {
            // All kinds share one spot. Only the names are checked, not where each one is placed.
            LivingEntity e = summon(kind, 20.5, 20.5);
            assertEquals(ZombiEraCore.getEntityManager().getEntityBaseByName(kind).getName(), e.getCustomName(), kind);
            assertEquals(kind, ZombiEraCore.getEntityManager().getRegisteredName(e.getEntityId()));
        }
        assertEquals("Undead Wolf", f.world.getEntities().stream().filter(e -> e instanceof Wolf).findFirst().orElseThrow().getCustomName());
        p.performCommand("zsummon walker 3");
        assertTrue(p.messages.get(p.messages.size() - 1).contains("Summoned! (3)"));
        p.performCommand("zsummon nosuch");
        assertTrue(p.messages.get(p.messages.size() - 1).contains("There is no such entity"));
    }

    @Test
    void hitsBlindSlowShockExplodeLiftBurnIrradiateBreedRatsRobAndScream() {
        // With the player at x 0.5, the summons at x 2.5 stand 2 blocks east, so the lifter's push
        // shows as X below -2.9.
        ZombieWorldSupport.put(p, f.world, 0.5, 0.5);
        hit(summon("blinder", 2.5, 0.5));
        assertTrue(p.hasPotionEffect(PotionEffectType.BLINDNESS));
        p.removePotionEffect(PotionEffectType.BLINDNESS);
        hit(summon("clicker", 2.5, 0.5));
        assertTrue(p.hasPotionEffect(PotionEffectType.SLOW));
        p.removePotionEffect(PotionEffectType.SLOW);
        hit(summon("electrified", 2.5, 0.5));
        assertTrue(p.hasPotionEffect(PotionEffectType.SLOW) && p.hasPotionEffect(PotionEffectType.BLINDNESS));
        assertTrue(shownSince(0, "sound zw.sound.taser_fire", ""));

        // Only log entries after this index count, so the taser sound above cannot satisfy the
        // explosion check.
        int shown = f.world.getShown().size();
        hit(summon("exploder", 2.5, 0.5));
        assertTrue(shownSince(shown, "explosion", "") && p.getHealth() <= 10);
        // Health is reset to 20 so each later threshold is measured from full health.
        p.setHealth(20);
        hit(summon("lifter", 2.5, 0.5));
        assertTrue(p.getVelocity().getX() < -2.9);
        // The pyromancer stands at 10, 10, away from the summons at 2.5, 0.5, so fire found there
        // comes from its own hit.
        hit(summon("pyromancer", 10.5, 10.5));
        assertTrue(fireAround(10, 10));
        hit(summon("radioactive", 2.5, 0.5));
        // 60 ticks let the radiation damage and sound take effect, leaving at most 15.1 of 20
        // health.
        f.server.tick(60);
        assertTrue(p.getHealth() <= 15.1 && p.sounds.contains("zw.sound.radiationhit"));
        p.setHealth(20);
        hit(summon("ratlover", 2.5, 0.5));
        assertTrue(f.world.getEntities().stream().anyMatch(e -> e.getType() == EntityType.SILVERFISH));

        p.getInventory().setItem(5, new ItemStack(Material.APPLE));
        LivingEntity thief = summon("thief", 2.5, 0.5);
        // Stealing depends on chance, so the thief hits up to 200 times until slot 5 is empty.
        assertTrue(within(200, () -> hit(thief), () -> p.getInventory().getItem(5) == null));
        assertTrue(p.messages.stream().anyMatch(m -> m.contains("You have been robbed!")));
        // The walker, 10 blocks away, has to take the player as its target once the siren screams.
        Mob walker = (Mob) summon("walker", 10.5, 0.5);
        LivingEntity siren = summon("siren", 2.5, 0.5);
        assertTrue(within(100, () -> hit(siren), () -> walker.getTarget() == p));
        assertTrue(p.sounds.contains("zw.sound.scream"));
    }

    @Test
    void enragedWhenHurtExploderAndPyromancerOnDeathPyromancerFireProof() {
        StandInLivingEntity enraged = summon("enraged", -10.5, 0.5);
        fire(new EntityDamageEvent(enraged, DamageCause.ENTITY_ATTACK, 1));
        assertTrue(enraged.hasPotionEffect(PotionEffectType.INCREASE_DAMAGE) && enraged.hasPotionEffect(PotionEffectType.SPEED));
        assertTrue(enraged.getCustomName().endsWith(" Enraged"));

        int shown = f.world.getShown().size();
        summon("exploder", -10.5, 5.5).damage(1000);
        assertTrue(shownSince(shown, "explosion", " 2.0"));
        StandInLivingEntity pyromancer = summon("pyromancer", -10.5, -5.5);
        assertTrue(fire(new EntityDamageEvent(pyromancer, DamageCause.FIRE, 1)).isCancelled());
        assertTrue(fire(new EntityDamageEvent(pyromancer, DamageCause.FIRE_TICK, 1)).isCancelled());
        // Fire on death depends on chance. Each try summons a fresh pyromancer at the same spot
        // and kills it, up to 80 times.
        assertTrue(within(80, () -> summon("pyromancer", -20.5, -20.5).damage(1000), () -> fireAround(-21, -21)));
    }

    @Test
    void boomerSentinelTankWolfJumperAndClickerHuntPlayers() {
        ZombieWorldSupport.put(p, f.world, -30.5, -30.5);
        LivingEntity boomer = summon("boomer", -31.5, -30.5);
        // The tasks pending before the sentinel is summoned are subtracted, so hunting holds only
        // the tasks the sentinel started.
        List<BukkitTask> known = f.server.getScheduler().getPendingTasks();
        Mob sentinel = (Mob) summon("sentinel", -20.5, -30.5);
        List<BukkitTask> hunting = new ArrayList<>(f.server.getScheduler().getPendingTasks());
        hunting.removeAll(known);
        Mob tank = (Mob) summon("tank", -25.5, -30.5);
        StandInWolf wolf = (StandInWolf) summon("undeadwolf", -35.5, -30.5);
        Mob jumper = (Mob) summon("jumper", -30.5, -26.5);
        // 100 ticks let the hunters reach the player; by then the boomer has gone and left the
        // infection.
        f.server.tick(100);
        assertFalse(boomer.isValid());
        assertTrue(ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(p).getHealth().get(HealthStates.INFECTION));
        assertTrue(sentinel.getTarget() == p && ((StandInWarden) sentinel).anger.containsKey(p));
        assertTrue(tank.getTarget() == p && wolf.getTarget() == p && wolf.angry);
        sentinel.remove(); // its hunting task ends with it
        f.server.tick(20);
        // A non-empty list keeps the disjoint check from passing trivially.
        assertFalse(hunting.isEmpty());
        assertTrue(Collections.disjoint(hunting, f.server.getScheduler().getPendingTasks()));

        // The equipment stand riding the player comes off first, as in ZombieWorldSupport.put,
        // before the player is lifted 3 blocks above the jumper.
        p.removePassenger(p.getPassenger());
        p.teleport(p.getLocation().add(0, 3, 0));
        jumper.setTarget(p);
        f.server.tick(60);
        assertTrue(jumper.getVelocity().getY() > 0);

        LivingEntity clicker = summon("clicker", -30.5, -23.5);
        // The clicker may not target a sneaking player but may target one who stands.
        p.setSneaking(true);
        assertTrue(fire(new EntityTargetLivingEntityEvent(clicker, p)).isCancelled());
        p.setSneaking(false);
        assertFalse(fire(new EntityTargetLivingEntityEvent(clicker, p)).isCancelled());
    }

    @Test
    void aKilledZombieDropsFromItsRarityGroupInsteadOfVanillaAndCountsForTheKiller() {
        // A 100 % supply_drop chance makes a custom drop certain.
        StandInLivingEntity tank = summon("tank", 30.5, -30.5); // items.entity.tank.drops.supply_drop: 100 %
        PlayerStats stats = ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(p).getPlayerStats();
        int kills = stats.zombieKills;
        tank.setKiller(p);
        // The drop list is mutable so the handler can clear it; a List.of list would throw on
        // clear.
        EntityDeathEvent death = fire(new EntityDeathEvent(tank, new ArrayList<>(List.of(new ItemStack(Material.IRON_INGOT)))));
        assertTrue(death.getDrops().isEmpty());
        // The drops are searched within 2 blocks of the death spot.
        List<Item> drops = f.world.getNearbyEntities(tank.getLocation(), 2, 2, 2).stream().filter(e -> e instanceof Item).map(e -> (Item) e).toList();
        assertFalse(drops.isEmpty());
        assertTrue(drops.stream().allMatch(i -> i.getItemStack().getItemMeta().hasCustomModelData()));
        assertEquals(kills + 1, stats.zombieKills);
        assertFalse(ZombiEraCore.getEntityManager().isRegisteredEntity(tank.getEntityId()));
    }
}
