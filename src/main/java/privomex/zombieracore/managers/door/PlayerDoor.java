/*
 * A player-owned door whose access list holds UUID strings, with the first entry counted as the
 * owner. addPlayer and removePlayer write the updated list through the door manager's
 * updateDoorData. addAllPlayers changes only memory, which lets the manager fill the list while
 * loading or creating a door without writing to the file.
 */
package privomex.zombieracore.managers.door;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Player;

import privomex.zombieracore.ZombiEraCore;

public class PlayerDoor extends ZDoor {
    public List<String> allowedPlayersUUIDs = new ArrayList<>();

    public PlayerDoor(Location location) {
        super(location);
        type = DoorTypes.PLAYER;
    }

    public String getOwnerUUID() {
        // The owner is whoever sits at index 0; an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        return allowedPlayersUUIDs.get(0);
    }

    public boolean isAllowed(Player player) {
        // Any player in the list counts, not only the owner.
        return allowedPlayersUUIDs.contains(player.getUniqueId().toString());
    }

    public boolean isOwner(Player player) {
        return player.getUniqueId().toString().equals(getOwnerUUID());
    }

    public void removePlayer(Player player) {
        // Removes only the first matching entry. If the owner is removed, the next player in the
        // list becomes the owner.
        allowedPlayersUUIDs.remove(player.getUniqueId().toString());
        ZombiEraCore.getDoorManager().updateDoorData(this);
    }

    public void addPlayer(String UUID) {
        // Duplicates are not checked, so adding the same UUID twice stores it twice.
        allowedPlayersUUIDs.add(UUID);
        ZombiEraCore.getDoorManager().updateDoorData(this);
    }

    public void addPlayer(Player player) {
        addPlayer(player.getUniqueId().toString());
    }

    public void addAllPlayers(List<String> UUIDs) {
        // Nothing is written to the file here; the caller saves the list itself.
        allowedPlayersUUIDs.addAll(UUIDs);
    }
}
