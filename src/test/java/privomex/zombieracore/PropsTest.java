/*
 * Exercises the prop system through /zprop commands and hand-fired interact and damage events, on
 * one fixture shared by every test. The fixture is started, has its config.yml edited and is
 * started again, so loot crates refill after two seconds. A prop is placed by teleporting a player
 * to a ground spot and running the spawn command. It is then read back as the newest entry in that
 * chunk's saved list, so a test sharing a chunk with an earlier one still gets its own prop. Tests
 * that need exactly one zombie switch all players to creative, clear existing monsters and summon
 * one, then set players back to adventure.
 */
package privomex.zombieracore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Snowball;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import privomex.zombieracore.managers.props.ZEPropManager;
import privomex.zombieracore.managers.props.data.ChunkPropsData;
import privomex.zombieracore.managers.props.data.PropData;
import standin.StandInPlayer;

/** Props: /zprop with SQLite persistence, lootable props, landmines and bear traps, server props. */
class PropsTest {
    /**
     * One static folder holds the config and database for the whole class, which lets the restart
     * test find the props saved before it.
     */
    @TempDir
    static Path dir;
    static ZombiEraFixture f;

    @BeforeAll
    static void start() throws java.io.IOException {
        f = new ZombiEraFixture(dir.toFile());
        // loot crates refill after 2 seconds instead of 300
        java.io.File config = new java.io.File(f.plugin.getDataFolder(), "config.yml");
        org.bukkit.configuration.file.YamlConfiguration yaml = org.bukkit.configuration.file.YamlConfiguration.loadConfiguration(config);
        yaml.set("items.rarityGroups.default_loot.crateRespawnLootInSeconds", 2);
        yaml.save(config);
        // Stopping and starting a new fixture on the same folder makes the plug-in start from the
        // edited file.
        f.stop();
        f = new ZombiEraFixture(dir.toFile());
    }

    @AfterAll
    static void stop() {
        f.stop();
    }

    static ZEPropManager props() {
        return ZombiEraCore.getPropManager();
    }

    /** A location on the ground at x, z, looking along dir. */
    static Location ground(World w, double x, double z, Vector dir) {
        // The coordinates are floored before the height lookup so negative values pick the right
        // column: -8.5 floors to -9, where an int cast would give -8.
        Location l = new Location(w, x, w.getHighestBlockYAt((int) Math.floor(x), (int) Math.floor(z)) + 1, z);
        l.setDirection(dir);
        return l;
    }

    static PropData lastSaved(Location l) {
        // Block coordinates shifted right by 4 give chunk coordinates, for example block 40 is in
        // chunk 2.
        List<PropData> list = props().getChunkPropsData(l.getBlockX() >> 4, l.getBlockZ() >> 4, l.getWorld()).getPropsList();
        // Takes the newest entry, which is the prop just saved; an empty list throws.
        return list.get(list.size() - 1);
    }

    static PropData spawnProp(StandInPlayer p, Location at, String prop) {
        // The player is moved first because the spawn command places the prop at the player's
        // position, as the restart test confirms by comparing x.
        tp(p, at);
        p.performCommand("zprop spawn " + prop);
        return lastSaved(at);
    }

    /** Moves the player as the plug-in does (its back-item stand rides the player). */
    static void tp(StandInPlayer p, Location at) {
        ZombiEraCore.getSpawnManager().tpPlayer(p, at);
    }

    static void rightClick(StandInPlayer p, PropData pd) {
        // A right-click on a prop is an interact-at-entity event on its armor stand with a zero
        // click offset.
        Bukkit.getPluginManager().callEvent(new PlayerInteractAtEntityEvent(p, pd.getArmorStand(), new Vector()));
    }

    static void leftClick(StandInPlayer p, PropData pd) {
        // A left-click is 1.0 melee damage from the player to the prop's armor stand.
        Bukkit.getPluginManager().callEvent(new EntityDamageByEntityEvent(p, pd.getArmorStand(), DamageCause.ENTITY_ATTACK, 1.0));
    }

    static LivingEntity summon(String name, Location at) {
        assertTrue(ZombiEraCore.getEntityManager().summonEntity(name, at));
        // Takes the first monster within half a block of the spot and fails if there is none.
        return at.getWorld().getNearbyEntities(at, 0.5, 0.5, 0.5).stream()
                .filter(e -> e instanceof Monster).map(e -> (LivingEntity) e).findFirst().orElseThrow();
    }

