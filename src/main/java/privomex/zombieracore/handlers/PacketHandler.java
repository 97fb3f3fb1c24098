/*
 * Hides equipment updates with ProtocolLib: outgoing entity-equipment packets are cancelled when
 * their entity is mapped in playerASEntityIds to a player who is in hideEquipment. Only that
 * player stops receiving them, and other viewers still get the packets. Nothing is intercepted
 * until addPacketListeners is called.
 */
package privomex.zombieracore.handlers;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import org.bukkit.entity.Player;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.item.bases.equitable.ZEEquipmentsManager;

public class PacketHandler {

    public void addPacketListeners() {
    	ProtocolManager manager = ProtocolLibrary.getProtocolManager();
    	
    	manager.addPacketListener(new PacketAdapter(ZombiEraCore.instance, PacketType.Play.Server.ENTITY_EQUIPMENT) {
    	    @Override
    	    public void onPacketSending(PacketEvent event) {
    	        PacketContainer packet = event.getPacket();
    	        // The first integer field of the packet is the id of the entity whose equipment is
    	        // being sent.
    	        Integer entityId = packet.getIntegers().read(0);
    	        
    	        if(ZEEquipmentsManager.playerASEntityIds.containsKey(entityId)) {
    	        	Player player = ZEEquipmentsManager.playerASEntityIds.get(entityId);
    	        	Player hidePlayer = null;
    	        	// The loop matches by reference, so hidePlayer ends up as the mapped player
    	        	// only if that player is in hideEquipment, and otherwise stays null.
    	        	for(Player p : ZEEquipmentsManager.hideEquipment) {
    	    			if(player == p) {
    	    				hidePlayer = p;
    	    				break;
    	    			}
    	    		}
    	        	
    	        	// Both conditions must hold: the mapped player is hiding equipment, and the
    	        	// packet is being sent to that same player.
    	        	if(player == hidePlayer && player == event.getPlayer()) {
    	        		event.setCancelled(true);
    	        	}
    	        }
    	    }
    	});
    }
}
