package privomex.zombieracore.managers;

import com.destroystokyo.paper.event.player.PlayerJumpEvent;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerToggleSprintEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.ZombiEraSettings;
import privomex.zombieracore.managers.player.states.PlayerHealth;

/**
 * Holds each player's "coords" and "stamina" bars. Stamina runs from 0 to 100 and is shown as
 * progress from 0.0 to 1.0.
 */
public class ZEBossBarManager {

	private final Map<Player, Map<String, BossBar>> bossBarMap = new HashMap<>();
	private final Map<Player, BukkitTask> sprintDrainTasks = new HashMap<>();

	public void onPlayerJoin(Player player) {
		if(player == null) {
			return; // Return if player is null
		}

		Map<String, BossBar> playerBars = new HashMap<>();
		bossBarMap.put(player, playerBars);

		// Initialize coordinates BossBar
		BossBar coordsBar = Bukkit.createBossBar("", BarColor.GREEN, BarStyle.SOLID);
		// An empty bar, so only the title (coordinates and time) is visible.
		coordsBar.setProgress(0.0);
		coordsBar.addPlayer(player);
		playerBars.put("coords", coordsBar);

		// Initialize stamina BossBar
		BossBar staminaBar = Bukkit.createBossBar("", BarColor.BLUE, BarStyle.SOLID);
		staminaBar.addPlayer(player);
		playerBars.put("stamina", staminaBar);

		// Start stamina recharge task
		staminaBarRecharge(player);
	}

	public void staminaBarRecharge(Player player) {
		if(player == null) {
			return; // Return if player is null
		}

		BossBar staminaBar = getStaminaBar(player);
		if(staminaBar == null) {
			return; // Return if stamina BossBar is null
		}

		// Without a health record the recharge task never starts; onPlayerJoin is the only caller.
		PlayerHealth playerHealth = ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player);
		if(playerHealth == null) {
			return; // Return if player health is null
		}

