/*
 * Villager NPC that also carries the trader configuration chosen for it, which a trader handler
 * can read through the getter; everything else, spawning included, comes from NPCBase.
 */
package privomex.zombieracore.managers.npc;

import org.bukkit.Location;
import org.bukkit.entity.Villager;

import privomex.zombieracore.managers.npc.config.NPCTraderConfig;

public class NPCTrader extends NPCBase {
    NPCTraderConfig npcTraderConfig;

    public NPCTrader(String idName, String displayName, NPCTypes type, NPCHandler npcHandler, Location location, NPCTraderConfig npcConfig, Villager.Profession profession) {
        super(idName, displayName, type, npcHandler, location, profession);
        this.npcTraderConfig = npcConfig;
    }

    public NPCTraderConfig getNpcTraderConfig() {
        return npcTraderConfig;
    }

}
