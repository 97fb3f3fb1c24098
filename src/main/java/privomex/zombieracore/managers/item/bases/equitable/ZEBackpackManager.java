/*
 * Keeps each backpack's contents as a Bukkit inventory keyed by an integer ID, caches loaded
 * inventories in memory, and stores one YAML file per ID under data/backpacks. The ID travels on
 * the item as a "<n>" token in a lore line containing "Backpack-ID". setBackpackID writes that
 * token and getID reads it back. The constructor runs init, which seeds the counter that
 * createBackpack uses for new IDs. openBackPack loads from file on a cache miss, and
 * saveBackpackToFile writes the cached inventory back.
 */
package privomex.zombieracore.managers.item.bases.equitable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.item.bases.equitable.items.BackpackItemBase;

public class ZEBackpackManager {

    /**
     * The same Inventory object is opened for players and saved, so changes made while it is open
     * are what gets written.
     */
    private final Map<Integer, Inventory> loadedBackpacks = new HashMap<>();
    /**
     * Holds the highest ID handed out or found on disk. createBackpack increments it before use,
     * so with no files the first ID is 1.
     */
    private int counter = 0;

    public ZEBackpackManager() {
        init();
    }

    /**
     * Takes the text between the first "<" and the first ">" of the first matching lore line, so
     * "Backpack-ID: <12>" gives 12. It returns -2 when there is no item, no lore, no matching
     * line, or a non-numeric token.
     */
    public Integer getID(ItemStack backpackItem) {
        if (backpackItem == null || !backpackItem.hasItemMeta()) {
            return -2;
        }

        ItemMeta meta = backpackItem.getItemMeta();
        if (meta == null || meta.getLore() == null) {
            return -2;
        }

        for (String line : meta.getLore()) {
            if (line.contains("Backpack-ID")) {
                try {
                    return Integer.parseInt(line.substring(line.indexOf("<") + 1, line.indexOf(">")));
                } catch (NumberFormatException e) {
                    return -2;
                }
            }
        }
        return -2;
    }

    /**
     * Moves nested backpack items out of backpack id, recognised by custom model data mapped to
     * BackpackItemBase. Each goes to the player, or drops at the player's location when no slot is
     * empty. Returns true if any moved, and false if the backpack isn't loaded.
     */
    public boolean giveBackpackItemsBack(Player player, Integer id) {
        Inventory backpackInv = loadedBackpacks.get(id);
        if (backpackInv == null) {
            return false;
        }

        PlayerInventory playerInventory = player.getInventory();
        boolean deleted = false;
        for (int i = 0; i < backpackInv.getSize(); i++) {
            ItemStack item = backpackInv.getItem(i);
            if (item != null && item.hasItemMeta() && item.getItemMeta().hasCustomModelData()) {
                if (ZombiEraCore.getItemManager().getItemBase(item.getItemMeta().getCustomModelData()) instanceof BackpackItemBase) {
                    if (playerInventory.firstEmpty() == -1) {
                        player.getWorld().dropItemNaturally(player.getLocation(), item);
                    } else {
                        playerInventory.addItem(item);
                    }
                    backpackInv.setItem(i, null);
                    deleted = true;
                }
            }
        }
        return deleted;
    }

    /**
     * getID still reads the item's unchanged meta during the loop, so with "Backpack-ID: <3>" and
     * id 7 the line becomes "Backpack-ID: <7>".
     */
    public void setBackpackID(ItemStack item, Integer id) {
        if (item == null || !item.hasItemMeta()) {
            return;
        }

        ItemMeta meta = item.getItemMeta();
        if (meta == null || meta.getLore() == null) {
            return;
        }

        List<String> lore = meta.getLore();
        for (int i = 0; i < lore.size(); i++) {
            String line = lore.get(i);
            if (line.contains("Backpack-ID")) {
                lore.set(i, line.replace(String.format("<%s>", getID(item)), String.format("<%s>", id)));
            }
        }

        meta.setLore(lore);
        item.setItemMeta(meta);
    }

    /**
     * Does nothing for an unloaded ID. A failed save is logged as a warning, not thrown.
     */
    public void saveBackpackToFile(Integer id, Player player) {
        Inventory inventory = loadedBackpacks.get(id);
        if (inventory == null) {
            return;
        }

        File file = getBackpackFile(id);
        FileConfiguration config = YamlConfiguration.loadConfiguration(file);

        config.set("inventory.size", inventory.getSize());
        config.set("inventory.content", inventory.getContents());

        // With a player, the backpack in their equipment inventory gets its lore summary rebuilt
        // from this inventory. createBackpack passes null to skip this.
        if (player != null) {
            ZEEquipmentsManager.EquipmentInventory equipmentInventory = ZEEquipmentsManager.playerEquipmentInventories.get(player);
            if (equipmentInventory != null) {
                ItemStack backpackItem = equipmentInventory.getBackPack();
                if (backpackItem != null && backpackItem.hasItemMeta()) {
                    updateBackpackLoreWithContents(backpackItem, inventory);
                }
            }
        }

        try {
            config.save(file);
            ZombiEraCore.debugInfo("Saved backpack: " + id);
        } catch (IOException e) {
            ZombiEraCore.instance.getLogger().warning("Failed to save backpack file: " + id);
        }
    }


