/*
 * Holds the plugin's tunable values as public static fields with default values, which other
 * classes read and may reassign directly by class name. Nothing here loads, checks or saves them.
 * Each field uses a boxed type such as Double, Integer, Boolean or Float, so a field set to null
 * throws NullPointerException wherever code unboxes it. The trailing comments count durations in
 * server ticks at 20 per second, so 100 ticks is 5 seconds.
 */
package privomex.zombieracore;

import org.bukkit.GameMode;

/**
 * Settings for ZombiEraCore
 */
public final class ZombiEraSettings {

    public static Double STAMINA_JUMP = 7.0;
    public static Double STAMINA_SPRINT = 1.5;
    public static Double STAMINA_SPRINT_START = 10D;
    public static Double STAMINA_RECHARGE = 5.0;

    public static Boolean AUTO_USE_OFFICIAL_RP = true;
    public static String RP_URL = "https://www.packhost.example/rp";
    public static String RP_MD5_URL = "https://www.packhost.example/rp/md5";

    public static String TIME_WORLD = "world";
    /**
     * A full Minecraft day-night cycle is 24000 ticks. The start and end times below are kept as
     * hour:minute text, not tick counts.
     */
    public static Integer TIME_DAY_TICKS = 24000;
    public static String TIME_DAY_START = "7:00";
    public static String TIME_DAY_END = "19:00";

    /**
     * Empty by default. Any use of a remote key has to supply a value first.
     */
    public static String REMOTE_API_KEY = "";

    public static Boolean SEND_TIPS_ENABLED = true;
    /**
     * Taken as ticks at 20 per second, 6000 is 5 minutes between tips.
     */
    public static Integer SEND_TIPS_DELAY = 6000;

    /**
     * Read as relative weights, the four values add up to 13, so sunny weather gets 5 of 13, rain
     * and storm 3 each, and radiation rain 2.
     */
    public static Integer WEATHER_SUNNY_WEIGHT = 5;
    public static Integer WEATHER_RAIN_WEIGHT = 3;
    public static Integer WEATHER_STORM_WEIGHT = 3;
    public static Integer WEATHER_RADIATION_RAIN_WEIGHT = 2;
    /**
     * Taken as ticks, sunny spells last 10 minutes, rain and storm 5 minutes, and radiation rain 2
     * minutes.
     */
    public static Integer WEATHER_SUNNY_DURATION = 12000;
    public static Integer WEATHER_RAIN_DURATION = 6000;
    public static Integer WEATHER_RADIATION_RAIN_DURATION = 2400;
    public static Integer WEATHER_STORM_DURATION = 6000;

    public static GameMode DEFAULT_GAMEMODE = GameMode.ADVENTURE;

    public static String ITEM_NAME_IDENTIFIER = "ZW Item";

    public static String PLUGIN_NAME = "ZombiEraCore";

    public static Boolean ON_RELOAD_KILL_ENTITIES = true;
    
    public static Boolean HIDE_PLAYER_NAME_TAGS = true;
    public static Boolean HIDE_ZOMBIE_NAME_TAGS = true;
    
    public static Integer BULLET_ATTRACTS_ZOMBIES_CHANCE = 50;
    public static Integer BULLET_ATTRACTS_ZOMBIES_DISTANCE = 30;
    
    public static Double LOCAL_CHAT_DISTANCE = 50D;
    public static Integer ABOVE_HEAD_MESSAGE_DELAY = 100; // 5 seconds
    
    public static Integer PLAYER_THIRST_MAX = 10;
    public static Integer PLAYER_THIRST_UPDATE_TICKS = 2400; // 2 minutes
    public static Integer PLAYER_THIRST_DAMAGE_TICKS = 300; // 15 seconds
    
