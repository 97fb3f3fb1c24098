/*
 * Holds one parsed structure block and builds the Bukkit block data used to paste it. The
 * constructor decodes the face list and then calls createBlockData once, so the cached data
 * matches the fields as they were at construction. createBlockData takes the first block-data kind
 * that matches and sets the axis, facing, trapdoor state, attached face or faces. It also records
 * whether the block spans two positions.
 */
package privomex.zombieracore.world.structuremanager;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Axis;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;
import org.bukkit.block.data.FaceAttachable;
import org.bukkit.block.data.MultipleFacing;
import org.bukkit.block.data.Orientable;
import org.bukkit.block.data.type.Door;
import org.bukkit.block.data.type.TrapDoor;

public class StructureBlock {
    public Material type;
    public Integer x;
    public Integer y;
    public Integer z;
    public String blockFace;
    public String isDoorOpened;
    public String buttonRotation;
    public List<BlockFace> blockFaces = null;

    public StructureBlockData blockData;

    public StructureBlock(Material type, Integer x, Integer y, Integer z, String blockFace, String isTrapDoorOpen, String buttonRotation, String blockFaces) {
        this.type = type;
        this.x = x;
        this.y = y;
        this.z = z;
        this.blockFace = blockFace;
        this.isDoorOpened = isTrapDoorOpen;
        this.buttonRotation = buttonRotation;
        // "n" marks an empty face list and leaves blockFaces null. Otherwise each comma-separated
        // name must be a BlockFace constant, so "NORTH,EAST" becomes two entries.
        if (!blockFaces.equals("n")) {
            String[] bF = blockFaces.split(",");
            this.blockFaces = new ArrayList<>();
            for (String s : bF) {
                this.blockFaces.add(BlockFace.valueOf(s));
            }
        }

        blockData = createBlockData();
    }

    public StructureBlockData createBlockData() {
        BlockData bd = type.createBlockData();

        // Orientable is checked before Directional, so the same blockFace string is read as an
        // axis name such as Y here and as a facing name such as NORTH below.
        if (bd instanceof Orientable) {
            ((Orientable) bd).setAxis(Axis.valueOf(blockFace));
        } else if (bd instanceof Directional) {
            ((Directional) bd).setFacing(BlockFace.valueOf(blockFace));
            // Only one of these settings applies: the trapdoor flag takes precedence over the
            // attached face.
            if (!isDoorOpened.equals("n") && bd instanceof TrapDoor) {
                ((TrapDoor) bd).setOpen(isDoorOpened.equals("1"));
            } else if (!buttonRotation.equals("n") && bd instanceof FaceAttachable) {
                ((FaceAttachable) bd).setAttachedFace(FaceAttachable.AttachedFace.valueOf(buttonRotation));
            } else if (bd instanceof Door) {
                // Doors return type 1 so that pasting writes both halves. Doors and
                // multiple-facing blocks are built with update false, and every other block falls
                // through to update true.
                return new StructureBlockData(bd, false, 1);
            }
        } else if (bd instanceof MultipleFacing) {
            // "n" in the file means no faces were set
            if (blockFaces != null) {
                for (BlockFace face : blockFaces) {
                    ((MultipleFacing) bd).setFace(face, true);
                }
            }
            return new StructureBlockData(bd, false);
        }

        return new StructureBlockData(bd, true);
    }
}
