/*
 * Drives the structure selector item and the /zstructure command on one fixture, which is started
 * once for the class and stopped after both tests. The helpers join an op, give it the STICK that
 * /zgive puts in the hotbar and make that slot the held one. They then fire interact events
 * directly and run enough ticks to get past the selector's lock between clicks. One test builds a
 * 3×3×3 box holding an oriented log, a two-half door and an open trapdoor, then selects, copies
 * and pastes it. The other writes a .zws file and takes it through reload, load, save and paste,
 * and also checks tab completion, a save name that climbs out with "..", and a load of a missing
 * file.
 */
package privomex.zombieracore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Axis;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Bisected;
import org.bukkit.block.data.Orientable;
import org.bukkit.block.data.type.Door;
import org.bukkit.block.data.type.TrapDoor;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInPlayer;

/** The structure selector and /zstructure save, load, reload with its tab completer. */
class StructureToolsTest {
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

    /** Joins an op holding the structure selector given by /zgive. */
    private static StandInPlayer builder(String name) {
        StandInPlayer p = f.join(name, true);
        p.performCommand("zgive " + name + " structureselector");
        ItemStack[] contents = p.getInventory().getContents();
        // Only hotbar slots 0 to 8 are searched, and the last STICK found wins, so every later
        // event carries the selector as the main-hand item.
        for (int i = 0; i < 9; i++) {
            if (contents[i] != null && contents[i].getType() == Material.STICK) p.getInventory().setHeldItemSlot(i);
        }
        // One tick lets the slot change take effect before the first click.
        f.server.tick(1);
        return p;
    }

    /** A click with the item in hand (block null = in the air), then the 10 ticks of the selection lock. */
    private static void click(StandInPlayer p, Action action, Block block) {
        Bukkit.getPluginManager().callEvent(new PlayerInteractEvent(p, action, p.getInventory().getItemInMainHand(), block, BlockFace.UP));
        // Eleven ticks are one more than the ten-tick lock, so the next click is not dropped.
        f.server.tick(11);
    }

    /** Moves the player, taking off its passenger first as the plug-in's own teleport does. */
    private static void moveTo(StandInPlayer p, double x, double y, double z) {
        p.removePassenger(p.getPassenger());
        assertTrue(p.teleport(new Location(f.world, x, y, z)));
    }

    private static String last(StandInPlayer p) {
        // Throws IndexOutOfBoundsException if the player has been sent no message yet.
        return p.messages.get(p.messages.size() - 1);
    }

