// Stand-in for ProtocolLib: reads and writes the fields of one kind of a packet, by index. Not ProtocolLib's code.
package com.comphenix.protocol.reflect;

import java.util.HashMap;
import java.util.Map;

public class StructureModifier<T> {
    private final Map<Integer, T> values = new HashMap<>();

    public T read(int index) {
        return values.get(index);
    }

    public StructureModifier<T> write(int index, T value) {
        values.put(index, value);
        return this;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
