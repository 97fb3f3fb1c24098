// Stand-in for ProtocolLib: listens to packets being sent. Not ProtocolLib's code.
package com.comphenix.protocol.events;

import org.bukkit.plugin.Plugin;

public interface PacketListener {
    void onPacketSending(PacketEvent event);

    Plugin getPlugin();
}
