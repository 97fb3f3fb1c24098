/*
 * Reads the plugin's config.yml and pushes its contents into the rest of the plugin. Game settings
 * go into static fields of ZombiEraSettings. Each item, prop, entity, zone, rarity and event
 * section is walked key by key and handed to the matching manager or item constructor. Every
 * loader reads one cached, parsed YAML copy through getConfig; reloadConfigs drops that cache and
 * then runs the loaders in a fixed order between manager clear and rebuild calls. Values are
 * fetched with config.get and cast directly, so each YAML value must already have the Java type
 * its cast expects.
 */
package privomex.zombieracore;

import static privomex.zombieracore.ZombiEraCore.debugInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

import privomex.zombieracore.managers.immersion.events.EventType;
import privomex.zombieracore.managers.item.bases.equitable.EquitableTypes;
import privomex.zombieracore.managers.item.bases.equitable.items.BackpackItemBase;
import privomex.zombieracore.managers.item.bases.equitable.items.CustomLeatherArmorItemBase;
import privomex.zombieracore.managers.item.bases.equitable.items.EquitableItemBase;
import privomex.zombieracore.managers.item.bases.food.CannedFoodItemBase;
import privomex.zombieracore.managers.item.bases.food.FoodItemBase;
import privomex.zombieracore.managers.item.bases.gun.ArmedGunItemBase;
import privomex.zombieracore.managers.item.bases.gun.bullet.AmmoTypes;
import privomex.zombieracore.managers.item.bases.melee.MeleeItemBase;
import privomex.zombieracore.managers.item.bases.melee.MeleeUpgradeHandler;
import privomex.zombieracore.managers.item.bases.melee.MeleeUpgradeTypes;
import privomex.zombieracore.managers.item.bases.melee.ZEMeleeManager;
import privomex.zombieracore.managers.item.builtIn.misc.Junk;
import privomex.zombieracore.managers.item.stats.BonusStats;
import privomex.zombieracore.managers.item.stats.ZEBonusStats;
import privomex.zombieracore.managers.props.PropType;
import privomex.zombieracore.managers.props.ZEPropManager;

public class ZombiEraConfig {

	/**
	 * Cached parse of config.yml; null means the next getConfig call rereads the file from disk.
	 * It is a separate object from the plugin's own getConfig instance used in createDefault.
	 */
	private FileConfiguration config;

	/**
	 * Makes sure config.yml exists, writing defaults without a full reload, and then fills only
	 * the ZombiEraSettings fields. Items, props, entities and the other managers are loaded later,
	 * by initialize or reloadConfigs.
	 */
	public ZombiEraConfig() {
		File configFile = new File(ZombiEraCore.instance.getDataFolder(),
				"config.yml");

		if (!configFile.exists()) {
			createDefault(false);
		}

		// The default file has been written by this point, so the first getConfig call here parses
		// a file that exists.
		loadSettings();
	}

	/**
	 * Runs the full load once either way: through createDefault(true), which ends in
	 * reloadConfigs, when the file is missing, or by calling reloadConfigs directly when it
	 * exists.
	 */
	public void initialize() {
		File configFile = new File(ZombiEraCore.instance.getDataFolder(),
				"config.yml");

		if (!configFile.exists()) {
			createDefault(true);
		} else {
			reloadConfigs();
		}
	}

	/**
	 * Rebuilds every configured part of the plugin from a fresh read of config.yml and reports
	 * success. Any exception from a loader, such as a ClassCastException from a mistyped value or
	 * an IllegalArgumentException from an unknown enum name, is caught, logged through debugInfo
	 * and turned into false. Steps finished before the failing one are not undone.
	 */
	public boolean reloadConfigs() {
		try {
			// Clearing the cache forces getConfig to reparse the file, so edits made on disk are
			// seen by every loader below.
			config = null;
			getConfig();
				
			// Recipes are cleared first and are loaded again only after all item bases and prop
			// items exist further down.
			ZombiEraCore.getRecipeManager().clear();
			debugInfo("Config: RELOAD");

			ZombiEraCore.getOtherManager().loadBlockedBlockUses();

			ZombiEraCore.debugInfo("Config: Loading Game settings...");
			loadSettings();
			ZombiEraCore.debugInfo("Config: Game settings loaded.");
			
			// The day length comes from loadSettings just above, so settings must be loaded before
			// the real-time manager is given its tick count.
			ZombiEraCore.getRealTimeManager().enable();
			ZombiEraCore.getRealTimeManager().setDayLengthInTicks(ZombiEraSettings.TIME_DAY_TICKS);

			// Item bases are cleared and reinitialized before any item loader runs. The loaders
			// below create bases with constructors whose results are not kept here.
			ZombiEraCore.getItemManager().clearAll();
			ZombiEraCore.getItemManager().initialize();

			
			debugInfo("Config: Loading armed guns...");
			loadArmedGuns();
			debugInfo("Config: Armed guns loaded.");

			debugInfo("Config: Loading melee weapons...");
			loadMeleeWeapons();
			debugInfo("Config: Melee weapons loaded.");

			debugInfo("Config: Loading food items...");
			loadFoodItems();
			debugInfo("Config: Food items loaded.");

			debugInfo("Config: Loading equipment items...");
			loadEquipmentItems();
			debugInfo("Config: Equipment items loaded.");

			loadJunkItems();
			loadProps();

			// Mapped item bases are refreshed once after prop items are added and again after
			// recipes load, so each later step works on a map that includes what the previous step
			// added.
			ZombiEraCore.getPropManager().addPropItems();
			ZombiEraCore.getItemManager().updateMappedItemBases();
			ZombiEraCore.getRecipeManager().loadRecipes();
			ZombiEraCore.getItemManager().updateMappedItemBases();

			debugInfo("Config: Loading item rarities...");
			// The rarity manager is emptied before loadRarities so that a reload does not keep
			// groups from the previous file.
			ZombiEraCore.getRarityDropManager().clear();
			loadRarities();
			debugInfo("Config: Item rarities loaded.");

			ZombiEraCore.ZEPlayerManagers.getHealthManager()
					.reloadStatesSettings();

			// loadEntities clears the entity manager itself before adding entries, unlike the
			// other loaders, whose managers are cleared here.
			loadEntities();
			loadConfigZones();

			ZombiEraCore.getTipsManager().reloadTips();
			
			// Event settings are cleared before loadEvents adds the current ones, so events
			// removed from the file disappear on reload.
			ZombiEraCore.getEventManager().clearConfigSettings();
			loadEvents();
			
			ZombiEraCore.debugInfo("Config: Reloading spawners");
			ZombiEraCore.getLocalSpawnerManager().reloadConfig();
			
			debugInfo("Config: All configs have been loaded!");
			return true;
		} catch (Exception e) {
			debugInfo("ERROR: " + e);
			return false;
		}
	}

