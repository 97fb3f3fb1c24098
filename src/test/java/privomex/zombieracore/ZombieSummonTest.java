package privomex.zombieracore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import privomex.zombieracore.managers.player.states.HealthStates;
import standin.StandInLivingEntity;
import standin.StandInPlayer;
import standin.StandInWarden;
import standin.StandInWolf;

class ZombieSummonTest {
    static final List<String> KINDS = List.of("walker", "fastwalker", "boomer", "blinder", "clicker", "electrified", "enraged",
            "exploder", "jumper", "lifter", "mummifiedeagle", "pyromancer", "radioactive", "ratlover", "sentinel", "siren",
            "tank", "thief", "undeadwolf");

    @TempDir
    static Path dir;
    static ZombiEraFixture f;
    static StandInPlayer p;

    @BeforeAll
    static void start() {
        f = new ZombiEraFixture(dir.toFile());
        ZombieWorldSupport.flatGround(f.world, 0, 0, 40);
        p = f.join("Steve", true);
        ZombieWorldSupport.put(p, f.world, 0.5, 0.5);
    }

    @AfterAll
    static void stop() {
        f.stop();
    }

    /** Summons one by the command at the player and moves it to x, z (the host's walking). */
    static LivingEntity summon(String kind, double x, double z) {
        List<Entity> before = f.world.getEntities();
        p.performCommand("zsummon " + kind);
        LivingEntity e = (LivingEntity) f.world.getEntities().stream()
                .filter(n -> !before.contains(n) && ZombiEraCore.getEntityManager().isRegisteredEntity(n.getEntityId()))
                .findFirst().orElseThrow();
        e.teleport(new Location(f.world, x, ZombieWorldSupport.GROUND + 1, z));
        return e;
    }

    static EntityDamageByEntityEvent hit(Entity damager, Entity victim) {
        EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(damager, victim, DamageCause.ENTITY_ATTACK, 2);
        Bukkit.getPluginManager().callEvent(event);
        return event;
    }

    static boolean within(int tries, Runnable attempt, BooleanSupplier done) {
        for (int i = 0; i < tries && !done.getAsBoolean(); i++) attempt.run();
        return done.getAsBoolean();
    }

    @Test
    void zsummonSpawnsEachOfTheNineteenKindsAsConfiguredAndCompletesTheirNames() {
        assertTrue(f.server.tabComplete(p, "zsummon ").containsAll(KINDS));
        for (String kind : KINDS) {
            LivingEntity e = summon(kind, 20.5, 20.5);
            assertEquals(ZombiEraCore.getEntityManager().getEntityBaseByName(kind).getName(), e.getCustomName(), kind);
            assertEquals(kind, ZombiEraCore.getEntityManager().getRegisteredName(e.getEntityId()));
        }
        assertEquals("Undead Wolf", f.world.getEntities().stream().filter(e -> e.getType() == EntityType.WOLF).findFirst().orElseThrow().getCustomName());
        p.performCommand("zsummon walker 3");
        assertTrue(p.messages.get(p.messages.size() - 1).contains("Summoned! (3)"));
        p.performCommand("zsummon nosuch");
        assertTrue(p.messages.get(p.messages.size() - 1).contains("There is no such entity"));
    }

    @Test
    void hitsBlindSlowShockExplodeLiftBurnIrradiateBreedRatsRobAndScream() {
        ZombieWorldSupport.put(p, f.world, 0.5, 0.5);
        LivingEntity blinder = summon("blinder", 2.5, 0.5);
        hit(blinder, p);
        assertNotNull(p.getPotionEffect(PotionEffectType.BLINDNESS));
        p.removePotionEffect(PotionEffectType.BLINDNESS);

        hit(summon("clicker", 2.5, 0.5), p);
        assertNotNull(p.getPotionEffect(PotionEffectType.SLOW));
        p.removePotionEffect(PotionEffectType.SLOW);

        hit(summon("electrified", 2.5, 0.5), p);
        assertTrue(p.hasPotionEffect(PotionEffectType.SLOW) && p.hasPotionEffect(PotionEffectType.BLINDNESS));
        assertTrue(f.world.getShown().stream().anyMatch(s -> s.startsWith("sound zw.sound.taser_fire")));

        int shown = f.world.getShown().size();
        double health = p.getHealth();
        hit(summon("exploder", 2.5, 0.5), p);
        assertTrue(f.world.getShown().subList(shown, f.world.getShown().size()).stream().anyMatch(s -> s.startsWith("explosion")));
        assertTrue(p.getHealth() <= health - 10);
        p.setHealth(20);

        hit(summon("lifter", 2.5, 0.5), p);
        assertTrue(p.getVelocity().getX() < -2.9);

        LivingEntity pyro = summon("pyromancer", 10.5, 10.5);
        hit(pyro, p);
        assertTrue(countFire(10, 10, 4) >= 1);

        health = p.getHealth();
        hit(summon("radioactive", 2.5, 0.5), p);
        f.server.tick(60);
        assertTrue(p.getHealth() <= health - 4.9 && p.sounds.contains("zw.sound.radiationhit"));
        p.setHealth(20);

        LivingEntity rats = summon("ratlover", 2.5, 0.5);
        hit(rats, p);
        assertTrue(f.world.getEntities().stream().anyMatch(e -> e.getType() == EntityType.SILVERFISH));

        p.getInventory().setItem(5, new ItemStack(Material.APPLE));
        LivingEntity thief = summon("thief", 2.5, 0.5);
        assertTrue(within(200, () -> hit(thief, p), () -> p.getInventory().getItem(5) == null));
        assertTrue(p.messages.stream().anyMatch(m -> m.contains("You have been robbed!")));

        Mob walker = (Mob) summon("walker", 10.5, 0.5);
        LivingEntity siren = summon("siren", 2.5, 0.5);
        assertTrue(within(100, () -> hit(siren, p), () -> walker.getTarget() == p));
        assertTrue(p.sounds.contains("zw.sound.scream"));
    }

