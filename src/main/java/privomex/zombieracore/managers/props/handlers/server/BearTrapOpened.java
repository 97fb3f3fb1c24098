/*
 * Reads the trap's state from the dirname of its current prop item and switches the state by
 * calling setItem with the other prop. The reset timer holds the player's PlayerHealth item-use
 * flag from the start until every exit. While that flag is set, a second reset cannot start.
 */
package privomex.zombieracore.managers.props.handlers.server;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.item.bases.gun.bullet.BodyPart;
import privomex.zombieracore.managers.item.bases.gun.bullet.BulletResult;
import privomex.zombieracore.managers.player.states.PlayerHealth;
import privomex.zombieracore.managers.props.PropCollisionHandler;
import privomex.zombieracore.managers.props.PropHandler;
import privomex.zombieracore.managers.props.data.PropData;
import privomex.zombieracore.misc.utils.MiscUtils;

/*
 * A bear trap prop
 * Right clicking a closed bear trap and standing still resets it to the opened state
 * Players and entities colliding with an opened trap trigger it and turn it into a closed bear trap
 * A bullet hitting the leg part of an opened trap also turns it into a closed bear trap
 */

public class BearTrapOpened implements PropHandler, PropCollisionHandler {

    @Override
    public void handleClick(boolean isRightClick, PropData propData, Player player) {
        if (!isRightClick || propData == null || player == null) return;

        String currentDir = propData.getLastPropItemDirname();
        // An armed trap has nothing to reset; any other dirname, including "bear_trap_closed",
        // goes on to the timer.
        if (currentDir == null || currentDir.equals("bear_trap_opened")) return;

        PlayerHealth health = ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player);
        // isUsingItem blocks a new reset while the flag is already set, for example while a reset
        // is still running.
        if (health == null || health.isUsingItem()) return;

        health.startUsingItem();
        // Kept as a fixed reference point; only its block coordinates are compared.
        Location startLoc = player.getLocation().clone();
        // A one-element array lets the anonymous runnable increment the counter.
        int[] ticks = {0};

        new BukkitRunnable() {

            public void run() {
                if (!player.isOnline() || propData.isRemoved()) {
                    health.stopUsingItem();
                    cancel();
                    return;
                }

                Location now = player.getLocation();
                // Turning or shifting within the same block is allowed; crossing into another
                // block on any axis cancels the reset.
                if (now.getBlockX() != startLoc.getBlockX() || now.getBlockY() != startLoc.getBlockY() || now.getBlockZ() != startLoc.getBlockZ()) {
                    ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(player.getName(), "Action interrupted!", 5);
                    health.stopUsingItem();
                    cancel();
                    return;
                }

                // The timer first runs one tick after the click and counts one per tick, so this
                // branch fires on the 61st run, about three seconds in. currentDir was read at the
                // click, so only a trap that was closed then is switched. Any other dirname ends
                // with the message and no change.
                if (ticks[0] >= 60) {
                    if ("bear_trap_closed".equals(currentDir)) {
                        propData.setItem(ZombiEraCore.getPropManager().getPropByDirName("bear_trap_opened"));
                    }
                    health.stopUsingItem();
                    ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(player.getName(), "Bear trap set!", 5);
                    cancel();
                    return;
                }

                if (ticks[0] % 10 == 0) {
                    // Every ten ticks the dots cycle: tick 0 gives one dot, 10 gives two, 20 gives
                    // three and 30 gives one again.
                    int dots = (ticks[0] / 10 % 3) + 1;
                    ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(player.getName(), "Setting trap" + ".".repeat(dots), 5);
                }

                ticks[0]++;
            }
        }.runTaskTimer(ZombiEraCore.instance, 1L, 1L);
    }

    @Override
    public void onBulletHit(Entity entityDamager, BulletResult result, PropData propData) {
        if (propData == null || result == null) return;

        String dir = propData.getLastPropItemDirname();
        if (dir == null) return;

        // Only a hit on the leg part of an armed trap springs it; other body parts and closed
        // traps are ignored.
        if (result.bodyPart == BodyPart.LEG && dir.equals("bear_trap_opened")) {

            if (propData.location != null) ZombiEraCore.getSoundManager().playSound(propData.location, "bear_trap_open");
            propData.setItem(ZombiEraCore.getPropManager().getPropByDirName("bear_trap_closed"));
        }
    }

    @Override
    public void onCollision(PropData propData, LivingEntity collidedEntity) {
        if (propData == null || collidedEntity == null) return;

        String dir = propData.getLastPropItemDirname();
        // Only an armed trap reacts to a collision.
        if (dir == null || !dir.equals("bear_trap_opened")) return;

        if (propData.location != null) ZombiEraCore.getSoundManager().playSound(propData.location, "bear_trap_open");

        propData.setItem(ZombiEraCore.getPropManager().getPropByDirName("bear_trap_closed"));

        // Players get leg bleeding, a 50 in 100 chance of a broken leg and 60 ticks of slowness at
        // amplifier 10. Other entities get 120 ticks of the same slowness instead. Both then lose
        // 12 health points.
        if (collidedEntity instanceof Player player) {
            PlayerHealth health = ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player);
            if (health != null) {
                health.setRandomLegBleeding();
                if (MiscUtils.generateChance(50)) {
                    health.setRandomLegBroken();
                }
            }
            player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 60, 10, false, false));
        } else {
            collidedEntity.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 120, 10, false, false));
        }

        collidedEntity.damage(12.0);
    }

    @Override
    public Double getCollisionSphereSize() {
        return .5;
    }
}
