package privomex.zombieracore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.type.Door;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockSpreadEvent;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.event.entity.EntityBreakDoorEvent;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.entity.EntityCombustEvent;
import org.bukkit.event.entity.EntityPotionEffectEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInPlayer;

class ServerRulesTest {

    static boolean cancelled(Event event) {
        Bukkit.getPluginManager().callEvent(event);
        return ((Cancellable) event).isCancelled();
    }

    @Test
    void foreignSpawnsSunFireDoorsFireVinesFallingBlocksAndWardenDarknessAreKeptInCheck(@TempDir Path dir) {
        ZombiEraFixture f = new ZombiEraFixture(dir.toFile());
        ZombieWorldSupport.flatGround(f.world, 0, 0, 10);
        StandInPlayer p = f.join("Steve", true);
        Location at = new Location(f.world, 5.5, ZombieWorldSupport.GROUND + 1, 5.5);

        Entity natural = f.world.spawnEntity(at, EntityType.ZOMBIE, SpawnReason.NATURAL);
        assertFalse(natural.isValid());
        p.performCommand("zsummon walker");
        LivingEntity walker = (LivingEntity) f.world.getEntities().stream().filter(e -> e.getType() == EntityType.ZOMBIE && e.isValid()).findFirst().orElseThrow();

        assertTrue(cancelled(new EntityCombustEvent(walker, 8)));
        assertFalse(cancelled(new EntityCombustEvent(p, 8)));

        Block door = f.world.getBlockAt(5, ZombieWorldSupport.GROUND + 1, 5);
        door.setType(Material.OAK_DOOR);
        assertTrue(cancelled(new EntityBreakDoorEvent(walker, door)));
        assertEquals(Material.OAK_DOOR, door.getType());
        assertTrue(((Door) door.getBlockData()).isOpen());

        Block fire = f.world.getBlockAt(7, ZombieWorldSupport.GROUND + 1, 7);
        fire.setType(Material.FIRE);
        Block plank = f.world.getBlockAt(8, ZombieWorldSupport.GROUND + 1, 7);
        plank.setType(Material.OAK_PLANKS);
        assertTrue(cancelled(new BlockBurnEvent(plank, fire)));
        f.server.tick(200);
        assertEquals(Material.AIR, fire.getType());
        assertEquals(Material.OAK_PLANKS, plank.getType());

        Block vine = f.world.getBlockAt(3, ZombieWorldSupport.GROUND + 3, 3);
        vine.setType(Material.VINE);
        Block below = vine.getRelative(0, -1, 0);
        assertTrue(cancelled(new BlockSpreadEvent(below, vine, vine.getState())));

        FallingBlock sand = f.world.spawnFallingBlock(at, Material.SAND.createBlockData());
        assertTrue(cancelled(new EntityChangeBlockEvent(sand, door, Material.SAND.createBlockData())));

        assertTrue(cancelled(new EntityPotionEffectEvent(p, EntityPotionEffectEvent.Cause.WARDEN)));
        assertFalse(cancelled(new EntityPotionEffectEvent(p, EntityPotionEffectEvent.Cause.POTION_DRINK)));
        f.stop();
    }
}
