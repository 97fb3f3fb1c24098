/*
 * Runs a supply drop from delivery to removal. A plane prop flies over the drop's position, then
 * the drop falls under a parachute model and lands as a closed loot prop. The drop is removed when
 * its loot inventory is closed empty or when its lifetime ends. Each step is its own scheduler
 * task sharing only the PropData. The parachute dirname marks a drop still in the air, and clicks
 * are ignored while it is shown.
 */
package privomex.zombieracore.managers.props.handlers.server;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.EulerAngle;
import org.bukkit.util.Vector;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.props.PropTickHandler;
import privomex.zombieracore.managers.props.data.PropData;
import privomex.zombieracore.managers.props.handlers.DefaultLootAbleProp;

public class SupplyDrop extends DefaultLootAbleProp implements PropTickHandler {
  private static final int DROP_LIFETIME_TICKS = 72000; // 1 hour
  private static final int PLANE_FLIGHT_TICKS = 800;
  private static final int DROP_START_TICK = 400;
  private static final double COLLISION_RADIUS = 0.75;
  private static final double PUSH_FORCE = 0.5;



  @Override
  public void runBehaviour(PropData pd) {
    // The "active" key is set before any other setup, so a second call returns at once instead of
    // starting another plane and lifetime task.
    if (pd == null || pd.propMetaData.containsKey("active")) return; // Prevent multiple instances
    pd.setPropMetaData("active", true);
    pd.setLocationWithChunk(pd.getLocation());
    pd.getLootAblePropData().setLootOnlyOnce(true);
    // Initial setup
    pd.setItem(new ItemStack(Material.AIR));
    ArmorStand armorStand = pd.getArmorStand();
    EulerAngle neutralAngle = new EulerAngle(0, 0, 0);
    armorStand.setHeadPose(neutralAngle);
    armorStand.setBodyPose(neutralAngle);
    pd.setLocation(pd.getLocation().setDirection(new Vector(0, 0, 1)));

    // Lifetime cleanup
    new BukkitRunnable() {
      public void run() {
        pd.remove();
      }
    }.runTaskLater(ZombiEraCore.instance, DROP_LIFETIME_TICKS);

    // Initiate drop sequence
    if (!"supplydrop_parachute".equals(pd.getLastPropItemDirname())) {
      startPlaneSequence(pd);
    }
  }

  private void startPlaneSequence(PropData pd) {
    // Spawn plane 200 blocks east
    Location planeLoc = pd.getLocation().clone().add(200, 0, 0);
    // The chunk is loaded, and generated if needed, before the plane is placed in it.
    if (!planeLoc.getChunk().isLoaded()) planeLoc.getChunk().load(true);
    PropData pdPlane = ZombiEraCore.getPropManager().addPropToWorldNotSaved(ZombiEraCore.getPropManager().getPropByDirName("plane"), planeLoc);
    pdPlane.setLocationWithChunk(pdPlane.getLocation());
    // The plane moves 0.5 blocks west each tick for ticks 0 to 800, 801 steps or 400.5 blocks, and
    // is then removed. At tick 400 it has made 401 steps, 200.5 blocks, so the fall and the player
    // push start with the plane half a block past the drop's x.
    new BukkitRunnable() {
      int tick = 0;
      public void run() {
        if (tick <= PLANE_FLIGHT_TICKS) {
          pdPlane.setLocationWithChunk(pdPlane.getLocation().add(-0.5, 0, 0));

          if (tick == DROP_START_TICK) {
            supplyDropFall(pd);
            supplyDropCollision(pd);
          }

          tick++;
        } else {
          pdPlane.remove();
          cancel();
        }
      }
    }.runTaskTimer(ZombiEraCore.instance, 0L, 1L);
  }


  /**
   * Every 20 ticks the drop moves down 0.5 blocks under the parachute model until the block
   * beneath it is solid. It then moves down one last half block, turns into the closed loot model,
   * unloads its chunk and stops. Falling 10 blocks takes 20 runs, or 400 ticks.
   */
  private void supplyDropFall(PropData pd) {
    new BukkitRunnable() {
      @Override
      public void run() {
        if (pd.isRemoved()) {
          cancel();
          return;
        }

        Location loc = pd.getLocation();

        // Check for ground collision
        if(loc.getBlock().getRelative(BlockFace.DOWN).isSolid()) {
          pd.setLocation(loc.add(0, -0.5, 0));
          pd.setItem(ZombiEraCore.getPropManager().getPropByDirName("loot_supplydrop_closed"));
          pd.getLocation().getChunk().unload();
          cancel();
        } else {
          if (!"supplydrop_parachute".equals(pd.getLastPropItemDirname()))
          pd.setItem(ZombiEraCore.getPropManager().getPropByDirName("supplydrop_parachute"));
          pd.setLocation(loc.add(0, -0.5, 0));
        }
      }
    }.runTaskTimer(ZombiEraCore.instance, 0L, 20L);
  }

  /**
   * Every 5 ticks each player within 0.75 blocks is pushed straight away from the drop at speed
   * 0.5. This keeps running until the drop is removed, including after landing.
   */
  private void supplyDropCollision(PropData pd) {
    new BukkitRunnable() {
      @Override
      public void run() {
        if (pd.isRemoved()) {
          cancel();
          return;
        }

        List<Player> players = pd.getLocation().getNearbyPlayers(COLLISION_RADIUS).stream().toList();
        for (Player player : players) {
          try {
            // A player at the drop's exact position gives a zero-length difference, which
            // normalizes to non-finite values; the resulting exception is swallowed so the other
            // players are still pushed.
            Vector push = player.getLocation().toVector().subtract(pd.location.toVector()).normalize().multiply(PUSH_FORCE);
            player.setVelocity(push);
          }
          catch (Exception ignored) {}
        }
      }
    }.runTaskTimer(ZombiEraCore.instance, 0L, 5L);
  }

  @Override
  public void handleClick(boolean isRightClick, PropData propData, Player player) {
    if (!isRightClick || propData == null || player == null) return;
    // Loot opens only once the parachute model is gone, that is after landing.
    if (!"supplydrop_parachute".equals(propData.getLastPropItemDirname()) && propData.isLootAble()) {
      propData.getLootAblePropData().openInventory(player);
    }
  }

  @Override
  public void onInventoryClose(InventoryCloseEvent event, PropData pd) {
    if (pd == null || pd.getLootAblePropData() == null) return;
    // Loot is limited to one use, so closing an emptied inventory despawns and removes the drop at
    // once.
    if (pd.getLootAblePropData().getInventory().isEmpty()) {
      pd.deSpawn();
      pd.remove();
    }
  }

  @Override
  public void stopBehaviour(PropData pd) {}
}
