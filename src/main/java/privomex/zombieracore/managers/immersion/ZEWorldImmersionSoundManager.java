/*
 * Plays ambient audio to each online player on a repeating timer. On each pass, every player may
 * start a soundtrack and has separate chance rolls for indoor creaks, outdoor wind, a howl and
 * bursts of night crickets. isPlayerInside decides indoor or outdoor, and isDay decides night. A
 * started soundtrack is stored in soundPlaying as a per-player copy of a fixed template. The same
 * pass advances each copy and removes it once its length has passed. Nothing plays until run()
 * starts the timer, and each call to run() schedules another timer.
 */
package privomex.zombieracore.managers.immersion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.misc.utils.MiscUtils;

public class ZEWorldImmersionSoundManager {

    /**
     * Period of the repeating task in ticks, about three seconds at the normal 20 ticks per
     * second. SoundTime.isDone adds the same step on each call, so track lengths are counted on
     * the same clock.
     */
    public static final int UPDATE_TIMER = 60;

    /**
     * Template for one soundtrack: its sound name, length in ticks and volume. The per-player copy
     * also carries the elapsed counter.
     */
    public static class SoundTime implements Cloneable {
        public final String sound;
        public final int lengthTicks;
        public final float volume;

        public SoundTime(String sound, int length, float volume) {
            this.sound = sound;
            lengthTicks = length;
            this.volume = volume;
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            // A shallow copy is enough because sound is an immutable String and the other fields
            // are primitives. The copy starts with the template's ticksNow, which this code never
            // advances for the entries in soundTracks.
            return super.clone();
        }

        private int ticksNow = 0;
        /**
         * Each call before expiry adds UPDATE_TIMER, and the method returns true only once
         * ticksNow exceeds lengthTicks, resetting the counter. For a 400-tick track, calls 1 to 7
         * raise ticksNow to 420 and call 8 returns true. Since the first call happens in the same
         * pass that started the track, the entry clears 420 ticks later.
         */
        public boolean isDone() {
            if (ticksNow > lengthTicks) {
                ticksNow = 0;
                return true;
            } else {
                ticksNow+=UPDATE_TIMER;
                return false;
            }
        }
    }

    /**
     * Players with a soundtrack in progress, each mapped to their own SoundTime copy. While a
     * player's key is present, no new track starts for that player.
     */
    public final Map<Player, SoundTime> soundPlaying = new HashMap<>();

    /**
     * Fixed soundtrack templates keyed by their sound name, with lengths in ticks. The wrapper
     * makes the map read-only once the anonymous HashMap's initializer has filled it.
     */
    public final Map<String, SoundTime> soundTracks = Collections.unmodifiableMap(new HashMap<>() {
        {
            put("soundtrack1", new SoundTime("soundtrack1", 800, 1.0f));
            put("soundtrack2", new SoundTime("soundtrack2", 400, 1.0f));
            put("soundtrack3", new SoundTime("soundtrack3", 600, 1.0f));
            put("soundtrack5", new SoundTime("soundtrack5", 700, 1.0f));
            put("soundtrack6", new SoundTime("soundtrack6", 700, 1.0f));
            put("soundtrack7", new SoundTime("soundtrack7", 700, 1.0f));
            put("soundtrack8", new SoundTime("soundtrack8", 700, 1.0f));
            put("soundtrack9", new SoundTime("soundtrack9", 700, 1.0f));
            put("soundtrack10", new SoundTime("soundtrack10", 700, 1.0f));
            put("soundtrack11", new SoundTime("soundtrack11", 700, 1.0f));
        }
    });

    /**
     * Stored as ArrayList copies of List.of, so entries can be added or removed at runtime.
     */
    public final List<String> soundsInside = new ArrayList<>(List.of(
            "wood1",
            "wood2"
    ));
    public final List<String> soundsOutsideDay = new ArrayList<>(List.of(
    ));
    public final List<String> soundsOutsideNight = new ArrayList<>(List.of(
            "cricket1",
            "cricket2",
            "cricket3",
            "cricket4"
    ));
    public final List<String> soundsOutside = new ArrayList<>(List.of(
            "wind1",
            "wind2",
            "wind3",
            "wind4",
            "wind5"
    ));

