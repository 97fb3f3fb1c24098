/*
 * Kinds of timed world events the event manager can construct.
 */
package privomex.zombieracore.managers.immersion.events;

public enum EventType {

    SUPPLY_DROP,
    BOMBARDING,
    ZOMBIE_HORDE,
    NUKE

}
