/*
 * Defines a throwable egg item. Where it lands, it leaves a hidden armor stand wearing the item
 * and then, for a few seconds, pulses green spore particles, a sound and an infection check on
 * nearby players. Using the item only stores the main-hand stack against the player in
 * PlayerHandler.playerEggThrows. The landing effect starts when onCollisionHandle is called with
 * the impact point.
 */
package privomex.zombieracore.managers.item.builtIn.throwable;

import java.util.Collection;
import java.util.List;
import java.util.Random;

import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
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
import privomex.zombieracore.managers.player.states.HealthStates;
import privomex.zombieracore.misc.utils.ItemUtils;
import privomex.zombieracore.misc.utils.MiscUtils;

public class InfectionBomb extends ThrowableItemBase {
    public InfectionBomb(){
        super("Infection Bomb",6640004);
    }
    @Override
    public void playerItemUseByEvent(PlayerInteractEvent event){
        Player player = event.getPlayer();
        ItemStack its = player.getInventory().getItemInMainHand();
        // Stores the main-hand stack under the player as key; the event is not cancelled here.
        PlayerHandler.playerEggThrows.put(event.getPlayer(), its);
    }
    @Override
    public void onCollisionHandle(Location location) {
        Random rand = new Random();
        World world = location.getWorld();
        // A single-element array lets the anonymous runnable change the counter, since captured
        // locals must be effectively final.
        int[] count = {0};
        // Lowered so the head slot item sits at the impact point
        Location asLoc = location.clone().add(0,-1.8,0);
        ArmorStand armorStand = location.getWorld().spawn(asLoc, ArmorStand.class, as -> {
            as.setInvisible(true);
            as.setGravity(false);
            as.setMarker(true);
            as.setItem(EquipmentSlot.HEAD, getItem());
        });
        BukkitRunnable sporePoof = new BukkitRunnable() {
            @Override
            public void run() {
                // Draws ten columns per pulse. Each is offset 0 to 2 blocks on x and z, times
                // MiscUtils.randomNegativePositiveInt(), with 30-particle bursts at 0.5, 1.0 and
                // 1.5 blocks above the impact. The clone keeps the shared location unchanged.
                for(int i = 0; i < 10; i++) {
                    Location loc = location.clone();
                    loc.add(rand.nextInt(3)* MiscUtils.randomNegativePositiveInt(),.5,rand.nextInt(3)*MiscUtils.randomNegativePositiveInt());
                    Particle.DustTransition dustTransition = new Particle.DustTransition(Color.fromRGB(0, 255, 0), Color.fromRGB(144, 238, 144), 1.0f);
                    world.spawnParticle(Particle.DUST_COLOR_TRANSITION, loc, 30, dustTransition);
                    loc.add(0, .5, 0);
                    world.spawnParticle(Particle.DUST_COLOR_TRANSITION, loc, 30, dustTransition);
                    loc.add(0, .5, 0);
                    world.spawnParticle(Particle.DUST_COLOR_TRANSITION, loc, 30, dustTransition);
                }
                count[0]++;
                // The box reaches 3 blocks either side on x and z and 1 block up and down around
                // the impact. Every player inside gets the infection state set on each pulse.
                Collection<Entity> entities = world.getNearbyEntities(location,3,1,3);
                for (Entity e : entities) {
                    if( e instanceof Player){
                        Player player = (Player) e;
                        ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player).setInfection(HealthStates.INFECTION, true);
                    }
                }
                world.playSound(location, Sound.ENTITY_CREEPER_HURT,1,0);
                // The counter is raised before this test, so the eighth pulse cancels the task and
                // removes the stand. With the timer below, the pulses fall on ticks 1, 21, ...
                // 141.
                if(count[0] >= 8){
                    cancel();
                    armorStand.remove();
                }
            }

        };
        // Starts after a 1-tick delay and repeats every 20 ticks.
        sporePoof.runTaskTimer(ZombiEraCore.instance,1, 20);
    }
    public ItemStack createItem(){
        ItemStack item = new ItemStack(Material.EGG);
        ItemMeta itemMeta = item.getItemMeta();
        itemMeta.setDisplayName(String.format("%s%s", ZombiEraCore.getRarityDropManager().getColor(rarity), getName()));
        itemMeta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
        List<String> lore = ItemUtils.getItemLore();
        lore.add(ChatColor.BLUE + "Throwable");
        lore.add(ChatColor.WHITE + "Releases spores that can infect players!");
        lore.add("");
        lore.add(ChatColor.GRAY + "Usage:");
        lore.add(ChatColor.YELLOW + "Right click to throw.");
        if(!stackable){
            // Hidden random line keeps non-stackable items from stacking
            lore.add("§" + String.valueOf(new Random().nextDouble()).replace(".", "$"));
        }
        itemMeta.setLore(lore);
        // The lighter check in the lightable throwables compares items by this same custom model
        // data field.
        itemMeta.setCustomModelData(getNBTTag());
        item.setItemMeta(itemMeta);
        return item;
    }

}
