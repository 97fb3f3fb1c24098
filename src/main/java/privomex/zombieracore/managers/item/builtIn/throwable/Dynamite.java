/*
 * Defines dynamite, a throwable that detonates two seconds after landing. It can only be used with
 * the lighter item in the off hand, in which case the use is passed to useLighterWithThrowable;
 * otherwise the interaction is cancelled and the player is warned. On impact, onCollisionHandle
 * places an invisible marker armor stand wearing the dynamite as a visual. A delayed task then
 * fires three explosions and removes the stand.
 */
package privomex.zombieracore.managers.item.builtIn.throwable;

import java.util.List;
import java.util.Random;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.item.bases.ItemLightable;
import privomex.zombieracore.managers.item.bases.ThrowableItemBase;
import privomex.zombieracore.misc.utils.ItemUtils;

public class Dynamite extends ThrowableItemBase implements ItemLightable
{
    public Dynamite()
    {
        super("Dynamite", 6640003);
    }

    @Override
    public void onCollisionHandle(Location location)
    {
        // Lowering the stand by 1.8 blocks puts its head slot, and so the displayed dynamite, near
        // the impact point instead of above it.
        Location asLoc = location.clone().add(0, -1.8, 0);
        // Configuring the stand in the spawn consumer makes it invisible, gravity-free and a
        // marker before it joins the world, so it does not fall and has no collision box.
        ArmorStand armorStand = location.getWorld().spawn(asLoc, ArmorStand.class, as ->
        {
            as.setInvisible(true);
            as.setGravity(false);
            as.setMarker(true);
            as.setItem(EquipmentSlot.HEAD, this.getItem());
        });

        // This shifts the passed Location itself one block up, not a copy, so the explosions
        // happen above the impact point and the caller's Location is changed too.
        location.add(0,1,0);
        // Runs once after 40 ticks, two seconds at the normal 20 ticks per second.
        new BukkitRunnable()
        {
            @Override
            public void run()
            {
                // None of the three explosions sets fire or breaks blocks; the power 3 blast is
                // followed by two power 0.5 blasts at the same spot.
                location.createExplosion(3F, false, false);
                location.createExplosion(0.5F, false, false);
                location.createExplosion(0.5F, false, false);

                armorStand.remove(); //After boom we remove entity.
            }
        }.runTaskLater(ZombiEraCore.instance, 40);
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
        lore.add(ChatColor.WHITE + "Explodes on an impact");
        lore.add(ChatColor.WHITE + "Stronger than a grenade.");
        lore.add("");
        lore.add(ChatColor.GRAY + "Usage:");
        lore.add(ChatColor.YELLOW + "Right click to throw.");
        lore.add("");
        lore.add(ChatColor.GRAY + "Note:");
        lore.add(ChatColor.YELLOW + "Requires filled lighter in off hand.");

        //Generating the item, random thingy to make it unique.
        if (!this.stackable)
            lore.add("§" + String.valueOf(new Random().nextDouble()).replace(".", "$"));

        // The random last lore line is added only for non-stackable items, so each created stack's
        // meta differs and such stacks do not merge.
        itemMeta.setLore(lore); //Setting the actual lore.
        itemMeta.setCustomModelData(getNBTTag());
        item.setItemMeta(itemMeta); //Give it to our default item.
        return item;
    }

    @Override
    public void playerItemUseByEvent(PlayerInteractEvent event)
    {
        Player p = event.getPlayer();
        ItemStack offHandItem = p.getInventory().getItemInOffHand();

        // The off-hand item counts as a lighter only when its custom model data equals that of the
        // registered lighter item.
        if(offHandItem.hasItemMeta() && offHandItem.getItemMeta().hasCustomModelData() &&
                offHandItem.getItemMeta().getCustomModelData()
                        == ZombiEraCore.getItemManager().usableItems.get("lighter").getItem().getItemMeta().getCustomModelData())
        {
            useLighterWithThrowable(event, offHandItem);
        }
        else
        {
            // Cancelling the interaction blocks the vanilla egg throw, so without a lighter the
            // dynamite stays in hand.
            event.setCancelled(true);
            ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager()
                    .addActionBarMessage(p.getName(), "Use lighter in off hand!", 5); //Informing.
        }
    }
}
