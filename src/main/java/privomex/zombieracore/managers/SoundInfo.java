package privomex.zombieracore.managers;

import org.bukkit.Location;
import org.bukkit.util.Vector;

/**
 * Result of placing one sound for one listener. finalLocation, volume and pitch are set only when
 * calculate() returns true, and stay null otherwise.
 */
class SoundInfo {
    public Location finalLocation;
    public Float volume;
    public Float pitch;

    Location playerLocation;
    Location sourceLocation;

    Double maxDistance;

    public SoundInfo(Location playerLoc, Location sourceLoc, Double maxDistance) {
        this.playerLocation = playerLoc;
        this.sourceLocation = sourceLoc;
        this.maxDistance = maxDistance;
    }

    public boolean calculate() {
        // Calculate distance between player and sound source
        double distance = sourceLocation.distance(playerLocation);

        if(distance <= maxDistance) {
            // Calculate direction vector from player to source
            Vector direction = sourceLocation.toVector()
                    .subtract(playerLocation.toVector())
                    .normalize();
            // Normalizing a zero-length vector gives NaN components, so a listener standing on the
            // source uses its own facing instead.
            if (distance == 0) direction = playerLocation.getDirection();

            // We'll position our "virtual" sound source at a fixed distance from player
            double virtualDistance = 10.0; // Adjust this value to change the "radius" of the sound sphere

            // Calculate the virtual location for the sound
            double x = direction.getX() * virtualDistance;
            // The sound is always placed 10 blocks out in the source's direction, whatever the
            // real distance. Loudness comes only from volume.
            double y = direction.getY() * virtualDistance;
            double z = direction.getZ() * virtualDistance;

            // Create the final location where we'll play the sound
            finalLocation = playerLocation.clone().add(x, y, z);

            // Calculate volume based on distance (0.0 to 1.0)
            volume = (float)(1.0 - (distance / maxDistance));

            // Calculate pitch based on relative position
            // Get the player's view direction
            Vector playerDirection = playerLocation.getDirection().normalize();

            // Calculate dot product to determine if sound is in front/behind
            double dotProduct = direction.dot(playerDirection);

            // Adjust pitch based on position:
            // - When directly in front or behind within the threshold: pitch = 1.0 (normal)
            // - When far behind: pitch = 0.1
            // - When to sides: pitch drops towards 0.1
            pitch = calculatePitch(dotProduct);

            return true;
        } else {
            return false;
        }
    }

    private float calculatePitch(double dotProduct) {
        // Convert dot product to pitch value
        // dotProduct ranges from -1 (behind) to 1 (front)
        // We'll map this to pitch range 0.1 to 1.0

        // If sound is behind (dotProduct < -0.8), use the lowest pitch
        double threshold = 0.8;
        // Anything more than about 143° off the view direction (dot < -0.8) gets the lowest pitch.
        if (dotProduct < -threshold) {
            return 0.1f;
        }

        // Otherwise, interpolate between 0.1 (sides) and 1.0 (aligned with view)
        // Using smooth quadratic interpolation
        double pitchFactor = Math.max(0.1, 1.0 - Math.pow(1.0 - Math.abs(dotProduct), 2));

        // The formula uses the absolute value, so front and near-behind give the same pitch. For
        // example, dot 0.5 or -0.5 gives 1 - 0.25 = 0.75, and dot 0 (side) gives 0, which is
        // raised to 0.1.
        return (float)pitchFactor;
    }
}
