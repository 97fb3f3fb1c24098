// Stand-in for ProtocolLib: creates packets and keeps packet listeners. Not ProtocolLib's code.
package com.comphenix.protocol;

import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketListener;

public interface ProtocolManager extends PacketStream {
    PacketContainer createPacket(PacketType type);

    void addPacketListener(PacketListener listener);
}
