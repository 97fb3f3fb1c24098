/*
 * Exercises chat, the player commands with their tab completers, and the packets for a player's
 * equipment stand against one ZombiEraFixture shared by every test in the class. The fixture
 * starts before the first test and stops after the last, so each test joins players under names no
 * other test uses and reads only its own players' latest messages, packets or state. Helpers fetch
 * a player's PlayerHealth and the last chat line a player received. Another helper tells whether
 * an armor stand named after a message hovers near a player's eyes.
 */
package privomex.zombieracore;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.ArmorStand;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.comphenix.protocol.PacketType;

import privomex.zombieracore.managers.item.bases.equitable.ZEEquipmentsManager;
import privomex.zombieracore.managers.player.states.HealthStates;
import privomex.zombieracore.managers.player.states.PlayerHealth;
import standin.StandInPlayer;

/** Chat and local chat, the player commands and their completers, the own equipment stand's packets. */
class PlayerCommandsTest {
    @TempDir
    static Path dir;
    static ZombiEraFixture f;

    @BeforeAll
    static void start() {
        f = new ZombiEraFixture(dir.toFile());
    }

    @AfterAll
    static void stop() {
        f.stop();
    }

    static PlayerHealth health(StandInPlayer p) {
        return ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(p);
    }

    static String last(StandInPlayer p) {
        // Throws IndexOutOfBoundsException when the player has received no message yet.
        return p.messages.get(p.messages.size() - 1);
    }

    static boolean shown(StandInPlayer p, String name) {
        // A chat line shown above the head is detected as an armor stand whose custom name equals
        // the text and which stands less than 2 blocks from the player's eyes.
        return p.getWorld().getEntities().stream().anyMatch(e -> e instanceof ArmorStand && name.equals(e.getCustomName())
                && e.getLocation().distance(p.getEyeLocation()) < 2);
    }

    @Test
    void chatShowsAboveTheHeadAndLocalChatReachesOnlyNearPlayers() {
        StandInPlayer talker = f.join("Talker", false);
        StandInPlayer near = f.join("Near", false);
        StandInPlayer far = f.join("Far", false);
        // The passenger is taken off before the move, then Far is sent 60 blocks along x so it is
        // out of range for local chat.
        far.removePassenger(far.getPassenger());
        far.teleport(far.getLocation().add(60, 0, 0));

        // Built as an asynchronous chat event (first argument true) with an empty recipient set
        // and fired straight through the plugin manager.
        Bukkit.getPluginManager().callEvent(new AsyncPlayerChatEvent(true, talker, "hello all", new HashSet<>()));
        // The stand must exist two ticks after the message and be gone once
        // ABOVE_HEAD_MESSAGE_DELAY more ticks have passed.
        f.server.tick(2);
        assertTrue(shown(talker, "hello all"));
        f.server.tick(ZombiEraSettings.ABOVE_HEAD_MESSAGE_DELAY);
        assertFalse(shown(talker, "hello all"));

        talker.performCommand("zlocalchat psst over here");
        // Near gets the text after the sender's name and the gray color code; the sender gets a
        // copy too, while Far gets nothing.
        assertTrue(last(near).endsWith("Talker> \u00a77psst over here"), last(near));
        assertTrue(last(talker).endsWith("psst over here"));
        assertFalse(far.messages.stream().anyMatch(m -> m.contains("psst")));
    }

    @Test
    void healAndSuicideWithItsCooldown() {
        StandInPlayer medic = f.join("Healer", true);
        StandInPlayer hurt = f.join("Hurt", false);
        // Half of the 20 health is lost and a chest bleed is added, so the heal has both to undo.
        hurt.damage(10);
        health(hurt).setBleeding(HealthStates.CHEST_BLEEDING, true);
        medic.performCommand("zheal Hurt");
        assertEquals(20.0, hurt.getHealth());
        assertFalse(health(hurt).getHealth().get(HealthStates.CHEST_BLEEDING));
        assertTrue(last(medic).contains("Player Hurt has been healed!"));
        // The zheal completer offers online player names, both of these among them.
        assertTrue(f.server.tabComplete(medic, "zheal ").containsAll(List.of("Healer", "Hurt")));
        // Hurt joined with the flag false and is refused the command.
        hurt.performCommand("zheal");
        assertTrue(last(hurt).contains("do not have permission"), last(hurt));

        hurt.performCommand("zsuicide");
        assertTrue(hurt.isDead());
        hurt.respawn();
        // Right after respawning the cooldown refuses a second zsuicide; 3 minutes are 3 × 60 × 20
        // = 3600 ticks, after which it works again.
        hurt.performCommand("zsuicide");
        assertFalse(hurt.isDead());
        assertTrue(last(hurt).contains("only once per 3 minutes"));
        f.server.tick(3600);
        hurt.performCommand("zsuicide");
        assertTrue(hurt.isDead());
        hurt.respawn();
    }

