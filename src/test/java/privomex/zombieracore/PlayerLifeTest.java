/*
 * Covers a player's lifecycle on one shared fixture: joining with saved state, quitting, dying and
 * respawning, combat flagging, and the tab-list footer. Saved state is one YAML file per player
 * under players/states, named after the player's name-based UUID, so tests can write it before a
 * join and read it after a quit. Other helpers flatten the sidebar objective named scoreboard into
 * one string, look for items by custom model data, and summon a walker. One more picks the newest
 * tab header and footer packet a player received. PlayerCommandsTest and PlayerHealthStatesTest
 * reuse sidebar.
 */
package privomex.zombieracore;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Statistic;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Zombie;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scoreboard.Team;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

import privomex.zombieracore.managers.player.states.HealthStates;
import privomex.zombieracore.managers.player.states.PlayerHealth;
import standin.StandInPlayer;
import standin.StandInScoreboard;

/** Join, quit, death and respawn, combat log and the tab-list stats. */
class PlayerLifeTest {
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

    static File stateFile(String name) {
        // The UUID is derived from 'OfflinePlayer:' plus the name, as Bukkit does for offline-mode
        // players, so the path is known before the player ever joins.
        return new File(f.plugin.getDataFolder(), "players/states/"
                + UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)) + ".yml");
    }

    static String sidebar(StandInPlayer p) {
        // The sidebar text is the objective's title followed by every score entry, joined by
        // spaces, which lets tests search it as one string.
        StandInScoreboard.Obj o = (StandInScoreboard.Obj) p.getScoreboard().getObjective("scoreboard");
        return o.getDisplayName() + " " + String.join(" ", o.scores.keySet());
    }

    static boolean hasItem(StandInPlayer p, String key) {
        // The tag comes from the item base, so the check follows whatever custom model data the
        // item manager assigns.
        int nbt = ZombiEraCore.getItemManager().getItemBase(key).getNBTTag();
        return Arrays.stream(p.getInventory().getContents()).filter(Objects::nonNull)
                .anyMatch(i -> i.hasItemMeta() && i.getItemMeta().hasCustomModelData() && i.getItemMeta().getCustomModelData() == nbt);
    }

    static Zombie walker(Location at) {
        ZombiEraCore.getEntityManager().summonEntity("walker", at);
        // The first zombie within 1 block of the spot is taken as the walker; the iterator throws
        // if none is there.
        return at.getNearbyEntitiesByType(Zombie.class, 1).iterator().next();
    }

    static String footer(PacketContainer packet) {
        // Chat component 1 of this packet is the footer; component 0 is the header.
        return packet.getChatComponents().read(1).getJson();
    }

    static PacketContainer lastTab(StandInPlayer p) {
        // The newest header and footer packet the player received, or null if none arrived.
        PacketContainer last = null;
        for (PacketContainer c : p.packets) {
            if (c.getType() == PacketType.Play.Server.PLAYER_LIST_HEADER_FOOTER) last = c;
        }
        return last;
    }

    @Test
    void joinLoadsSavedStatesAndSetsUpTheHud() throws Exception {
        YamlConfiguration saved = new YamlConfiguration();
        saved.set("name", "Joiner");
        saved.set("balance", 42.5);
        saved.set("thirst", 7);
        saved.set("broken_leg_left", true);
        // Written before the join, so the join must load balance, thirst and the broken left leg
        // from disk.
        saved.save(stateFile("Joiner"));
        // Early joins before the listener is registered, so only Joiner's join message is
        // captured.
        StandInPlayer first = f.join("Early", false);
        List<String> joinMessages = new ArrayList<>();
        Bukkit.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            void seen(PlayerJoinEvent e) {
                joinMessages.add(e.getJoinMessage());
            }
        }, f.plugin);

        StandInPlayer p = f.join("Joiner", false);

        assertTrue(p.messages.get(0).contains("Welcome to"));
        assertEquals(42.5, health(p).getBalance());
        assertEquals(7, health(p).getThirstAmount());
        assertTrue(health(p).getHealth().get(HealthStates.BROKEN_LEG_LEFT));
        ItemStack slot8 = p.getInventory().getItem(8);
        // Slot 8 holds the item the join places there, identified here only by its custom model
        // data.
        assertEquals(230000, slot8.getItemMeta().getCustomModelData());
        String board = sidebar(p);
        assertTrue(board.contains("42.5") && board.contains("Zone:") && board.contains("Fracture"), board);
        // Counts runs of 19 dashes: split with limit -1 keeps trailing empty parts, so a board
        // with 3 runs gives 4 pieces and 4 - 1 = 3.
        assertEquals(3, board.split("-{19}", -1).length - 1, board);
        assertEquals(GameMode.ADVENTURE, p.getGameMode());
        // each player sees the other's name tag hidden
        Team seenByFirst = first.getScoreboard().getTeam("hiddenNameTeam");
        assertTrue(seenByFirst.hasEntry("Joiner"));
        assertEquals(Team.OptionStatus.NEVER, seenByFirst.getOption(Team.Option.NAME_TAG_VISIBILITY));
        assertTrue(p.getScoreboard().getTeam("hiddenNameTeam").hasEntry("Early"));
        assertTrue(footer(lastTab(p)).contains("Player Kills"));
        assertFalse(p.getDiscoveredRecipes().isEmpty());
        assertTrue(p.bossBars.contains(ZombiEraCore.getBossBarManager().getStaminaBar(p)));
        // Two boss bars follow the join, one of them the stamina bar; 5 ticks later one has a
        // title starting with the X coordinate.
        assertEquals(2, p.bossBars.size());
        f.server.tick(5);
        assertTrue(p.bossBars.stream().anyMatch(b -> b.getTitle().startsWith("X: 0")));
        assertArrayEquals(HexFormat.of().parseHex("0123456789abcdef0123456789abcdef"), p.resourcePackHash);
        assertEquals(List.of("Joiner\u00a7e joined the game!"), joinMessages);

        // a new player whose state file cannot be written still joins
        assertTrue(stateFile("Locked").mkdirs());
        // The directory created at the state file's own path makes writing that file fail, yet the
        // join must still finish with both boss bars.
        StandInPlayer locked = f.join("Locked", false);
        assertEquals(2, locked.bossBars.size());
    }

    @Test
    void quitSavesStatesAndAFlaggedPlayerDies() {
        StandInPlayer p = f.join("Leaver", false);
        health(p).setBalance(12.0);
        health(p).setThirstAmount(4);
        // The added blueprint must reappear in the saved file as blueprints.bp_test.enabled.
        ZombiEraCore.ZEPlayerManagers.getHealthManager().addBlueprint(p, "bp_test");
        StandInPlayer flagged = f.join("Flagged", false);
        Zombie zombie = walker(flagged.getLocation());
        // A zombie hit flags Flagged for combat before it quits.
        Bukkit.getPluginManager().callEvent(new EntityDamageByEntityEvent(zombie, flagged, EntityDamageEvent.DamageCause.ENTITY_ATTACK, 1.0));
        assertTrue(ZombiEraCore.getCombatLogManager().isCombat(flagged));

        f.server.quitPlayer(p);
        // Console messages are counted here so only those logged from Flagged's quit onward are
        // searched for task exceptions.
        int logged = f.server.getConsoleSender().messages.size();
        f.server.quitPlayer(flagged);
        f.server.tick(21); // the combat task's next run redraws no board for a player who has left
        assertTrue(f.server.getConsoleSender().messages.subList(logged, f.server.getConsoleSender().messages.size())
                .stream().noneMatch(m -> m.contains("generated an exception")));

        // The quitter's file holds the balance, thirst and blueprint set above plus an infection
        // entry; its boss bars are gone and the flagged player died on quitting.
        YamlConfiguration saved = YamlConfiguration.loadConfiguration(stateFile("Leaver"));
        assertEquals(12.0, saved.getDouble("balance"));
        assertEquals(4, saved.getInt("thirst"));
        assertTrue(saved.getBoolean("blueprints.bp_test.enabled"));
        assertTrue(saved.isSet("infection"));
        assertTrue(p.bossBars.isEmpty());
        assertTrue(flagged.isDead());
    }

    @Test
    void deathLeavesAWalkerAndALootBagAndRespawnGoesToTheSpawn() {
        StandInPlayer killer = f.join("Killer", false);
        StandInPlayer victim = f.join("Victim", true);
        victim.performCommand("zgive Victim bandage");
        health(victim).setInfection(HealthStates.INFECTION, true);
        // With the killer set, the death counts as a player kill for Killer.
        victim.setKiller(killer);
        int kills = health(killer).getPlayerStats().playerKills;

        // 100 damage kills from the full 20 health.
        victim.damage(100);

        // Dying clears the infection, leaves a zombie within 1 block of the body, and raises the
        // killer's player kills by one, also shown in the killer's tab footer.
        assertFalse(health(victim).isInfected());
        assertTrue(f.world.getEntities().stream().anyMatch(e -> e instanceof Zombie
                && e.getLocation().distance(victim.getLocation()) < 1));
        assertEquals(kills + 1, health(killer).getPlayerStats().playerKills);
        assertTrue(footer(lastTab(killer)).contains("Player Kills:    " + (kills + 1)));
        // The loot bag is the unsaved prop whose player_uuid metadata is the victim's UUID;
        // interacting with its armor stand opens an inventory that must hold an item with model
        // data 230003.
        ArmorStand bag = (ArmorStand) ZombiEraCore.getPropManager().propDataMapNotSaved.values().stream()
                .filter(pd -> victim.getUniqueId().toString().equals(pd.getPropMetaData("player_uuid")))
                .findFirst().orElseThrow().getArmorStand();
        Bukkit.getPluginManager().callEvent(new PlayerInteractAtEntityEvent(killer, bag, new Vector()));
        assertTrue(Arrays.stream(killer.getOpenInventory().getTopInventory().getContents()).filter(Objects::nonNull)
                .anyMatch(i -> i.getItemMeta().hasCustomModelData() && i.getItemMeta().getCustomModelData() == 230003));

        victim.respawn();
        // Two ticks after respawning the player holds the equipment item and stands at 0, 0, 0 in
        // the fixture world.
        f.server.tick(2);
        assertTrue(hasItem(victim, "equipment"));
        assertEquals(new Location(f.world, 0, 0, 0), victim.getLocation());
    }

    @Test
    void combatFlagCountsDownOnTheSidebarAndRespawnClearsIt() {
        StandInPlayer p = f.join("Fighter", false);
        Zombie zombie = walker(p.getLocation());
        // Here the player is the damager, so hitting a zombie flags combat as well; the sidebar
        // counts the flag down.
        Bukkit.getPluginManager().callEvent(new EntityDamageByEntityEvent(p, zombie, EntityDamageEvent.DamageCause.ENTITY_ATTACK, 1.0));
        f.server.tick(41);
        assertTrue(sidebar(p).contains("COMBAT FLAGGED\u00a7f: 27s"), sidebar(p));

        // Death and respawn clear the flag together with its sidebar line.
        p.damage(100);
        p.respawn();
        assertFalse(ZombiEraCore.getCombatLogManager().isCombat(p));
        assertFalse(sidebar(p).contains("COMBAT"));

        p.removePassenger(p.getPassenger());
        // After the move the player is flagged again, then made op to create a SAFE zone, which
        // clears the flag within 5 ticks.
        p.teleport(new Location(f.world, 200.5, 70, 200.5));
        Bukkit.getPluginManager().callEvent(new EntityDamageByEntityEvent(p, zombie, EntityDamageEvent.DamageCause.ENTITY_ATTACK, 1.0));
        assertTrue(ZombiEraCore.getCombatLogManager().isCombat(p));
        p.setOp(true);
        p.performCommand("zzone create haven SAFE 5.0");
        f.server.tick(5);
        assertFalse(ZombiEraCore.getCombatLogManager().isCombat(p));
    }

    @Test
    void walkingUpdatesTheTabListStats() {
        StandInPlayer p = f.join("Walker", false);
        assertTrue(footer(lastTab(p)).contains("Walked blocks: 0.0"), footer(lastTab(p)));
        // WALK_ONE_CM counts centimetres, so the footer must show 1234 / 100 = 12.34 blocks.
        p.setStatistic(Statistic.WALK_ONE_CM, 1234);
        // Ten small moves of 0.1 along x are fired, and the footer is checked only after all of
        // them.
        for (int i = 0; i < 10; i++) {
            Bukkit.getPluginManager().callEvent(new PlayerMoveEvent(p, p.getLocation(), p.getLocation().add(0.1, 0, 0)));
        }
        assertTrue(footer(lastTab(p)).contains("Walked blocks: 12.34"), footer(lastTab(p)));
    }
}
