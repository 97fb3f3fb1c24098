/*
 * Checks how hits, falls and food put a player into health states and how medical items clear
 * them, on one fixture shared by the class. The fixture is started, stopped, its config.yml edited
 * and started again, setting each listed state's chance to 100, timer to 4 and damage to 1 (3 for
 * a neck bleed), so triggers succeed and health loss can be predicted. Tests cause states by
 * firing damage or consume events. They use an item by placing it in the main hand, firing a
 * right-click and ticking the server for its use time, then read the states from PlayerHealth and
 * the sidebar.
 */
package privomex.zombieracore;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Snowball;
import org.bukkit.entity.Zombie;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import privomex.zombieracore.managers.player.states.HealthStates;
import privomex.zombieracore.managers.player.states.PlayerHealth;
import standin.StandInPlayer;

/** Health states (zombie hits, bullets, falls, rotten flesh) and the medical items that cure them. */
class PlayerHealthStatesTest {
    @TempDir
    static Path dir;
    static ZombiEraFixture f;

    /** Starts once, edits the data-folder config.yml, then restarts over the same folder. */
    static ZombiEraFixture startWith(Path dir, Consumer<YamlConfiguration> edit) {
        // A first start and stop lets the plugin write its config.yml, which is then loaded,
        // edited and saved before the second start reads it.
        new ZombiEraFixture(dir.toFile()).stop();
        File file = new File(dir.toFile(), "plugins/ZombiEraCore/config.yml");
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        edit.accept(config);
        try {
            config.save(file);
        } catch (IOException e) {
            // Wrapped unchecked because the helper declares no checked exceptions; setup then
            // fails with the cause attached.
            throw new UncheckedIOException(e);
        }
        return new ZombiEraFixture(dir.toFile());
    }

    @BeforeAll
    static void start() {
        f = startWith(dir, c -> {
            // Keys are this prefix plus a state path and a field, for example the chance of
            // bleeding.neck.
            String s = "ZombiEra.settings.players.states.";
            for (String part : new String[] {"bleeding.neck", "bleeding.chest", "bleeding.hand_left", "bleeding.hand_right",
                    "bleeding.leg_left", "bleeding.leg_right", "infection", "fracture.leg_left", "fracture.leg_right"}) {
                c.set(s + part + ".chance", 100.0);
                c.set(s + part + ".timer", 4);
                c.set(s + part + ".damage", 1.0);
            }
            // Set after the loop so it overrides the 1.0 given to neck bleeding, letting the timer
            // test tell a neck bleed (3) from any other (1).
            c.set(s + "bleeding.neck.damage", 3.0);
        });
    }

    @AfterAll
    static void stop() {
        f.stop();
    }

    static PlayerHealth health(StandInPlayer p) {
        return ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(p);
    }

    static boolean bleeding(StandInPlayer p) {
        // True when any state whose enum name contains BLEEDING is on, whichever body part it is.
        return health(p).getHealth().entrySet().stream().anyMatch(e -> e.getKey().name().contains("BLEEDING") && e.getValue());
    }

    static void zombieHits(StandInPlayer p) {
        // The first zombie within 1 block of the player is taken as the summoned walker; the
        // iterator throws if there is none.
        ZombiEraCore.getEntityManager().summonEntity("walker", p.getLocation());
        Zombie zombie = p.getLocation().getNearbyEntitiesByType(Zombie.class, 1).iterator().next();
        Bukkit.getPluginManager().callEvent(new EntityDamageByEntityEvent(zombie, p, EntityDamageEvent.DamageCause.ENTITY_ATTACK, 1.0));
        // Removed right after its single hit so it does not linger in the shared world.
        zombie.remove();
    }

    /** Holds the item and right-clicks with it, then ticks for its use time. */
    static void use(StandInPlayer p, String key, Action action, int ticks) {
        use(f, p, key, action, ticks);
    }

    static void use(ZombiEraFixture f, StandInPlayer p, String key, Action action, int ticks) {
        // A clone is handed over so whatever the use does to the held item leaves the item base's
        // own stack untouched.
        ItemStack item = ZombiEraCore.getItemManager().getItemBase(key).getItem().clone();
        p.getInventory().setItemInMainHand(item);
        // No clicked block is passed, even for RIGHT_CLICK_BLOCK, and the face is UP.
        Bukkit.getPluginManager().callEvent(new PlayerInteractEvent(p, action, item, null, BlockFace.UP));
        // With zero ticks the event fires and the server does not advance.
        f.server.tick(ticks);
    }