	/**
	 * Each child of events supplies type, minTicks, maxTicks and minPlayers. The child's own key
	 * appears only in the log line and is not passed to the event manager. Absent numbers arrive
	 * as null.
	 */
	public void loadEvents(){
		 FileConfiguration config = getConfig();
		 
		 ConfigurationSection configSection = config.getConfigurationSection("events");
			if (configSection != null){
				for(String key : configSection.getKeys(false)){
					// valueOf is case-sensitive and throws on an unknown name; a missing type
					// reaches valueOf as null and also throws, which aborts the whole reload.
					EventType eventType = EventType.valueOf((String)config.get(String.format("events.%s.type", key)));
					Integer minTicks = (Integer)config.get(String.format("events.%s.minTicks", key)); 
					Integer maxTicks = (Integer)config.get(String.format("events.%s.maxTicks", key)); 
					Integer minPlayers = (Integer)config.get(String.format("events.%s.minPlayers", key)); 
					
					debugInfo("Event: "+key + " has been loaded. Type: "+eventType);
					
					ZombiEraCore.getEventManager().loadEventFromConfig(eventType, minTicks, maxTicks, minPlayers);
				}
			}
	}
	
	/**
	 * Each child of props is one prop definition, and its optional type selects how it is read; an
	 * unset type means DEFAULT. Any PropType other than DEFAULT and LOOT is skipped without
	 * effect.
	 */
	public void loadProps(){
		FileConfiguration config = getConfig();
		 
		ConfigurationSection configSection = config.getConfigurationSection("props");
		ZEPropManager propManager = ZombiEraCore.getPropManager();
		
		if (configSection != null){
			for(String key : configSection.getKeys(false)){
				
				PropType type = PropType.DEFAULT;
				
				// isSet separates an absent type, which keeps DEFAULT, from a present one; a
				// present but unknown name makes PropType.valueOf throw.
				if(config.isSet(String.format("props.%s.type", key))){
					type = PropType.valueOf((String)config.get(String.format("props.%s.type", key)));
				}
				
				switch(type){
				
					case DEFAULT:
					{
						Integer nbtId = (Integer)config.get(String.format("props.%s.nbt", key));
						String display = (String)config.get(String.format("props.%s.display", key));
						// marker, setArmZero and saved each default to true, and handler defaults
						// to null, when their keys are absent.
						Boolean marker = true;
						
						if(config.isSet(String.format("props.%s.marker", key))){
							marker = (Boolean)config.get(String.format("props.%s.marker", key));
						}
						
						Boolean setArmZero = true;
						
						if(config.isSet(String.format("props.%s.setArmZero", key))){
							setArmZero = (Boolean)config.get(String.format("props.%s.setArmZero", key));
						}
						
						Boolean isSaved = true;
						
						if(config.isSet(String.format("props.%s.saved", key))){
							isSaved = (Boolean)config.get(String.format("props.%s.saved", key));
						}
						
						String handler = null;
						
						if(config.isSet(String.format("props.%s.handler", key))){
							handler = (String)config.get(String.format("props.%s.handler", key));
						}
						
						debugInfo(String.format("Loaded prop: %s", key));

						// The call passes isSaved before setArmZero, the reverse of the order in
						// which they are read above.
						propManager.loadDefaultProp(key, nbtId, display, marker, isSaved, setArmZero, handler);
						
						break;
					}
					// A LOOT entry names two other props through props.closed and props.opened,
					// and only those names reach the prop manager, not this entry's key.
					// openAnimation defaults to true and rarityGroup to null.
					case LOOT:
					{
						String closedProp = (String)config.get(String.format("props.%s.props.closed", key));
						String openedProp = (String)config.get(String.format("props.%s.props.opened", key));
						String rarityGroup = null;	
						
						if(config.isSet(String.format("props.%s.rarityGroup", key))){
							rarityGroup = (String)config.get(String.format("props.%s.rarityGroup", key));
						}
						
						Boolean openAnimation = true; 	
						if(config.isSet(String.format("props.%s.openAnimation", key))){
							openAnimation = (Boolean)config.get(String.format("props.%s.openAnimation", key));
						}
						
						debugInfo(String.format("Setting lootable for: %s", key));
						
						propManager.loadLootProp(closedProp, openedProp, openAnimation, rarityGroup);
						
						break;
					}
					default:
						break;
				}
			}
		}
	}
	
