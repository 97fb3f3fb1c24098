/*
 * Starts zombie hordes near a randomly chosen eligible online player. run picks the player and a
 * ground-level spot 40 to 50 blocks away from every online player in that world. spawnHorde then
 * places several groups around that spot. Each group is a crowd of random entities from the entity
 * manager plus a hidden, immobile villager used as a lure. A repeating task per group keeps
 * steering idle or non-player-targeting mobs toward that villager, and removes the villager once
 * the group is gone.
 */
package privomex.zombieracore.managers.immersion.events.handlers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.scheduler.BukkitRunnable;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.entity.EntityBase;
import privomex.zombieracore.managers.entity.ZEEntityManager;
import privomex.zombieracore.managers.immersion.events.EventBase;
import privomex.zombieracore.managers.immersion.events.EventType;
import privomex.zombieracore.managers.player.states.PlayerHealth;
import privomex.zombieracore.managers.zones.ZoneTypes;
import privomex.zombieracore.misc.utils.MiscUtils;

public class ZombieHorde extends EventBase {
    public ZombieHorde(Integer minTicks, Integer maxTicks, Integer minPlayers) {
        super(minTicks, maxTicks, minPlayers);
        this.eventType = EventType.ZOMBIE_HORDE;
    }

    /**
     * Tries up to 20 random points in a cube of side 2*locationRadius+1 around the player. Only
     * points within locationRadius in straight-line distance count, which makes a sphere. The
     * player asking also counts as a nearby player, so with (50, 40) a point must lie more than 40
     * and at most 50 blocks away. Returns null when no try succeeds.
     */
    public static Location getRandomEmptyLocation(Player player, int locationRadius, int playerRadius) {
        Location playerLocation = player.getLocation();
        World world = player.getWorld();
        int x = playerLocation.getBlockX();
        int y = playerLocation.getBlockY();
        int z = playerLocation.getBlockZ();

        Random random = new Random();
        int maxAttempts = 20;

        for (int attempts = 0; attempts < maxAttempts; attempts++) {
            int offsetX = random.nextInt(2 * locationRadius + 1) - locationRadius;
            int offsetY = random.nextInt(2 * locationRadius + 1) - locationRadius;
            int offsetZ = random.nextInt(2 * locationRadius + 1) - locationRadius;

            Location loc = new Location(world, x + offsetX, y + offsetY, z + offsetZ);

            if (playerLocation.distance(loc) <= locationRadius) {
                boolean playersNearby = false;
                for (Player nearbyPlayer : Bukkit.getOnlinePlayers()) {
                    if (nearbyPlayer.getWorld().equals(world) && nearbyPlayer.getLocation().distance(loc) <= playerRadius) {
                        playersNearby = true;
                        break;
                    }
                }

                if (!playersNearby) {
                    // Found an empty location
                    return loc;
                }
            }
        }

        // No empty location found after max attempts
        return null;
    }

    public static void spawnHorde(Location location) {
        ZEEntityManager entityManager = ZombiEraCore.getEntityManager();

        // Each pass builds one horde group; a group is skipped, not retried, when no spawnable
        // spot is found or the spot is in a safe zone.
        for (int j = 0, hordes = MiscUtils.generateBetweenNumbers(4, 8); j < hordes; j++) {
            boolean canSpawn = false;
            Location newLoc = location.clone();
            // Offsets add up across attempts because newLoc is not reset, so each retry moves 7 to
            // 15 blocks further per axis from the last candidate. For example, +10 then -8 on X
            // ends 2 blocks from the start.
            for (int i = 0; i < 4; i++) {
                newLoc.add(MiscUtils.randomNegativePositiveInt() * MiscUtils.generateBetweenNumbers(7, 15), 0, MiscUtils.randomNegativePositiveInt() * MiscUtils.generateBetweenNumbers(7, 15));

                if (entityManager.canSpawn(EntityType.ZOMBIE, newLoc)) {
                    canSpawn = true;
                    break;
                }
            }

            if (!canSpawn) {
                ZombiEraCore.debugInfo("ZombieHorde -> did not find location to spawn");
                continue;
            }

            if (ZombiEraCore.getZoneManager().checkForZoneAtLocation(ZoneTypes.SAFE, newLoc)) {
                ZombiEraCore.debugInfo("ZombieHorde -> spawn location is safe zone, can't spawn!");
                continue;
            }

            ZombiEraCore.debugInfo("ZombieHorde -> spawn");

            // The villager is the lure the mobs are pointed at; setting it persistent keeps it in
            // place until the group task removes it.
            final Villager villager = (Villager) newLoc.getWorld().spawnEntity(newLoc, EntityType.VILLAGER);
            villager.setInvisible(true);
            villager.setAI(false);
            villager.setInvulnerable(true);
            villager.setPersistent(true);

            List<LivingEntity> entities = new ArrayList<>();
            for (int i = 0, count = MiscUtils.generateBetweenNumbers(25, 45); i < count; i++) {
                EntityBase entityBase = entityManager.getRandomGlobalEntityBase();
                // Every member spawns on the same block as the lure; the list is later read by the
                // targeting task.
                LivingEntity livingEntity = entityManager.spawnEntity(entityBase, newLoc);
                entities.add(livingEntity);
            }

            // Runs at once and then every 5 ticks for this group only, capturing its own villager
            // and entity list.
            new BukkitRunnable() {
                @Override
                public void run() {
                    List<LivingEntity> toDelete = new ArrayList<>();
                    entities.forEach(entity -> {
                        if (!entity.isValid()) {
                            toDelete.add(entity);
                            return;
                        }

                        // Assumes every spawned entity is a Mob; a mob that has already targeted a
                        // player keeps that target, while any other target is replaced by the
                        // villager.
                        Mob mob = (Mob) entity;
                        LivingEntity target = mob.getTarget();
                        if (target == null) {
                            mob.setTarget(villager);
                            return;
                        }

                        if (! target.getType().equals(EntityType.PLAYER)) {
                            mob.setTarget(villager);
                        }
                    });

                    toDelete.forEach(entity -> entities.remove(entity));

                    // Once every member is dead or unloaded, the lure is removed and the timer
                    // stops, so an empty group leaves nothing behind.
                    if (entities.size() == 0) {
                        villager.remove();
                        cancel();
                    }
                }
            }.runTaskTimer(ZombiEraCore.instance, 0L, 5L);
        }
    }

    @Override
    public void run() {
        List<Player> onlinePlayers = (List<Player>) Bukkit.getOnlinePlayers();
        if (onlinePlayers.size() == 0)
            return;

        Player player = null;
        // Up to five random picks, which may repeat; a player in a safe zone or in creative or
        // spectator mode is rejected and player is reset to null. If all five picks fail, no horde
        // spawns this run.
        for (int i = 0; i < 5; i++) {
            player = onlinePlayers.get(MiscUtils.globalRandom.nextInt(0, onlinePlayers.size()));

            PlayerHealth ph = ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player);
            if (! ph.isInSafeZone() && !player.getGameMode().equals(GameMode.CREATIVE) && !player.getGameMode().equals(GameMode.SPECTATOR)) {
                break;
            }
            player = null;
        }

        if (player == null)
            return;

        Location location = getRandomEmptyLocation(player, 50, 40);
        if (location == null)
            return;

        // Discards the random Y from the sphere search and puts the spawn one block above the
        // highest block in that column.
        int y = location.getWorld().getHighestBlockYAt(location.getBlockX(), location.getBlockZ());
        location = new Location(location.getWorld(), location.getBlockX(), y + 1, location.getBlockZ());

        spawnHorde(location);
    }
}
