/*
 * Drives a sewer egg prop through a growth cycle on a 10-tick timer. The stage is read from the
 * prop's last item dirname, and its ticksNow counter, raised once per run, decides when the egg
 * moves on. As the egg grows, a light block above it brightens. At the last stage the egg bursts,
 * infecting and poisoning nearby players, and 120 ticks later it starts again at stage one. A
 * bullet hit sends an egg that has not burst straight to its final stage, set up to burst on the
 * next run.
 */
package privomex.zombieracore.managers.props.handlers.server;

import java.util.List;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Levelled;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.item.bases.gun.bullet.BulletResult;
import privomex.zombieracore.managers.player.states.HealthStates;
import privomex.zombieracore.managers.props.PropHandler;
import privomex.zombieracore.managers.props.PropTickHandler;
import privomex.zombieracore.managers.props.data.PropData;
import privomex.zombieracore.misc.utils.MiscUtils;

public class SewerSporeEgg implements PropHandler, PropTickHandler {
  private static final double SOUND_DISTANCE = 12.0;
  private static final int INFECTION_RADIUS = 4;


  @Override
  public void onBulletHit(Entity entityDamager, BulletResult result, PropData propData) {
    // Hits on an egg that has already burst (stage 05) are ignored.
    if (propData == null) return;
    if (!"sewers_egg_05".equals(propData.getLastPropItemDirname())) {
      propData.resetTimer();
      propData.setItem(ZombiEraCore.getPropManager().getPropByDirName("sewers_egg_04"));
      // 20 is the value the stage-04 case waits for; it is checked before the counter rises, so
      // the burst comes on the next timer run, within 10 ticks.
      propData.ticksNow = 20;
    }
  }

  @Override
  public void runBehaviour(PropData pd) {
    if (pd == null || pd.location == null) return;

    final World world = pd.location.getWorld();
    if (world == null) return;

    Block block = pd.location.getBlock();
    Block aboveBlock = block.getRelative(BlockFace.UP);

    // Initialize light block
    aboveBlock.setType(Material.LIGHT, false);
    // The same Levelled object is reused by every later stage change, which only sets a new level
    // and writes it back.
    Levelled lightLevel = (Levelled) aboveBlock.getBlockData();
    lightLevel.setLevel(0);
    aboveBlock.setBlockData(lightLevel, true);

    // The first run is delayed by a random 1 to 40 ticks, so eggs started together do not all run
    // on the same tick.
    new BukkitRunnable() {
      public void run() {
        if (!pd.isTicking() || world == null) {
          // Setting the dirname back to stage one makes a later runBehaviour start a fresh cycle.
          pd.setLastPropItemDirname("sewers_egg_01");
          cancel();
          return;
        }

        // Periodic egg sound
        if (pd.ticksNow % 4 == 0 && !"sewers_egg_05".equals(pd.getLastPropItemDirname())) {
          ZombiEraCore.getSoundManager().playSound(pd.location, "sewers_egg", SOUND_DISTANCE);
        }

        // Egg state machine
        switch (pd.getLastPropItemDirname()) {
          case "sewers_egg_01":
            handleStage(pd, aboveBlock, lightLevel, "sewers_egg_02", 2, Sound.ENTITY_CREEPER_HURT, 2);
            break;
          case "sewers_egg_02":
            handleStage(pd, aboveBlock, lightLevel, "sewers_egg_03", 6, Sound.ENTITY_CREEPER_HURT, 4);
            break;
          case "sewers_egg_03":
            handleStage(pd, aboveBlock, lightLevel, "sewers_egg_04", 10, Sound.ENTITY_CREEPER_HURT, 10);
            break;
          case "sewers_egg_04":
            if (pd.ticksNow == 20) {
              explodeAndInfect(pd, aboveBlock, lightLevel, world);
            }
            break;

        }

        pd.ticksNow++;
      }
    }.runTaskTimer(ZombiEraCore.instance, MiscUtils.globalRandom.nextInt(40) + 1, 10L);

  }