    @Test
    void savedPropsComeBackWithTheirChunkAfterARestartRemovedAndUnsavedOnesDoNot() {
        StandInPlayer p = f.join("Alex", true);
        Location a = ground(f.world, 40.5, 0.5, new Vector(1, 0, 0));
        PropData kept = spawnProp(p, a, "bear_trap_closed");
        // The id is read while the prop is saved so it can be teleported to after the restart.
        int id = props().getPropId(kept);
        // z 8.5 is still in chunk 2, 0 (8 >> 4 is 0), so once this trap is removed that chunk
        // should hold only the first trap after the restart.
        Location b = ground(f.world, 40.5, 8.5, new Vector(1, 0, 0));
        PropData gone = spawnProp(p, b, "bear_trap_closed");
        tp(p, ground(f.world, 44.5, 4.5, new Vector(1, 0, 0)));
        // The plane is not saved; it is tracked in propDataNotSaved and lies in the same chunk,
        // since 44 >> 4 is 2 and 4 >> 4 is 0.
        p.performCommand("zprop spawn plane");
        PropData temporary = props().propDataNotSaved.get(props().propDataNotSaved.size() - 1);

        // From three blocks west and facing east, the player looks straight at the second trap for
        // zprop remove.
        tp(p, ground(f.world, 37.5, 8.5, new Vector(1, 0, 0)));
        f.world.getEntities().stream().filter(e -> e instanceof Monster).forEach(Entity::remove); // none in the line of sight
        p.performCommand("zprop remove");
        assertTrue(p.messages.get(p.messages.size() - 1).contains("Removed saved prop"));
        assertFalse(gone.getArmorStand().isValid());

        tp(p, ground(f.world, 0.5, 0.5, new Vector(1, 0, 0)));
        // Unloading chunk 2, 0 must despawn the saved trap and drop it from the live map, and must
        // remove the unsaved plane with it.
        f.world.unloadChunk(2, 0);
        assertFalse(kept.isSpawned());
        assertFalse(props().propDataMap.containsValue(kept));
        assertFalse(temporary.getArmorStand().isValid());

        // Restarting on the same folder reloads saved props from the SQLite file.
        f.stop();
        f = new ZombiEraFixture(dir.toFile());
        p = f.join("Alex", true);
        // After the restart the chunk's list already holds the stored trap, but it has no armor
        // stand until teleporting there spawns it.
        assertNull(props().getChunkPropsData(2, 0, f.world).getPropsList().get(0).getArmorStand());
        p.performCommand("zprop teleport " + id);
        assertEquals(40, p.getLocation().getBlockX());
        ChunkPropsData chunk = props().getChunkPropsData(2, 0, f.world);
        assertEquals(1, chunk.getPropsList().size());
        PropData back = chunk.getPropsList().get(0);
        assertTrue(back.isSpawned());
        assertEquals("bear_trap_closed", back.getLastPropItemDirname());
        assertEquals(a.getX(), back.getArmorStand().getLocation().getX());
        // The unsaved plane must not come back after the restart.
        assertTrue(props().propDataNotSaved.stream().noneMatch(pd -> pd.getPropName().equals("plane")));
    }

    @Test
    void aLootablePropOpensItsLootAndClosingEmptyStartsTheRefill() {
        StandInPlayer p = f.join("Loot", true);
        PropData crate = spawnProp(p, ground(f.world, 8.5, 24.5, new Vector(0, 0, 1)), "default_loot_closed");
        // Opening a closed crate shows its loot and switches its model to the opened one.
        rightClick(p, crate);
        assertFalse(p.getOpenInventory().getTopInventory().isEmpty());
        assertEquals("default_loot_opened", crate.getLastPropItemDirname());
        // Emptying and closing the crate leaves it open; the configured 2-second refill is 40
        // ticks, so 45 ticks leave a small margin.
        p.getOpenInventory().getTopInventory().clear();
        p.closeInventory();
        assertEquals("default_loot_opened", crate.getLastPropItemDirname());
        f.server.tick(2 * 20 + 5);
        assertEquals("default_loot_closed", crate.getLastPropItemDirname());
        assertFalse(crate.getLootAblePropData().getInventory().isEmpty());
    }

    @Test
    void landminesAndBearTrapsGoOffWhenSomethingWalksIntoThem() {
        StandInPlayer p = f.join("Miner", true);
        // a player landmine placed with its item, set off by a zombie
        tp(p, ground(f.world, -8.5, 8.5, new Vector(0, -1, 1)));
        p.getInventory().setItemInMainHand(ZombiEraCore.getItemManager().getItemBase("landmine").getItem());
        // A right-click in the air with the landmine item, with no clicked block or face, places a
        // player landmine in the player's chunk.
        Bukkit.getPluginManager().callEvent(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, p.getInventory().getItemInMainHand(), null, null));
        PropData mine = lastSaved(p.getLocation());
        assertEquals("player_landmine", mine.getPropName());
        // The player moves away so that only the summoned zombie can set the mine off.
        tp(p, ground(f.world, -8.5, -8.5, new Vector(0, 0, 1)));
        // The list size taken here limits the explosion check to entries added after it.
        int shown = f.world.getShown().size();
        summon("walker", mine.getLocation());
        f.server.tick(70);
        assertTrue(f.world.getShown().subList(shown, f.world.getShown().size()).stream().anyMatch(s -> s.startsWith("explosion")));
        assertTrue(mine.isRemoved());
        // A mine that has gone off no longer has a prop id.
        assertNull(props().getPropId(mine));

