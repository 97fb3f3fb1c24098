// Stand-in for the Minecraft server (Paper API 1.20.x): something that can hold permissions. Not Paper's code.
package org.bukkit.permissions;

public interface Permissible {
    boolean hasPermission(String name);

    boolean isOp();
}
