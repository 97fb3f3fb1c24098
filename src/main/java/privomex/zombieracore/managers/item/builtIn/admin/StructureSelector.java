/*
 * Admin stick for copying and pasting world structures. Clicking a block sets selection corner 1
 * or 2, and clicking air copies or pastes through the structure manager. Only players with the
 * admin permission are handled. After each use, the player is locked out for 10 ticks through the
 * manager's shared selection lock, so one click cannot act twice.
 */
package privomex.zombieracore.managers.item.builtIn.admin;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.handlers.WorldHandler;
import privomex.zombieracore.managers.item.bases.usable.UsableItemBase;
import privomex.zombieracore.misc.other.Vector3;
import privomex.zombieracore.misc.utils.ItemUtils;
import privomex.zombieracore.world.PopulatorData;
import privomex.zombieracore.world.structuremanager.ZEStructureManager;

public class StructureSelector extends UsableItemBase {

    public StructureSelector() {
        // The item id and custom model data are 0, the rarity is "admin", and the registry key is
        // "structureselector".
        super("Structure Selector", 0, "admin");
    }

    @Override
    public ItemStack createItem() {
        ItemStack newItem = new ItemStack(Material.STICK);
        ItemMeta itemMeta = newItem.getItemMeta();

        // The display name is prefixed with the color the rarity drop manager gives for "admin".
        itemMeta.setDisplayName(
                String.format("%s%s", ZombiEraCore.getRarityDropManager().getColor(rarity), this.getName()));

        itemMeta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);

        List<String> lore = ItemUtils.getItemLore();
        lore.add(ChatColor.BLUE + "Admin Tool");
        lore.add("");
        lore.add(ChatColor.GRAY + "Usage:");
        lore.add(ChatColor.YELLOW + "Structure selector");
        lore.add(ChatColor.YELLOW + "Right click block: sel pos1");
        lore.add(ChatColor.YELLOW + "Left click block: sel pos2");
        lore.add(ChatColor.YELLOW + "Right click air: copy sel");
        lore.add(ChatColor.YELLOW + "Left click air: paste sel");
        lore.add(ChatColor.YELLOW + "Permission: zombiera.admin");
        itemMeta.setLore(lore);

        // Custom model data carries the id, which is how held items are matched to this class.
        itemMeta.setCustomModelData(this.getNBTTag());

        newItem.setItemMeta(itemMeta);

        return newItem;
    }

    @Override
    public void playerItemUseByEvent(PlayerInteractEvent e) {
        Player player = e.getPlayer();

        if (!player.hasPermission("zombiera.admin")) {
            return;
        }

        // Selection lock
        if (ZEStructureManager.selectionLock.contains(player)) {
            return;
        }

        // The clicked block is null for air clicks. Only the block branches and the queue step
        // below use it.
        Block b = e.getClickedBlock();

        if (e.getAction() == Action.RIGHT_CLICK_BLOCK) {

            Location loc = b.getLocation();
            ZEStructureManager.selectPlayer(player, loc.getBlockX(), loc.getBlockY(), loc.getBlockZ(), 1);
        } else if (e.getAction() == Action.LEFT_CLICK_BLOCK) {
            Location loc = b.getLocation();
            ZEStructureManager.selectPlayer(player, loc.getBlockX(), loc.getBlockY(), loc.getBlockZ(), 2);
        } else if (e.getAction() == Action.RIGHT_CLICK_AIR) {
            ZEStructureManager.copySelection(player);
        } else if (e.getAction() == Action.LEFT_CLICK_AIR) {
            ZEStructureManager.structurePaste(player);
        }

        // The lock is added after every permitted click, including an action that matched no
        // branch.
        ZEStructureManager.selectionLock.add(player);

        if (b != null) {
            // The clicked block's current type and coordinates are queued on the world handler's
            // block queue.
            WorldHandler.instance.blockQueue.add(
                    new PopulatorData.DefaultBlockData(b.getType(), new Vector3(b.getX(), b.getY(), b.getZ()), 0, 0));
        }
        // Starts 10 ticks later and cancels on its first run, so it releases the lock once.
        new BukkitRunnable() {

            @Override
            public void run() {
                ZEStructureManager.selectionLock.remove(player);
                cancel();
            }

        }.runTaskTimer(ZombiEraCore.instance, 10L, 1L);
    }
}
