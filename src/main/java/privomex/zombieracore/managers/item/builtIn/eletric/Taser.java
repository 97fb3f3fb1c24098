/*
 * Implements a battery-powered stun item. A right click shoots only when the player is not
 * fire-locked and the item's stored capacity covers the shot cost. A shot locks firing for 40
 * ticks, casts a ray up to 9 blocks for a living target, slows, darkens and damages that target,
 * plays sparks and sound around it over time, then spends the charge. A left click hands off to
 * takeOutBattery from the base class. Fire locking is shared with the guns manager through its
 * fireLocked collection, so the lock is set and cleared there rather than on this item.
 */
package privomex.zombieracore.managers.item.builtIn.eletric;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.IronGolem;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.item.bases.ItemElectricalBase;
import privomex.zombieracore.managers.item.bases.usable.UsableItemBase;
import privomex.zombieracore.misc.utils.ItemUtils;
import privomex.zombieracore.misc.utils.MiscUtils;

public class Taser extends UsableItemBase implements ItemElectricalBase
{
    /**
     * Charge spent per shot, and the minimum capacity needed to fire. With a capacity of 45, shots
     * leave 25 and then 5, and a third right click shows the "Needs charged battery! (20+)"
     * message. It is static and mutable, so a change applies to every taser.
     */
    public static Integer powerConsumeOnShoot = 20;

    public Taser()
    {
        super("Taser", 2300019, true);
    }

    @Override
    public boolean doesNeedBattery()
    {
        // A taser always requires a battery; capacity is read from and written to the item itself
        // through ItemUtils.
        return true;
    }

    @Override
    public ItemStack createItem() {
        ItemStack item = new ItemStack(Material.CREEPER_BANNER_PATTERN);
        ItemMeta itemMeta = item.getItemMeta();
        itemMeta.setDisplayName(String.format("%s%s", ZombiEraCore.getRarityDropManager().getColor(rarity), getName()));
        itemMeta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
        List<String> lore = ItemUtils.getItemLore();

        lore.add(ChatColor.BLUE + "Usable & Electrical");

        // New items carry the -1 marker, which the Note lines below explain as "no battery in".
        lore.add(ChatColor.WHITE + "Capacity: (-1)");

        lore.add("");

        lore.add(ChatColor.WHITE + "Can be used to paralyze zombies/players");

        lore.add("");

        lore.add(ChatColor.GRAY + "Usage:");
        lore.add(ChatColor.YELLOW + "Left click: take battery out.");
        lore.add(ChatColor.YELLOW + "Right click: shoot");

        lore.add("");

        lore.add(ChatColor.GRAY + "Note:");
        lore.add(ChatColor.WHITE + "-1 -> No battery in.");

        itemMeta.setLore(lore);
        itemMeta.setCustomModelData(getNBTTag());
        item.setItemMeta(itemMeta);
        return item;
    }

    @Override
    public void playerItemUseByEvent(PlayerInteractEvent event)
    {
        Player player = event.getPlayer();
        // Works on the main-hand stack regardless of which hand fired the event, and later writes
        // the reduced capacity back to that same stack.
        ItemStack taser = player.getInventory().getItemInMainHand();
        int capacity = ItemUtils.getCapacity(taser);
        // The lock state is read once here, and all three branches below use this snapshot.
        boolean fireLocked = ZombiEraCore.ZEPlayerManagers.getGunsManager().fireLocked.contains(player);

        // All three conditions must hold to shoot. A right click while locked matches no branch
        // and does nothing. A right click while unlocked but under 20 capacity reaches the final
        // branch and shows the battery message.
        if (event.getAction().isRightClick() && !fireLocked && capacity >= powerConsumeOnShoot)
        {
            // The lock is added before the shot resolves, and the task below removes it after 40
            // ticks. Further right clicks in that window are ignored.
            ZombiEraCore.ZEPlayerManagers.getGunsManager().fireLocked.add(player);

            new BukkitRunnable()
            {
                @Override
                public void run()
                {
                    ZombiEraCore.ZEPlayerManagers.getGunsManager().fireLocked.remove(player);
                }
            }.runTaskLater(ZombiEraCore.instance, 40L);

            // The ray starts about one block in front of the eyes and runs along the view
            // direction for at most 9 blocks. The filter skips the shooter so the ray cannot hit
            // its own origin.
            RayTraceResult res = player.getWorld().rayTraceEntities(player.getEyeLocation().add(player.getLocation().getDirection()), player.getEyeLocation().getDirection(), 9, entity -> !entity.getUniqueId().equals(player.getUniqueId()));
            // A miss leaves res null; the flash, sound and charge cost further down still apply.
            if (res != null) {
                Entity entity = res.getHitEntity();
                if (entity != null)
                {
                    // Only living entities are affected, and armor stands and iron golems are
                    // excluded even though they are living.
                    if (entity instanceof LivingEntity livingEntity && (!(entity instanceof ArmorStand) && !(entity instanceof IronGolem))) {

                        // Both effects last 100 ticks, 5 seconds, at amplifier 5.
                        livingEntity.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 100, 5));
                        livingEntity.addPotionEffect(new PotionEffect(PotionEffectType.DARKNESS, 100, 5));
                        livingEntity.damage(1);

                        // The counter is a one-element array so the anonymous runnable can change
                        // it, because captured locals must be effectively final.
                        final int[] count = {0};

                        new BukkitRunnable()
                        {
                            @Override
                            public void run() {

                                // cancel() does not return, so the run where the count reaches 10
                                // still spawns its burst. With counts 0 through 10 that gives 11
                                // bursts, one every 10 ticks from tick 0 to tick 100, which spans
                                // the effect duration.
                                if (count[0] == 10) cancel();

                                Location location = livingEntity.getLocation();
                                // Offsets a copy of the target's location: x and z are a random
                                // fraction scaled by MiscUtils.randomNegativePositiveInt(), and y
                                // lies between 0.25 and 2.0 above the feet.
                                location.add(MiscUtils.globalRandom.nextFloat() * MiscUtils.randomNegativePositiveInt(), 0.25 + (MiscUtils.globalRandom.nextFloat() * 1.75), MiscUtils.globalRandom.nextFloat() * MiscUtils.randomNegativePositiveInt());

                                livingEntity.getWorld().spawnParticle(Particle.FIREWORKS_SPARK, location, 3, 0.025, 0.025, 0.025, 0.025);

                                ZombiEraCore.getSoundManager().playSound(location, "being_tased");

                                count[0]++;
                            }

                        }.runTaskTimer(ZombiEraCore.instance, 0L, 10L);

                    }
                }

            }

            // The muzzle flash sits 2 blocks ahead in the view direction and 1.45 above the feet.
            // Looking level along -z, the offset is (0, 1.45, -2).
            Vector direction = player.getLocation().getDirection().normalize();
            direction = direction.multiply(2);
            direction.setY(direction.getY() + 1.45);

            Location pos = player.getLocation().add(direction);

            player.getWorld().spawnParticle(Particle.FIREWORKS_SPARK, pos, 10, 0.025, 0.025, 0.025, 0.025);

            ZombiEraCore.getSoundManager().playSound(player.getLocation(), "taser_fire");

            // The charge is spent whether or not anything was hit. For example, 20 becomes 0.
            ItemUtils.setCapacity(taser, capacity - powerConsumeOnShoot);
        }

        else if (event.getAction().isLeftClick())
            takeOutBattery(player, taser);

        else if (!fireLocked)
            ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(player.getName(), "Needs charged battery! (" + powerConsumeOnShoot + "+)", 5);
    }
}