    /**
     * Scans the full cube of side 2*radius+1 around the player's block, for example 125 blocks for
     * radius 2, and returns on the first exact material match. Radius 0 checks only the player's
     * own block.
     */
    public static boolean hasBlockOfTypeAroundPlayer(Player player, Material material, int radius) {
        Location playerLocation = player.getLocation();
        World world = player.getWorld();

        int startX = playerLocation.getBlockX() - radius;
        int startY = playerLocation.getBlockY() - radius;
        int startZ = playerLocation.getBlockZ() - radius;

        int endX = playerLocation.getBlockX() + radius;
        int endY = playerLocation.getBlockY() + radius;
        int endZ = playerLocation.getBlockZ() + radius;

        // Iterate through blocks in the specified radius
        for (int x = startX; x <= endX; x++) {
            for (int y = startY; y <= endY; y++) {
                for (int z = startZ; z <= endZ; z++) {
                    Block block = world.getBlockAt(x, y, z);
                    if (block.getType() == material) {
                        // Block of the specified type found in the radius
                        return true;
                    }
                }
            }
        }

        // No block of the specified type found in the radius
        return false;
    }
    /**
     * Counts non-transparent blocks in a square of half-width x, over rows from one above the feet
     * up to startY + y, capped at 21 rows. With x 3 and y 20 that is 49 columns by 21 rows, or
     * 1029 blocks. The result needs both the count reaching thicknessRequired and sky light at the
     * feet below 15, so a spot fully open to the sky never counts as inside.
     */
    public static boolean isPlayerInside(Player player, int x, int y, int thicknessRequired) {
        Location playerLocation = player.getLocation();
        World world = player.getWorld();
        int maxHeight = 20; // Maximum height to check for obstructions

        // Define the starting y-coordinate for the check (one block above the player's feet)
        int startY = playerLocation.getBlockY() + 1;

        // Check for obstructions within a maximum height
        int endY = Math.min(startY + y, playerLocation.getBlockY() + maxHeight + 1);

        // Counter for solid blocks above the player
        int solidBlockCount = 0;

        // Define the starting and ending x and z coordinates for the check
        int startX = playerLocation.getBlockX() - x;
        int startZ = playerLocation.getBlockZ() - x;
        int endX = playerLocation.getBlockX() + x;
        int endZ = playerLocation.getBlockZ() + x;

        // Iterate through blocks above the player within a certain radius and maximum height
        for (int currentY = startY; currentY <= endY; currentY++) {
            for (int currentX = startX; currentX <= endX; currentX++) {
                for (int currentZ = startZ; currentZ <= endZ; currentZ++) {
                    Block block = world.getBlockAt(currentX, currentY, currentZ);
                    if (!block.getType().isTransparent()) {
                        // Player is under a roof or an obstruction within the specified radius and within the maximum height
                        solidBlockCount++;
                    }
                }
            }
        }

        // Check if the number of solid blocks found is greater than or equal to the desired thickness
        return solidBlockCount >= thicknessRequired && playerLocation.getBlock().getLightFromSky() < 15;
    }

    /**
     * Schedules the repeating pass, starting at once, on the plugin's main-thread scheduler.
     */
    public void run() {
        new BukkitRunnable() {
            @Override
            public void run() {
                for (Player player : Bukkit.getOnlinePlayers()) {

                    runSoundTrack(player);

                    // The chance roll is checked first so the block scan in isPlayerInside runs
                    // only when the roll passes. Each condition below scans again, so one pass can
                    // scan up to four times per player.
                    if (MiscUtils.generateChance(8.0f) && isPlayerInside(player, 3, 20, 3)) {
                        ZombiEraCore.getSoundManager().playSound(player, MiscUtils.getRandomEntry(soundsInside));
                    }
                    if (MiscUtils.generateChance(0.5f) && !isPlayerInside(player, 3, 20, 3)) {
                        ZombiEraCore.getSoundManager().playSound(player, "howl");
                    }
                    if (MiscUtils.generateChance(15.0f) && !isPlayerInside(player, 3, 20, 3)) {
                        ZombiEraCore.getSoundManager().playSound(player, MiscUtils.getRandomEntry(soundsOutside));
                    }
                    // At night, when the player is outside by a 7x7, 16-row roof check (y 15),
                    // this starts five random night sounds 17 ticks apart. A burst spans 68 ticks,
                    // longer than the 60-tick period, so bursts from consecutive passes can
                    // overlap.
                    if (!isDay(player) && MiscUtils.generateChance(70.0f) && !isPlayerInside(player, 3, 15, 3))
                        new BukkitRunnable() {
                            int count = 0;
                            @Override
                            public void run() {
                                count++;
                                ZombiEraCore.getSoundManager().playSound(player, MiscUtils.getRandomEntry(soundsOutsideNight), 0.1f, 1.0f);
                                if (count == 5) cancel();
                            }
                        }.runTaskTimer(ZombiEraCore.instance, 0, 17L);
                }
                // Expired players are collected first and removed afterwards, because removing
                // from the HashMap inside forEach can throw ConcurrentModificationException. The
                // sweep covers every entry, including players who are no longer online.
                List<Player> toRemove = new ArrayList<>();
                soundPlaying.forEach((player, soundTime) -> {
                    if (soundTime.isDone())
                        toRemove.add(player);
                });
                toRemove.forEach(soundPlaying::remove);
            }
        }.runTaskTimer(ZombiEraCore.instance, 0, UPDATE_TIMER);
    }

    public void runSoundTrack(Player player) {
        // Allows one track at a time per player. Otherwise a 1.0 roll each pass picks a random
        // template.
        if (soundPlaying.containsKey(player)) return;

        if (MiscUtils.generateChance(1.0f)) {
            Map.Entry<String, SoundTime> randomEntry = MiscUtils.getRandomEntry(soundTracks);
            if (randomEntry != null)
                playSoundTime(player, randomEntry.getValue());
        }
    }

    public void playSoundTime(Player player, SoundTime soundTime) {
        // The guard is repeated here because this public method can be called directly.
        if (soundPlaying.containsKey(player)) return;
        if (soundTime != null) {
            ZombiEraCore.getSoundManager().playSound(player, soundTime.sound, soundTime.volume, 1f);
            try {
                // Each player gets a separate copy so elapsed ticks are not shared through the
                // template. The catch only satisfies the checked exception, since SoundTime
                // implements Cloneable.
                SoundTime clonedSoundTime = (SoundTime) soundTime.clone();
                soundPlaying.put(player, clonedSoundTime);
            } catch (CloneNotSupportedException e) {
                throw new RuntimeException("Failed to clone SoundTime", e);
            }
        }
    }

    public boolean isDay(Player player) {
        // World time runs from 0 to 23999 per day cycle. Values of 12000 and below count as day,
        // and everything above counts as night.
        return player.getWorld().getTime() <= 12000;
    }
}
