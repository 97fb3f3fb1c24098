/*
 * Contract for one melee upgrade kind: what happens when the wielder hits an entity and what
 * periodic effect plays while the weapon is held. The default method gives handlers a shared spot
 * near the right hand for spawning particles.
 */
package privomex.zombieracore.managers.item.bases.melee;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public interface MeleeUpgradeHandler {
     void applyEntityHit(Player player, Entity entity); // Handler logic for each upgrade
     void playEffects(Player player);

     default Location getRightHandParticleLocation(Player player) {
          Location playerLocation = player.getLocation();

          Vector direction = playerLocation.getDirection().normalize();

          // Crossing the look direction with straight up gives the player's right side; facing +Z,
          // (0,0,1) x (0,1,0) = (-1,0,0).
          Vector rightDirection = direction.clone().crossProduct(new Vector(0, 1, 0)).normalize();

          double distance = 0.2;

          // getLocation returns a copy, so these add calls move only the returned point: 0.2
          // right, then 0.9 forward along the full look direction.
          Location rightHandLocation = playerLocation.add(rightDirection.multiply(distance));

          double moveAwayFromPlayer = 0.9; // Adjust this value as needed
          rightHandLocation.add(direction.clone().multiply(moveAwayFromPlayer));

          // Adjusting Y for a more natural position of the hand
          rightHandLocation.add(0, player.getHeight() / 1.75, 0);

          return rightHandLocation;
     }
}
