/*
 * Drives the plug-in's thirst, stamina and prone handling by firing Bukkit events on one test
 * server that every test in the class shares. The tests then check the resulting values,
 * action-bar text, boss bar, walk speed and gliding flag. The helpers fire jump, sprint and sneak
 * events through the plugin manager; for sprint and sneak they also copy the new state onto the
 * player, as the server would. Time moves only through explicit server ticks, so each expected
 * number is tied to a tick count. Because the fixture is shared, each test joins its own player by
 * name.
 */
package privomex.zombieracore;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityToggleGlideEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.event.player.PlayerToggleSprintEvent;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.destroystokyo.paper.event.player.PlayerJumpEvent;

import privomex.zombieracore.managers.player.states.PlayerHealth;
import standin.StandInPlayer;

/** Thirst, stamina and going prone. */
class PlayerNeedsTest {
    @TempDir
    static Path dir;
    static ZombiEraFixture f;

    @BeforeAll
    static void start() {
        // The callback sets the two thirst tick settings to 40 and 20, and the tick counts in the
        // thirst test are chosen against these values.
        f = PlayerHealthStatesTest.startWith(dir, c -> {
            c.set("ZombiEra.settings.players.states.thirst.update-global-ticks", 40);
            c.set("ZombiEra.settings.players.states.thirst.update-damage-ticks", 20);
        });
    }

    @AfterAll
    static void stop() {
        f.stop();
    }

    static PlayerHealth health(StandInPlayer p) {
        return ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(p);
    }

    /**
     * Jumps one block straight up from the current spot, and returns true when no listener
     * cancelled the event.
     */
    static boolean jump(StandInPlayer p) {
        PlayerJumpEvent e = new PlayerJumpEvent(p, p.getLocation(), p.getLocation().add(0, 1, 0));
        Bukkit.getPluginManager().callEvent(e);
        return !e.isCancelled();
    }

    static boolean sprint(StandInPlayer p, boolean sprinting) {
        PlayerToggleSprintEvent e = new PlayerToggleSprintEvent(p, sprinting);
        Bukkit.getPluginManager().callEvent(e);
        // Only an allowed toggle changes the player's sprint flag, and the caller gets the same
        // verdict.
        if (!e.isCancelled()) p.setSprinting(sprinting);
        return !e.isCancelled();
    }

    static void sneak(StandInPlayer p, boolean sneaking) {
        // Sneak toggles are not checked for cancellation, so the flag is always set after the
        // event.
        Bukkit.getPluginManager().callEvent(new PlayerToggleSneakEvent(p, sneaking));
        p.setSneaking(sneaking);
    }

    @Test
    void thirstDropsHurtsAtZeroAndDrinkingRestoresIt() {
        StandInPlayer p = f.join("Thirsty", false);
        // 80 ticks are two 40-tick thirst updates, and the bar drawn below has ten dots: two black
        // for the lost points and eight blue for the 8 left.
        f.server.tick(80);
        int thirst = health(p).getThirstAmount();
        assertEquals(8, thirst);
        // A few more ticks let the action bar refresh before its newest message is read.
        f.server.tick(5);
        assertTrue(p.actionBars.get(p.actionBars.size() - 1).contains(
                ChatColor.BLACK + "●".repeat(2) + ChatColor.BLUE + "●".repeat(8)), p.actionBars.get(p.actionBars.size() - 1));

        // 375 more ticks, 460 in all, run past the point where thirst reaches zero and through at
        // least one 20-tick damage interval, so health falls below the full 20.
        f.server.tick(315 + 20 + 40);
        assertEquals(0, health(p).getThirstAmount());
        assertTrue(p.getHealth() < 20.0);
        assertTrue(p.actionBars.get(p.actionBars.size() - 1).contains("thirsty"));

        PlayerHealthStatesTest.use(f, p, "watercanteenfilled", Action.RIGHT_CLICK_AIR, 61);
        assertTrue(health(p).getThirstAmount() >= 5, "thirst " + health(p).getThirstAmount());
        assertEquals(ZombiEraCore.getItemManager().getItemBase("watercanteenempty").getNBTTag(),
                p.getInventory().getItemInMainHand().getItemMeta().getCustomModelData());
        // With thirst restored, 40 ticks must pass with no loss of health and no thirsty warning.
        double health = p.getHealth();
        f.server.tick(40);
        assertFalse(p.actionBars.get(p.actionBars.size() - 1).contains("thirsty"));
        assertEquals(health, p.getHealth());

        thirst = health(p).getThirstAmount();
        // The boozle bottle must raise thirst by at least one point and also apply nausea.
        PlayerHealthStatesTest.use(f, p, "boozlebottle", Action.RIGHT_CLICK_AIR, 61);
        assertTrue(health(p).getThirstAmount() >= thirst + 1, "thirst " + health(p).getThirstAmount());
        assertTrue(p.hasPotionEffect(PotionEffectType.CONFUSION));
    }

