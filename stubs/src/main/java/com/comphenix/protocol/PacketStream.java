// Stand-in for ProtocolLib: sends packets to players. Not ProtocolLib's code.
package com.comphenix.protocol;

import java.lang.reflect.InvocationTargetException;

import org.bukkit.entity.Player;

import com.comphenix.protocol.events.PacketContainer;

public interface PacketStream {
    void sendServerPacket(Player receiver, PacketContainer packet) throws InvocationTargetException;
}
