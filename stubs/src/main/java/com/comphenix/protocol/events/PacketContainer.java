// Stand-in for ProtocolLib: a packet. Not ProtocolLib's code.
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;

/**
 * Keeps written fields in maps, unlike ProtocolLib, which wraps a real server packet.
 */
public class PacketContainer extends AbstractStructure {
    private final PacketType type;

    public PacketContainer(PacketType type) {
        this.type = type;
    }

    public PacketType getType() {
        return type;
    }

    @Override
    public String toString() {
        return "PacketContainer[" + type + " ints=" + getIntegers() + " chat=" + getChatComponents() + "]";
    }
}