    @Test
    void sprintingAndJumpingDrainStaminaWhichRecharges() {
        StandInPlayer p = f.join("Runner", false);
        assertTrue(sprint(p, true));
        // Starting a sprint costs stamina at once: 90 is expected right after the toggle, before
        // any tick passes.
        assertEquals(90.0, health(p).getStamina());
        f.server.tick(21);
        // 21 ticks of sprinting take 4.5 more, three steps of 1.5, the same rate used in the
        // restart check below.
        assertEquals(85.5, health(p).getStamina());
        // The boss bar shows stamina as a fraction of 100, so 85.5 becomes 0.855.
        assertEquals(0.855, ZombiEraCore.getBossBarManager().getStaminaBar(p).getProgress(), 1e-9);
        sprint(p, false);
        f.server.tick(10);
        assertTrue(health(p).getStamina() > 85.5);
        // stopping and starting again at once leaves one drain running
        double rested = health(p).getStamina();
        sprint(p, true);
        sprint(p, false);
        sprint(p, true);
        f.server.tick(21);
        // Two sprint starts cost 10 each, and only three 1.5 steps in 21 ticks prove a single
        // drain is running; two drains would take 9 instead of 4.5.
        assertEquals(rested - 20 - 3 * 1.5, health(p).getStamina(), 1e-9);
        sprint(p, false);
        f.server.tick(80);
        assertEquals(100.0, health(p).getStamina());

        // Each allowed jump spends stamina; once stamina is below 10, the next jump and a sprint
        // start are refused, slowness is applied and the warning shows.
        p.setOnGround(false);
        while (health(p).getStamina() >= 10) {
            assertTrue(jump(p));
        }
        assertFalse(jump(p));
        assertTrue(p.hasPotionEffect(PotionEffectType.SLOW));
        assertFalse(sprint(p, true));
        f.server.tick(5);
        assertTrue(p.actionBars.get(p.actionBars.size() - 1).contains("Not enough stamina!"));

        p.setOnGround(true);
        // Back on the ground, 20 ticks must lift stamina from its below-10 value to at least 15.
        f.server.tick(20);
        assertTrue(health(p).getStamina() >= 10 + 5);
    }

    @Test
    void twoSneakPressesLayDownAndReleasingStandsUp() {
        StandInPlayer p = f.join("Crawler", false);
        // A press and release followed by a second press 13 ticks later is too slow, so the player
        // must not lie down.
        sneak(p, true);
        sneak(p, false);
        f.server.tick(13);
        sneak(p, true);
        f.server.tick(1);
        assertFalse(p.gliding);
        // Releasing and waiting 13 ticks again clears the sequence before the quick attempt.
        sneak(p, false);
        f.server.tick(13);

        // Press, release and press within one tick lay the player down: gliding is on, walk speed
        // is 0, jumps are refused and the glide-stop event is cancelled so the pose holds.
        sneak(p, true);
        sneak(p, false);
        sneak(p, true);
        f.server.tick(1);
        assertTrue(p.gliding);
        assertEquals(0f, p.walkSpeed);
        assertFalse(jump(p));
        EntityToggleGlideEvent glide = new EntityToggleGlideEvent(p, false);
        Bukkit.getPluginManager().callEvent(glide);
        assertTrue(glide.isCancelled());

        // Releasing sneak stands the player up at once, back to walk speed 0.2 with jumps allowed.
        sneak(p, false);
        assertFalse(p.gliding);
        assertEquals(0.2f, p.walkSpeed);
        assertTrue(jump(p));
    }
}