	/**
	 * Each child of items.junk becomes a Junk instance built from nbt_id, name, dropWeight and
	 * rarity. Here the key is nbt_id, not nbt as in the weapon and food sections. The new object
	 * is not assigned, so anything that makes it visible elsewhere must happen in its constructor.
	 */
	public void loadJunkItems() {
		FileConfiguration config = getConfig();

		ConfigurationSection configSection = config
				.getConfigurationSection("items.junk");

		if (configSection != null) {
			for (String key : configSection.getKeys(false)) {
				Integer nbtId = (Integer) config.get(String.format(
						"items.junk.%s.nbt_id", key));
				String name = (String) config.get(String.format(
						"items.junk.%s.name", key));
				String rarity = (String) config.get(String.format(
						"items.junk.%s.rarity", key));
				Integer dropWeight = (Integer) config.get(String.format(
						"items.junk.%s.dropWeight", key));
				
				ZombiEraCore.debugInfo("Junk item loaded with key:"+key);

				new Junk(nbtId, name, key, dropWeight, rarity);
			}
		}
	}

	/**
	 * Only the key names under zones are passed on; this method hands the zone manager no other
	 * values.
	 */
	public void loadConfigZones() {
		FileConfiguration config = getConfig();

		ConfigurationSection configSection = config.getConfigurationSection("zones");

		if (configSection != null) {
			for (String key : configSection.getKeys(false)) {
				ZombiEraCore.getZoneManager().addConfigZone(key);
			}
		}
	}

	/**
	 * Rebuilds the entity manager from the entity section. Each key supplies name, vanillaEntity,
	 * health, handler, globalSpawn.enabled, globalSpawn.weight and optional clothes. health is
	 * cast to Double, so it must be written with a decimal point, for example 20.0 and not 20.
	 */
	public void loadEntities() {
		ZombiEraCore.getEntityManager().clear();

		FileConfiguration config = getConfig();

		ConfigurationSection configSection = config
				.getConfigurationSection("entity");

		if (configSection != null) {
			for (String key : configSection.getKeys(false)) {
				String name = (String) config.get(String.format(
						"entity.%s.name", key));
				String vanillaEntity = (String) config.get(String.format("entity.%s.vanillaEntity", key));

				Double health = (Double) config.get(String.format(
						"entity.%s.health", key));

				String handler = (String) config.get(String.format(
						"entity.%s.handler", key));

				Boolean globalSpawn = (Boolean) config.get(String.format(
						"entity.%s.globalSpawn.enabled", key));
				Integer spawnWeight = (Integer) config.get(String.format(
						"entity.%s.globalSpawn.weight", key));
				
				// clothes stays null when the entity has no clothes section. Otherwise it holds
				// only the slots that are set, so a clothes section with none of head, chest, legs
				// or boots gives an empty map.
				HashMap<String, String> clothes = null;
				
				ConfigurationSection configSectionClothes = config
						.getConfigurationSection(String.format(
								"entity.%s.clothes", key));
				
				if(configSectionClothes != null){
					
					clothes = new HashMap<String, String>();	

					if(config.isSet(String.format("entity.%s.clothes.head", key))){
						clothes.put("head", (String) config.get(String.format("entity.%s.clothes.head", key)));
					}
					
					if(config.isSet(String.format("entity.%s.clothes.chest", key))){
						clothes.put("chest", (String) config.get(String.format("entity.%s.clothes.chest", key)));
					}
	
					if(config.isSet(String.format("entity.%s.clothes.legs", key))){
						clothes.put("legs", (String) config.get(String.format("entity.%s.clothes.legs", key)));
					}
	
					if(config.isSet(String.format("entity.%s.clothes.boots", key))){
						clothes.put("boots", (String) config.get(String.format("entity.%s.clothes.boots", key)));
					}
				}
				
				ZombiEraCore.getEntityManager().addEntity(key, name,
						vanillaEntity, handler, health, clothes, globalSpawn, spawnWeight);

				debugInfo("Added entity with key: " + key);
			}
		}

	}

