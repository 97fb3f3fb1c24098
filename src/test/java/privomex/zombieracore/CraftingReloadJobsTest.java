/*
 * Crafts in a crafting grid prepared for a player and checks that a blueprint-gated recipe stays
 * refused until its blueprint item is used. Also checks that /zreload rereads config.yml, covering
 * settings, item stats, rarity colours and a new custom recipe, and that running it twice leaves
 * every recipe working. craft reports the result's custom model data or null, so assertions
 * compare against item base tags. Both tests share one fixture; the reload test writes config.yml,
 * which stays changed afterwards.
 */
package privomex.zombieracore;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import privomex.zombieracore.managers.item.bases.food.CannedFoodItemBase;
import privomex.zombieracore.managers.item.bases.melee.MeleeItemBase;
import standin.StandInCraftingInventory;
import standin.StandInPlayer;

/** Jobs 5 and 6 of issue 5: crafting and blueprints; /zreload. */
class CraftingReloadJobsTest {
    @TempDir static Path dir;
    static ZombiEraFixture f;

    @BeforeAll static void start() { f = new ZombiEraFixture(dir.toFile()); }
    @AfterAll static void stop() { f.stop(); }

    static ItemStack item(String key) { return ZombiEraCore.getItemManager().getItemBase(key).getItem(); }

    static int nbt(String key) { return ZombiEraCore.getItemManager().getItemBase(key).getNBTTag(); }

    /** Crafts the 3x3 grid (row by row) at the host; the crafted item's custom model data, or null when refused. */
    static Integer craft(StandInPlayer p, ItemStack... grid) {
        // The grid is filled row by row: arguments 0–2 are the top row.
        StandInCraftingInventory g = StandInCraftingInventory.prepare(p, grid);
        ItemStack shown = g.getResult();
        CraftItemEvent e = g.take();
        // Reports the result shown before taking; null when no event was fired or the plugin
        // cancelled it.
        return e == null || e.isCancelled() ? null : shown.getItemMeta().getCustomModelData();
    }

    static Integer craftMachete(StandInPlayer p) {
        ItemStack iron = new ItemStack(Material.IRON_INGOT), stick = new ItemStack(Material.STICK);
        // Iron ingots at top-left and middle-left with a stick below them, one column.
        return craft(p, iron, null, null, iron, null, null, stick, null, null);
    }

    static Integer craftBackpack(StandInPlayer p) {
        // Nail and scrap metal in a 2×2 diagonal pattern in the top-left corner.
        return craft(p, item("nail"), item("scrap_metal"), null, item("scrap_metal"), item("nail"), null, null, null, null);
    }

    static Integer openCan(StandInPlayer p) {
        CannedFoodItemBase beans = (CannedFoodItemBase) ZombiEraCore.getItemManager().getItemBase("canned_beans_closed");
        // The closed can with a can opener; the expected result is the base's nbtOpened.
        return craft(p, beans.getItem(), item("canopener"), null, null, null, null, null, null, null);
    }

    static Integer craftAxe(StandInPlayer p) {
        // Blaze powder above the machete.
        return craft(p, new ItemStack(Material.BLAZE_POWDER), null, null, item("machete"), null, null, null, null, null);
    }

    static long allLoaded() {
        // Each full load prints this line to the console once, so a reload must raise the count by
        // one.
        return f.server.getConsoleSender().messages.stream().filter(m -> m.contains("All configs have been loaded!")).count();
    }

    static String lastMessage(StandInPlayer p) { return p.messages.get(p.messages.size() - 1); }

