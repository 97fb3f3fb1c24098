// Stand-in for ProtocolLib: the fields of a packet, by kind. Not ProtocolLib's code.
package com.comphenix.protocol.events;

import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.WrappedChatComponent;

public abstract class AbstractStructure {
    private final StructureModifier<Integer> integers = new StructureModifier<>();
    private final StructureModifier<WrappedChatComponent> chatComponents = new StructureModifier<>();

    public StructureModifier<Integer> getIntegers() {
        return integers;
    }

    public StructureModifier<WrappedChatComponent> getChatComponents() {
        return chatComponents;
    }
}
