/*
 * Turns a held C4 item into a prop attached to a registered player door. On use it checks, in
 * order, that the player is sneaking, that a block was clicked, that the block is a door and that
 * the door manager knows it, and it messages and returns at the first failure. It then centres a
 * location on the door, shifts it half a block by the door's facing, spawns the "player_c4" prop
 * there, links the clicked block to it, turns its armor stand to the facing and empties the main
 * hand.
 */
package privomex.zombieracore.managers.props.items;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.type.Door;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.door.ZDoor;
import privomex.zombieracore.managers.item.bases.usable.UsableItemBase;
import privomex.zombieracore.managers.props.data.PropData;
import privomex.zombieracore.misc.other.Vector3;
import privomex.zombieracore.misc.utils.ItemUtils;

public class C4Item extends UsableItemBase {

    public C4Item() {
        super("C4", 6780107, true);
        setMetaData("door", true);
    }

    @Override
    public ItemStack getItem() {
        // The template stack is built once and kept in thisItem, and callers get a clone, so
        // changing a returned stack does not alter the template.
        if (this.thisItem == null)
            thisItem = createItem();

        return thisItem.clone();
    }

    @Override
    public ItemStack createItem() {
        ItemStack item = new ItemStack(Material.MOJANG_BANNER_PATTERN); 
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(String.format("%s%s", ZombiEraCore.getRarityDropManager().getColor(this.getRarity()), this.getName()));
        meta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);

        List<String> lore = ItemUtils.getItemLore();
        lore.add(ChatColor.BLUE + "Placeable");
        lore.add("");
        lore.add(ChatColor.GRAY + "Usage:");
        lore.add(ChatColor.YELLOW + "Shift + Right click at player door to arm it!");
        meta.setLore(lore);

        meta.setCustomModelData(getNBTTag());
        item.setItemMeta(meta);

        return item;
    }

    @Override
    public void playerItemUseByEvent(PlayerInteractEvent event) {
        Player player = event.getPlayer();

        if (!player.isSneaking()){
            ZombiEraCore.playerInfo(player, "You must sneak (use shift) to use this item on a door!");
            return;
        }

        Block clicked = event.getClickedBlock();
        if (clicked == null) {
            ZombiEraCore.playerInfo(player, "No valid block clicked!");
            return;
        }

        BlockData blockData = clicked.getBlockData();
        if (!(blockData instanceof Door)) {
            ZombiEraCore.playerInfo(player, "You can only attach C4 to a door!");
            return;
        }
        
        // A plain door block is not enough: only a door for which the door manager returns a ZDoor
        // can be armed, and the prop is anchored on that ZDoor's location, not on the clicked
        // block.
        ZDoor door = ZombiEraCore.getDoorManager().getDoor(clicked);
        if (door == null) {
            ZombiEraCore.playerInfo(player, "This is not a player's door!");
            return;
        } 

        // Position & rotation
        Location baseLoc = door.getLocation().toBlockLocation().add(0.5, 0, 0.5);

        // Get Door facing (player stands on the facing direction of it)
        Door doorData = (Door) blockData;
        BlockFace face = doorData.getFacing();

        // Apply offset based on Door.face direction (so prop moves inside correctly)
        Vector3 offset = getMoveDirection(face);
        // Only X and Z move, by half the offset: a north-facing door adds (0,0,0.5), so 10.5,20.5
        // becomes 10.5,21.0, on the block's south edge. A facing with no case gives a zero offset
        // and leaves the centre as it is.
        baseLoc.add(0.5 * offset.X, 0, 0.5 * offset.Z);

        // Place prop
        PropData prop = ZombiEraCore.getPropManager().addPropToChunkNow(ZombiEraCore.getPropManager().getPropByDirName("player_c4"), baseLoc);
        // The clicked block, which may be either half of the door, is stored on the prop under
        // "block".
        prop.setPropMetaData("block", clicked);

        // Rotate ArmorStand so it looks correct
        ArmorStand stand = prop.getArmorStand();
        stand.setRotation(getRotationAngle(face), 0); // Rotation: 0=N, 90=E, 180=S, -90=W

        // The whole main-hand slot is cleared, and this happens only after the prop has been
        // placed.
        player.getInventory().setItemInMainHand(null);
    }

    /**
     * Maps the four horizontal facings to yaw angles. Any other face falls back to 0, the same
     * value as NORTH.
     */
    private float getRotationAngle(BlockFace face) {
        return switch (face) {
            case NORTH -> 0f;
            case EAST -> 90f;
            case SOUTH -> 180f;
            case WEST -> -90f;
            default -> 0f;
        };
    }

    // This makes prop move inside the door frame properly
    private Vector3 getMoveDirection(BlockFace face) {
        return switch (face) {
            case NORTH -> new Vector3(0, 0, 1);  // Door faces north, move south
            case SOUTH -> new Vector3(0, 0, -1); // Door faces south, move north
            case EAST -> new Vector3(-1, 0, 0);  // Door faces east, move west
            case WEST -> new Vector3(1, 0, 0);   // Door faces west, move east
            default -> new Vector3(0, 0, 0);
        };
    }
}
