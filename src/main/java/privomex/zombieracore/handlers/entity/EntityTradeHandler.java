/*
 * Cancels new trades for villagers that the NPC manager registers as TRADER NPCs, leaving other
 * villagers unaffected.
 */
package privomex.zombieracore.handlers.entity;

import org.bukkit.event.entity.VillagerAcquireTradeEvent;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.npc.NPCBase;
import privomex.zombieracore.managers.npc.NPCTypes;

public class EntityTradeHandler {

    public void handleVillagerTrade(VillagerAcquireTradeEvent event) {
        // npcList is keyed by entity id.
        if(ZombiEraCore.getNPCManager().npcList.containsKey(event.getEntity().getEntityId())) {
            NPCBase npc = ZombiEraCore.getNPCManager().npcList.get(event.getEntity().getEntityId());
            if(npc.getNPCType().equals(NPCTypes.TRADER)) {
                event.setCancelled(true);
            }
        }
    }
}
