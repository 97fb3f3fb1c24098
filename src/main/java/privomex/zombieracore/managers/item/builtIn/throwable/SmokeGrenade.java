/*
 * Defines a throwable egg that leaves a hidden armor stand wearing the item at the landing point.
 * For 410 ticks it then repeatedly draws a sphere of large smoke particles above that point, with
 * a sand-break sound. Using the item only stores the main-hand stack against the player; the
 * effect starts when onCollisionHandle gets the impact point.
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
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.handlers.PlayerHandler;
import privomex.zombieracore.managers.item.bases.ThrowableItemBase;
import privomex.zombieracore.misc.utils.ItemUtils;

public class SmokeGrenade extends ThrowableItemBase {
    public SmokeGrenade(){
        super("Smoke Grenade",6640006);
    }

    @Override
    public void onCollisionHandle(Location location) {
        World world = location.getWorld();
        // The counter is held in an array because the anonymous runnable may only capture
        // effectively final locals.
        int[] count = {0};
        // Lowered so the head slot item sits at the impact point
        Location asLoc = location.clone().add(0,-1.8,0);
        ArmorStand armorStand = location.getWorld().spawn(asLoc, ArmorStand.class, as -> {
            as.setInvisible(true);
            as.setGravity(false);
            as.setMarker(true);
            as.setItem(EquipmentSlot.HEAD, getItem());
        });
        // Moves the passed Location itself up half a block; the runnable keeps using this shifted
        // object as the sphere's base.
        location.add(0,.5,0);
        BukkitRunnable smokePoof = new BukkitRunnable() {
            @Override
            public void run() {
                // Spawn smoke on the surface of a sphere above the impact point
                for (double phi = 0; phi <= Math.PI; phi += Math.PI / 5) {
                    // A radius of 1.5 with y lifted by 1.5 puts the sphere's center 1.5 above the
                    // shifted point, with its bottom touching it. For phi = π/2 and theta = 0 the
                    // point is x 1.5, y 1.5, z 0, while phi = 0 gives the top at y 3 for every
                    // theta.
                    for (double theta = 0; theta <= 2 * Math.PI; theta += Math.PI / 10) {
                        double r = 1.5;
                        double x = r * Math.cos(theta) * Math.sin(phi);
                        double y = r * Math.cos(phi) + 1.5;
                        double z = r * Math.sin(theta) * Math.sin(phi);
                        // Adds and then subtracts the same offsets, so the shared location returns
                        // to its base after each particle.
                        location.add(x, y, z);
                        location.getWorld().spawnParticle(Particle.SMOKE_LARGE,location,2,.1,.1,.1,.1);
                        location.subtract(x, y, z);
                    }
                }
                world.playSound(location, Sound.BLOCK_SAND_BREAK,1,.25f);
                // The test comes before the increment, so runs happen with counts 0 through 41.
                // The 42nd run, at tick 410, still spawns smoke, then cancels and removes the
                // stand.
                if(count[0] > 40){
                    cancel();
                    armorStand.remove();
                }
                count[0] ++;
            }

        };
        // Starts with no delay and repeats every 10 ticks.
        smokePoof.runTaskTimer(ZombiEraCore.instance,0,10L);
    }
    public ItemStack createItem(){
        ItemStack item = new ItemStack(Material.EGG);
        ItemMeta itemMeta = item.getItemMeta();
        itemMeta.setDisplayName(String.format("%s%s", ZombiEraCore.getRarityDropManager().getColor(rarity), getName()));
        itemMeta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
        List<String> lore = ItemUtils.getItemLore();
        lore.add(ChatColor.BLUE + "Throwable");
        lore.add(ChatColor.WHITE + "Releases lot of smoke.");
        lore.add("");
        lore.add(ChatColor.GRAY + "Usage:");
        lore.add(ChatColor.YELLOW + "Right click to throw.");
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
        Player player = event.getPlayer();
        ItemStack its = player.getInventory().getItemInMainHand();
        // Stores the main-hand stack under the player as key, leaving the event uncancelled.
        PlayerHandler.playerEggThrows.put(event.getPlayer(), its);
    }
}
