/*
 * Spawns a fast mob that clicks at random, notices players only when they are close and standing,
 * and briefly roots any player it hits. spawnEntity follows the shared spawn steps, adds permanent
 * Speed II and starts a repeating sound task tied to the entity's lifetime.
 * onEntityTargetLivingEntity filters targets, and onEntityHitsPlayer applies the slow.
 */
package privomex.zombieracore.managers.entity.handlers;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.ZombiEraSettings;
import privomex.zombieracore.managers.entity.EntityBase;
import privomex.zombieracore.managers.entity.EntityHandler;
import privomex.zombieracore.misc.utils.MiscUtils;

public class Clicker implements EntityHandler {

    /**
     * Sound names passed to the sound manager, with one picked at random per click. The list is
     * public and static, so every Clicker mob shares it.
     */
    public static List<String> clickerSounds = new ArrayList<>() {{
        add("clicker1");
        add("clicker2");
    }};

    @Override
    public LivingEntity spawnEntity(Location location, EntityBase entityBase) {
        LivingEntity entity = (LivingEntity) location.getWorld().spawnEntity(location, entityBase.getEntityType());

        entity.setCustomNameVisible(true);
        entity.getEquipment().clear();
        entity.setCustomName(entityBase.getName());

        if (entity instanceof Zombie zombie) {
            zombie.setCanBreakDoors(true);
            zombie.setBaby(false);
            zombie.setJumping(true);
        }

        if (ZombiEraSettings.HIDE_ZOMBIE_NAME_TAGS)
            entity.setCustomNameVisible(false);

        if (!(entityBase.getMaxHealth() == -1)) {
            entity.setMaxHealth(entityBase.getMaxHealth());
            entity.setHealth(entityBase.getMaxHealth());
        }

        setClothes(entity, entityBase);

        entity.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, Integer.MAX_VALUE, 1));

        // Starts at once and repeats every 30 ticks (1.5 seconds). It cancels itself on the first
        // run after the entity is no longer valid.
        new BukkitRunnable() {
            @Override
            public void run() {
                if (!entity.isValid()) {
                    this.cancel();
                    return;
                }

                // Each run rolls MiscUtils.generateChance(15), so clicks come at irregular
                // intervals rather than every 1.5 seconds.
                if (MiscUtils.generateChance(15))
                    ZombiEraCore.getSoundManager().playSound(entity.getLocation(), MiscUtils.getRandomEntry(clickerSounds));
            }
        }.runTaskTimer(ZombiEraCore.instance, 0L, 30L);

        return entity;
    }

    @Override
    public void onEntityTargetLivingEntity(EntityTargetLivingEntityEvent event) {
        // Non-player targets pass through unchanged. For players: one 9 blocks away is ignored,
        // one 5 blocks away and sneaking is ignored, and one 5 blocks away and standing may be
        // targeted.
        if (!(event.getTarget() instanceof Player player))
            return;

        // Sneaking or distant players go unnoticed
        if (player.isSneaking() || player.getLocation().distance(event.getEntity().getLocation()) > 8)
            event.setCancelled(true);
    }

    @Override
    public void onEntityDeath(EntityDeathEvent event) {

    }

    @Override
    public void onEntityHitsPlayer(EntityDamageByEntityEvent event) {
        Player player = (Player) event.getEntity();
        // Assumes the victim is a Player. Slowness IV for 20 ticks holds the player nearly still
        // for one second.
        player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 20, 3));
    }

    @Override
    public void onPlayerHitsEntity(EntityDamageByEntityEvent event) {

    }

    @Override
    public void onEntityDamage(EntityDamageEvent event) {

    }
}
