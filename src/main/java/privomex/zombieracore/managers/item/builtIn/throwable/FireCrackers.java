/*
 * Defines fire crackers, a throwable that makes noise, throws sparks and draws mobs for about ten
 * seconds after landing. Like dynamite, it can only be used with the lighter in the off hand. On
 * impact, onCollisionHandle spawns an invisible, immobile, invulnerable villager as a lure and a
 * marker armor stand showing the item. A repeating task then plays sounds, spawns particles,
 * points nearby creatures at the villager, and finally removes both entities. The static fields
 * hold the sound keys and the distances that task reads.
 */
package privomex.zombieracore.managers.item.builtIn.throwable;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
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
import privomex.zombieracore.misc.utils.MiscUtils;

public class FireCrackers extends ThrowableItemBase implements ItemLightable
{
    /**
     * Keys passed to the sound manager; one of them is picked at random on each run of the effect
     * task.
     */
    public static List<String> firecrackerSounds = new ArrayList<String>(){{add("firecracker_1"); add("firecracker_2");}};
    public static Double FireCrackerParticleOffset = 3.0; //Maximum horizontal spread of the spark particles.
    public static Double FireCrackerNoiseDistance = 40.0; //Distance in which sound is perceivable

    public FireCrackers()
    {
        super("Fire Crackers", 6640008);
    }

    @Override
    public void onCollisionHandle(Location location)
    {
        // A one-element array serves as a counter the anonymous task can change, since a captured
        // local must be effectively final.
        int[] count = new int[]{0};
        final World world = location.getWorld();

        // With AI off and invulnerability on, the villager stays in place and survives while
        // creatures are sent at it.
        Villager villager = (Villager) world.spawnEntity(location, EntityType.VILLAGER); //Invisible villager used as a lure for mobs
        villager.setInvisible(true);
        villager.setAI(false);
        villager.setInvulnerable(true);

        // Lowered 1.8 blocks, as in the other throwables, so the item on the stand's head sits
        // near the impact point.
        Location asLoc = location.clone().add(0, -1.8, 0);
        ArmorStand armorStand = location.getWorld().spawn(asLoc, ArmorStand.class, as ->
        {
            as.setInvisible(true);
            as.setGravity(false);
            as.setMarker(true);
            as.setItem(EquipmentSlot.HEAD, this.getItem());
        });

        // The task first runs after 1 tick and then every 3 ticks. It stops on the run where the
        // count reaches 71, which is 71 runs spanning 1 + 70 × 3 = 211 ticks, about 10.5 seconds.
        new BukkitRunnable()
        {
            @Override
            public void run()
            {
                count[0]++;

                // A sound plays on every run, with FireCrackerNoiseDistance passed as its range.
                ZombiEraCore.getSoundManager().playSound(location,
                                FireCrackers.firecrackerSounds.get(MiscUtils.globalRandom.nextInt(firecrackerSounds.size())),
                        FireCrackerNoiseDistance);

                if(count[0] % 2 == 0) //Every second run we spawn the sparks.
                {
                    for(int i = 0, bursts = 1 + MiscUtils.globalRandom.nextInt(5); i < bursts; i++) //Between 1 and 5 bursts of sparks.
                    {
                        // Each burst works on a copy, so the base location stays fixed for the
                        // flame particles and for later runs.
                        Location loc = location.clone();
                        // Each horizontal offset is a float in [0, 1) times
                        // FireCrackerParticleOffset times the value from
                        // randomNegativePositiveInt. The height is 0.25 plus up to 2, so sparks
                        // appear between 0.25 and 2.25 blocks above the impact point.
                        loc.add(MiscUtils.globalRandom.nextFloat() * FireCrackerParticleOffset *
                                MiscUtils.randomNegativePositiveInt(), 0.25 + MiscUtils.globalRandom.nextFloat() * 2,

                                MiscUtils.globalRandom.nextFloat() * FireCrackerParticleOffset *
                                        MiscUtils.randomNegativePositiveInt());

                        // Zero spread and zero speed place all 20 sparks at the chosen point.
                        world.spawnParticle(Particle.FIREWORKS_SPARK, loc,  20, 0, 0, 0, 0);
                    }

                    // The flame spawns at the impact point itself, once per even-numbered run.
                    world.spawnParticle(Particle.FLAME, location, 4, 0.1, 0.1, 0.1, 0.1);
                }

                //Every tenth run we lure nearby mobs to the villager.
                if(count[0] % 10 == 0)
                    villager.getNearbyEntities(FireCrackerNoiseDistance, FireCrackerNoiseDistance, FireCrackerNoiseDistance)
                            .forEach(entity ->
                            {
                                // Only Creature entities get a new target; other entities in the
                                // 40-block box around the villager are left alone.
                                if(entity instanceof Creature creature)
                                    creature.setTarget(villager);
                            });

                // Cleanup happens only here, so both entities stay in the world until the task
                // ends.
                if(count[0] > 70)
                {
                    villager.remove(); //At the end we remove the villager.
                    armorStand.remove();
                    this.cancel();
                }
            }
        }.runTaskTimer(ZombiEraCore.instance, 1, 3);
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
        lore.add(ChatColor.WHITE + "Makes loud noise for short period of time.");
        lore.add("");
        lore.add(ChatColor.GRAY + "Usage:");
        lore.add(ChatColor.YELLOW + "Right click to throw.");
        lore.add("");
        lore.add(ChatColor.GRAY + "Note:");
        lore.add(ChatColor.YELLOW + "Requires filled lighter in off hand.");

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
        Player p = event.getPlayer();
        ItemStack offHandItem = p.getInventory().getItemInOffHand();

        // The same lighter check as dynamite: the off-hand custom model data must match the
        // registered lighter's.
        if(offHandItem.hasItemMeta() && offHandItem.getItemMeta().hasCustomModelData() &&
                offHandItem.getItemMeta().getCustomModelData()
                == ZombiEraCore.getItemManager().usableItems.get("lighter").getItem().getItemMeta().getCustomModelData())
        {
            useLighterWithThrowable(event, offHandItem);
        }
        else
        {
            // Without a lighter the interaction is cancelled, so no cracker is thrown.
            event.setCancelled(true);
            ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager()
                    .addActionBarMessage(p.getName(), "Use lighter in off hand!", 5); //Informing.
        }
    }
}
