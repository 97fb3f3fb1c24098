/*
 * Copies, saves, loads and pastes block structures for players, keeping all state in static maps.
 * selectPlayer fills the two corners. copySelection then scans that box through copyStructure and
 * stores the result as the player's current Structure. saveFile writes the current Structure to a
 * .zws file, and structurePaste places it near the player. loadFileStructures fills fileStructures
 * from the structures folder, and copyToPlayer makes one of those entries current.
 */
package privomex.zombieracore.world.structuremanager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;
import org.bukkit.block.data.FaceAttachable;
import org.bukkit.block.data.MultipleFacing;
import org.bukkit.block.data.Orientable;
import org.bukkit.block.data.type.Door;
import org.bukkit.block.data.type.TrapDoor;
import org.bukkit.entity.Player;

import privomex.zombieracore.ZombiEraCore;

public final class ZEStructureManager {
    /**
     * Keyed by full file name including the extension, filled by loadFileStructures and saveFile.
     */
    public static Map<String, Structure> fileStructures = new HashMap<>();
    /**
     * Each player's current structure, the one saveFile writes and structurePaste places.
     */
    public static Map<Player, Structure> lastStructurePlayer = new HashMap<>();
    public static Map<Player, StructureSelection> lastSelectionPlayer = new HashMap<>();
    /**
     * Players in this list are ignored by selectPlayer and copySelection.
     */
    public static List<Player> selectionLock = new ArrayList<>();

    public static void loadFileStructures() {
        // Cleared first so files removed from disk are dropped on reload. If the folder is
        // missing, the map stays empty.
        fileStructures.clear();
        String directoryPath = ZombiEraCore.instance.getDataFolder() + "/structures/";
        File f = new File(directoryPath);
        if (f.exists() && f.isDirectory()) {
            ZombiEraCore.debugInfo("Structures: loading...");

            File folder = new File(directoryPath);
            File[] listOfFiles = folder.listFiles();

            // Every regular file is read whatever its extension, and its file name becomes the map
            // key.
            for (File file : listOfFiles) {
                if (file.isFile()) {
                    List<String> blocks = new ArrayList<>();
                    try {
                        File myObj = new File(directoryPath + file.getName());
                        Scanner myReader = new Scanner(myObj);
                        while (myReader.hasNextLine()) {
                            String data = myReader.nextLine();
                            // Lines of four characters or fewer, such as blank lines, are skipped
                            // before parsing.
                            if(data.length() > 4)
                                blocks.add(data);
                        }
                        myReader.close();
                    } catch (FileNotFoundException e) {
                        ZombiEraCore.debugInfo("An error occurred.");
                        e.printStackTrace();
                    }
                    ZombiEraCore.debugInfo("Structure " + file.getName() + " loaded.");
                    // Parsing happens here. A malformed line throws out of the loop and stops the
                    // remaining files from loading.
                    fileStructures.put(file.getName(), new Structure(blocks));
                }
            }
        }
        ZombiEraCore.debugInfo("Structures total: " + fileStructures.size());
        ZombiEraCore.debugInfo("Structures: loading finished.");
    }