    /** Uses an item with a chance of working until it works (bounded). */
    static void useUntil(StandInPlayer p, String key, int ticks, Supplier<Boolean> worked) {
        // At most 60 tries; the condition is checked before each one, so an earlier cure ends the
        // loop.
        for (int i = 0; i < 60 && !worked.get(); i++) {
            // Health is refilled before each try so the state damage running through many use
            // times cannot kill the player.
            p.setHealth(20.0);
            use(p, key, Action.RIGHT_CLICK_AIR, ticks);
        }
        assertTrue(worked.get(), key + " never worked");
    }

    static String sidebar(StandInPlayer p) {
        return PlayerLifeTest.sidebar(p);
    }

    @Test
    void zombieHitBleedsAndInfectsAndTheTimersHurt() {
        StandInPlayer p = f.join("Bitten", false);
        zombieHits(p);
        assertTrue(bleeding(p));
        assertTrue(health(p).isInfected());
        assertTrue(sidebar(p).contains("Bleeding") && sidebar(p).contains("Infected"), sidebar(p));
        double before = p.getHealth();
        f.server.tick(26); // the state timers run every 5 ticks and hurt past timer 4
        // Worked numbers: a neck bleed plus infection costs 3 + 1 = 4 health, any other bleed plus
        // infection 1 + 1 = 2; the assertion assumes exactly one bleeding part.
        double perBleed = health(p).getHealth().get(HealthStates.NECK_BLEEDING) ? 3.0 : 1.0;
        assertEquals(before - perBleed - 1.0, p.getHealth(), 1e-9);
    }

    @Test
    void aBulletHitBleeds() {
        StandInPlayer shooter = f.join("Shooter", true);
        StandInPlayer target = f.join("Target", false);
        Snowball bullet = null;
        // Fires up to 20 times, 20 ticks apart, until a Snowball appears whose entity id the guns
        // manager has registered.
        for (int i = 0; i < 20 && bullet == null; i++) {
            use(shooter, "ak47", Action.RIGHT_CLICK_AIR, 0);
            bullet = f.world.getEntities().stream().filter(e -> e instanceof Snowball).map(e -> (Snowball) e)
                    .filter(s -> ZombiEraCore.ZEPlayerManagers.getGunsManager().uniqueIds.containsKey(s.getEntityId()))
                    .findFirst().orElse(null);
            f.server.tick(20);
        }
        assertNotNull(bullet);
        // With the bullet as damager and cause PROJECTILE, the target bleeds without being
        // infected and is flagged for combat.
        Bukkit.getPluginManager().callEvent(new EntityDamageByEntityEvent(bullet, target, EntityDamageEvent.DamageCause.PROJECTILE, 1.0));
        assertTrue(bleeding(target));
        assertFalse(health(target).isInfected());
        assertTrue(ZombiEraCore.getCombatLogManager().isCombat(target));
    }

    @Test
    void aFallBreaksALegAndRottenFleshSickens() {
        StandInPlayer p = f.join("Faller", false);
        // A 0.5 fall leaves both legs whole while a 5.0 fall breaks one, with the fracture chance
        // at 100.
        Bukkit.getPluginManager().callEvent(new EntityDamageEvent(p, EntityDamageEvent.DamageCause.FALL, 0.5));
        assertFalse(health(p).getHealth().get(HealthStates.BROKEN_LEG_LEFT) || health(p).getHealth().get(HealthStates.BROKEN_LEG_RIGHT));
        Bukkit.getPluginManager().callEvent(new EntityDamageEvent(p, EntityDamageEvent.DamageCause.FALL, 5.0));
        assertTrue(health(p).getHealth().get(HealthStates.BROKEN_LEG_LEFT) || health(p).getHealth().get(HealthStates.BROKEN_LEG_RIGHT));
        // Slowness and the sidebar line are checked two ticks after the break.
        f.server.tick(2);
        assertTrue(p.hasPotionEffect(PotionEffectType.SLOW));
        assertTrue(sidebar(p).contains("Fracture"), sidebar(p));

        // Rotten flesh is eaten until sickness appears, at most 40 times, since the sickness
        // chance is not among the edited settings.
        for (int i = 0; i < 40 && !health(p).getHealth().get(HealthStates.STOMACH_SICKNESS); i++) {
            Bukkit.getPluginManager().callEvent(new PlayerItemConsumeEvent(p, new ItemStack(Material.ROTTEN_FLESH)));
        }
        assertTrue(health(p).getHealth().get(HealthStates.STOMACH_SICKNESS));
        assertTrue(sidebar(p).contains("Sickness"), sidebar(p));
    }

