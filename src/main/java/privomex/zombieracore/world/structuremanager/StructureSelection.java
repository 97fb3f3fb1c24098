/*
 * Stores the two corner positions a player has picked. isReady checks only that an x coordinate
 * exists for both corners.
 */
package privomex.zombieracore.world.structuremanager;

import org.bukkit.entity.Player;

public class StructureSelection {
    public Player player;
    public Integer x1;
    public Integer y1;
    public Integer z1;
    public Integer x2;
    public Integer y2;
    public Integer z2;

    public StructureSelection(Player player) {
        this.player = player;
    }

    public Boolean isReady() {
        return x1 != null && x2 != null;
    }
}
