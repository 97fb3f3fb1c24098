/*
 * Nuke event: at a random livable-zone location, it plays a sound to nearby players and then
 * starts two independent 300-tick tasks. One task draws a rising flame ellipsoid above a grey dust
 * column. The other spreads rings of explosion particles outward, repeating each ring 40 ticks
 * later, with chances per blast to ignite fire, launch blocks and damage nearby players. Particle
 * and explosion counts scale with the growing sizes, so later steps do more work.
 */
package privomex.zombieracore.managers.immersion.events.handlers;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.immersion.events.EventBase;
import privomex.zombieracore.managers.immersion.events.EventType;
import privomex.zombieracore.misc.utils.BlockUtils;
import privomex.zombieracore.misc.utils.MiscUtils;

public class NukeEvent extends EventBase {

    public NukeEvent(Integer minTicks, Integer maxTicks, Integer minPlayers) {
        super(minTicks, maxTicks, minPlayers);
        this.eventType = EventType.NUKE;
    }

    public static void spawnNukeAtLocation(Location location) {

        // The same-world check comes first because Location.distance throws for locations in
        // different worlds. Only players under 700 blocks away hear the sound.
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (!player.getWorld().equals(location.getWorld())) continue;
            if (player.getLocation().distance(location) >= 700) continue;
            ZombiEraCore.getSoundManager().playSound(player, "atomicbomb");
        }
        // This raises the passed Location itself by one block. The two tasks then get separate
        // clones, so neither one shifts the other's center.
        location.add(0, 1, 0);
        spawnMushroom(location.clone());
        boom(location.clone());
    }

    /**
     * Every 5 ticks the cloud radius grows by 0.3, the column radius by 0.125 and the height by 2,
     * capped at 30. Height is 29 after 14 steps and stays at 30 from tick 75 on. By tick 300 the
     * cloud radius is 18 and the column radius is 7.7.
     */
    public static void spawnMushroom(Location blastLoc) {

        final Location startLoc = blastLoc.clone();
        new BukkitRunnable() {

            final Integer maxTicks = 300;
            final Integer eachTick = 5; // How many every x ticks

            double radius = 0.0D;
            double ovalRadius = 0.2D;
            double height = 1.0D;
            Integer ticks = 0;

            @Override
            public void run() {
                ticks += 1;

                if (ticks > maxTicks) {
                    cancel();
                    return;
                }

                if (ticks % eachTick == 0) {
                    // Expand the radius over time
                    if (ticks % 5 == 0) {
                        radius += 0.3;
                        ovalRadius += 0.125;
                        height += 2;
                        height = Math.min(height, 30);

                        // At radius 18, 4πr² gives about 4071 points, and each point spawns 5
                        // flame particles.
                        spawnParticleMushroomCloud( startLoc.clone().add(0, height, 0), radius,1, 1.5); // Flame particles

                        if (ticks % 10 == 0) {
                            // Column height is the cloud height plus 10, centered on the blast, so
                            // half of the column sits below startLoc.
                            spawnParticleCylinder( startLoc ,ovalRadius,height + 10, 1); // Grey dust particles
                        }
                    }
                }

            }
        }.runTaskTimer(ZombiEraCore.instance, 0, 1);

    }

    public static void spawnParticleCylinder( Location center, double radius, double height, int density) {
        World world = center.getWorld();
        // Point count is the side area times density. For example, radius 7.7 and height 40 give
        // about 1935 points, and radius 0 gives none.
        int numParticles = (int) (2 * Math.PI * radius * height * density);

        // Generate particles
        for (int i = 0; i < numParticles; i++) {
            // Random angle and height on the cylinder surface
            double u = Math.random();
            double v = Math.random();
            double theta = 2 * Math.PI * u;
            // z is the vertical offset, spanning -height/2 to +height/2, which is why add receives
            // (x, z, y).
            double z = height * (v - 0.5);

            // Point on the circular base for that angle
            double x = radius * Math.cos(theta);
            double y = radius * Math.sin(theta);

            Location particleLocation = center.clone().add(x, z, y);
            world.spawnParticle(Particle.REDSTONE, particleLocation, 0, 0.001, 1, 0, 1, new Particle.DustOptions(Color.GRAY, 2.0f), true);
        }
    }

    public static void spawnParticleMushroomCloud( Location center, double radius, int density, double verticalStretch) {
        World world = center.getWorld();

        // Truncation to int means a radius below about 0.28 draws nothing, while 0.3 gives 1
        // point.
        int numParticles = (int) (4 * Math.PI * radius * radius * density);

        // Generate particles
        for (int i = 0; i < numParticles; i++) {
            // Random point on the surface of a stretched sphere
            double u = Math.random();
            double v = Math.random();
            double theta = 2 * Math.PI * u;
            // acos(1 - 2v) spreads points evenly over the sphere instead of bunching them at the
            // poles. The vertical axis is then scaled by verticalStretch.
            double phi = Math.acos(1 - 2 * v);

            double x = radius * Math.sin(phi) * Math.cos(theta);
            double y = radius * Math.sin(phi) * Math.sin(theta);
            double z = verticalStretch * radius * Math.cos(phi);

            Location particleLocation = center.clone().add(x, z, y);
            world.spawnParticle(Particle.FLAME, particleLocation, 5, 0, 0, 0, 0, null, true);
        }
    }

    /**
     * Every 5 ticks the ring radius grows by 1, reaching 60 at tick 300. Every 30 ticks layers
     * grows by 1, ending at 11.
     */
    public static void boom(Location blastLoc) {

        new BukkitRunnable() {

            final Integer maxTicks = 300;
            final Integer eachTick = 5; // How many every x ticks

            double radius = 0.0D;
            Integer layers = 1;
            Integer ticks = 0;

            @Override
            public void run() {
                ticks += 1;

                if (ticks > maxTicks) {
                    cancel();
                    return;
                }

                if (ticks % eachTick == 0) {
                    // Expand the radius over time
                    if (ticks % 30 == 0) {
                        layers += 1;
                    }

                    radius += 1;

                    for (int i = 0; i < 2; i++) {
                        // radius is copied because the field keeps growing. layers is read when
                        // each delayed call runs, so the 40-tick repeat can use a larger value
                        // than the first call.
                        double tempRadius = radius;
                        new BukkitRunnable() {
                            @Override
                            public void run() {
                                spreadBoom(blastLoc, tempRadius, layers, 2);
                            }
                        }.runTaskLater(ZombiEraCore.instance , 40 * i);
                    }

                }

            }
        }.runTaskTimer(ZombiEraCore.instance, 0, 1);
    }


    public static void spreadBoom( Location center, double radius, int layers, double density) {

        // Gives about two explosions per block of ring circumference, for example 62 at radius 10.
        int numExplosions = (int) (Math.PI * radius * density);

        // Generate explosion coordinates
        for (int explosionCount = 0; explosionCount < numExplosions; explosionCount++) {
            // Random angle on the ring
            double randomAngle = Math.random() * 2 * Math.PI;

            // Use trigonometric functions to calculate the cartesian coordinates
            double x = center.getX() + radius * Math.cos(randomAngle);
            double y = center.getY();
            double z = center.getZ() + radius * Math.sin(randomAngle);

            // Create the location for the explosion
            Location explosionLocation = new Location(center.getWorld(), x, y, z);

            // Each blast snaps to the highest block at its X/Z, and is later lifted by a random
            // amount bounded by layers.
            int yHighest = center.getWorld().getHighestBlockAt(explosionLocation).getY();
            explosionLocation.setY(yHighest);

            if (MiscUtils.generateChance(5.0f)) {
                int seconds = 10;
                // seconds * 20 converts the duration to ticks, 200 here.
                BlockUtils.detectAndLaunchBlocks(explosionLocation, 5, seconds * 20L);
            }

            explosionLocation.add(0, MiscUtils.generateBetweenNumbers( 0, layers), 0);

            // Spawn the large explosion particle at the calculated location
            center.getWorld().spawnParticle(Particle.EXPLOSION_LARGE, explosionLocation, 1, 0, 0, 0, 0, null, true);

            // 30% chance to spread fire
            if (MiscUtils.generateChance(30.0f))
                spreadFire(explosionLocation, 3, 5);

            explosionLocation.getWorld().playSound(explosionLocation, Sound.ENTITY_GENERIC_EXPLODE, 1f, 0.6f);

            // Every player within 3 blocks of each blast takes 10 damage. Overlapping blasts and
            // the 40-tick repeat can hit the same player several times.
            explosionLocation.getNearbyPlayers(3).forEach(player -> {
                player.damage(10);
            });
        }

    }

    public static void spreadFire(Location center, double radius, double density) {
        World world = center.getWorld();

        // density arrives as a percentage. The caller passes 5, so each eligible block ignites
        // with a 5% chance.
        density = density / 100;

        for (int x = (int) (center.getX() - radius); x <= center.getX() + radius; x++) {
            for (int y = (int) (center.getY() - radius); y <= center.getY() + radius; y++) {
                for (int z = (int) (center.getZ() - radius); z <= center.getZ() + radius; z++) {
                    Location currentLoc = new Location(world, x, y, z);
                    // The loops walk a cube, but only blocks within radius of the center are
                    // considered, and only air above a solid block can become fire.
                    if (center.distance(currentLoc) <= radius) {
                        Block block = currentLoc.getBlock();

                        // Check if the block is air, has a solid block underneath, and passes the random chance
                        if (block.getType() == Material.AIR
                                && BlockUtils.hasSolidBlockUnderneath(block.getLocation())
                                && Math.random() < density) {
                            // Replace with Fire
                            block.setType(Material.FIRE);
                        }
                    }
                }
            }
        }
    }


    @Override
    public void run() {
        // A null location means the event does nothing this time.
        Location randomLocation = ZombiEraCore.getZoneManager().getRandomLivableZoneLocation();
        if (randomLocation != null) {
            spawnNukeAtLocation(randomLocation);
        }
    }
}