	/**
	 * Copies scalar game settings from ZombiEra.settings and ZombiEra.remote into static fields of
	 * ZombiEraSettings, so every reader of those fields sees the last loaded values. Each value is
	 * a direct cast: a missing key gives null, and a YAML value of the wrong kind, such as 3 where
	 * a Double is expected, throws ClassCastException.
	 */
	public void loadSettings() {
		FileConfiguration config = getConfig();

		// The gamemode string is upper-cased before GameMode.valueOf, so survival and SURVIVAL
		// both resolve; a missing value throws NullPointerException on toUpperCase.
		ZombiEraSettings.DEFAULT_GAMEMODE = GameMode
				.valueOf(((String) config
						.get("ZombiEra.settings.default.gamemode")).toUpperCase());

		ZombiEraSettings.TIME_DAY_TICKS = (Integer) config
				.get("ZombiEra.settings.time.day.ticks");

		ZombiEraSettings.TIME_DAY_START = (String) config
				.get("ZombiEra.settings.time.day.start");

		ZombiEraSettings.TIME_DAY_END = (String) config
				.get("ZombiEra.settings.time.day.end");

		ZombiEraSettings.TIME_WORLD = (String) config
				.get("ZombiEra.settings.time.world");

		ZombiEraSettings.REMOTE_API_KEY = (String) config
				.get("ZombiEra.remote.api.key");
		
		ZombiEraSettings.SEND_TIPS_ENABLED = (Boolean) config
				.get("ZombiEra.settings.tips.enabled");
		ZombiEraSettings.SEND_TIPS_DELAY = (Integer) config
				.get("ZombiEra.settings.tips.delay");

		ZombiEraSettings.ENTITY_MANAGER_UPDATE_TICKS = (Integer) config
				.get("ZombiEra.settings.entities.entity-manager-update-ticks");

		ZombiEraSettings.CANCEL_SUN_IGNITE_ENTITIES = (Boolean) config
				.get("ZombiEra.settings.entities.cancel-sun-ignites-entities");

		ZombiEraSettings.ENTITY_MANAGER_DESPAWN_DISTANCE = (Double) config
				.get("ZombiEra.settings.entities.despawn-distance");

		ZombiEraSettings.ENTITY_MANAGER_DESPAWN_DELAY = (Integer) config
				.get("ZombiEra.settings.entities.despawn-delay-ticks");
		
		ZombiEraSettings.ENTITIES_PER_PLAYER_DAY = (Integer) config
				.get("ZombiEra.settings.entities.per-player.day");
		
		ZombiEraSettings.ENTITIES_PER_PLAYER_NIGHT = (Integer) config
				.get("ZombiEra.settings.entities.per-player.night");
		
		ZombiEraSettings.ENTITIES_PER_PLAYER_KILL_SAFETY_DELAY = (Integer) config
				.get("ZombiEra.settings.entities.per-player.safety-delay-secs");
		
		ZombiEraSettings.WOLF_ATTACK_PLAYER_RANGE = (Integer) config
				.get("ZombiEra.settings.entities.wolf.attack-range");
		
		ZombiEraSettings.WOLF_UPDATE_TICKS = (Integer) config
				.get("ZombiEra.settings.entities.wolf.update-in-ticks");
		
		ZombiEraSettings.PLAYER_THIRST_MAX = (Integer) config
				.get("ZombiEra.settings.players.states.thirst.max-value");
		
		ZombiEraSettings.PLAYER_THIRST_UPDATE_TICKS = (Integer) config
				.get("ZombiEra.settings.players.states.thirst.update-global-ticks");
		
		ZombiEraSettings.PLAYER_THIRST_DAMAGE_TICKS = (Integer) config
				.get("ZombiEra.settings.players.states.thirst.update-damage-ticks");
		
		/// Stamina
		
		ZombiEraSettings.STAMINA_JUMP = (Double) config
				.get("ZombiEra.settings.players.stamina.jump");
		
		// Stamina values are cast to Double, so the file must write them with a decimal point, for
		// example 1.0 rather than 1.
		ZombiEraSettings.STAMINA_SPRINT = (Double) config
				.get("ZombiEra.settings.players.stamina.sprint.while");
		
		ZombiEraSettings.STAMINA_SPRINT_START = (Double) config
				.get("ZombiEra.settings.players.stamina.sprint.start");
		
		ZombiEraSettings.STAMINA_RECHARGE = (Double) config
				.get("ZombiEra.settings.players.stamina.recharge");
	
		// Chances
		
		ZombiEraSettings.NECK_BLEEDING_CHANCE = ((Double)config
				.get("ZombiEra.settings.players.states.bleeding.neck.chance")).floatValue();

		// Chances are read as Double and narrowed to float, so 0.25 becomes 0.25f. Each chance key
		// is required, because floatValue on a missing value throws NullPointerException.
		ZombiEraSettings.CHEST_BLEEDING_CHANCE = ((Double)config
				.get("ZombiEra.settings.players.states.bleeding.chest.chance")).floatValue();

		ZombiEraSettings.HAND_BLEEDING_LEFT_CHANCE = ((Double)config
				.get("ZombiEra.settings.players.states.bleeding.hand_left.chance")).floatValue();
		
		ZombiEraSettings.HAND_BLEEDING_RIGHT_CHANCE = ((Double)config
				.get("ZombiEra.settings.players.states.bleeding.hand_right.chance")).floatValue();
		
		ZombiEraSettings.LEG_BLEEDING_LEFT_CHANCE = ((Double)config
				.get("ZombiEra.settings.players.states.bleeding.leg_left.chance")).floatValue();
		
		ZombiEraSettings.LEG_BLEEDING_RIGHT_CHANCE = ((Double)config
				.get("ZombiEra.settings.players.states.bleeding.leg_right.chance")).floatValue();
		
		ZombiEraSettings.INFECTION_CHANCE = ((Double)config
				.get("ZombiEra.settings.players.states.infection.chance")).floatValue();
		
		ZombiEraSettings.BROKEN_LEG_LEFT_CHANCE = ((Double)config
				.get("ZombiEra.settings.players.states.fracture.leg_left.chance")).floatValue();
		
		ZombiEraSettings.BROKEN_LEG_RIGHT_CHANCE = ((Double)config
				.get("ZombiEra.settings.players.states.fracture.leg_right.chance")).floatValue();
		
		
		// Timers
		
		ZombiEraSettings.NECK_BLEEDING_TIMER = (Integer)config
				.get("ZombiEra.settings.players.states.bleeding.neck.timer");

		// Timers are cast to Integer while the damage values below are cast to Double, so a timer
		// of 20.0 or a damage of 1 fails its cast.
		ZombiEraSettings.CHEST_BLEEDING_TIMER = (Integer)config
				.get("ZombiEra.settings.players.states.bleeding.chest.timer");

		ZombiEraSettings.HAND_BLEEDING_LEFT_TIMER = (Integer)config
				.get("ZombiEra.settings.players.states.bleeding.hand_left.timer");
		
		ZombiEraSettings.HAND_BLEEDING_RIGHT_TIMER = (Integer)config
				.get("ZombiEra.settings.players.states.bleeding.hand_right.timer");
		
		ZombiEraSettings.LEG_BLEEDING_LEFT_TIMER = (Integer)config
				.get("ZombiEra.settings.players.states.bleeding.leg_left.timer");
		
		ZombiEraSettings.LEG_BLEEDING_RIGHT_TIMER = (Integer)config
				.get("ZombiEra.settings.players.states.bleeding.leg_right.timer");
		
		ZombiEraSettings.INFECTION_TIMER = (Integer)config
				.get("ZombiEra.settings.players.states.infection.timer");
		
		ZombiEraSettings.BROKEN_LEG_LEFT_TIMER = (Integer)config
				.get("ZombiEra.settings.players.states.fracture.leg_left.timer");
		
		ZombiEraSettings.BROKEN_LEG_RIGHT_TIMER = (Integer)config
				.get("ZombiEra.settings.players.states.fracture.leg_right.timer");
	
		// Damage
		
		ZombiEraSettings.NECK_BLEEDING_DAMAGE = (Double)config
				.get("ZombiEra.settings.players.states.bleeding.neck.damage");

		ZombiEraSettings.CHEST_BLEEDING_DAMAGE = (Double)config
				.get("ZombiEra.settings.players.states.bleeding.chest.damage");

		ZombiEraSettings.HAND_BLEEDING_LEFT_DAMAGE = (Double)config
				.get("ZombiEra.settings.players.states.bleeding.hand_left.damage");
		
		ZombiEraSettings.HAND_BLEEDING_RIGHT_DAMAGE = (Double)config
				.get("ZombiEra.settings.players.states.bleeding.hand_right.damage");
		
		ZombiEraSettings.LEG_BLEEDING_LEFT_DAMAGE = (Double)config
				.get("ZombiEra.settings.players.states.bleeding.leg_left.damage");
		
		ZombiEraSettings.LEG_BLEEDING_RIGHT_DAMAGE = (Double)config
				.get("ZombiEra.settings.players.states.bleeding.leg_right.damage");
		
		ZombiEraSettings.INFECTION_DAMAGE = (Double)config
				.get("ZombiEra.settings.players.states.infection.damage");
		
		ZombiEraSettings.BROKEN_LEG_LEFT_DAMAGE = (Double)config
				.get("ZombiEra.settings.players.states.fracture.leg_left.damage");
		
		ZombiEraSettings.BROKEN_LEG_RIGHT_DAMAGE = (Double)config
				.get("ZombiEra.settings.players.states.fracture.leg_right.damage");
		
		// Built in items
		
		ZombiEraSettings.BARBED_WIRE_DAMAGE = (Integer)config.get("ZombiEra.settings.built-in-items.barbedwire.damage");
		// The barbed-wire values mix Integer, Double, Boolean and String casts, and each YAML
		// value must match its own cast.
		ZombiEraSettings.BARBED_WIRE_DAMAGE_ZOMBIE_MULTIPLIER = (Double)config.get("ZombiEra.settings.built-in-items.barbedwire.zombie-damage-multiplier");
		ZombiEraSettings.BARBED_WIRE_SLOWNESS = (Boolean) config.get("ZombiEra.settings.built-in-items.barbedwire.causes-slowness-enabled");
		ZombiEraSettings.BARBED_WIRE_SLOWNESS_MULTIPLIER = (Integer)config.get("ZombiEra.settings.built-in-items.barbedwire.slowness-multiplier");
		ZombiEraSettings.BARBED_WIRE_DAMAGE_PLAYER_ONLY = (Boolean) config.get("ZombiEra.settings.built-in-items.barbedwire.damage-players-only");
		// The block is stored as the raw material string; it is not converted or checked here.
		ZombiEraSettings.BARBED_WIRE_BLOCK = (String) config.get("ZombiEra.settings.built-in-items.barbedwire.material");
		ZombiEraSettings.BARBED_WIRE_DROP_ON_DESTROY = (Boolean) config.get("ZombiEra.settings.built-in-items.barbedwire.drop-on-destroy");
		ZombiEraSettings.BARBED_WIRE_UPDATE_TICKS = (Integer) config.get("ZombiEra.settings.built-in-items.barbedwire.update-in-ticks");
	}

