/*
 * Last special action a player took, tracked by PlayerHealth.
 */
package privomex.zombieracore.managers.player.states;

public enum ActionStates {
    NONE,
    USED_ELECTRIC_ITEM
}