  private void handleStage(PropData pd, Block lightBlock, Levelled lightLevel,
                           String nextStage, int newLightLevel, Sound sound, int requiredTicks) {
    // Only an exact match changes the stage, so each stage changes once: the light level rises,
    // the model becomes nextStage and the sound plays at pitch 1.5.
    if (pd.ticksNow == requiredTicks) {
      lightLevel.setLevel(newLightLevel);
      lightBlock.setBlockData(lightLevel, true);
      pd.setItem(ZombiEraCore.getPropManager().getPropByDirName(nextStage));
      ZombiEraCore.getSoundManager().playSound(pd.location, sound, SOUND_DISTANCE, 1.5f);
    }
  }

  /**
   * Darkens the light and shows stage 05, then plays the burst sounds, particles and infection,
   * and schedules the regrow 120 ticks later.
   */
  private void explodeAndInfect(PropData pd, Block lightBlock, Levelled lightLevel, World world) {
    // Burst visuals and logic
    lightLevel.setLevel(0);
    lightBlock.setBlockData(lightLevel, true);
    pd.setItem(ZombiEraCore.getPropManager().getPropByDirName("sewers_egg_05"));

    // Explosion effects
    ZombiEraCore.getSoundManager().playSound(pd.location, Sound.ENTITY_CREEPER_HURT, SOUND_DISTANCE, 1.5f);
    ZombiEraCore.getSoundManager().playSound(pd.location, Sound.ENTITY_GENERIC_EXPLODE, 15.0);
    world.spawnParticle(Particle.EXPLOSION_LARGE, pd.location, 1);

    // Spore particles
    spawnSporeParticles(world, pd.location);

    // Infection logic
    infectNearbyPlayers(world, pd.location);

    // Regeneration timer
    new BukkitRunnable() {
      public void run() {
        // Reset to stage 1
        pd.resetTimer();
        pd.setItem(ZombiEraCore.getPropManager().getPropByDirName("sewers_egg_01"));
        ZombiEraCore.getSoundManager().playSound(pd.location, Sound.ENTITY_CREEPER_HURT, SOUND_DISTANCE, 1.5f);
      }
    }.runTaskLater(ZombiEraCore.instance, 120);
  }

  private void spawnSporeParticles(World world, Location baseLoc) {
    // Ten spore columns are placed, each offset on x and z by nextInt(3), which is 0 to 2, times
    // randomNegativePositiveInt, and starting half a block up.
    for (int i = 0; i < 10; i++) {
      Location loc = baseLoc.clone().add(
          (MiscUtils.globalRandom.nextInt(3) * MiscUtils.randomNegativePositiveInt()),
          0.5,
          (MiscUtils.globalRandom.nextInt(3) * MiscUtils.randomNegativePositiveInt())
      );

      Particle.DustTransition spores = new Particle.DustTransition(
          Color.fromRGB(0, 255, 0),
          Color.fromRGB(144, 238, 144),
          1.0f
      );

      // Each column gets 3 bursts of 30 dust particles at 0, 0.5 and 1.0 blocks above its base,
      // fading from green to light green, so one burst spawns 10 × 3 × 30 = 900 particles.
      for (int j = 0; j < 3; j++) {
        world.spawnParticle(
            Particle.DUST_COLOR_TRANSITION,
            loc.clone().add(0, 0.5 * j, 0),
            30,
            spores
        );
      }
    }
  }

  private void infectNearbyPlayers(World world, Location source) {
    // The search box reaches 12 blocks on x and z and 2 on y. Only players within 4 blocks in
    // straight-line distance get infection and Poison at amplifier 1 for 120 ticks, but every
    // player in the box has the egg sound stopped. For example, a player 6 blocks away on x only
    // has the sound stopped.
    List<Entity> nearby = world.getNearbyEntities(source, SOUND_DISTANCE, 2, SOUND_DISTANCE).stream().toList();

    for (Entity entity : nearby) {
      if (entity instanceof Player player) {
        double dist = player.getLocation().distance(source);

        if (dist <= INFECTION_RADIUS) {
          ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player).setInfection(HealthStates.INFECTION, true);
          player.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 120, 1));
        }
        ZombiEraCore.getSoundManager().stopSoundAtPlayer(player, "sewers_egg");
      }
    }
  }

  @Override
  public void stopBehaviour(PropData pd) {}
}
