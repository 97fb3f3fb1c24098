/*
 * Covers land claims and what depends on them: player storages, barricades, locked doors,
 * keycards, C4 and the console-only wipe. All five tests share a single fixture world and use
 * their own distant coordinates. Helpers build each scene: claim teleports a player and uses a
 * land claimer, placeStorage and placeBarricade supply the tools and tick until placement
 * completes, door builds a two-block door with a clear floor, and lookAt aims a player at it.
 * Outcomes are read through the plugin's managers and database handlers. The storage test stops
 * the fixture and builds a new one on the same folder, so tests that run after it use that new f.
 */
package privomex.zombieracore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Bisected;
import org.bukkit.block.data.type.Door;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import privomex.zombieracore.managers.door.PlayerDoor;
import privomex.zombieracore.managers.props.data.PropData;
import privomex.zombieracore.remote.database.handlers.DBAuctionHandler;
import privomex.zombieracore.remote.database.handlers.DBBlocksHandler;
import privomex.zombieracore.remote.database.handlers.DBPropHandler;
import privomex.zombieracore.remote.database.handlers.AuctionViewType;
import standin.StandInPlayer;

/** Land claims, player storage, barricades, doors and keycards, C4, /zwipe. */
class ClaimsTest {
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

    static Location ground(double x, double z, Vector dir) {
        World w = f.world;
        // One block above the highest block at the floored coordinates; for example, x −200.5
        // floors to −201.
        Location l = new Location(w, x, w.getHighestBlockYAt((int) Math.floor(x), (int) Math.floor(z)) + 1, z);
        l.setDirection(dir);
        return l;
    }

    static void tp(StandInPlayer p, Location at) {
        ZombiEraCore.getSpawnManager().tpPlayer(p, at);
    }

    static ItemStack item(String name) {
        // Cloned so that setAmount on the result leaves the item base's own stack unchanged.
        return ZombiEraCore.getItemManager().getItemBase(name).getItem().clone();
    }

    static void use(StandInPlayer p, String itemName, Block clicked) {
        p.getInventory().setItemInMainHand(item(itemName));
        // A null block turns the use into an air click.
        Bukkit.getPluginManager().callEvent(new PlayerInteractEvent(p, clicked == null ? Action.RIGHT_CLICK_AIR
                : Action.RIGHT_CLICK_BLOCK, p.getInventory().getItemInMainHand(), clicked, BlockFace.UP));
    }

    static String lastMessage(StandInPlayer p) {
        return p.messages.get(p.messages.size() - 1);
    }

    /** The player claims the land in front of it at x, z with a land claimer. */
    static PropData claim(StandInPlayer p, double x, double z) {
        // The direction (0, −1, 1) faces south and 45° down, toward the land the claimer takes
        // with an air click.
        tp(p, ground(x, z, new Vector(0, -1, 1)));
        use(p, "landclaimer", null);
        // The second argument shows the actual last message when the assertion fails.
        assertTrue(lastMessage(p).contains("Land successfully claimed!"), lastMessage(p));
        f.server.tick(25);
        Location l = p.getLocation();
        // Shifting by 4 turns block coordinates into chunk coordinates (block 100 → chunk 6); the
        // last land_claimer listed in that chunk is returned.
        var list = ZombiEraCore.getPropManager().getChunkPropsData(l.getBlockX() >> 4, l.getBlockZ() >> 4, l.getWorld()).getPropsList();
        return list.stream().filter(pd -> pd.getPropName().equals("land_claimer")).reduce((a, b) -> b).orElseThrow();
    }

    /** Places a player storage in the player's claim, with a build hammer in the inventory. */
    static PropData placeStorage(StandInPlayer p) {
        // The build hammer goes in slot 8, since storage placement needs one in the inventory.
        p.getInventory().setItem(8, item("buildhammer"));
        use(p, "playerstorage", null);
        f.server.tick(125);
        assertTrue(lastMessage(p).contains("Storage placed successfully!"), lastMessage(p));
        Location l = p.getLocation();
        var list = ZombiEraCore.getPropManager().getChunkPropsData(l.getBlockX() >> 4, l.getBlockZ() >> 4, l.getWorld()).getPropsList();
        // Takes the last prop listed in the player's chunk as the storage just placed.
        return list.get(list.size() - 1);
    }

