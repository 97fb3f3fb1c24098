/*
 * Health conditions a player can have; PlayerHealth keys its on/off flags and tick counters by
 * these.
 */
package privomex.zombieracore.managers.player.states;

public enum HealthStates {
    NECK_BLEEDING,
    CHEST_BLEEDING,
    HAND_BLEEDING_LEFT,
    HAND_BLEEDING_RIGHT,
    LEG_BLEEDING_LEFT,
    LEG_BLEEDING_RIGHT,
    INFECTION,
    BROKEN_LEG_LEFT,
    BROKEN_LEG_RIGHT,
    SICK,
    STOMACH_SICKNESS
}