	/**
	 * Builds one ArmedGunItemBase per child of items.weapons.armed from about two dozen keys, plus
	 * bonus stats that ZEBonusStats reads from the same item path. Among these keys, only ammoType
	 * fails here when it is missing.
	 */
	public void loadArmedGuns() {

		FileConfiguration config = getConfig();

		ConfigurationSection configSection = config
				.getConfigurationSection("items.weapons.armed");

		if (configSection != null) {
			for (String key : configSection.getKeys(false)) {

				String name = (String) config.get(String.format(
						"items.weapons.armed.%s.name", key));
				Integer id = (Integer) config.get(String.format(
						"items.weapons.armed.%s.nbt", key));

				Integer zoomId = (Integer) config.get(String.format(
						"items.weapons.armed.%s.zoom-nbt", key));

				Double damage = (Double) config.get(String.format(
						"items.weapons.armed.%s.damage", key));
				Integer durability = (Integer) config.get(String.format(
						"items.weapons.armed.%s.durability", key));
				String rarity = (String) config.get(String.format(
						"items.weapons.armed.%s.rarity", key));
				Double bulletvelocity = (Double) config.get(String.format(
						"items.weapons.armed.%s.bullet-velocity", key));
				Integer shootDelayTicks = (Integer) config.get(String.format(
						"items.weapons.armed.%s.shootDelayTicks", key));

				Double recoilX = (Double) config.get(String.format(
						"items.weapons.armed.%s.recoil.x", key));

				Double recoilY = (Double) config.get(String.format(
						"items.weapons.armed.%s.recoil.y", key));

				Integer dropWeight = (Integer) config.get(String.format(
						"items.weapons.armed.%s.dropWeight", key));

				Integer maxAmmo = (Integer) config.get(String.format(
						"items.weapons.armed.%s.maxAmmo", key));

				// ammoType must be present and spelled exactly like an AmmoTypes constant;
				// otherwise valueOf throws and the reload stops at this gun.
				AmmoTypes ammoType = AmmoTypes.valueOf((String) config
						.get(String.format("items.weapons.armed.%s.ammoType",
								key)));

				Integer reloadInTicks = (Integer) config.get(String.format(
						"items.weapons.armed.%s.reloadInTicks", key));

				String fireSound = (String) config.get(String.format(
						"items.weapons.armed.%s.fireSound", key));

				String reloadSound = (String) config.get(String.format(
						"items.weapons.armed.%s.reloadSound", key));
				
				Double maxRangeDamage = (Double) config.get(String.format(
						"items.weapons.armed.%s.maxRangeDamage", key));
			
				Double headMultiplier = (Double) config.get(String.format(
						"items.weapons.armed.%s.multipliers.head", key));
				
				Double bodyMultiplier = (Double) config.get(String.format(
						"items.weapons.armed.%s.multipliers.body", key));
				
				Double legMultiplier = (Double) config.get(String.format(
						"items.weapons.armed.%s.multipliers.leg", key));
				
				Integer scopeNbtId = (Integer) config.get(String.format(
						"items.weapons.armed.%s.scopeNbtId", key));
				
				Integer zoomMultiplier = (Integer) config.get(String.format(
						"items.weapons.armed.%s.zoomMultiplier", key));
				
				Integer sprintNbtId =  (Integer) config.get(String.format(
						"items.weapons.armed.%s.sprintNbtId", key));
				
				Double walkSlowness = (Double) config.get(String.format(
						"items.weapons.armed.%s.walkSlowness", key));
				
				Integer equipTicks = (Integer) config.get(String.format(
						"items.weapons.armed.%s.equipTicks", key));
				
				BonusStats bonusStats = ZEBonusStats.getBonusStatsForConfigItem(config, String.format("items.weapons.armed.%s", key));

				// The new base is not assigned, so anything that makes it visible elsewhere has to
				// happen in its constructor.
				new ArmedGunItemBase(key, name, id, zoomId, durability, damage, shootDelayTicks, rarity, bulletvelocity,
						recoilX, recoilY, dropWeight, maxAmmo, ammoType, reloadInTicks, fireSound, reloadSound, maxRangeDamage, headMultiplier, 
						bodyMultiplier, legMultiplier, scopeNbtId, zoomMultiplier, sprintNbtId, walkSlowness, equipTicks, bonusStats);

				debugInfo(String.format("Config: Armed Gun %s loaded, nbt_id: %s", key, id));
			}
		}
	}

