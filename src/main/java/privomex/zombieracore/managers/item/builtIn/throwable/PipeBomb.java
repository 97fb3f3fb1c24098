/*
 * Defines a throwable egg that, like the molotov, can only be used with the lighter in the off
 * hand; otherwise the use is cancelled with an action bar hint. On impact it makes a small
 * explosion at the landing point. createItem builds its egg stack with a rarity-colored name, lore
 * and custom model data from getNBTTag.
 */
package privomex.zombieracore.managers.item.builtIn.throwable;

import java.util.List;
import java.util.Random;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.item.bases.ItemLightable;
import privomex.zombieracore.managers.item.bases.ThrowableItemBase;
import privomex.zombieracore.misc.utils.ItemUtils;

public class PipeBomb extends ThrowableItemBase implements ItemLightable {
    public PipeBomb(){
        super("Pipe Bomb",6640007);
    }
    @Override
    public void onCollisionHandle(Location location) {
        // Uses power 2 with setFire and breakBlocks both false, so the blast sets no fire and
        // leaves blocks intact.
        location.createExplosion(2f,false,false);
    }
    @Override
    public ItemStack createItem(){
        ItemStack item = new ItemStack(Material.EGG);
        ItemMeta itemMeta = item.getItemMeta();
        itemMeta.setDisplayName(String.format("%s%s", ZombiEraCore.getRarityDropManager().getColor(rarity), getName()));
        itemMeta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
        List<String> lore = ItemUtils.getItemLore();
        lore.add(ChatColor.BLUE + "Throwable");
        lore.add(ChatColor.WHITE + "Needs to be set on fire.");
        lore.add(ChatColor.WHITE + "Explodes immediately on impact.");
        lore.add("");
        lore.add(ChatColor.GRAY + "Usage:");
        lore.add(ChatColor.YELLOW + "Right click to throw.");
        lore.add("");
        lore.add(ChatColor.GRAY + "Note:");
        lore.add(ChatColor.YELLOW + "Requires filled lighter in off hand.");
        if(!stackable){
            // Hidden random line keeps non-stackable items from stacking
            lore.add("§" + String.valueOf(new Random().nextDouble()).replace(".", "$"));
        }
        itemMeta.setLore(lore);
        itemMeta.setCustomModelData(getNBTTag());
        item.setItemMeta(itemMeta);
        return item;
    }
    @Override
    public void playerItemUseByEvent(PlayerInteractEvent event){
        Player p = event.getPlayer();
        ItemStack offHandItem = p.getInventory().getItemInOffHand();
        // Compares the off-hand item's custom model data with that of the item stored under the
        // "lighter" key. On a match the shared lighter handling from ItemLightable runs with the
        // event and the off-hand stack.
        if(offHandItem.hasItemMeta() && offHandItem.getItemMeta().hasCustomModelData() && offHandItem.getItemMeta().getCustomModelData() == ZombiEraCore.getItemManager().usableItems.get("lighter").getItem().getItemMeta().getCustomModelData()){
            useLighterWithThrowable(event, offHandItem);
        } else {
            // Cancelling here stops the throw when no matching lighter is held in the off hand.
            event.setCancelled(true);
            ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(p.getName(),"Use lighter in off hand!", 5);
        }
    }
}