    /** Places a barricade on the ground block two blocks ahead (needs a build hammer and two nails). */
    static Block placeBarricade(StandInPlayer p, int dx) {
        f.server.tick(25);
        Location l = p.getLocation();
        // The ground block dx blocks east of the player along x, on the player's z.
        Block ground = f.world.getBlockAt(l.getBlockX() + dx, f.world.getHighestBlockYAt(l.getBlockX() + dx, l.getBlockZ()), l.getBlockZ());
        ItemStack nails = item("nail");
        nails.setAmount(2);
        p.getInventory().setItem(7, nails);
        p.getInventory().setItem(8, item("buildhammer"));
        use(p, "barricade", ground);
        // Placement takes time; the block above the ground is checked after 125 ticks.
        f.server.tick(125);
        Block placed = ground.getRelative(BlockFace.UP);
        assertEquals(Material.RED_GLAZED_TERRACOTTA, placed.getType());
        return placed;
    }

    /** A closed two-block door at x, z (lower half returned), with a clear floor two blocks south of it. */
    static Block door(int x, int z, Material material) {
        // y is the first block above the ground, where the lower door half goes.
        int y = f.world.getHighestBlockYAt(x, z) + 1;
        for (int dz = 1; dz <= 2; dz++) {
            // For z+1 and z+2: a stone floor at y−1 and air from y to y+2, so a player stood there
            // by lookAt has room.
            f.world.getBlockAt(x, y - 1, z + dz).setType(Material.STONE);
            for (int dy = 0; dy <= 2; dy++) f.world.getBlockAt(x, y + dy, z + dz).setType(Material.AIR);
        }
        Block low = f.world.getBlockAt(x, y, z);
        low.setType(material);
        Block up = low.getRelative(BlockFace.UP);
        up.setType(material);
        Door data = (Door) up.getBlockData();
        // Marks the upper block as the top half so the two blocks form one door.
        data.setHalf(Bisected.Half.TOP);
        up.setBlockData(data);
        return low;
    }

    /** Stands the player two blocks south of the door (lower half given), looking at its upper or lower half. */
    static void lookAt(StandInPlayer p, Block door, boolean upper) {
        // Stands at the centre of the second floor block, z+2.5.
        Location at = new Location(f.world, door.getX() + 0.5, door.getY(), door.getZ() + 2.5);
        Location eye = at.clone().add(0, 1.62, 0);
        // Aims from eye height 1.62 at the centre of the chosen half; for the upper half the drop
        // is 1.5 − 1.62 = −0.12 over a horizontal distance of 2.
        at.setDirection(door.getLocation().add(0.5, upper ? 1.5 : 0.5, 0.5).toVector().subtract(eye.toVector()));
        tp(p, at);
    }