	/**
	 * Reads two sections. items.food gives single-state FoodItemBase entries, and items.cannedfood
	 * gives CannedFoodItemBase entries with separate closed and opened names and nbt ids. In both,
	 * saturationLevel is required and must be a decimal, because it is cast to Double and then
	 * converted with floatValue.
	 */
	public void loadFoodItems() {

		FileConfiguration config = getConfig();

		ConfigurationSection configSection = config
				.getConfigurationSection("items.food");

		// Individual items
		if (configSection != null) {
			for (String key : configSection.getKeys(false)) {

				String name = (String) config.get(String.format(
						"items.food.%s.name", key));

				Integer id = (Integer) config.get(String.format(
						"items.food.%s.nbt", key));

				Boolean drink = (Boolean) config.get(String.format(
						"items.food.%s.drink", key));

				Integer rotten_chance = (Integer) config.get(String.format(
						"items.food.%s.rotten_chance", key));

				Boolean stackable = (Boolean) config.get(String.format(
						"items.food.%s.stackable", key));

				Integer hunger = (Integer) config.get(String.format(
						"items.food.%s.add.hunger", key));
				Integer water = (Integer) config.get(String.format(
						"items.food.%s.add.water", key));

				String rarity = (String) config.get(String.format(
						"items.food.%s.rarity", key));
				
				Integer dropWeight = (Integer) config.get(String.format(
						"items.food.%s.dropWeight", key));
				
				// A saturationLevel of 2.5 becomes 2.5f; writing 2 makes the Double cast throw
				// ClassCastException.
				Float saturationLevel = ((Double)config.get(String.format(
						"items.food.%s.saturationLevel", key))).floatValue();
				

				new FoodItemBase(key, name, id, drink, rotten_chance, hunger,
						water, rarity, stackable, dropWeight, saturationLevel);

				debugInfo(String.format("Config: Food item %s loaded, nbt_id: %s", key, id));

			}
		}

		// Closable/Openable items
		configSection = config.getConfigurationSection("items.cannedfood");

		// The same section variable is reused for the canned section; if it is absent, only this
		// second half is skipped.
		if (configSection != null) {
			for (String key : configSection.getKeys(false)) {

				String nameClosed = (String) config.get(String.format(
						"items.cannedfood.%s.closed.name", key));
				String nameOpened = (String) config.get(String.format(
						"items.cannedfood.%s.opened.name", key));

				Integer nbtClosed = (Integer) config.get(String.format(
						"items.cannedfood.%s.closed.nbt", key));
				Integer nbtOpened = (Integer) config.get(String.format(
						"items.cannedfood.%s.opened.nbt", key));

				Boolean drink = (Boolean) config.get(String.format(
						"items.cannedfood.%s.drink", key));

				Integer rotten_chance = (Integer) config.get(String.format(
						"items.cannedfood.%s.rotten_chance", key));

				Integer hunger = (Integer) config.get(String.format(
						"items.cannedfood.%s.add.hunger", key));
				Integer water = (Integer) config.get(String.format(
						"items.cannedfood.%s.add.water", key));

				String rarity = (String) config.get(String.format(
						"items.cannedfood.%s.rarity", key));
				
				Integer dropWeight = (Integer) config.get(String.format(
						"items.cannedfood.%s.dropWeight", key));
				
			
				
				Float saturationLevel =((Double)config.get(String.format(
						"items.cannedfood.%s.saturationLevel", key))).floatValue();
				

				// nameOpened and nbtOpened are passed before their closed counterparts, the
				// reverse of the order in which they are read.
				new CannedFoodItemBase(key, nameOpened, nameClosed, nbtOpened,
						nbtClosed, drink, rotten_chance, hunger, water, rarity, dropWeight, saturationLevel);

				debugInfo(String.format("Config: Closed/Opened Food item %s loaded, nbtIdClosed: %s, nbtIdOpened: %s", 
						key,
						nbtClosed,
						nbtOpened));
			}
		}
	}