        // a server landmine set off by a player comes back after its delay
        PropData serverMine = spawnProp(p, ground(f.world, -12.5, 4.5, new Vector(0, 0, 1)), "landmine");
        f.server.tick(70);
        assertFalse(serverMine.isSpawned());
        tp(p, ground(f.world, -8.5, -8.5, new Vector(0, 0, 1)));
        // 6000 ticks, five minutes at 20 ticks a second, with the player away, bring the server
        // mine back.
        f.server.tick(6000);
        assertTrue(serverMine.isSpawned());

        // a bear trap closes on a zombie, the only one there
        PropData trap = spawnProp(p, ground(f.world, -12.5, -4.5, new Vector(0, 0, 1)), "bear_trap_opened");
        tp(p, ground(f.world, -8.5, -8.5, new Vector(0, 0, 1)));
        // Creative mode and the cleared monsters leave the summoned zombie as the only one that
        // can close the trap.
        Bukkit.getOnlinePlayers().forEach(player -> player.setGameMode(GameMode.CREATIVE));
        f.world.getEntities().stream().filter(e -> e instanceof Monster).forEach(Entity::remove);
        LivingEntity zombie = summon("walker", trap.getLocation());
        double health = zombie.getHealth();
        f.server.tick(70);
        // After 70 ticks the trap must be closed and the zombie hurt.
        assertEquals("bear_trap_closed", trap.getLastPropItemDirname());
        assertTrue(zombie.getHealth() < health);
        // Players go back to adventure because later tests share this server.
        Bukkit.getOnlinePlayers().forEach(player -> player.setGameMode(GameMode.ADVENTURE));
    }

    @Test
    void aTurretShootsAZombieNearIt() {
        StandInPlayer p = f.join("Gunner", true);
        PropData turret = spawnProp(p, ground(f.world, 24.5, -8.5, new Vector(0, 0, 1)), "turret");
        tp(p, ground(f.world, 24.5, -24.5, new Vector(0, 0, 1)));
        // no zombie but the summoned one: nobody gets spawned zombies, the ones there are gone
        Bukkit.getOnlinePlayers().forEach(player -> player.setGameMode(GameMode.CREATIVE));
        f.world.getEntities().stream().filter(e -> e instanceof Monster).forEach(Entity::remove);
        // The zombie stands 6 blocks along +z from the turret.
        LivingEntity zombie = summon("walker", ground(f.world, 24.5, -2.5, new Vector(0, 0, 1)));
        f.server.tick(10);
        // Takes the first snowball in the world as the turret's shot.
        Snowball bullet = f.world.getEntities().stream().filter(e -> e instanceof Snowball).map(e -> (Snowball) e)
                .findFirst().orElseThrow();
        assertTrue(bullet.getVelocity().getZ() > 0);
        // The turret must have turned toward the zombie, its facing pointing almost fully along
        // +z.
        assertTrue(turret.getLocation().getDirection().getZ() > 0.9);
        double health = zombie.getHealth();
        // The bullet's hit is delivered by hand as projectile damage from the snowball.
        Bukkit.getPluginManager().callEvent(new EntityDamageByEntityEvent(bullet, zombie, DamageCause.PROJECTILE, 1.0));
        assertTrue(zombie.getHealth() < health);
        Bukkit.getOnlinePlayers().forEach(player -> player.setGameMode(GameMode.ADVENTURE));
    }

    @Test
    void aZombieNestSpawnsZombiesTakesLeftClicksAndSpawnsTheBossWhenDestroyed() {
        StandInPlayer p = f.join("Nester", true);
        PropData nest = spawnProp(p, ground(f.world, -24.5, 24.5, new Vector(0, 0, 1)), "zombienest");
        // After 25 ticks the nest's "entities" metadata must list at least one spawned zombie.
        f.server.tick(25);
        assertFalse(((List<?>) nest.getPropMetaData("entities")).isEmpty());
        // 101 left-clicks, i from 0 to 100, destroy the nest, and the boss is then found by its
        // registered name.
        for (int i = 0; i <= 100; i++) {
            leftClick(p, nest);
        }
        assertTrue(nest.isRemoved());
        assertTrue(f.world.getEntities().stream().anyMatch(e -> "boss_sentinel".equals(
                ZombiEraCore.getEntityManager().getRegisteredName(e.getEntityId()))));
    }

    @Test
    void aSewerEggGrows() {
        StandInPlayer p = f.join("Egg", true);
        PropData egg = spawnProp(p, ground(f.world, -24.5, -24.5, new Vector(0, 0, 1)), "sewers_egg_01");
        // In 100 ticks the egg must go through two stages, from 01 to 03.
        f.server.tick(100);
        assertEquals("sewers_egg_03", egg.getLastPropItemDirname());
    }

    @Test
    void aGasPumpFillsACanisterAndCatchesFireFromALighter() {
        StandInPlayer p = f.join("Pumper", true);
        PropData pump = spawnProp(p, ground(f.world, 4.5, -24.5, new Vector(0, 0, 1)), "gas_pump");
        ItemStack canister = ZombiEraCore.getItemManager().getItemBase("gascanister").getItem().clone();
        p.getInventory().setItemInMainHand(canister);
        rightClick(p, pump);
        // 200 ticks give the pump time to fill the canister; the message may be any of the action
        // bars shown.
        f.server.tick(200);
        assertTrue(p.actionBars.stream().anyMatch(s -> s.contains("Gas canister fully filled!")));
        p.getInventory().setItemInMainHand(ZombiEraCore.getItemManager().getItemBase("lighter").getItem().clone());
        int shown = f.world.getShown().size();
        rightClick(p, pump);
        // The explosion must be the very first effect after the lighter click, and the pump is
        // then gone.
        assertTrue(f.world.getShown().get(shown).startsWith("explosion"));
        assertFalse(pump.isSpawned());
    }

    @Test
    void aWaterPumpFillsABottleAndCleansADirtyRag() {
        StandInPlayer p = f.join("Water", true);
        PropData pump = spawnProp(p, ground(f.world, 12.5, -24.5, new Vector(0, 0, 1)), "water_pump");
        p.getInventory().setItemInMainHand(ZombiEraCore.getItemManager().getItemBase("empty_water_bottle").getItem().clone());
        // The bottle counts as filled when its model data matches the clean bottle's NBT tag.
        rightClick(p, pump);
        assertEquals(ZombiEraCore.getItemManager().getItemBase("clean_water_bottle").getNBTTag(),
                p.getInventory().getItemInMainHand().getItemMeta().getCustomModelData());
        p.getInventory().setItemInMainHand(ZombiEraCore.getItemManager().getItemBase("dirtyrag").getItem().clone());
        rightClick(p, pump);
        assertEquals(ZombiEraCore.getItemManager().getItemBase("cleanrag").getNBTTag(),
                p.getInventory().getItemInMainHand().getItemMeta().getCustomModelData());
    }

    @Test
    void aCorpseBagOpensAndMaySpawnAWalker() {
        StandInPlayer p = f.join("Bagger", true);
        PropData bag = spawnProp(p, ground(f.world, 20.5, 24.5, new Vector(0, 0, 1)), "closed_corpse_bag");
        int walkers = 0;
        // A walker appears only sometimes, so up to 12 tries are made and the loop stops at the
        // first one.
        for (int i = 0; i < 12 && walkers == 0; i++) {
            rightClick(p, bag);
            // Opening the bag saves a new opened prop as the newest in the chunk; it is removed
            // and a fresh closed bag is placed at the same spot for the next try.
            PropData opened = lastSaved(bag.getLocation());
            assertEquals("dead_corpse_bag_opened", opened.getPropName());
            walkers = (int) f.world.getNearbyEntities(bag.getLocation(), 1, 1, 1).stream().filter(e -> e instanceof Monster).count();
            opened.remove();
            bag = spawnProp(p, bag.getLocation(), "closed_corpse_bag");
        }
        assertTrue(walkers > 0);
    }

    @Test
    void aLuckyChestOpensOnlyWithTheLuckyChestKey() {
        StandInPlayer p = f.join("Lucky", true);
        PropData chest = spawnProp(p, ground(f.world, 28.5, 24.5, new Vector(0, 0, 1)), "luckychest_closed");
        // A new lucky chest carries question_mark metadata, and without the key a right-click only
        // returns a message about the key.
        assertNotNull(chest.getPropMetaData("question_mark"));
        rightClick(p, chest);
        assertTrue(p.messages.get(p.messages.size() - 1).contains("lucky chest key"));
        p.getInventory().setItemInMainHand(ZombiEraCore.getItemManager().getItemBase("luckychestkey").getItem().clone());
        rightClick(p, chest);
        assertEquals("luckychest_open", chest.getLastPropItemDirname());
        // With the key the chest opens, and 200 ticks later it is closed again.
        f.server.tick(200);
        assertEquals("luckychest_closed", chest.getLastPropItemDirname());
        assertTrue(p.getInventory().getItemInMainHand() == null || p.getInventory().firstEmpty() > 0);
    }
}
