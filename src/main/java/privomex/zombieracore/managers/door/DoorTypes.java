/*
 * Names the door kinds: three keycard colours and a player-owned door.
 */
package privomex.zombieracore.managers.door;

public enum DoorTypes {
    GREEN,
    BLUE,
    RED,
    PLAYER;
}