	/**
	 * Builds one MeleeItemBase per child of items.weapons.melee from name, nbt, damage,
	 * durability, rarity, dropWeight and attackSpeed. It adds upgrade handlers parsed from an
	 * optional handler string and bonus stats read from the item path.
	 */
	public void loadMeleeWeapons() {

		FileConfiguration config = getConfig();

		ConfigurationSection configSection = config
				.getConfigurationSection("items.weapons.melee");

		if (configSection != null) {
			for (String key : configSection.getKeys(false)) {

				String name = (String) config.get(String.format(
						"items.weapons.melee.%s.name", key));
				Integer id = (Integer) config.get(String.format(
						"items.weapons.melee.%s.nbt", key));
				Double damage = (Double) config.get(String.format(
						"items.weapons.melee.%s.damage", key));
				Integer durability = (Integer) config.get(String.format(
						"items.weapons.melee.%s.durability", key));
				String rarity = (String) config.get(String.format(
						"items.weapons.melee.%s.rarity", key));
				Integer dropWeight = (Integer) config.get(String.format(
						"items.weapons.melee.%s.dropWeight", key));
				Double attackSpeed = (Double) config.get(String.format(
						"items.weapons.melee.%s.attackSpeed", key));
				
				// The list stays empty when no handler key is set, so the base always receives a
				// list and never null.
				List<MeleeUpgradeHandler> meleeUpgradeHandlers = new ArrayList<MeleeUpgradeHandler>();
				
				if(config.isSet(String.format(
						"items.weapons.melee.%s.handler", key))){
					String handlers = (String) config.get(String.format(
							"items.weapons.melee.%s.handler", key));
					
					// The handler string is split on commas without trimming. A,B gives two names,
					// while A, B gives A and a name with a leading space that
					// MeleeUpgradeTypes.valueOf rejects.
					String handlerArray[] = handlers.split(",");
					
					for(String handler : handlerArray){
						MeleeUpgradeTypes type = MeleeUpgradeTypes.valueOf(handler);
						
						// Each parsed type is turned into its handler through
						// ZEMeleeManager.getHandler, keeping the order written in the file.
						meleeUpgradeHandlers.add(ZEMeleeManager.getHandler(type));
					}
				}
				
				BonusStats bonusStats = ZEBonusStats.getBonusStatsForConfigItem(config, String.format("items.weapons.melee.%s", key));
				
				new MeleeItemBase(key, name, id, damage, durability, rarity,
						dropWeight, attackSpeed, meleeUpgradeHandlers, bonusStats);
				debugInfo(String.format("Config: Melee weapon %s loaded, nbt_id: %s", key, id));

			}
		}
	}

	/*
	 * Rarities and item rarity groups
	 */

	/*
	 * Format for config:
	 * 
	 * rarityGroups: normal: 1: rarityWeight: 100 (How often the group is
	 * chosen) itemCountMin: 1 (min items to select) itemCountMax: 3 (max items
	 * to select)
	 */

	public void loadRarities() {
		// Loads rarity levels, then rarity groups, then per-entity drop groups into the rarity
		// drop manager. generateRarities runs after every level has been added and before any
		// group is added.
		FileConfiguration config = getConfig();

		/* LOAD: Sub categories, normal, rare, very rare. etc. */
		ConfigurationSection configSection = config
				.getConfigurationSection("items.rarities");

		if (configSection != null) {
			for (String key : configSection.getKeys(false)) {
				String color = (String) config.get(String.format(
						"items.rarities.%s.color", key));

				// Each rarity level contributes only its key and color string.
				ZombiEraCore.getRarityDropManager().addRarity(key, color);
			}
		}

		ZombiEraCore.getRarityDropManager().generateRarities();

		debugInfo("Creating rarity groups...");

		configSection = config
				.getConfigurationSection("items.rarityGroups");

		ConfigurationSection configSection2 = null;

		if (configSection != null) {

			for (String key : configSection.getKeys(false)) {

				configSection2 = config
						.getConfigurationSection(String.format("items.rarityGroups.%s", key));

				if (configSection2 != null) {

					for (String key2 : configSection2.getKeys(false)) {
						// crateRespawnLootInSeconds and maxIterations are group-wide values stored
						// beside the numbered entries. They are skipped as entries and instead
						// passed with every entry. For example, a group normal with entries 1 and
						// 2 and crateRespawnLootInSeconds 300 gives two addGroup calls, both
						// carrying 300.
						if(key2.equals("crateRespawnLootInSeconds") || key2.equals("maxIterations")){
							continue;
						}
						
						ZombiEraCore.getRarityDropManager().addGroup(
								key,
								key2,
								(Integer) config.get(String.format(
										"items.rarityGroups.%s.%s.rarityWeight", key,
										key2)),
								(Integer) config.get(String.format(
										"items.rarityGroups.%s.%s.itemCountMin",
										key, key2)),
								(Integer) config.get(String.format(
										"items.rarityGroups.%s.%s.itemCountMax",
										key, key2)),
								(Integer) config.get(String.format(
										"items.rarityGroups.%s.crateRespawnLootInSeconds",
										key)),
								(Integer) config.get(String.format(
										"items.rarityGroups.%s.maxIterations",
										key)));
						
					}
				}
			}
		}

		// groupRarities is read straight from the manager, only for the count and the names logged
		// here.
		debugInfo(String.format("Created: %s rarity groups",
				ZombiEraCore.getRarityDropManager().groupRarities.size()));
		
		ZombiEraCore.getRarityDropManager().groupRarities.forEach((name, group) -> {
            ZombiEraCore.debugInfo("Rarity Group: "+name);
            
        });
		
		debugInfo("Done creating rarity groups.");
		debugInfo("Loading entity drops...");

		configSection = config.getConfigurationSection("items.entity");

		if (configSection != null) {

			for (String key : configSection.getKeys(false)) {

				configSection2 = config
						.getConfigurationSection(String.format("items.entity.%s.drops", key));

				if (configSection2 != null) {

					// Each child of items.entity.<entity>.drops is passed by name with its integer
					// dropChance; a missing dropChance is passed as null.
					for (String key2 : configSection2.getKeys(false)) {
						Integer dropChance = (Integer) config.get(String
								.format("items.entity.%s.drops.%s.dropChance",
										key, key2));

						ZombiEraCore.getRarityDropManager()
								.addEntityRarityGroup(key, key2, dropChance);
						debugInfo("Added loot for entity: " + key);
					}
				}
			}

		}
	}