    @Test
    void bandageAndCleanRagStopBleeding() {
        StandInPlayer p = f.join("Bandaged", false);
        zombieHits(p);
        // Ticks through the bandage's use time; afterwards the held item has no meta, so the hand
        // holds air and the bandage is used up.
        use(p, "bandage", Action.RIGHT_CLICK_AIR, 41);
        assertFalse(bleeding(p));
        assertNull(p.getInventory().getItemInMainHand().getItemMeta());

        zombieHits(p);
        // The clean rag may fail, so it is used until no bleeding remains.
        useUntil(p, "cleanrag", 41, () -> !bleeding(p));
    }

    @Test
    void antibioticsPainkillersAndTheWeirdInjection() {
        StandInPlayer p = f.join("Infected", false);
        // The injection infects and one dose of antibiotics clears it, while the painkillers below
        // may need several tries.
        use(p, "weirdlookinginjection", Action.RIGHT_CLICK_AIR, 1);
        assertTrue(health(p).isInfected());
        use(p, "antibiotics", Action.RIGHT_CLICK_AIR, 1);
        assertFalse(health(p).isInfected());

        use(p, "weirdlookinginjection", Action.RIGHT_CLICK_AIR, 1);
        useUntil(p, "painkillers", 1, () -> !health(p).isInfected());
    }

    @Test
    void splintMedkitAndInjections() {
        StandInPlayer p = f.join("Medic", false);
        Bukkit.getPluginManager().callEvent(new EntityDamageEvent(p, EntityDamageEvent.DamageCause.FALL, 5.0));
        use(p, "splint", Action.RIGHT_CLICK_AIR, 41);
        assertFalse(health(p).getHealth().get(HealthStates.BROKEN_LEG_LEFT) || health(p).getHealth().get(HealthStates.BROKEN_LEG_RIGHT));

        zombieHits(p);
        // The infection from the hit is cleared by hand so the medkit is left with bleeding alone.
        health(p).setInfection(HealthStates.INFECTION, false);
        use(p, "medkit", Action.RIGHT_CLICK_AIR, 41);
        assertFalse(bleeding(p));
        assertTrue(p.hasPotionEffect(PotionEffectType.REGENERATION));

        // The medkit's regeneration is removed first so the amplifier read next comes from the
        // heal injection.
        p.removePotionEffect(PotionEffectType.REGENERATION);
        use(p, "healinjection", Action.RIGHT_CLICK_AIR, 1);
        assertEquals(5, p.getPotionEffect(PotionEffectType.REGENERATION).getAmplifier());
        // Adrenaline gives speed amplifier 1, and the speed injection then raises it to 2.
        use(p, "adrenaline", Action.RIGHT_CLICK_AIR, 1);
        assertEquals(1, p.getPotionEffect(PotionEffectType.SPEED).getAmplifier());
        use(p, "speedinjection", Action.RIGHT_CLICK_AIR, 1);
        assertEquals(2, p.getPotionEffect(PotionEffectType.SPEED).getAmplifier());
    }

    @Test
    void aDirtyRagIsCleanedAtWater() {
        StandInPlayer p = f.join("Washer", false);
        Location eye = p.getEyeLocation();
        // The block at eye height is cleared and the next block along +z is turned to water for
        // the right-click on a block.
        f.world.getBlockAt(eye.getBlockX(), eye.getBlockY(), eye.getBlockZ()).setType(Material.AIR);
        f.world.getBlockAt(eye.getBlockX(), eye.getBlockY(), eye.getBlockZ() + 1).setType(Material.WATER);
        use(p, "dirtyrag", Action.RIGHT_CLICK_BLOCK, 1);
        // Success means the item in hand now carries the clean rag's custom model data.
        assertEquals(ZombiEraCore.getItemManager().getItemBase("cleanrag").getNBTTag(),
                p.getInventory().getItemInMainHand().getItemMeta().getCustomModelData());
    }
}
