/*
 * Contract a per-type handler fulfils to open and react to an NPC's inventory.
 */
package privomex.zombieracore.managers.npc;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;

public interface NPCHandler {
    void openInventory(Player player, NPCBase npcBase);
    void inventoryClick(InventoryClickEvent event, NPCBase npcBase);
}