	/**
	 * Builds one equipment base per child of items.equipment and picks the class from the slot
	 * value. BACKPACK and the four leather armour types get their own classes; any other type uses
	 * the generic EquitableItemBase.
	 */
	public void loadEquipmentItems() {

		FileConfiguration config = getConfig();
		// Individual equipment items
		ConfigurationSection configSection = config.getConfigurationSection("items.equipment");
		if (configSection != null) {
			for (String key : configSection.getKeys(false)) {

				String displayName = (String) config.get(String.format("items.equipment.%s.name", key));
				Integer id = (Integer) config.get(String.format("items.equipment.%s.nbt_id", key));
				String stringType = (String) config.get(String.format("items.equipment.%s.slot", key));
				String rarity = (String) config.get(String.format("items.equipment.%s.rarity", key));
				Integer dropWeight = (Integer) config.get(String.format("items.equipment.%s.dropWeight", key));
				Double armor = (Double) config.get(String.format("items.equipment.%s.armor", key));

				// slot must exactly match an EquitableTypes constant; an unknown or missing value
				// throws and aborts the reload.
				EquitableTypes type = EquitableTypes.valueOf(stringType);

				Double radProtection = (Double) config.get(String.format("items.equipment.%s.radProtection", key));
				Double walkSpeed = (Double) config.get(String.format("items.equipment.%s.walkSpeed", key));
				Double scratchArmor = (Double) config.get(String.format("items.equipment.%s.scratchArmor", key));
				Double biteArmor = (Double) config.get(String.format("items.equipment.%s.biteArmor", key));
				Double sneakDistance = (Double) config.get(String.format("items.equipment.%s.sneakDistance", key));
				// durability defaults to 100 when the key is absent.
				Integer durability = 100;
				
				if(config.isSet(String.format("items.equipment.%s.durability", key))){
					durability = (Integer) config.get(String.format("items.equipment.%s.durability", key));
				}
				
				if (type.equals(EquitableTypes.BACKPACK)) {

					// Backpacks additionally read inventorySize, passed as a boxed Integer that is
					// null when absent.
					Integer inventorySize = (Integer) config.get(String.format(
							"items.equipment.%s.inventorySize", key));

					new BackpackItemBase(key, displayName, id, type, rarity,
							dropWeight, armor, radProtection, inventorySize,
							scratchArmor, biteArmor, sneakDistance, durability);

				} else if (type.equals(EquitableTypes.LEATHER_BOOTS)
						|| type.equals(EquitableTypes.LEATHER_LEGGINGS)
						|| type.equals(EquitableTypes.LEATHER_CHESTPLATE)
						|| type.equals(EquitableTypes.LEATHER_HELMET)) {

					// Leather pieces additionally take hexColor as the raw string from the file;
					// it is not parsed here.
					String hexColor = (String) config.get(String.format("items.equipment.%s.hexColor", key));

					new CustomLeatherArmorItemBase(key, displayName, id, type,
							rarity, dropWeight, armor, radProtection, walkSpeed, hexColor, scratchArmor, biteArmor, sneakDistance, durability);
				} else {

					new EquitableItemBase(key, displayName, id, type, rarity,
							dropWeight, armor, radProtection, walkSpeed, scratchArmor, biteArmor, sneakDistance, durability);

				}

				debugInfo(String.format("Config: Equipment item %s loaded, nbt_id: %s", key, id));

			}
		}
	}

	/**
	 * Writes config.yml from the plugin's own configuration with copyDefaults enabled, which in
	 * Bukkit fills it from the config.yml bundled with the plugin. It then runs reloadConfigs only
	 * when reload is true.
	 */
	public void createDefault(boolean reload) {
		FileConfiguration cfg = ZombiEraCore.instance.getConfig();
		debugInfo("Creating...");
		cfg.options().copyDefaults(true);
		ZombiEraCore.instance.saveConfig();
		if(reload){
			reloadConfigs();
		}
	}

	/**
	 * Parses config.yml on first use, and again after reloadConfigs has cleared the cache; it
	 * returns the same object in between. YamlConfiguration.loadConfiguration returns an empty
	 * configuration instead of throwing when the file cannot be read, so loaders then see null
	 * values.
	 */
	private FileConfiguration getConfig() {
		if (config == null) {
			config = YamlConfiguration
					.loadConfiguration(new File(
							ZombiEraCore.instance.getDataFolder(), "config.yml"));
		}
		return config;
	}
}
