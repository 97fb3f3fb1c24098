// Stand-in for the Minecraft server (Paper API 1.20.x): something that has attributes. Not Paper's code.
package org.bukkit.attribute;

public interface Attributable {
    AttributeInstance getAttribute(Attribute attribute);
}
