/*
 * Defines a throwable egg that needs a lighter. Using it is allowed only when the off-hand item's
 * custom model data matches the registered lighter's; otherwise the event is cancelled with an
 * action bar hint. On impact, onCollisionHandle scatters several fire blocks on nearby ground and
 * plays a glass break sound with flame particles.
 */
package privomex.zombieracore.managers.item.builtIn.throwable;

import java.util.List;
import java.util.Random;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.item.bases.ItemLightable;
import privomex.zombieracore.managers.item.bases.ThrowableItemBase;
import privomex.zombieracore.misc.utils.ItemUtils;
import privomex.zombieracore.misc.utils.MiscUtils;

public class Molotov extends ThrowableItemBase implements ItemLightable {
    public Molotov(){
        super("Molotov",6640002);
    }

    @Override
    public void onCollisionHandle(Location location) {
        // Raises the passed Location itself by one block, so the caller's object is changed; the
        // fire scan below starts from this height.
        location.add(0,1,0);
        World world = location.getWorld();
        int offset = 3;
        // The bound draws a new random value on every check, so the loop runs at least 5 and at
        // most 7 times.
        for(int i = 0; i < 5 + MiscUtils.globalRandom.nextInt(3); i++){
            Location newLoc = location.clone();
            // Each spot is offset 0 to 2 blocks on x and z, times
            // MiscUtils.randomNegativePositiveInt(), so spots can repeat.
            newLoc.add(MiscUtils.globalRandom.nextInt(offset)*MiscUtils.randomNegativePositiveInt(), 0,MiscUtils.globalRandom.nextInt(offset)*MiscUtils.randomNegativePositiveInt());
            // Search downwards for an air block resting on solid ground
            Block block = newLoc.getBlock();
            // Checks the start block and up to three below it, four in all. The first air block
            // over a solid one becomes fire; if none is found, that spot gets no fire. A repeated
            // spot already on fire is no longer air, so the scan goes on below it.
            for(int height = 1; height < 5; height++) {
                if (block.getType() == Material.AIR && block.getRelative(BlockFace.DOWN).isSolid()) {
                    block.setType(Material.FIRE);
                    break;
                }
                block = block.getRelative(BlockFace.DOWN);
            }
        }
        world.playSound(location, Sound.BLOCK_GLASS_BREAK,1,1);
        world.spawnParticle(Particle.FLAME,location,30,.001f,.05f,.001f);
    }
    public ItemStack createItem(){
        ItemStack item = new ItemStack(Material.EGG);
        ItemMeta itemMeta = item.getItemMeta();
        itemMeta.setDisplayName(String.format("%s%s", ZombiEraCore.getRarityDropManager().getColor(rarity), getName()));
        itemMeta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
        List<String> lore = ItemUtils.getItemLore();
        lore.add(ChatColor.BLUE + "Throwable");
        lore.add(ChatColor.WHITE + "Needs to be set on fire.");
        lore.add(ChatColor.WHITE + "Fire in the hole!");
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
        // hasItemMeta is tested first, so a plain off-hand stack stops the check before
        // getItemMeta is called. The match uses custom model data only.
        if(offHandItem.hasItemMeta() && offHandItem.getItemMeta().hasCustomModelData() && offHandItem.getItemMeta().getCustomModelData() == ZombiEraCore.getItemManager().usableItems.get("lighter").getItem().getItemMeta().getCustomModelData()){
            useLighterWithThrowable(event, offHandItem);
        } else {
            event.setCancelled(true);
            // The cancelled event stops the throw, and the hint goes to the action bar by player
            // name.
            ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(p.getName(),"Use lighter in off hand!", 5);
        }
    }
}
