package privomex.zombieracore.managers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

import privomex.zombieracore.ZombiEraSettings;
import privomex.zombieracore.misc.utils.MiscUtils;

/**
 * Every string sound name is prefixed with "zw.sound." before playing, so callers pass only the
 * suffix.
 */
public class ZESoundManager {

	/**
	 * Public and mutable. If it is emptied, nextInt(0) in playRandomRicochet throws
	 * IllegalArgumentException.
	 */
	public List<String> ricochetSounds = new ArrayList<String>(){{
		add("ricochet_1"); add("ricochet_2"); add("ricochet_3"); add("ricochet_4");
	}};

	/**
	 * Plays the gun fire sound to nearby players and to the shooter, and may attract nearby creatures to the shooter.
	 * @param player The player who fired the weapon.
	 * @param sound The sound to play.
	 */
	public void playGunFireSound(Player player, String sound) {
		// Play to nearby players except the shooter
		this.playSound(player.getLocation(), sound, 100.0, player);

		// Play to the player firing the weapon
		this.playSound(player, sound);

		// Others hear the shot positioned and attenuated over 100 blocks, while the shooter hears
		// it at full volume at their own position.
		if(MiscUtils.generateChance(ZombiEraSettings.BULLET_ATTRACTS_ZOMBIES_CHANCE)) {
			// intValue() truncates the radius, so 30.7 searches a 30-block box.
			List<Entity> entities = player.getNearbyEntities(
					ZombiEraSettings.BULLET_ATTRACTS_ZOMBIES_DISTANCE.intValue(),
					ZombiEraSettings.BULLET_ATTRACTS_ZOMBIES_DISTANCE.intValue(),
					ZombiEraSettings.BULLET_ATTRACTS_ZOMBIES_DISTANCE.intValue());
			entities.forEach(entity -> {
				if(!(entity instanceof Player) && entity instanceof Creature creature) {
					// Creatures that already have a target keep it.
					if(creature.getTarget() == null) {
						creature.setTarget(player);
					}
				}
			});
		}
	}

	/**
	 * Plays a random ricochet sound from the list of available ricochet sounds to a location.
	 * @param location The location where the sound will be played.
	 */
	public void playRandomRicochet(Location location) {
		// Picks each ricochet sound with equal chance.
		playSound(location, ricochetSounds.get(MiscUtils.globalRandom.nextInt(ricochetSounds.size())));
	}

	/**
	 * Stops a sound at a player's location and near them
	 * @param player The player to stop the sound for
	 * @param sound The sound to stop
	 */
	public void stopSoundAtPlayer(Player player, String sound) {
		// Stop sound for nearby players
		List<Entity> entities = player.getNearbyEntities(5,5,5);
		// Only players within a 5-block box hear the sound stop, plus the player.
		entities.forEach(entity -> {
			if(entity instanceof Player) {
				((Player) entity).stopSound(String.format("zw.sound.%s", sound));
			}
		});
		player.stopSound(String.format("zw.sound.%s", sound));
	}

	/**
	 * Plays a sound to the location
	 * @param location Location to play sound at
	 * @param sound Sound name
	 */
	public void playSound(Location location, String sound) {
		location.getWorld().playSound(location, String.format("zw.sound.%s", sound), 1f, 1f);
	}

	/**
	 * Plays a sound to the player
	 * @param player Player to play sound at
	 * @param sound Sound name
	 */
	public void playSound(Player player, String sound) {
		player.playSound(player.getLocation(), String.format("zw.sound.%s", sound), 1f, 1f);
	}

	/**
	 * Plays a sound to the player
	 * @param player Player to play sound at
	 * @param sound Sound name
	 * @param volume Volume
	 * @param pitch Pitch
	 */
	public void playSound(Player player, String sound, float volume, float pitch) {
		player.playSound(player.getLocation(), String.format("zw.sound.%s", sound), volume, pitch);
	}

	/**
	 * Plays a sound to the location
	 * @param location Location to play sound at
	 * @param sound Sound name
	 * @param volume Volume
	 * @param pitch Pitch
	 */
	public void playSound(Location location, String sound, float volume, float pitch) {
		location.getWorld().playSound(location, String.format("zw.sound.%s", sound), volume, pitch);
	}

	public void playSound(Location sourceLocation, String sound, Double maxDistance, Player excludedPlayer) {
		// Get all players within max distance
		Collection<Player> players = sourceLocation.getNearbyEntitiesByType(Player.class, maxDistance, maxDistance);

		// Remove the player that caused the sound
		players.remove(excludedPlayer);

		// The nearby search is a box; calculate() then drops players whose true distance exceeds
		// maxDistance.
		players.forEach(player -> {
			// Eye location is used so pitch follows the listener's head direction.
			SoundInfo soundInfo = new SoundInfo(player.getEyeLocation(), sourceLocation, maxDistance);
			if(soundInfo.calculate()) {
				player.playSound(soundInfo.finalLocation, String.format("zw.sound.%s", sound), soundInfo.volume, soundInfo.pitch);
			}
		});
	}

	public void playSound(Location sourceLocation, String sound, Double maxDistance) {
		Collection<Player> players = sourceLocation.getNearbyEntitiesByType(Player.class, maxDistance, maxDistance);

		players.forEach(player -> {
			SoundInfo soundInfo = new SoundInfo(player.getEyeLocation(), sourceLocation, maxDistance);
			if(soundInfo.calculate()) {
				player.playSound(soundInfo.finalLocation, String.format("zw.sound.%s", sound), soundInfo.volume, soundInfo.pitch);
			}
		});
	}

	public void playSound(Location sourceLocation, Sound sound, Double maxDistance) {
		Collection<Player> players = sourceLocation.getNearbyEntitiesByType(Player.class, maxDistance, maxDistance);

		players.forEach(player -> {
			SoundInfo soundInfo = new SoundInfo(player.getEyeLocation(), sourceLocation, maxDistance);
			if(soundInfo.calculate()) {
				player.playSound(soundInfo.finalLocation, sound, soundInfo.volume, soundInfo.pitch);
			}
		});
	}

	public void playSound(Location sourceLocation, Sound sound, Double maxDistance, Float pitch) {
		// The caller's pitch replaces the computed one; volume and position are still computed per
		// listener.
		Collection<Player> players = sourceLocation.getNearbyEntitiesByType(Player.class, maxDistance, maxDistance, maxDistance);
		players.forEach(player -> {
			SoundInfo soundInfo = new SoundInfo(player.getEyeLocation(), sourceLocation, maxDistance);
			if(soundInfo.calculate()) {
				player.playSound(soundInfo.finalLocation, sound, soundInfo.volume, pitch);
			}
		});
	}
}