    /**
     * Every bleeding, infection and broken-leg chance, timer and damage value defaults to 1, so
     * all body-part conditions behave the same until someone changes them.
     */
    public static Float NECK_BLEEDING_CHANCE = 1F;
    public static Float CHEST_BLEEDING_CHANCE = 1F;
    public static Float HAND_BLEEDING_LEFT_CHANCE = 1F;
    public static Float HAND_BLEEDING_RIGHT_CHANCE = 1F;
    public static Float LEG_BLEEDING_LEFT_CHANCE = 1F;
    public static Float LEG_BLEEDING_RIGHT_CHANCE = 1F;
    public static Float INFECTION_CHANCE = 1F;
    public static Float BROKEN_LEG_LEFT_CHANCE = 1F;
    public static Float BROKEN_LEG_RIGHT_CHANCE = 1F;
    
    public static Integer NECK_BLEEDING_TIMER = 1;
    public static Integer CHEST_BLEEDING_TIMER = 1;
    public static Integer HAND_BLEEDING_LEFT_TIMER = 1;
    public static Integer HAND_BLEEDING_RIGHT_TIMER = 1;
    public static Integer LEG_BLEEDING_LEFT_TIMER = 1;
    public static Integer LEG_BLEEDING_RIGHT_TIMER = 1;
    public static Integer INFECTION_TIMER = 1;
    public static Integer BROKEN_LEG_LEFT_TIMER = 1;
    public static Integer BROKEN_LEG_RIGHT_TIMER = 1;
    
    public static Double NECK_BLEEDING_DAMAGE = 1D;
    public static Double CHEST_BLEEDING_DAMAGE = 1D;
    public static Double HAND_BLEEDING_LEFT_DAMAGE = 1D;
    public static Double HAND_BLEEDING_RIGHT_DAMAGE = 1D;
    public static Double LEG_BLEEDING_LEFT_DAMAGE = 1D;
    public static Double LEG_BLEEDING_RIGHT_DAMAGE = 1D;
    public static Double INFECTION_DAMAGE = 1D;
    public static Double BROKEN_LEG_LEFT_DAMAGE = 1D;
    public static Double BROKEN_LEG_RIGHT_DAMAGE = 1D;

    public static Boolean CANCEL_SUN_IGNITE_ENTITIES = true;
    
    public static Double ENTITY_MANAGER_DESPAWN_DISTANCE = 50D;
    public static Integer ENTITY_MANAGER_DESPAWN_DELAY = 200;
    
    public static Integer WOLF_ATTACK_PLAYER_RANGE = 8;
    /**
     * Taken as ticks, wolves and iron golems update every 2 seconds and the entity manager every 3
     * seconds.
     */
    public static Integer WOLF_UPDATE_TICKS = 40;
    public static Integer ENTITY_MANAGER_UPDATE_TICKS = 60;
    public static Integer IRON_GOLEM_ATTACK_PLAYER_RANGE = 8;
    public static Integer IRON_GOLEM_UPDATE_TICKS = 40;
    public static Integer ENTITIES_PER_PLAYER_DAY = 3; // Spawn cap of zombies per player during the day
    /**
     * The night cap is twice the day cap.
     */
    public static Integer ENTITIES_PER_PLAYER_NIGHT = 6;
    public static Integer ENTITIES_PER_PLAYER_KILL_SAFETY_DELAY = 180; // in ticks, so 9 seconds
    
    public static Integer BARBED_WIRE_DAMAGE = 1;
    public static Double BARBED_WIRE_DAMAGE_ZOMBIE_MULTIPLIER = 2D; // zombies will be hurt double
    public static Boolean BARBED_WIRE_SLOWNESS = true;
    public static Integer BARBED_WIRE_SLOWNESS_MULTIPLIER = 4;
    public static Boolean BARBED_WIRE_DAMAGE_PLAYER_ONLY = false;
    /**
     * The block is named by its material constant's text rather than held as a Material, so a
     * misspelled name shows up only where the text is turned into a material.
     */
    public static String BARBED_WIRE_BLOCK = "WARPED_BUTTON";
    public static Boolean BARBED_WIRE_DROP_ON_DESTROY = false;
    /**
     * Taken as ticks, 5 is a quarter-second check interval.
     */
    public static Integer BARBED_WIRE_UPDATE_TICKS = 5;

    public static Boolean CHECK_FOR_FLAMETHROWER = true;
    public static Integer FLAMETHROWER_BACKPACK_NBT_ID = 8881008;
}
