// Stand-in for ProtocolLib: the kind of a packet. Not ProtocolLib's code.
package com.comphenix.protocol;

/**
 * Only two packet kinds exist in this stub, unlike ProtocolLib, which defines every protocol
 * packet.
 */
public class PacketType {
    private final String name;

    private PacketType(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    public static class Play {
        public static class Server {
            public static final PacketType ENTITY_EQUIPMENT = new PacketType("ENTITY_EQUIPMENT");
            public static final PacketType PLAYER_LIST_HEADER_FOOTER = new PacketType("PLAYER_LIST_HEADER_FOOTER");
        }
    }
}
