/*
 * Checks loot crates, loot props and zombie drops against a config in which bandages are the only
 * item that can be drawn. Before any server starts, the bundled config.yml is copied into the
 * plugin folder under the temp directory and edited. The default_loot group gets a 1 second refill
 * timer, zero weights for its other listed rarities and a bandage count fixed at 2. zombie_drop
 * gets zero weights for common and junk, and the walker a drop chance of 100. The first test
 * creates, refills, regenerates, restores and removes crates and then reads crates.yml; the second
 * opens a loot prop, kills a walker and counts the rare rarity's ak47 entries.
 */
package privomex.zombieracore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Objects;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Chest;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import privomex.zombieracore.managers.item.ZERarityDropManager;
import standin.StandInPlayer;

class LootCrateTest {
    @TempDir
    static Path dir;
    static ZombiEraFixture f;
    /**
     * Reassigned by startServer, so after a restart it refers to the newly joined player.
     */
    static StandInPlayer p;

    /** Starts over a data-folder config whose groups can only draw bandages (every other weight 0), with a 1 s crate timer. */
    @BeforeAll
    static void start() throws Exception {
        // The edited config must be on disk before the first fixture starts, so the plugin loads
        // it instead of its default.
        File config = new File(dir.toFile(), "plugins/ZombiEraCore/config.yml");
        config.getParentFile().mkdirs();
        try (InputStream in = LootCrateTest.class.getResourceAsStream("/config.yml")) {
            // Files.copy fails if the target already exists; the temp folder here is new.
            Files.copy(in, config.toPath());
        }
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(config);
        String g = "items.rarityGroups.";
        yaml.set(g + "default_loot.crateRespawnLootInSeconds", 1);
        for (String r : new String[] {"common", "uncommon", "junk", "pistolammo"}) yaml.set(g + "default_loot." + r + ".rarityWeight", 0);
        // A minimum and maximum of 2 make every bandage draw exactly 2, the count the checks
        // expect.
        yaml.set(g + "default_loot.bandage.itemCountMin", 2);
        yaml.set(g + "default_loot.bandage.itemCountMax", 2);
        yaml.set(g + "zombie_drop.common.rarityWeight", 0);
        yaml.set(g + "zombie_drop.junk.rarityWeight", 0);
        yaml.set("items.entity.walker.drops.zombie_drop.dropChance", 100);
        yaml.save(config);
        startServer();
    }

    static void startServer() {
        f = new ZombiEraFixture(dir.toFile());
        p = f.join("Steve", true);
        // Places the player on top of the highest block at x and z 5.5, so the chest placed ahead
        // lands at a known spot.
        ZombiEraCore.getSpawnManager().tpPlayer(p, new Location(f.world, 5.5, f.world.getHighestBlockYAt(5, 5) + 1, 5.5));
    }

    @AfterAll
    static void stop() {
        f.stop();
    }

    static int bandages(Stream<ItemStack> items) {
        int nbt = ZombiEraCore.getItemManager().getItemBase("bandage").getNBTTag();
        // Keeps only stacks with meta and the bandage's model data, and sums their amounts so
        // split stacks count together.
        return items.filter(Objects::nonNull).filter(i -> i.hasItemMeta() && i.getItemMeta().getCustomModelData() == nbt)
                .mapToInt(ItemStack::getAmount).sum();
    }

    static int bandages(Inventory inventory) {
        return bandages(Arrays.stream(inventory.getContents()));
    }

    static String lastMessage() {
        return p.messages.get(p.messages.size() - 1);
    }

