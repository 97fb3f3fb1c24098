/*
 * Defines the flashbang, a throwable that blinds nearby players where it lands. Using it needs no
 * lighter: the held stack is recorded in PlayerHandler.playerEggThrows and the vanilla egg throw
 * goes ahead. On impact, onCollisionHandle applies blindness and plays a sound at once, with no
 * spawned entities and no delay.
 */
package privomex.zombieracore.managers.item.builtIn.throwable;

import java.util.Collection;
import java.util.List;
import java.util.Random;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.handlers.PlayerHandler;
import privomex.zombieracore.managers.item.bases.ThrowableItemBase;
import privomex.zombieracore.misc.utils.ItemUtils;

public class FlashBang extends ThrowableItemBase
{
    public FlashBang()
    {
        super("Flashbang", 6640005);
    }

    @Override
    public void onCollisionHandle(Location location)
    {
        // The search box reaches 15 blocks on each horizontal axis and 10 blocks vertically from
        // the impact point.
        Collection<Entity> entities = location.getNearbyEntities(15, 10, 15);

        for (Entity e : entities)
        {
            // Only players are affected; blindness lasts 60 ticks (three seconds) at amplifier 1,
            // which is level II.
            if (e instanceof Player)
                ((Player) e).addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 60, 1));
        }

        // The bee sting sound is played at full volume and double pitch.
        location.getWorld().playSound(location, Sound.ENTITY_BEE_STING, 1.0f, 2.0f);
    }

    @Override
    public ItemStack createItem()
    {
        ItemStack item = new ItemStack(Material.EGG);
        ItemMeta itemMeta = item.getItemMeta(); //Home of all the good.
        itemMeta.setDisplayName(String.format("%s%s",ZombiEraCore.getRarityDropManager().getColor(this.rarity), this.getName())); //Setting the name & color.
        itemMeta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
        List<String> lore = ItemUtils.getItemLore();

        lore.add(ChatColor.BLUE + "Throwable"); //Setting the type of the item.
        lore.add(ChatColor.WHITE + "Blinds everyone who's close enough.");
        lore.add("");
        lore.add(ChatColor.GRAY + "Usage:");
        lore.add(ChatColor.YELLOW + "Right click to throw.");

        //Generating the item, random thingy to make it unique.
        if (!this.stackable)
            lore.add("§" + String.valueOf(new Random().nextDouble()).replace(".", "$"));

        itemMeta.setLore(lore); //Setting the actual lore.
        itemMeta.setCustomModelData(getNBTTag());
        item.setItemMeta(itemMeta); //Give it to our default item.
        return item;
    }

    @Override
    public void playerItemUseByEvent(PlayerInteractEvent event)
    {
        // The main-hand stack is stored under the player, replacing any earlier entry for that
        // player. The event is not cancelled, so the throw proceeds normally.
        Player player = event.getPlayer();

        ItemStack its = player.getInventory().getItemInMainHand();
        PlayerHandler.playerEggThrows.put(event.getPlayer(), its);
    }
}
