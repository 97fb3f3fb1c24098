/*
 * A locked door that stores whatever DoorTypes value it is given.
 */
package privomex.zombieracore.managers.door;

import org.bukkit.Location;

public class KeyCardDoor extends ZDoor {

    public KeyCardDoor(Location location, DoorTypes type){
        super(location);
        this.type = type;
    }
}