    static void clickDoor(StandInPlayer p, Block b) {
        // The south face is the side of the door that faces a player placed by lookAt.
        Bukkit.getPluginManager().callEvent(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK,
                p.getInventory().getItemInMainHand(), b, BlockFace.SOUTH));
    }

    @Test
    void aClaimIsOneAPlayerRefusedNearAWhitelistLocationAndTenHitsRemoveItWithItsDoorsAndBarricades() {
        StandInPlayer admin = f.join("Admin", true);
        // A whitelist location is added at −200.5, −200.5; the claim attempt at −190.5, −190.5,
        // about 14 blocks away diagonally, must be refused as restricted.
        tp(admin, ground(-200.5, -200.5, new Vector(0, 0, 1)));
        admin.performCommand("zlocations add town WHITELIST 10");
        StandInPlayer other = f.join("Other", false);
        tp(other, ground(-190.5, -190.5, new Vector(0, -1, 1)));
        use(other, "landclaimer", null);
        assertTrue(lastMessage(other).contains("restricted area"));

        StandInPlayer p = f.join("Claire", false);
        PropData claim = claim(p, 100.5, 0.5);
        // A second claim far away at x 300.5 is refused because this player already holds one.
        tp(p, ground(300.5, 0.5, new Vector(0, -1, 1)));
        use(p, "landclaimer", null);
        assertTrue(lastMessage(p).contains("only have one land claimed"));

        Block door = door(104, 4, Material.OAK_DOOR);
        lookAt(p, door, false);
        use(p, "doorlock", door);
        assertTrue(lastMessage(p).contains("You locked the door."));
        tp(p, ground(100.5, 8.5, new Vector(1, 0, 0)));
        // The barricade is the one stored block tied to this player's UUID.
        Block barricade = placeBarricade(p, 3);
        assertEquals(1, DBBlocksHandler.getAllBlocksByData(p.getUniqueId().toString()).size());
        // a gas pump in the claim's chunk, set on fire (not spawned), stays when the claim goes
        PropData pump = PropsTest.spawnProp(admin, ground(103.5, 3.5, new Vector(0, 0, 1)), "gas_pump");
        admin.getInventory().setItemInMainHand(item("lighter"));
        PropsTest.rightClick(admin, pump);
        // After lighting, the pump is no longer spawned, yet it is still registered as a prop,
        // which is checked after the claim goes.
        assertFalse(pump.isSpawned());

        // Emptied so the hits are bare-handed and the returned door lock can be found afterwards.
        p.getInventory().clear();
        for (int i = 0; i < 10; i++) {
            // Ten left clicks remove the claim.
            PropsTest.leftClick(p, claim);
        }
        assertTrue(claim.isRemoved());
        assertNull(ZombiEraCore.getDoorManager().getDoor(door));
        assertEquals(Material.AIR, barricade.getType());
        assertTrue(DBBlocksHandler.getAllBlocksByData(p.getUniqueId().toString()).isEmpty());
        assertEquals(0, DBPropHandler.landClaimerCountForPlayer(p));
        // The inventory, empty before the hits, now holds the CREEPER_BANNER_PATTERN item returned
        // for the lock.
        assertTrue(p.getInventory().contains(Material.CREEPER_BANNER_PATTERN));
        assertNotNull(ZombiEraCore.getPropManager().getPropId(pump));
    }

    @Test
    void aStorageInsideTheOwnClaimKeepsItsItemsVanillaOnesIncludedAcrossARestart() {
        StandInPlayer p = f.join("Stella", false);
        claim(p, -100.5, 0.5);
        PropData storage = placeStorage(p);
        PropsTest.rightClick(p, storage);
        Inventory top = p.getOpenInventory().getTopInventory();
        // One vanilla stack and one plugin item, so that both kinds are checked after the restart.
        top.addItem(new ItemStack(Material.DIAMOND, 3), item("bandage"));
        p.closeInventory();
        Location at = storage.getLocation();

        // Stopping and rebuilding on the same temporary folder makes the plugin read its saved
        // data back; f stays replaced for later tests.
        f.stop();
        f = new ZombiEraFixture(dir.toFile());
        p = f.join("Stella", false);
        // The saved location still points at the old fixture's world.
        at.setWorld(f.world);
        tp(p, at);
        f.server.tick(10);
        var list = ZombiEraCore.getPropManager().getChunkPropsData(at.getBlockX() >> 4, at.getBlockZ() >> 4, f.world).getPropsList();
        PropData back = list.stream().filter(pd -> pd.getPropName().equals("player_storage")).findFirst().orElseThrow();
        ItemStack[] items = back.getLootAblePropData().getInventory().getContents();
        // The vanilla stack is matched by type and amount; the plugin item by custom model data.
        assertTrue(Arrays.stream(items).filter(Objects::nonNull).anyMatch(i -> i.getType() == Material.DIAMOND && i.getAmount() == 3));
        int bandage = ZombiEraCore.getItemManager().getItemBase("bandage").getNBTTag();
        assertTrue(Arrays.stream(items).filter(Objects::nonNull).anyMatch(i -> i.getItemMeta().hasCustomModelData()
                && i.getItemMeta().getCustomModelData() == bandage));
    }

    @Test
    void keycardsOpenTheirIronDoorAndOwnersManageTheirLockedDoor() {
        StandInPlayer admin = f.join("Keymaster", true);
        Block iron = door(20, 100, Material.IRON_DOOR);
        lookAt(admin, iron, true);
        // Set while looking at the upper half; the lower half then counts as the same door and is
        // refused.
        admin.performCommand("zkeycard add GREEN");
        assertTrue(lastMessage(admin).contains("Door keycard has been set!"));
        lookAt(admin, iron, false);
        admin.performCommand("zkeycard add RED"); // the other half of the same door
        assertTrue(lastMessage(admin).contains("door is already set"));
        lookAt(admin, iron, true);
        admin.getInventory().setItemInMainHand(item("keycardred"));
        clickDoor(admin, iron);
        // The wrong colour is refused; the clicks are spaced by 6 ticks.
        assertTrue(lastMessage(admin).contains("not locked by this keycard"));
        f.server.tick(6);
        admin.getInventory().setItemInMainHand(item("keycardgreen"));
        clickDoor(admin, iron);
        assertTrue(((Door) iron.getBlockData()).isOpen());
        f.server.tick(6);
        admin.performCommand("zkeycard remove");
        assertTrue(lastMessage(admin).contains("Door keycard has been removed!"));

        StandInPlayer owner = f.join("Doris", false);
        StandInPlayer friend = f.join("Fred", false);
        claim(owner, 0.5, 100.5);
        Block door = door(4, 104, Material.OAK_DOOR);
        lookAt(owner, door, true);
        // Locked through the upper half; the later zdoor commands look at the lower half and still
        // find the door.
        use(owner, "doorlock", door.getRelative(BlockFace.UP));
        lookAt(owner, door, false);
        // Emptied so the lock item returned by zdoor remove can be checked.
        owner.getInventory().clear();
        owner.performCommand("zdoor allow Fred");
        assertTrue(lastMessage(owner).contains("successfully added"));
        owner.performCommand("zdoor list");
        assertTrue(lastMessage(owner).contains("Fred"));
        lookAt(friend, door, false);
        friend.performCommand("zdoor deny Doris");
        // Only an owner may deny; the friend is refused.
        assertTrue(lastMessage(friend).contains("not an owner"));
        owner.performCommand("zdoor deny Fred");
        friend.getInventory().clear();
        // A bare-handed click by the denied friend is cancelled.
        PlayerInteractEvent click = new PlayerInteractEvent(friend, Action.RIGHT_CLICK_BLOCK, null, door, BlockFace.SOUTH);
        Bukkit.getPluginManager().callEvent(click);
        assertTrue(click.isCancelled());
        owner.performCommand("zdoor remove");
        assertNull(ZombiEraCore.getDoorManager().getDoor(door));
        assertTrue(owner.getInventory().contains(Material.CREEPER_BANNER_PATTERN));
    }

    @Test
    void c4OnALockedPlayerDoorExplodesAndUnlocksIt() {
        StandInPlayer owner = f.join("Carl", false);
        PropData claim = claim(owner, 100.5, 100.5);
        // A storage in the claim, to show it is removed along with the claim.
        PropData storage = placeStorage(owner);
        Block door = door(104, 104, Material.OAK_DOOR);
        lookAt(owner, door, false);
        use(owner, "doorlock", door);
        assertTrue(ZombiEraCore.getDoorManager().getDoor(door) instanceof PlayerDoor);

        StandInPlayer raider = f.join("Raider", false);
        lookAt(raider, door, true);
        use(raider, "c4", door.getRelative(BlockFace.UP));
        // Placing C4 without sneaking is refused with a prompt to sneak.
        assertTrue(lastMessage(raider).contains("sneak"));
        raider.setSneaking(true);
        use(raider, "c4", door.getRelative(BlockFace.UP));
        tp(raider, ground(80.5, 80.5, new Vector(0, 0, 1)));
        // Counts the shown entries so that only those added during the 310 ticks are searched for
        // an explosion.
        int shown = f.world.getShown().size();
        f.server.tick(310);
        assertTrue(f.world.getShown().subList(shown, f.world.getShown().size()).stream().anyMatch(s -> s.startsWith("explosion")));
        assertNull(ZombiEraCore.getDoorManager().getDoor(door));
        // The blast removes the lock and leaves the door open.
        assertTrue(((Door) door.getBlockData()).isOpen());
        // the raider's ten hits remove the owner's claim with the owner's storage
        for (int i = 0; i < 10; i++) {
            PropsTest.leftClick(raider, claim);
        }
        // The storage leaves the registry together with the claim.
        assertNull(ZombiEraCore.getPropManager().getPropId(storage));
    }

    @Test
    void wipeDeletesEveryClaimAndStorageLoadedOrNotTheirBlocksAndAllAuctions() {
        StandInPlayer p = f.join("Wanda", false);
        PropData claim = claim(p, 0.5, -100.5);
        PropData storage = placeStorage(p);
        tp(p, ground(0.5, -108.5, new Vector(1, 0, 0)));
        Block barricade = placeBarricade(p, 3);
        // An auction row, to show that wipe clears auctions too.
        DBAuctionHandler.addSale(0, "DIAMOND", "Diamond", "", 1, 10, p.getUniqueId().toString());
        tp(p, ground(0.5, 0.5, new Vector(0, 0, 1)));
        // The claim (z −101) and the barricade (z −109) lie in chunk −7, which spans −112 to −97;
        // chunk −6 is unloaded too, after the player has moved to the origin.
        f.world.unloadChunk(0, -7);
        f.world.unloadChunk(0, -6);

        f.server.dispatchCommand(f.server.getConsoleSender(), "zwipe");
        // An unloaded claim may not be marked removed, so either outcome is accepted.
        assertTrue(claim.isRemoved() || ZombiEraCore.getPropManager().getPropId(claim) == null);
        assertNull(ZombiEraCore.getPropManager().getPropId(storage));
        // The stored props must not contain any claim or storage, loaded or not.
        assertTrue(DBPropHandler.loadAllProps().stream().noneMatch(v -> v.getProp().equals("land_claimer") || v.getProp().equals("player_storage")));
        assertEquals(Material.AIR, barricade.getType());
        assertTrue(DBBlocksHandler.getAllBlocksByType("land").isEmpty());
        assertTrue(DBAuctionHandler.viewActiveAuctions(0, AuctionViewType.TIME_ASCEND).isEmpty());
        StandInPlayer q = f.join("Quill", false);
        // Run by a player, the command is refused.
        q.performCommand("zwipe");
        assertTrue(lastMessage(q).contains("Only console"));
    }
}
