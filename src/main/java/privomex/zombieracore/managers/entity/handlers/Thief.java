/*
 * Zombie-style attackers that can rob players. spawnEntity builds a named entity and, for zombies,
 * makes it an adult able to break doors, applies optional max health and then dresses it.
 * onEntityHitsPlayer sometimes empties one random occupied inventory slot and drops a copy of that
 * item where the attacker stands. The other hooks do nothing.
 */
package privomex.zombieracore.managers.entity.handlers;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.ZombiEraSettings;
import privomex.zombieracore.managers.entity.EntityBase;
import privomex.zombieracore.managers.entity.EntityHandler;
import privomex.zombieracore.misc.utils.MiscUtils;

public class Thief implements EntityHandler {
    public Thief() {

    }

    @Override
    public void onEntityDamage(EntityDamageEvent e) {

    }

    @Override
    public void onPlayerHitsEntity(EntityDamageByEntityEvent e) {

    }

    @Override
    public void onEntityHitsPlayer(EntityDamageByEntityEvent e) {
        // One 25 percent roll per hit; on a miss the inventory is untouched.
        if(MiscUtils.generateChance(25.0F)) {
            // e.getEntity() must be a Player or this cast throws.
            Player p = (Player) e.getEntity();
            PlayerInventory pInv = p.getInventory();
            List<Integer> slotIds = new ArrayList<>();
            // Only occupied slots are collected, so the random pick never lands on an empty slot,
            // and an empty inventory skips the theft.
            for (int i = 0; i < pInv.getSize(); ++i) {
                ItemStack is = pInv.getItem(i);
                if (is == null) continue;
                slotIds.add(i);
            }
            if(slotIds.size() > 0) {
                // The upper bound is exclusive. With occupied slots [0, 7, 36], randIndex is 0 to
                // 2, and 1 selects slot 7.
                int randIndex = MiscUtils.globalRandom.nextInt(0, slotIds.size());
                int slot = slotIds.get(randIndex);
                // Cloned before the slot is cleared so the dropped stack is a separate copy.
                ItemStack toSteal = pInv.getItem(slot).clone();
                pInv.setItem(slot, null);
                e.getDamager().getWorld().dropItem(e.getDamager().getLocation(), toSteal);
                ZombiEraCore.playerInfo(p, "You have been robbed!");
            }
        }
    }

    @Override
    public void onEntityDeath(EntityDeathEvent e) {

    }

    @Override
    public LivingEntity spawnEntity(Location l, EntityBase eb) {
        LivingEntity ent = (LivingEntity) l.getWorld().spawnEntity(l, eb.getEntityType());
        ent.setCustomNameVisible(true);
        ent.getEquipment().clear();
        ent.setCustomName(eb.getName());
        if(ent instanceof Zombie){
            Zombie z = (Zombie)ent;
            z.setCanBreakDoors(true);
            z.setBaby(false);
            z.setJumping(true);
        }
        if(ZombiEraSettings.HIDE_ZOMBIE_NAME_TAGS)
            ent.setCustomNameVisible(false);
        // -1 keeps the default health; max is set first so setHealth is not capped by the old
        // maximum.
        if(eb.getMaxHealth()!=-1){
            ent.setMaxHealth(eb.getMaxHealth());
            ent.setHealth(eb.getMaxHealth());
        }
        // Runs last, after the equipment was cleared.
        setClothes(ent,eb);
        return ent;
    }
}
