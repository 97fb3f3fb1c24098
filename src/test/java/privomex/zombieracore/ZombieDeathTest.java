package privomex.zombieracore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInLivingEntity;
import standin.StandInPlayer;

class ZombieDeathTest {

    @Test
    void aKilledZombieDropsFromItsRarityGroupInsteadOfVanillaAndCountsForTheKiller(@TempDir Path dir) {
        ZombiEraFixture f = new ZombiEraFixture(dir.toFile());
        ZombieWorldSupport.flatGround(f.world, 0, 0, 20);
        StandInPlayer p = f.join("Steve", true);
        ZombieWorldSupport.put(p, f.world, 0.5, 0.5);
        List<Entity> before = f.world.getEntities();
        p.performCommand("zsummon tank"); // items.entity.tank.drops.supply_drop.dropChance: 100
        StandInLivingEntity tank = (StandInLivingEntity) f.world.getEntities().stream().filter(e -> !before.contains(e))
                .filter(e -> e instanceof StandInLivingEntity).findFirst().orElseThrow();
        int kills = ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(p).getPlayerStats().zombieKills;

        tank.setKiller(p);
        EntityDeathEvent death = new EntityDeathEvent(tank, new ArrayList<>(List.of(new ItemStack(Material.IRON_INGOT))));
        Bukkit.getPluginManager().callEvent(death);

        assertTrue(death.getDrops().isEmpty());
        List<Item> drops = f.world.getEntities().stream().filter(e -> e instanceof Item).map(e -> (Item) e).toList();
        assertFalse(drops.isEmpty());
        assertTrue(drops.stream().allMatch(i -> i.getItemStack().hasItemMeta() && i.getItemStack().getItemMeta().hasCustomModelData()));
        assertEquals(kills + 1, ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(p).getPlayerStats().zombieKills);
        assertFalse(ZombiEraCore.getEntityManager().isRegisteredEntity(tank.getEntityId()));
        f.stop();
    }
}
