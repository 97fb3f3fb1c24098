/*
 * Spins the question-mark prop in place by turning its facing 10 degrees every 2 ticks, so one
 * full turn takes 36 steps or 72 ticks; the timer stops once the prop no longer ticks.
 */
package privomex.zombieracore.managers.props.handlers.server;

import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.props.PropHandler;
import privomex.zombieracore.managers.props.PropTickHandler;
import privomex.zombieracore.managers.props.data.PropData;

public class LuckyChestQuestionMark implements PropHandler, PropTickHandler {
  @Override
  public void runBehaviour(PropData pd) {
    new BukkitRunnable() {
      float yaw = 0;
      @Override
      public void run() {
        if (pd.isTicking()) {
          pd.setLocation(pd.getLocation().setDirection(getDirection(yaw)));
          yaw+=10;
          if (yaw >= 360) yaw = 0;
        }
        else cancel();
      }
    }.runTaskTimer(ZombiEraCore.instance, 0L, 2L);
  }
  /**
   * Builds a flat unit direction from an angle in degrees: 0 gives (1, 0, 0) and 90 gives about
   * (0, 0, 1).
   */
  private Vector getDirection(float yaw) {
    double radians = Math.toRadians(yaw);
    double x = Math.cos(radians);
    double z = Math.sin(radians);
    return new Vector(x, 0, z);
  }

  @Override
  public void stopBehaviour(PropData pd) {}
}