    @Test
    void zlootMakesTheChestInSightACrateThatRefillsWhenItsTimerHasRun() throws Exception {
        // The chest goes two blocks along +z at 1.5 blocks up, the block zloot create is expected
        // to find in sight.
        Block block = p.getLocation().add(0, 1.5, 2).getBlock();
        block.setType(Material.CHEST);
        Inventory chest = ((Chest) block.getState()).getBlockInventory();
        p.performCommand("zloot create default_loot");
        // Creating a crate fills it at once.
        assertEquals(2, bandages(chest));
        p.performCommand("zloot check");
        assertTrue(lastMessage().contains("default_loot"));
        // a crate at the same place in another world is a crate of its own
        Location here = p.getLocation(), there = here.clone();
        // The chest in world "other" sits at the same x, y and z, so this second crate differs
        // only by its world.
        there.setWorld(f.server.createWorld("other", null));
        there.getWorld().getBlockAt(block.getX(), block.getY(), block.getZ()).setType(Material.CHEST);
        ZombiEraCore.getSpawnManager().tpPlayer(p, there);
        p.performCommand("zloot create default_loot");
        ZombiEraCore.getSpawnManager().tpPlayer(p, here);

        // the player empties it and closes it: the timer restarts
        p.openInventory(chest);
        // The chest is cleared while open and then closed, which restarts the timer, so the
        // interact just after finds it still empty.
        chest.clear();
        p.closeInventory();
        PlayerInteractEvent open = new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, null, block, BlockFace.SOUTH);
        Bukkit.getPluginManager().callEvent(open);
        assertEquals(0, bandages(chest));
        // Sleeps in real time for the 1 second timer to run out; no server ticks are advanced.
        Thread.sleep(1100);
        // The same interact event, fired again after the timer has run, refills the crate.
        Bukkit.getPluginManager().callEvent(open);
        assertEquals(2, bandages(chest));

        chest.clear();
        // regenerate refills the emptied crate without waiting for the timer.
        p.performCommand("zloot regenerate");
        assertEquals(2, bandages(chest));

        // the crate comes back after a restart
        f.stop();
        startServer();
        // The crate must still be known after the restart, so it was loaded from saved data.
        assertNotNull(ZombiEraCore.getLootManager().getCrate(f.world, block.getX(), block.getY(), block.getZ()));
        p.performCommand("zloot remove");
        assertTrue(lastMessage().contains("Successfully removed"));
        assertNull(ZombiEraCore.getLootManager().getCrate(f.world, block.getX(), block.getY(), block.getZ()));
        // crates.yml stores each crate under x_y_z plus its world's name: after removal the main
        // world's key is gone and the one in "other" keeps its world.
        var crates = YamlConfiguration.loadConfiguration(new File(f.plugin.getDataFolder(), "data/crates.yml")).getConfigurationSection("crates");
        String key = block.getX() + "_" + block.getY() + "_" + block.getZ();
        assertNull(crates.get(key + "_world"));
        assertEquals("other", crates.getString(key + "_other.world"));
    }

    @Test
    void lootPropsAndZombieDeathsDrawByTheGroupWeightsAndEachItemWeighsItsDropWeightOnce() {
        // zprop spawn places a prop, and its armor stand is found as the one whose entity id the
        // prop manager has data for.
        p.performCommand("zprop spawn default_loot_closed");
        Entity stand = f.world.getEntities().stream().filter(e -> e instanceof ArmorStand
                && ZombiEraCore.getPropManager().propDataMap.containsKey(e.getEntityId())).findFirst().orElseThrow();
        // Interacting with the stand opens its loot, drawn from default_loot as 2 bandages.
        Bukkit.getPluginManager().callEvent(new PlayerInteractAtEntityEvent(p, stand, new Vector()));
        assertEquals(2, bandages(p.getOpenInventory().getTopInventory()));
        p.closeInventory();

        p.performCommand("zsummon walker");
        // The walker is found by the entity type of its base, then killed with 1000 damage to
        // trigger its drop.
        LivingEntity walker = (LivingEntity) f.world.getEntities().stream()
                .filter(e -> ZombiEraCore.getEntityManager().getEntityBaseByName("walker").getEntityType() == e.getType()).findFirst().orElseThrow();
        walker.damage(1000);
        // Counts bandages across all dropped item entities; with chance 100 and the other weights
        // zeroed, at least one must drop.
        assertTrue(bandages(f.world.getEntities().stream().filter(e -> e instanceof Item).map(e -> ((Item) e).getItemStack())) >= 1);

        ZERarityDropManager.Rarity rare = ZombiEraCore.getRarityDropManager().possibleRarities.get("rare");
        // Counts the ak47 entries in the rare rarity's itemThreshold list; 3 is the count that
        // shows its drop weight was added only once.
        int ak47 = (int) rare.itemThreshold.stream().filter(i -> i.getDirName().equals("ak47")).count();
        assertEquals(3, ak47);
    }
}
