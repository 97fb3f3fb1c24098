/*
 * A base door record holding a block location and a DoorTypes value that each subclass sets in its
 * constructor. Both fields are package-private, so ZEDoorManager reads them directly.
 */
package privomex.zombieracore.managers.door;

import org.bukkit.Location;

public class ZDoor {
    Location location;

    /**
     * Stays null unless a subclass constructor assigns it.
     */
    DoorTypes type;

    public ZDoor(Location location){
        this.location = location;
    }

    public DoorTypes getType(){
        return type;
    }

    public Location getLocation(){
        return location;
    }
}
