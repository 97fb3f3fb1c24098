/*
 * Kinds of NPC; each kind maps to one handler.
 */
package privomex.zombieracore.managers.npc;

public enum NPCTypes {
    TRADER,
    AUCTION
}