    @Test
    void balancePayAndTheirCompleters() {
        StandInPlayer admin = f.join("Banker", true);
        StandInPlayer bob = f.join("Bob", false);
        StandInPlayer alice = f.join("Alice", false);
        // Only the admin may set a balance; Bob then reads his own, shown with two decimals.
        admin.performCommand("zbalance set Bob 100");
        bob.performCommand("zbalance");
        assertTrue(last(bob).contains("$100.00"), last(bob));

        // Worked trace: 100 - 30 = 70 for Bob and 0 + 30 = 30 for Alice; paying 500 out of 70 is
        // then refused and changes nothing.
        bob.performCommand("zpay 30 Alice");
        assertEquals(70.0, health(bob).getBalance());
        assertEquals(30.0, health(alice).getBalance());
        assertTrue(last(alice).contains("Bob\u00a7f sent you"));
        bob.performCommand("zpay 500 Alice");
        assertTrue(last(bob).contains("You don't have enough money!"));
        assertEquals(70.0, health(bob).getBalance());
        // A non-admin checking another player gets a usage reply mentioning /balance instead of
        // the amount.
        bob.performCommand("zbalance check Alice");
        assertTrue(last(bob).contains("/balance"), last(bob));

        // After quitting and joining again, 70 must come back from what the plugin saved, both for
        // the admin's check and on Bob's sidebar.
        f.server.quitPlayer(bob);
        bob = f.join("Bob", false);
        admin.performCommand("zbalance check Bob");
        assertTrue(last(admin).contains("Bob's balance is: \u00a7a$70.00"), last(admin));
        assertTrue(PlayerLifeTest.sidebar(bob).contains("$ 70"));

        // Completions depend on rights: the admin sees the subcommands and Bob none; zpay offers
        // amounts starting with the typed '1' and player names filtered by prefix.
        assertEquals(List.of("set", "check"), f.server.tabComplete(admin, "zbalance "));
        assertEquals(List.of(), f.server.tabComplete(bob, "zbalance "));
        assertEquals(List.of("Bob"), f.server.tabComplete(admin, "zbalance check Bo"));
        assertEquals(List.of("1", "10", "100", "1000"), f.server.tabComplete(bob, "zpay 1"));
        assertEquals(List.of("Alice"), f.server.tabComplete(bob, "zpay 10 A"));
    }

    @Test
    void ownEquipmentStandPacketsAreCancelledWhileHidden() {
        StandInPlayer owner = f.join("Owner", false);
        StandInPlayer other = f.join("Other", false);
        // The first toggle hides the owner's stand; both packet lists are cleared so only packets
        // sent during the next two ticks are counted.
        owner.performCommand("zshowequipment");
        assertTrue(last(owner).contains("Equipment hidden locally."));
        owner.packets.clear();
        other.packets.clear();
        f.server.tick(2);
        int stand = ZEEquipmentsManager.playerEquipmentInventories.get(owner).armorStand.getEntityId();
        // While hidden, the owner receives no equipment packets for the stand while another player
        // still does.
        assertEquals(0, standPackets(owner, stand));
        assertTrue(standPackets(other, stand) > 0);

        owner.performCommand("zshowequipment");
        assertTrue(last(owner).contains("Equipment showing locally."));
        f.server.tick(2);
        // The stand id is read again after the toggle so the check holds even if the toggle
        // replaced the stand.
        int shownStand = ZEEquipmentsManager.playerEquipmentInventories.get(owner).armorStand.getEntityId();
        assertTrue(standPackets(owner, shownStand) > 0);
    }

    static long standPackets(StandInPlayer p, int standId) {
        // Counts ENTITY_EQUIPMENT packets whose first integer field, the entity id, matches the
        // stand.
        return p.packets.stream().filter(c -> c.getType() == PacketType.Play.Server.ENTITY_EQUIPMENT
                && c.getIntegers().read(0) == standId).count();
    }
}