    /**
     * Cuts the lore at the first line containing "Contains" before appending a new summary, so
     * repeated calls replace the old summary rather than stacking it.
     */
    private void updateBackpackLoreWithContents(ItemStack backpackItem, Inventory inventory) {
        ItemMeta meta = backpackItem.getItemMeta();
        if (meta == null)
            return;

        List<String> lore = meta.getLore();
        if (lore == null)
            lore = new ArrayList<>();

        List<String> newLore = new ArrayList<>();

        for (String line : lore) {
            if (line.contains("Contains")) {
                break;
            }
            newLore.add(line);
        }

        newLore.add(ChatColor.GRAY + "Contains:");

        Map<String, Integer> itemCountMap = new HashMap<>();

        // Amounts are summed per display name, so stacks of 5 and 3 with one name show as "8x
        // Name". Items without meta are left out.
        for (ItemStack item : inventory.getContents()) {
            if (item != null && item.hasItemMeta()) {
                String name = item.getItemMeta().getDisplayName();
                itemCountMap.put(name, itemCountMap.getOrDefault(name, 0) + item.getAmount());
            }
        }

        int count = 0;
        StringBuilder lineBuilder = new StringBuilder();
        for (Map.Entry<String, Integer> entry : itemCountMap.entrySet()) {
            // A trailing white code stops one name's colors from tinting the next entry. Three
            // entries go on each line, so four names give lines of three and one, in HashMap
            // order.
            lineBuilder.append(entry.getValue()).append("x ").append(entry.getKey()).append(ChatColor.WHITE).append(" ");
            count++;

            if (count == 3) {
                newLore.add(ChatColor.WHITE + lineBuilder.toString().trim());
                lineBuilder.setLength(0);
                count = 0;
            }
        }

        if (lineBuilder.length() > 0) {
            newLore.add(ChatColor.WHITE + lineBuilder.toString().trim());
        }

        meta.setLore(newLore);
        backpackItem.setItemMeta(meta);
    }

    /**
     * A missing file leaves the cache unchanged. Otherwise the inventory is titled "b<id>", with
     * size 9 when the file stores none.
     */
    public void loadBackpackFromFile(Integer id) {
        File file = getBackpackFile(id);
        if (!file.exists()) {
            return;
        }

        FileConfiguration config = YamlConfiguration.loadConfiguration(file);

        int size = config.getInt("inventory.size", 9);
        Inventory backpackInventory = Bukkit.createInventory(null, size, String.format("b%s", id));


        List<ItemStack> contentList = (List<ItemStack>) config.get("inventory.content");
        if (contentList != null) {
            ItemStack[] contents = contentList.toArray(new ItemStack[0]);
            backpackInventory.setContents(contents);
        }

        loadedBackpacks.put(id, backpackInventory);
    }

    /**
     * Saves at once, so the file exists for later loads and counts toward init's highest-ID scan.
     */
    public Integer createBackpack(BackpackItemBase backpackItemBase, ItemStack backpackItem) {
        counter++;

        int size = backpackItemBase.inventorySize != null ? backpackItemBase.inventorySize : 9;
        Inventory backpackInventory = Bukkit.createInventory(null, size, String.format("b%s", counter));

        setBackpackID(backpackItem, counter);

        loadedBackpacks.put(counter, backpackInventory);

        saveBackpackToFile(counter, null);

        return counter;
    }

    public void openBackPack(Player player, Integer id) {
        if(loadedBackpacks.containsKey(id)) {
            player.openInventory(loadedBackpacks.get(id));
        } else {
            loadBackpackFromFile(id);
            player.openInventory(loadedBackpacks.get(id));
        }
    }

    /**
     * A missing directory leaves the counter at 0.
     */
    public void init(){
        File dir = new File(ZombiEraCore.instance.getDataFolder(), "data/backpacks/");
        if (!dir.exists() || !dir.isDirectory()) {
            return;
        }

        ZombiEraCore.debugInfo("Checking backpack data files...");

        File[] files = dir.listFiles((d, name) -> name.endsWith(".yml"));
        if (files == null) {
            return;
        }

        // Continue numbering after the highest existing backpack id
        for (File file : files) {
            // Names that don't parse as integers are skipped.
            String fileName = file.getName().replace(".yml", "");
            try {
                int id = Integer.parseInt(fileName);
                counter = Math.max(counter, id);
            } catch (NumberFormatException ignored) {
            }
        }

        ZombiEraCore.debugInfo("Backpack data files check finished!");
    }

    private File getBackpackFile(Integer id) {
        return new File(ZombiEraCore.instance.getDataFolder(), "data/backpacks/" + id + ".yml");
    }
}
