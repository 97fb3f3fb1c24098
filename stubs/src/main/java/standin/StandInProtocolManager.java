// Stand-in for ProtocolLib: the protocol manager; sent packets pass the listeners and are recorded on the player. Not ProtocolLib's code.
package standin;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.events.PacketListener;

/**
 * Passes each packet through the listeners and, unless one cancels it, appends it to the receiving
 * StandInPlayer's packets list instead of sending it to a client.
 */
public class StandInProtocolManager implements ProtocolManager {
    private final List<PacketListener> listeners = new ArrayList<>();

    @Override
    public PacketContainer createPacket(PacketType type) {
        return new PacketContainer(type);
    }

    @Override
    public void addPacketListener(PacketListener listener) {
        listeners.add(listener);
    }

    public void removePacketListeners(Plugin plugin) {
        listeners.removeIf(l -> l.getPlugin() == plugin);
    }

    @Override
    public void sendServerPacket(Player receiver, PacketContainer packet) throws InvocationTargetException {
        PacketEvent event = new PacketEvent(packet, receiver);
        // Listeners run in the order they were added, without ProtocolLib's priority sorting; one
        // that throws is printed and the rest still run.
        for (PacketListener l : new ArrayList<>(listeners)) {
            if (l instanceof PacketAdapter a && !a.getSendingTypes().contains(packet.getType())) continue;
            try {
                l.onPacketSending(event);
            } catch (Throwable e) {
                System.out.println("[ProtocolLib] Listener of " + l.getPlugin().getName() + " failed on " + packet.getType());
                e.printStackTrace(System.out);
            }
        }
        if (!event.isCancelled()) {
            ((StandInPlayer) receiver).packets.add(packet);
            StandInServer.get().log("[" + receiver.getName() + "] packet " + packet.getType());
        }
    }

    // An armour stand's equipment changed: each online player is sent ENTITY_EQUIPMENT with the stand's id.
    public static void sendEntityEquipment(Entity stand) {
        StandInServer server = StandInServer.get();
        if (server == null) return;
        for (Player p : server.getOnlinePlayers()) {
            PacketContainer packet = new PacketContainer(PacketType.Play.Server.ENTITY_EQUIPMENT);
            packet.getIntegers().write(0, stand.getEntityId());
            try {
                server.getProtocolManager().sendServerPacket(p, packet);
            } catch (InvocationTargetException e) {
                e.printStackTrace(System.out);
            }
        }
    }
}
