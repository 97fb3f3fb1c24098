// Stand-in for ProtocolLib: entry point giving the protocol manager. Not ProtocolLib's code.
package com.comphenix.protocol;

import standin.StandInServer;

public class ProtocolLibrary {
    private ProtocolLibrary() {
    }

    public static ProtocolManager getProtocolManager() {
        return StandInServer.get().getProtocolManager();
    }
}
