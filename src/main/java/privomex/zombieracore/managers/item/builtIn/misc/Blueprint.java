/*
 * A learnable blueprint item whose lore shows the target item name, three recipe rows and the
 * ingredient symbols. On right click it reads the target name back from the lore line after
 * "Item:", prefixes it with "bp_", and records it for the player through the health manager if it
 * is not already known, then removes the held stack. Health state marks the player as using an
 * item first, and a task releases that mark five ticks later, so the handler ignores clicks in
 * that window.
 */
package privomex.zombieracore.managers.item.builtIn.misc;

import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.item.bases.usable.UsableItemBase;
import privomex.zombieracore.managers.player.states.PlayerHealth;
import privomex.zombieracore.misc.utils.ItemUtils;

public class Blueprint extends UsableItemBase {

    /**
     * Used both to build the id "bp_<recipeName>" and as the visible "Item:" line that
     * playerItemUseByEvent parses back.
     */
    String recipeName;
    String bpName;
    /**
     * Maps each recipe grid symbol to an ingredient name; each entry becomes one lore line, in the
     * map's iteration order.
     */
    Map<Character, String> itemIngredients;
    String row1;
    String row2;
    String row3;

    public Blueprint(String recipeName, String bpName, String row1, String row2, String row3, Map<Character, String> itemIngredients) {
        super(bpName, 2300020, String.format("bp_%s", recipeName));
        this.recipeName = recipeName;
        // Same value already passed to the super constructor as the directory name.
        this.dirName = String.format("bp_%s", recipeName);
        this.bpName = bpName;
        this.itemIngredients = itemIngredients;
        this.row1 = row1;
        this.row2 = row2;
        this.row3 = row3;
    }

    /**
     * Returns the blueprint's display name, which createItem puts in the item's title.
     */
    public String getName() {
        return this.bpName;
    }

    public ItemStack createItem() {
        ItemStack item = new ItemStack(Material.CREEPER_BANNER_PATTERN);
        ItemMeta itemMeta = item.getItemMeta();
        itemMeta.setDisplayName(String.format("%s%s", ZombiEraCore.getRarityDropManager().getColor(rarity), getName()));
        itemMeta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
        List<String> lore = ItemUtils.getItemLore();
        lore.add(ChatColor.BLUE + "Learnable");
        lore.add("");
        lore.add(ChatColor.GRAY + "Item:");
        lore.add(ChatColor.WHITE + recipeName);
        lore.add("");
        lore.add(ChatColor.GRAY + "Recipe:");
        // Empty grid slots written as "None" are removed from the row text, so "NoneXNone" shows
        // as "X".
        lore.add(ChatColor.WHITE +  row1.replace("None", ""));
        lore.add(ChatColor.WHITE +  row2.replace("None", ""));
        lore.add(ChatColor.WHITE +  row3.replace("None", ""));
        lore.add("");
        lore.add(ChatColor.GRAY + "Ingredients:");
        itemIngredients.forEach((key, value) -> lore.add(ChatColor.AQUA + key.toString() + ": " + ChatColor.WHITE + value));
        lore.add(" ");
        lore.add(ChatColor.GRAY + "Usage:");
        lore.add(ChatColor.YELLOW + "Right click to learn.");

        itemMeta.setLore(lore);
        itemMeta.setCustomModelData(this.getNBTTag());
        item.setItemMeta(itemMeta);
        return item;
    }

    @Override
    public void playerItemUseByEvent(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        PlayerHealth ph = ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player);

        // A click is ignored while the player's health state already reports an item in use.
        if (event.getAction().isRightClick() && !ph.isUsingItem()) {
            ph.startUsingItem();
            String finalBpName = "None";
            String locRecipeName = "None";

            ItemStack bpItem = player.getInventory().getItemInMainHand();
            ItemMeta meta = bpItem.getItemMeta();
            List<String> lore = meta.getLore();

            // The recipe name is the lore line right after "Item:"
            for (int i = 0; i < lore.size(); i++) {
                if (lore.get(i).contains("Item:")) {
                    // Colour codes are stripped so the name matches the constructor's id:
                    // "§fMolotov" becomes "Molotov", then "bp_Molotov".
                    finalBpName = ChatColor.stripColor(lore.get(i+1).trim());
                    locRecipeName = finalBpName;
                    break;
                }
            }

            // "None" is left only when no lore line contains "Item:".
            if (finalBpName.equals("None")) {
                ZombiEraCore.playerInfo(player, "Invalid blueprint item!");
                return;
            }

            finalBpName = String.format("bp_%s", finalBpName);

            if (!ph.doesKnowBlueprint(finalBpName)) {
                ZombiEraCore.ZEPlayerManagers.getHealthManager().addBlueprint(player, finalBpName);
                ZombiEraCore.playerInfo(player, String.format("You have just learned %s%s%s blueprint!", ChatColor.GREEN, locRecipeName, ChatColor.WHITE));
                // Removes the whole main-hand stack, not one item from it.
                player.getInventory().setItemInMainHand(null);
            } else {
                ZombiEraCore.playerInfo(player, ChatColor.AQUA + "You have already learned this blueprint!");
            }

            // Runs on both the learned and the already-known paths; 5 ticks is a quarter second at
            // 20 ticks per second.
            new BukkitRunnable() {
                @Override
                public void run() {
                    ph.stopUsingItem();
                }
            }.runTaskLater(ZombiEraCore.instance, 5L);
        }
    }
}