    /**
     * Returns false when the player has no current structure or when the name resolves outside the
     * structures folder. Write errors are only logged, and the method returns true in that case.
     */
    public static Boolean saveFile(Player player, String name) {
        if (!lastStructurePlayer.containsKey(player)) {
            return false;
        }

        String directoryPath = ZombiEraCore.instance.getDataFolder() + "/structures/";
        // The .zws suffix is added here, so keys for saved files match the keys loadFileStructures
        // produces.
        String path = directoryPath + name + ".zws";

        File directory = new File(directoryPath);
        // Canonical paths resolve .. segments, so a name like ../x is rejected before any folder
        // or file is created.
        if (!isInsideDirectory(directory, new File(path))) {
            return false;
        }
        if (!directory.exists()) {
            directory.mkdir();
        }

        try {
            File myObj = new File(path);
            // createNewFile only reports whether the file was new. The writer below creates or
            // truncates the file either way.
            if (myObj.createNewFile()) {
                ZombiEraCore.debugInfo("File created: " + myObj.getName());
            } else {
                ZombiEraCore.debugInfo("File already exists.");
            }
        } catch (IOException e) {
            System.out.println("An error occurred.");
            e.printStackTrace();
        }

        try (FileWriter myWriter = new FileWriter(path)) {
            StringBuilder content = new StringBuilder();

            List<String> blocks = lastStructurePlayer.get(player).blocks;
            for (String block : blocks) {
                content.append(String.format("%s\n", block));
            }

            myWriter.write(content.toString());
            // The same lines are parsed into a new Structure, so the saved name is available to
            // copyToPlayer without a reload.
            fileStructures.put(name + ".zws", new Structure(blocks));
            ZombiEraCore.debugInfo("Successfully wrote to the file.");
        } catch (IOException e) {
            ZombiEraCore.debugInfo("An error occurred while writing a file.");
            e.printStackTrace();
        }

        return true;
    }

    private static boolean isInsideDirectory(File directory, File file) {
        try {
            // Appending the separator stops a sibling folder such as structures2 from matching the
            // prefix.
            String base = directory.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Sets to air the box spanned by the structure's bounds, shifted by the location's block
     * coordinates. A single index is decoded with x changing fastest, then y, then z.
     */
    public static void setRegionAir(Location location, Structure structure) {
        World world = location.getWorld();

        int realY = location.getBlockY();
        int realX = location.getBlockX();
        int realZ = location.getBlockZ();

        int xSize = structure.maxX - structure.minX;
        int ySize = structure.maxY - structure.minY;
        int zSize = structure.maxZ - structure.minZ;

        int xStart = structure.minX + realX;
        int yStart = structure.minY + realY;
        int zStart = structure.minZ + realZ;

        // With xSize 2 and ySize 3, index 7 decodes to an x offset of 7 % 2 = 1, a y offset of 3 %
        // 3 = 0 and a z offset of 7 / 6 = 1.
        int blockCount = xSize * ySize * zSize;
        for(int i = 0; i < blockCount; i++) {
            int x = xStart + (i % xSize);
            int y = yStart + (((i / xSize) % ySize));
            int z = zStart + (i / (xSize * ySize));
            world.getBlockAt(x, y, z).setType(Material.AIR);
        }
    }

    /**
     * Counts air on the layer at the structure's lowest y. It covers x and z from each minimum up
     * to but not including each maximum, all shifted by the location.
     */
    public static Integer checkGroundAirCount(Location location, Structure structure) {
        World world = location.getWorld();

        int realX = location.getBlockX();
        int realZ = location.getBlockZ();
        int realY = structure.minY + location.getBlockY();

        int airCount = 0;

        // Equals the number of cells the loops visit, so reaching it means the whole layer is air
        // and the scan stops early.
        int maxAirCount = (structure.maxX - structure.minX) * (structure.maxZ - structure.minZ);

        for (int x = structure.minX + realX; x < structure.maxX + realX; x++) {
            for (int z = structure.minZ + realZ; z < structure.maxZ + realZ; z++) {
                if (world.getBlockAt(x, realY, z).getType() == Material.AIR) {
                    airCount++;
                    if (airCount >= maxAirCount)
                        return airCount;
                }
            }
        }
        return airCount;
    }

    /**
     * posNumber 1 sets the first corner and 2 the second. Any other value changes no corner but
     * still shows the summary and plays the sound.
     */
    public static void selectPlayer(Player player, Integer x, Integer y, Integer z, Integer posNumber) {
        if (!selectionLock.contains(player)) {
            ChatColor color;

            if (posNumber == 1) {
                color = ChatColor.GREEN;
            } else {
                color = ChatColor.AQUA;
            }

            // A selection is created once per player and then changed in place, so the put calls
            // below store the same object again.
            if (!lastSelectionPlayer.containsKey(player)) {
                lastSelectionPlayer.put(player, new StructureSelection(player));
            }

            StructureSelection sel = lastSelectionPlayer.get(player);
            if (posNumber == 1) {
                sel.x1 = x;
                sel.y1 = y;
                sel.z1 = z;
                lastSelectionPlayer.put(player, sel);

                ZombiEraCore.playerInfo(player, String.format(color + "POS 1 Selected! x: %s, y: %s, z: %s", x, y, z));
            } else if (posNumber == 2) {
                sel.x2 = x;
                sel.y2 = y;
                sel.z2 = z;
                lastSelectionPlayer.put(player, sel);

                ZombiEraCore.playerInfo(player, String.format(color + "POS 2 Selected! x: %s, y: %s, z: %s", x, y, z));
            }

            // Once both corners exist, the summary is repeated after every pick, not only the
            // second.
            if (sel.isReady()) {
                ZombiEraCore.playerInfo(player, String.format(color + "Selection ready to copy!"));
                ZombiEraCore.playerInfo(player, String.format(color + "POS 1 -> x: %s, y: %s, z: %s", sel.x1, sel.y1, sel.z1));
                ZombiEraCore.playerInfo(player, String.format(color + "POS 2 -> x: %s, y: %s, z: %s", sel.x2, sel.y2, sel.z2));
            }
            player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1f, 0.5f);
        }
    }

    public static void copySelection(Player player) {
        if (!selectionLock.contains(player)) {
            StructureSelection sel = lastSelectionPlayer.get(player);

            // Without both corners nothing is copied, and the player's current structure stays as
            // it was.
            if (sel != null && sel.isReady()) {
                ZombiEraCore.playerInfo(player, "Copying structure...");

                List<String> newBlocks = copyStructure(player.getWorld(), sel.x1, sel.y1, sel.z1, sel.x2, sel.y2, sel.z2);
                Structure structure = new Structure(newBlocks);

                // The copy replaces the player's current structure, which any later save or paste
                // then uses.
                lastStructurePlayer.put(player, structure);

                ZombiEraCore.playerInfo(player, "Structure copied! Type '/zstructure save <name>' to save it as a file and '/zstructure load <name>' to load it.");
                ZombiEraCore.playerInfo(player, String.format("Copied %s blocks!", newBlocks.size()));

                player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1f, 2f);
            } else {
                ZombiEraCore.playerInfo(player, "Nothing to copy! Select pos 1 & pos 2 first!");
            }
        }
    }