    @Test
    void recipesGiveTheirResultsABlueprintRecipeWaitsForTheBlueprintAndTheBlueprintPagesShowThem() {
        StandInPlayer p = f.join("Crafter", true);
        assertEquals(nbt("machete"), craftMachete(p));
        assertEquals(nbt("small_backpack"), craftBackpack(p));
        ItemStack stick = new ItemStack(Material.STICK); // the backpack's shape of plain items: no result
        assertNull(StandInCraftingInventory.prepare(p, stick, stick, null, stick, stick, null, null, null, null).getResult());

        p.performCommand("zblueprints unlearned 1");
        // Page 1 of the unlearned blueprints starts with the elemental axe.
        assertEquals(nbt("elemental_axe"), p.getOpenInventory().getTopInventory().getItem(0).getItemMeta().getCustomModelData());
        p.closeInventory();
        assertNull(craftAxe(p));
        assertTrue(lastMessage(p).contains("You need a blueprint to craft this item!"));

        p.performCommand("zgive Crafter bp_elemental_axe");
        for (int i = 0; i < 36; i++) {
            ItemStack it = p.getInventory().getItem(i);
            // Selects the slot holding the blueprint so that the air click uses it.
            if (it != null && it.hasItemMeta() && it.getItemMeta().getCustomModelData() == nbt("bp_elemental_axe")) p.getInventory().setHeldItemSlot(i);
        }
        Bukkit.getPluginManager().callEvent(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, p.getInventory().getItemInMainHand(), null, BlockFace.UP));
        assertTrue(lastMessage(p).contains("You have just learned"));
        assertEquals(nbt("elemental_axe"), craftAxe(p));

        p.performCommand("zblueprints learned 1");
        // Once learned, the axe appears first on the learned page.
        assertEquals("§1Learned Blueprints", p.getOpenInventory().getTitle());
        assertEquals(nbt("elemental_axe"), p.getOpenInventory().getTopInventory().getItem(0).getItemMeta().getCustomModelData());
        p.closeInventory();
        p.performCommand("zblueprints unlearned 1");
        assertTrue(lastMessage(p).contains("learned all available blueprints"));
    }

    @Test
    void reloadRereadsTheConfigAndTwiceLeavesEveryRecipeWorking() throws Exception {
        StandInPlayer p = f.join("Admin", true);
        File file = new File(f.plugin.getDataFolder(), "config.yml");
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        // Three changed values, each checked after the reload through its own manager or setting.
        config.set("ZombiEra.settings.tips.delay", 1234);
        config.set("items.weapons.melee.machete.damage", 9.5);
        config.set("items.rarities.common.color", "GOLD");
        // a CUSTOM recipe with the backpack's items and more
        for (String[] kv : new String[][] {{"resultItem", "bandage"}, {"type", "CUSTOM"}, {"row1", "DSD"}, {"row2", "SDS"}, {"D", "nail"}, {"S", "scrap_metal"}}) {
            // Rows DSD and SDS, with D nail and S scrap metal, give nail, scrap, nail over scrap,
            // nail, scrap; this contains the backpack's 2×2 pattern, and the backpack recipe must
            // still give the backpack.
            config.set("recipes.bandage." + kv[0], kv[1]);
        }
        config.save(file);

        long loaded = allLoaded();
        p.performCommand("zreload");
        assertTrue(lastMessage(p).contains("All configs have been reloaded!"));
        assertEquals(loaded + 1, allLoaded()); // entities, zones, events and spawners, read last, loaded too
        assertEquals(1234, ZombiEraSettings.SEND_TIPS_DELAY);
        assertEquals(9.5, ((MeleeItemBase) ZombiEraCore.getItemManager().getItemBase("machete")).attackDamage);
        assertEquals(org.bukkit.ChatColor.GOLD, ZombiEraCore.getRarityDropManager().getColor("common"));

        // A second reload, after which the old recipes and the new one must all still craft.
        p.performCommand("zreload");
        assertEquals(nbt("machete"), craftMachete(p));
        assertEquals(nbt("small_backpack"), craftBackpack(p));
        assertEquals(nbt("bandage"), craft(p, item("nail"), item("scrap_metal"), item("nail"), item("scrap_metal"), item("nail"), item("scrap_metal"), null, null, null));
        assertEquals(((CannedFoodItemBase) ZombiEraCore.getItemManager().getItemBase("canned_beans_closed")).nbtOpened, openCan(p));
    }
}
