// Stand-in for the Minecraft server (Paper API 1.20.x): something with a custom name. Not Paper's code.
package org.bukkit;

public interface Nameable {
    String getCustomName();

    void setCustomName(String name);
}