    /**
     * structureName must include the extension, because fileStructures keys are full file names.
     * The player receives the same Structure instance stored in the map.
     */
    public static boolean copyToPlayer(Player player, String structureName) {
        if (fileStructures.containsKey(structureName)) {
            lastStructurePlayer.put(player, fileStructures.get(structureName));
            return true;
        }
        return false;
    }

    public static List<String> copyStructure(World world, Integer x1, Integer y1, Integer z1, Integer x2, Integer y2, Integer z2) {
        List<String> newBlocks = new ArrayList<>();

        // Corners may arrive in any order and both are inclusive. For example, x values 5 and 3
        // give xMin 3 and xMax 6, so the loop covers 3, 4 and 5.
        int xMax = Math.max(x1, x2) + 1, yMax = Math.max(y1, y2) + 1, zMax = Math.max(z1,z2) + 1;
        int xMin = Math.min(x1, x2), yMin = Math.min(y1, y2), zMin = Math.min(z1,z2);

        // Loops run y, then x, then z. This order sets the line order of the copy and of any saved
        // file. Coordinates are stored relative to the minimum corner.
        for (int y = yMin; y < yMax; y++) {
            for (int x = xMin; x < xMax; x++) {
                for (int z = zMin; z < zMax; z++) {

                    Block block = world.getBlockAt(x, y, z);
                    String type = String.valueOf(block.getType());

                    BlockData bd = block.getBlockData();

                    // Properties that do not apply stay "n", which StructureBlock reads back as
                    // absent.
                    String blockFace = "n";
                    String isDoorOpened = "n";
                    String buttonAttached = "n";
                    StringBuilder multipleFaces = new StringBuilder("n");

                    if (bd instanceof Orientable obd) {
                        blockFace = obd.getAxis().name();
                    } else if (bd instanceof Directional dbd) {
                        blockFace = dbd.getFacing().toString();

                        if (bd instanceof TrapDoor) {
                            boolean isOpen = ((TrapDoor) bd).isOpen();
                            if (isOpen)
                                isDoorOpened = "1";
                            else
                                isDoorOpened = "0";
                        } else if (bd instanceof Door) {
                            // upper door half is skipped, pasting places both halves
                            if (block.getRelative(BlockFace.DOWN).getBlockData() instanceof Door) {
                                continue;
                            }
                            boolean isOpen = ((Door) bd).isOpen();
                            if (isOpen)
                                isDoorOpened = "1";
                            else
                                isDoorOpened = "0";
                        } else if (bd instanceof FaceAttachable) {
                            buttonAttached = ((FaceAttachable) bd).getAttachedFace().toString();
                        }
                    } else if (bd instanceof MultipleFacing mbd) {
                        Set<BlockFace> faces = mbd.getFaces();
                        // With no faces the field stays "n". Otherwise the names are joined with
                        // commas and the trailing comma is cut, so two faces become, for example,
                        // NORTH,UP.
                        if (faces.size() > 0) {
                            multipleFaces = new StringBuilder();
                        }
                        for (BlockFace f : faces) {
                            multipleFaces.append(f.toString()).append(",");
                        }
                        if (multipleFaces.length() >= 2) {
                            multipleFaces = new StringBuilder(multipleFaces.substring(0, multipleFaces.length() - 1));
                        }
                    }

                    if (type != "AIR")
                        newBlocks.add(String.format("%s;%s;%s;%s;%s;%s;%s;%s", type, x - xMin, y - yMin, z - zMin, blockFace, isDoorOpened, buttonAttached, multipleFaces));
                }
            }
        }
        return newBlocks;
    }

