/*
 * Makes a gore prop fall to the ground and then vanish. The first call to runBehaviour marks the
 * prop "activated" and schedules its removal after 1200 ticks, which is 60 seconds. It also starts
 * a per-tick task that lowers the prop a quarter block at a time until a solid block is just
 * below, the prop is removed, or 30 counted seconds pass.
 */
package privomex.zombieracore.managers.props.handlers.server;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.scheduler.BukkitRunnable;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.props.PropHandler;
import privomex.zombieracore.managers.props.PropTickHandler;
import privomex.zombieracore.managers.props.data.PropData;

public class GoreHandler implements PropHandler, PropTickHandler {

    @Override
    public void runBehaviour(PropData pd) {

        if (pd == null) return;

        // The metadata flag makes later calls do nothing, so only one removal and one fall task
        // run per prop.
        if (Boolean.TRUE.equals(pd.getPropMetaData("activated"))) return;
        pd.setPropMetaData("activated", true);

        new BukkitRunnable() {
            public void run() {
                if (pd.isRemoved()) {
                    cancel();
                    return;
                }
                pd.remove();
            }
        }.runTaskLater(ZombiEraCore.instance, 1200);

        new BukkitRunnable() {

            final double increment = .25;
            double elapsedSeconds = 0;

            public void run() {
                if (pd.isRemoved()) {
                    cancel();
                    return;
                }

                if (elapsedSeconds >= 30) {
                    cancel();
                    return;
                }

                Location current = pd.getLocation();

                if (current == null || current.getWorld() == null) {
                    cancel();
                    return;
                }

                // Probes a quarter block down, the same step the prop is about to take.
                Location below = current.clone().subtract(0.0, increment, 0.0);

                Material belowType = below.getBlock().getType();

                if (belowType != Material.AIR && below.getBlock().isSolid()) {
                    cancel();
                    return;
                }

                pd.setLocation(current.subtract(0.0, increment, 0.0));

                // Adds 0.05 seconds per tick, so the 30-second cap is about 600 ticks, a drop of
                // up to 150 blocks.
                elapsedSeconds += .05;

            }
        }.runTaskTimer(ZombiEraCore.instance, 0, 1);

    }

    @Override
    public void stopBehaviour(PropData pd) {

    }

}
