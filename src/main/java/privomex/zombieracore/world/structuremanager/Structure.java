/*
 * Turns a list of semicolon-separated block lines into placeable blocks and records the
 * structure's bounding box. Each line becomes one StructureBlock, with its type resolved through
 * Material.valueOf. The raw lines stay in blocks, so they can be written back to a file unchanged.
 */
package privomex.zombieracore.world.structuremanager;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;

public class Structure {
    public List<String> blocks;
    public List<StructureBlock> realBlocks;
    public Integer minX;
    public Integer minY;
    public Integer minZ;
    public Integer maxX;
    public Integer maxY;
    public Integer maxZ;

    public Structure(List<String> blocks) {
        this.blocks = blocks;
        realBlocks = new ArrayList<>();

        for(int i = 0; i < blocks.size(); i++) {
            // Fields are type, x, y, z, facing or axis, open flag, attached face and a
            // comma-separated face list, in the order copyStructure writes them. A line with fewer
            // than eight fields, or with a non-numeric coordinate, throws.
            String[] data = blocks.get(i).split(";");

            String type = data[0];
            int x = Integer.parseInt(data[1]);
            int y = Integer.parseInt(data[2]);
            int z = Integer.parseInt(data[3]);

            // The first block sets all six bounds, so the Integer fields are never compared while
            // still null. For example, blocks at 2;0;5 and 0;3;1 give a minimum of 0,0,1 and a
            // maximum of 2,3,5.
            if (i == 0) {
                minX = x;
                minY = y;
                minZ = z;
                maxX = x;
                maxY = y;
                maxZ = z;
            } else {
                minX = Math.min(minX, x);
                minY = Math.min(minY, y);
                minZ = Math.min(minZ, z);
                maxX = Math.max(maxX, x);
                maxY = Math.max(maxY, y);
                maxZ = Math.max(maxZ, z);
            }

            String blockFace = data[4];
            String isTrapDoorOpen = data[5];
            String buttonRotation = data[6];
            String blockFaces = data[7];

            realBlocks.add(new StructureBlock(Material.valueOf(type), x, y, z, blockFace, isTrapDoorOpen, buttonRotation, blockFaces));
        }
    }
}