    /**
     * Places the player's current structure with its minimum corner offset by one block in x and z
     * from the player's block position. It reports the number of blocks set.
     */
    public static void structurePaste(Player player) {
        Structure structure = lastStructurePlayer.get(player);
        World world = player.getWorld();
        Location playerLoc = player.getLocation().add(1, 0, 1);

        if (structure != null) {
            ZombiEraCore.playerInfo(player, "Pasting blocks...");

            List<StructureBlock> blocks = structure.realBlocks;

            for (StructureBlock b : blocks) {
                Block block = world.getBlockAt(b.x + playerLoc.getBlockX(), b.y + playerLoc.getBlockY(), b.z + playerLoc.getBlockZ());

                // Each block uses its precomputed StructureBlockData, so doors get both halves
                // here as well.
                b.blockData.setBlockData(block);
            }
            ZombiEraCore.playerInfo(player, String.format("Set %s blocks.", blocks.size()));
        } else {
            ZombiEraCore.playerInfo(player, "Nothing to paste!");
        }
    }

    /**
     * Places a structure with its minimum corner at the given coordinates, without sending
     * messages. Returns false only when structure is null.
     */
    public static boolean structurePaste(World world, Structure structure, Integer realX, Integer realY, Integer realZ) {
        if (structure != null) {
            List<StructureBlock> blocks = structure.realBlocks;
            for (StructureBlock b : blocks) {
                Block block = world.getBlockAt(b.x + realX, b.y + realY, b.z + realZ);

                b.blockData.setBlockData(block);
            }
            return true;
        } else return false;
    }
}
