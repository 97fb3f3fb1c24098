// Stand-in for ProtocolLib: a chat component (JSON text). Not ProtocolLib's code.
package com.comphenix.protocol.wrappers;

import org.json.simple.JSONValue;

public class WrappedChatComponent {
    private final String json;

    private WrappedChatComponent(String json) {
        this.json = json;
    }

    public static WrappedChatComponent fromText(String text) {
        return new WrappedChatComponent("{\"text\":\"" + JSONValue.escape(text) + "\"}");
    }

    public String getJson() {
        return json;
    }

    @Override
    public String toString() {
        return "WrappedChatComponent[json=" + json + "]";
    }
}