    static int countFire(int x, int z, int r) {
        int n = 0;
        for (int dx = -r; dx <= r; dx++) for (int dz = -r; dz <= r; dz++)
            if (f.world.getBlockAt(x + dx, ZombieWorldSupport.GROUND + 1, z + dz).getType() == Material.FIRE) n++;
        return n;
    }

    @Test
    void enragedWhenHurtExploderAndPyromancerOnDeathPyromancerFireProof() {
        LivingEntity enraged = summon("enraged", -10.5, 0.5);
        Bukkit.getPluginManager().callEvent(new EntityDamageEvent(enraged, DamageCause.ENTITY_ATTACK, 1));
        assertTrue(((StandInLivingEntity) enraged).hasPotionEffect(PotionEffectType.INCREASE_DAMAGE) && ((StandInLivingEntity) enraged).hasPotionEffect(PotionEffectType.SPEED));
        assertTrue(enraged.getCustomName().endsWith(" Enraged"));

        LivingEntity exploder = summon("exploder", -10.5, 5.5);
        int shown = f.world.getShown().size();
        exploder.damage(1000);
        assertTrue(f.world.getShown().subList(shown, f.world.getShown().size()).stream().anyMatch(s -> s.startsWith("explosion") && s.endsWith(" 2.0")));

        EntityDamageEvent burn = new EntityDamageEvent(summon("pyromancer", -10.5, -5.5), DamageCause.FIRE, 1);
        Bukkit.getPluginManager().callEvent(burn);
        assertTrue(burn.isCancelled());
        assertTrue(within(80, () -> summon("pyromancer", -20.5, -20.5).damage(1000),
                () -> f.world.getBlockAt(-21, ZombieWorldSupport.GROUND + 1, -21).getType() == Material.FIRE));
    }

    @Test
    void boomerSentinelTankWolfJumperAndClickerHuntPlayers() {
        ZombieWorldSupport.put(p, f.world, -30.5, -30.5);
        LivingEntity boomer = summon("boomer", -31.5, -30.5);
        Mob sentinel = (Mob) summon("sentinel", -20.5, -30.5);
        Mob tank = (Mob) summon("tank", -25.5, -30.5);
        Mob wolf = (Mob) summon("undeadwolf", -35.5, -30.5);
        assertTrue(((StandInWolf) wolf).angry);
        Mob jumper = (Mob) summon("jumper", -30.5, -26.5);
        f.server.tick(100);
        assertFalse(boomer.isValid());
        assertTrue(ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(p).getHealth().get(HealthStates.INFECTION));
        assertEquals(p, sentinel.getTarget());
        assertTrue(((StandInWarden) sentinel).anger.containsKey(p));
        assertEquals(p, tank.getTarget());
        assertEquals(p, wolf.getTarget());

        p.removePassenger(p.getPassenger());
        p.teleport(p.getLocation().add(0, 3, 0));
        jumper.setTarget(p);
        f.server.tick(60);
        assertTrue(jumper.getVelocity().getY() > 0);

        LivingEntity clicker = summon("clicker", -30.5, -23.5);
        p.setSneaking(true);
        EntityTargetLivingEntityEvent sneaking = new EntityTargetLivingEntityEvent(clicker, p);
        Bukkit.getPluginManager().callEvent(sneaking);
        p.setSneaking(false);
        EntityTargetLivingEntityEvent walking = new EntityTargetLivingEntityEvent(clicker, p);
        Bukkit.getPluginManager().callEvent(walking);
        assertTrue(sneaking.isCancelled() && !walking.isCancelled());
    }
}