		new BukkitRunnable() {
			@Override
			public void run() {
				// The task's only stop condition is the player's removal from bossBarMap, by
				// onPlayerLeave or disablePlugin.
				if(!bossBarMap.containsKey(player)) {
					this.cancel();
					return; // Cancel if player is no longer in the map
				}
				if(!player.isSprinting() && player.isOnGround()) {
					// Runs every 10 ticks, only when the player is grounded and not sprinting, and
					// is capped at 100. For example, a recharge of 2 refills 0 to 100 in 50 runs,
					// about 25 seconds.
					double newStamina = Math.min(playerHealth.getStamina() + ZombiEraSettings.STAMINA_RECHARGE, 100);
					playerHealth.setStamina(newStamina);
					staminaBar.setProgress(newStamina / 100.0);
				}
			}
		}.runTaskTimer(ZombiEraCore.instance, 0L, 10L); // Adjust recharge rate as needed
	}

	public void onPlayerLeave(Player player) {
		if(player == null) {
			return; // Return if player is null
		}

		Map<String, BossBar> bars = bossBarMap.remove(player);
		// The drain task is not cancelled here; it cancels itself once the player is no longer
		// sprinting or stamina reaches 0.
		sprintDrainTasks.remove(player);
		if(bars != null) {
			bars.values().forEach(BossBar::removeAll);
		}
	}

	public BossBar getStaminaBar(Player player) {
		Map<String, BossBar> bars = bossBarMap.get(player);
		if(bars == null) {
			return null;
		}

		return bars.get("stamina");
	}

	public void playerOutOfStamina(Player player) {
		if(player == null) {
			return; // Return if player is null
		}

		// Notify the player and stop sprinting
		ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(player.getName(), "Not enough stamina!", 5);
		player.setSprinting(false);
		// Zeroing velocity removes the momentum sprinting already built up.
		player.setVelocity(new Vector(0, 0, 0));

		// Add a slowness effect
		player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 20, 1));
	}

	public void onPlayerSprintToggle(PlayerToggleSprintEvent event) {
		if(event == null || !event.isSprinting()) {
			return; // Return if event is null or player is not sprinting
		}

		Player player = event.getPlayer();
		PlayerHealth playerHealth = ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player);
		if(playerHealth == null) {
			return; // Return if player health is null
		}

		BossBar staminaBar = getStaminaBar(player);
		if(staminaBar == null) {
			return; // Return if stamina BossBar is null
		}

		// If just starting to sprint
		if(playerHealth.getStamina() > ZombiEraSettings.STAMINA_SPRINT_START) {
			playerHealth.setStamina(playerHealth.getStamina() - ZombiEraSettings.STAMINA_SPRINT_START);

			// Start draining stamina while sprinting, in place of a drain still running
			BukkitTask oldDrain = sprintDrainTasks.put(player, new BukkitRunnable() {
				@Override
				public void run() {
					if(!player.isSprinting() || playerHealth.getStamina() <= 0) {
						this.cancel();
						return;
					}
					double newStamina = Math.max(playerHealth.getStamina() - ZombiEraSettings.STAMINA_SPRINT, 0);
					playerHealth.setStamina(newStamina);

					// Math.max clamps the value, so an exact 0 is reliably reached here.
					if(newStamina == 0) {
						playerOutOfStamina(player);
						this.cancel();
					} else {
						staminaBar.setProgress(newStamina / 100.0);
					}
				}
			}.runTaskTimer(ZombiEraCore.instance, 0L, 10L));
			if(oldDrain != null) {
				oldDrain.cancel();
			}
		} else {
			// Not enough stamina to start sprinting
			playerOutOfStamina(player);
			event.setCancelled(true);
		}
	}

	public void onPlayerJumpToggle(PlayerJumpEvent event) {
		if(event == null) {
			return; // Return if event is null
		}

		Player player = event.getPlayer();
		PlayerHealth playerHealth = ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player);

		if(playerHealth == null) {
			return; // Return if player health is null
		}

		BossBar staminaBar = getStaminaBar(player);
		if(staminaBar == null) {
			return; // Return if stamina BossBar is null
		}

		// Requires 3 points above the jump cost. For example, a cost of 5 needs at least 8
		// stamina.
		if(playerHealth.getStamina() >= ZombiEraSettings.STAMINA_JUMP + 3) {
			double newStamina = Math.max(playerHealth.getStamina() - ZombiEraSettings.STAMINA_JUMP, 0);
			playerHealth.setStamina(newStamina);
			staminaBar.setProgress(newStamina / 100.0);
		} else {
			playerOutOfStamina(player);
			event.setCancelled(true);
		}
	}

	public void showPlayerCoords(Player player) {
		if(player == null) {
			return; // Return if player is null
		}

		Map<String, BossBar> bars = bossBarMap.get(player);
		if(bars == null) {
			return; // Return if player has no BossBars
		}

		BossBar coordsBar = bars.get("coords");
		if(coordsBar == null) {
			return; // Return if coords BossBar is null
		}

		// Get and display player coordinates
		Location location = player.getLocation();
		if(location == null) {
			return; // Return if player location is null
		}
		// Index 0 is the hour and index 1 the minute; %02d pads the minute, so 7 and 5 show as
		// 7:05.
		int[] arcadeTime = ZombiEraCore.getRealTimeManager().getCurrentArcadeTimePublic();
		int currentHour = arcadeTime[0];
		int currentMinute = arcadeTime[1];

		coordsBar.setTitle(String.format("X: %d Y: %d Z: %d | WWW.%sZOMBI%sERA%s.NET | %d:%02d", location.getBlockX(), location.getBlockY(), location.getBlockZ(), ChatColor.GREEN, ChatColor.RED, ChatColor.WHITE, currentHour, currentMinute));
	}

	/**
	 * Clearing the map also ends every recharge task on its next run; drain tasks end only when
	 * sprinting or stamina does.
	 */
	public void disablePlugin() {
		bossBarMap.values().forEach(bars -> bars.values().forEach(BossBar::removeAll));
		bossBarMap.clear();
	}
}