    @Test
    void theSelectorCopiesASelectionAndPastesItAtThePlayer() {
        StandInPlayer p = builder("Builder");
        // Nine cobblestone floor blocks at y 70, from (100, 100) to (102, 102).
        for (int x = 100; x <= 102; x++) {
            for (int z = 100; z <= 102; z++) f.world.setType(x, 70, z, Material.COBBLESTONE);
        }
        Block log = f.world.getBlockAt(100, 71, 100);
        Orientable logData = (Orientable) Material.OAK_LOG.createBlockData();
        logData.setAxis(Axis.X);
        log.setBlockData(logData);
        Door door = (Door) Material.OAK_DOOR.createBlockData();
        door.setFacing(BlockFace.EAST);
        // The same door data is placed twice, first as the default bottom half at y 71, then
        // switched to TOP for y 72.
        f.world.getBlockAt(101, 71, 101).setBlockData(door);
        door.setHalf(Bisected.Half.TOP);
        f.world.getBlockAt(101, 72, 101).setBlockData(door);
        TrapDoor trap = (TrapDoor) Material.OAK_TRAPDOOR.createBlockData();
        trap.setFacing(BlockFace.SOUTH);
        trap.setOpen(true);
        f.world.getBlockAt(102, 71, 100).setBlockData(trap);
        // This block at (102, 72, 102) is the far corner that is clicked, so the selection spans
        // x, y and z 100–102 / 70–72 / 100–102.
        f.world.setType(102, 72, 102, Material.COBBLESTONE);

        click(p, Action.RIGHT_CLICK_BLOCK, f.world.getBlockAt(100, 70, 100));
        assertTrue(p.messages.stream().anyMatch(m -> m.contains("POS 1 Selected! x: 100, y: 70, z: 100")));
        Block corner = f.world.getBlockAt(102, 72, 102);
        // Fired without the click helper so the message can be checked and the corner broken
        // before any tick runs.
        Bukkit.getPluginManager().callEvent(new PlayerInteractEvent(p, Action.LEFT_CLICK_BLOCK, p.getInventory().getItemInMainHand(), corner, BlockFace.UP));
        assertTrue(p.messages.stream().anyMatch(m -> m.contains("Selection ready to copy!")));
        corner.setType(Material.AIR); // the left click breaks it; the block queue puts it back
        // Twenty-one ticks give the block queue time to restore the broken corner.
        f.server.tick(21);
        assertEquals(Material.COBBLESTONE, corner.getType());

        click(p, Action.RIGHT_CLICK_AIR, null);
        // 9 floor blocks + log + lower door + trapdoor + corner = 13.
        assertTrue(last(p).contains("Copied 13 blocks!"), last(p)); // the upper door half is left out
        moveTo(p, 200.5, 80, 300.5);
        click(p, Action.LEFT_CLICK_AIR, null);
        // The asserted positions put the copy's first corner (100, 70, 100) at (201, 80, 301), so
        // the log lands at (201, 81, 301), the door at (202, 81, 302) and the far corner at (203,
        // 82, 303).
        assertTrue(last(p).contains("Set 13 blocks."), last(p));
        assertEquals(Material.COBBLESTONE, f.world.getBlockAt(203, 82, 303).getType());
        assertEquals(Axis.X, ((Orientable) f.world.getBlockAt(201, 81, 301).getBlockData()).getAxis());
        Door lower = (Door) f.world.getBlockAt(202, 81, 302).getBlockData();
        assertEquals(BlockFace.EAST, lower.getFacing());
        // Only the lower half was copied, yet y 82 holds a door after the paste.
        assertEquals(Material.OAK_DOOR, f.world.getBlockAt(202, 82, 302).getType()); // both halves
        assertTrue(((TrapDoor) f.world.getBlockAt(203, 81, 301).getBlockData()).isOpen());
    }

    @Test
    void zstructureReloadsLoadsAndSavesFilesAndCompletesThem() throws Exception {
        StandInPlayer p = builder("Admin");
        // mkdirs returns false when the folder exists; the result is ignored.
        File folder = new File(f.plugin.getDataFolder(), "structures");
        folder.mkdirs();
        // Each line is a material, three offsets and four more fields; "n" fills the unused ones,
        // and the log's fifth field Z comes back as its axis at the paste.
        List<String> shed = List.of("STONE;0;0;0;n;n;n;n", "OAK_LOG;0;1;0;Z;n;n;n");
        Files.write(new File(folder, "shed.zws").toPath(), shed);

        p.performCommand("zstructure reload");
        // The regex drops everything up to the last ": ", so only the text after the message
        // prefix is compared.
        assertEquals("All file structures reloaded!", last(p).replaceAll(".*: ", ""));
        assertEquals(List.of("reload", "save", "load"), f.server.tabComplete(p, "zstructure "));
        assertTrue(f.server.tabComplete(p, "zstructure load ").contains("shed.zws"));

        p.performCommand("zstructure load shed.zws");
        assertTrue(last(p).contains("Structure loaded & copied."));
        p.performCommand("zstructure save hut");
        assertTrue(last(p).contains("Saved structure as: hut.zws"));
        // A load followed by a save writes back exactly the lines that were read.
        assertEquals(shed, Files.readAllLines(new File(folder, "hut.zws").toPath()));
        p.performCommand("zstructure load hut.zws"); // at once, without a reload
        assertTrue(last(p).contains("Structure loaded & copied."));
        // With shed offsets of 0 the stone lands on (-50, 90, -50) for a player at -50.5, and the
        // log one block above it.
        moveTo(p, -50.5, 90, -50.5);
        click(p, Action.LEFT_CLICK_AIR, null);
        assertEquals(Material.STONE, f.world.getBlockAt(-50, 90, -50).getType());
        assertEquals(Axis.Z, ((Orientable) f.world.getBlockAt(-50, 91, -50).getBlockData()).getAxis());

        p.performCommand("zstructure save ../escape");
        // Only the data folder itself is checked for escape.zws.
        assertFalse(new File(f.plugin.getDataFolder(), "escape.zws").exists());
        p.performCommand("zstructure load nothing.zws");
        assertTrue(last(p).contains("does it exist?"));
    }
}
