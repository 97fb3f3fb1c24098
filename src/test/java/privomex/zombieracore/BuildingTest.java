/*
 * Places building items in one fixture world shared by both tests: a barricade inside the player's
 * own land claim, its removal by the build hammer, and barbed wire and the sandbag. Uses are sent
 * as right-click-block events on the top face. Delayed effects are reached by ticking the server a
 * set number of times before asserting. Plugin items are recognised by their custom model data.
 */
package privomex.zombieracore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInPlayer;

class BuildingTest {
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

    /**
     * Uses whatever the player holds in the main hand at the moment of the click.
     */
    static void click(StandInPlayer p, Block block) {
        Bukkit.getPluginManager().callEvent(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, p.getInventory().getItemInMainHand(), block, BlockFace.UP));
    }

    static Block ground(int x, int z) {
        // Returns the highest block itself, so anything placed on it ends up at getRelative(UP).
        return f.world.getBlockAt(x, f.world.getHighestBlockYAt(x, z), z);
    }

    static boolean has(StandInPlayer p, String item, int amount) {
        int nbt = ZombiEraCore.getItemManager().getItemBase(item).getNBTTag();
        // Needs one stack with at least the amount: two separate single nails would not satisfy
        // amount 2.
        return Arrays.stream(p.getInventory().getContents()).filter(Objects::nonNull)
                .anyMatch(i -> i.hasItemMeta() && i.getItemMeta().getCustomModelData() == nbt && i.getAmount() >= amount);
    }

    @Test
    void aBarricadeIsNailedUpInOwnClaimAndTheBuildHammerTakesItBack() {
        StandInPlayer p = f.join("Steve", true);
        Location look = ground(8, 8).getLocation().add(0.5, 1, 0.5);
        look.setPitch(60);
        ZombiEraCore.getSpawnManager().tpPlayer(p, look);
        p.performCommand("zgive Steve landclaimer");
        // The claim is made by clicking the ground one block south of where the player stands.
        click(p, ground(8, 9));
        assertTrue(p.messages.stream().anyMatch(m -> m.contains("Land successfully claimed!")));

        f.server.tick(25);
        // Two zgive commands for nail give the two nails the barricade uses.
        for (String item : List.of("barricade", "buildhammer", "nail", "nail")) p.performCommand("zgive Steve " + item);
        Block target = ground(12, 8);
        click(p, target);
        // Placement is not immediate; the block is read only after 125 ticks.
        f.server.tick(125);
        Block placed = target.getRelative(BlockFace.UP);
        assertEquals(Material.RED_GLAZED_TERRACOTTA, placed.getType());
        // Placing consumed the barricade and both nails.
        assertTrue(!has(p, "nail", 1) && !has(p, "barricade", 1));

        f.server.tick(25);
        // Slot 1 holds the build hammer, the second item given; consumed items leave their slots
        // empty, so it does not shift.
        p.getInventory().setHeldItemSlot(1);
        click(p, placed);
        assertEquals(Material.AIR, placed.getType());
        // Taking the barricade back returns it together with both nails.
        assertTrue(has(p, "barricade", 1) && has(p, "nail", 2));

        Block outside = ground(48, 8).getRelative(BlockFace.UP); // a barricade just outside the claim stays
        outside.setType(Material.RED_GLAZED_TERRACOTTA);
        f.server.tick(21);
        click(p, outside);
        assertEquals(Material.RED_GLAZED_TERRACOTTA, outside.getType());

        // Every main slot except the hammer's slot 1 gets 64 stone, so the returned barricade has
        // no room.
        for (int i = 0; i < 36; i++) if (i != 1) p.getInventory().setItem(i, new ItemStack(Material.STONE, 64));
        placed.setType(Material.RED_GLAZED_TERRACOTTA); // taken up with a full inventory: it lands at the feet
        f.server.tick(21);
        click(p, placed);
        int barricade = ZombiEraCore.getItemManager().getItemBase("barricade").getNBTTag();
        // Looks for a dropped Item entity whose stack carries the barricade's model data.
        assertTrue(f.world.getEntities().stream().anyMatch(e -> e instanceof Item i && i.getItemStack().getItemMeta().hasCustomModelData() && i.getItemStack().getItemMeta().getCustomModelData() == barricade));
    }

    @Test
    void barbedWireHurtsAndSlowsPlayersAndZombiesStandingInItAndTheSandbagIsABlockToPlace() {
        StandInPlayer p = f.join("Alex", true);
        ZombiEraCore.getSpawnManager().tpPlayer(p, ground(-8, -8).getLocation().add(0.5, 1, 0.5));
        p.performCommand("zgive Alex barbedwire");
        p.performCommand("zgive Alex sandbag");
        // The barbed wire item's material is read from the BARBED_WIRE_BLOCK setting.
        assertEquals(Material.valueOf(ZombiEraSettings.BARBED_WIRE_BLOCK), p.getInventory().getItem(0).getType());
        assertTrue(p.getInventory().getItem(1).getType().isBlock());
        // The sandbag lands in slot 1 because it was given second.
        assertEquals(1, ZombiEraFixture.slotOf(p, ZombiEraCore.getItemManager().getItemBase("sandbag").getNBTTag()));

        // the host places the wire where the player stands
        Block wire = p.getLocation().getBlock();
        // After 6 ticks in this block the player must be below full health of 20 and slowed.
        wire.setType(Material.WARPED_BUTTON);
        f.server.tick(6);
        assertTrue(p.getHealth() < 20 && p.hasPotionEffect(PotionEffectType.SLOW));
        // Cleared so the player takes no further damage while the test waits for a zombie.
        wire.setType(Material.AIR);

        // The list is not copied, so the loop's isEmpty check sees zombies spawned during the
        // ticks.
        List<LivingEntity> zombies = ZombiEraCore.getEntityManager().perPlayerEntities.get(p);
        // Waits at most 20 × 60 = 1200 ticks and stops at the first spawn; if none spawns, get(0)
        // throws.
        for (int i = 0; i < 20 && zombies.isEmpty(); i++) f.server.tick(60);
        LivingEntity zombie = zombies.get(0);
        double health = zombie.getHealth();
        // The same block at the zombie's feet must hurt and slow it within 61 ticks.
        zombie.getLocation().getBlock().setType(Material.WARPED_BUTTON);
        f.server.tick(61);
        assertTrue(zombie.getHealth() < health && ((standin.StandInLivingEntity) zombie).hasPotionEffect(PotionEffectType.SLOW));
    }
}
