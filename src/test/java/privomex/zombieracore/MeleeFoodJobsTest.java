/*
 * Tests melee weapons and food on one ZombiEraFixture that is started once for the class. hold
 * gives an item by key, switches to it, fires the held-item event and waits one tick; hit fires a
 * player attack with the weapon's attackDamage and then ticks once. The melee test checks the
 * machete's lore bonus and wear, the elemental axe's fire, shock and poison, and that hitting with
 * a broken weapon is cancelled. The food test checks hunger and thirst from crackers, sickness
 * from rotten meat, opening a can in a crafting grid with the opener returned, and eating the
 * opened can.
 */
package privomex.zombieracore;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import privomex.zombieracore.managers.item.bases.food.CannedFoodItemBase;
import privomex.zombieracore.managers.item.bases.melee.MeleeItemBase;
import privomex.zombieracore.managers.player.states.HealthStates;
import privomex.zombieracore.managers.player.states.PlayerHealth;
import privomex.zombieracore.misc.utils.ItemUtils;
import standin.StandInCraftingInventory;
import standin.StandInEntity;
import standin.StandInPlayer;

/** Jobs 2 and 3 of issue 5: melee weapons and their upgrades; food, drinks and cans. */
class MeleeFoodJobsTest {
    @TempDir static Path dir;
    static ZombiEraFixture f;

    @BeforeAll static void start() { f = new ZombiEraFixture(dir.toFile()); }
    @AfterAll static void stop() { f.stop(); }

    static void fire(Event e) { Bukkit.getPluginManager().callEvent(e); }

    static ItemStack hold(StandInPlayer p, String key) {
        int nbt = ZombiEraCore.getItemManager().getItemBase(key).getNBTTag();
        p.performCommand("zgive " + p.getName() + " " + key);
        int slot = ZombiEraFixture.slotOf(p, nbt), prev = p.getInventory().getHeldItemSlot();
        p.getInventory().setHeldItemSlot(slot);
        fire(new PlayerItemHeldEvent(p, prev, slot));
        // One tick lets anything the held-item handler schedules run before the caller uses the
        // stack.
        f.server.tick(1);
        return p.getInventory().getItem(slot);
    }

    /** The host's melee hit: the damage of the weapon's attack attribute. */
    static EntityDamageByEntityEvent hit(StandInPlayer p, LivingEntity target, MeleeItemBase weapon) {
        EntityDamageByEntityEvent e = new EntityDamageByEntityEvent(p, target, DamageCause.ENTITY_ATTACK, weapon.attackDamage);
        fire(e);
        // A tick after the event lets effects that follow the hit run before the caller checks
        // them.
        f.server.tick(1);
        return e;
    }

    @Test
    void aMeleeHitDealsDamageAndBonusCostsDurabilityAppliesUpgradesAndABrokenWeaponSaysSo() {
        StandInPlayer p = f.join("Brawler", true);
        LivingEntity zombie = (LivingEntity) f.world.spawnEntity(p.getLocation().add(1, 0, 0), EntityType.ZOMBIE);
        MeleeItemBase machete = (MeleeItemBase) ZombiEraCore.getItemManager().getItemBase("machete");
        ItemStack stack = hold(p, "machete");
        int durability = ItemUtils.getDurability(stack);
        // The machete's bonus is read from its lore by the keys "damage" and "Adjustment", before
        // the hit.
        String bonus = ItemUtils.getValueFromLore(stack, "damage", "Adjustment");
        EntityDamageByEntityEvent e = hit(p, zombie, machete);
        // Damage is the attribute damage plus the lore bonus: an attackDamage of 6 with a bonus of
        // 1.5 gives 7.5.
        assertEquals(machete.attackDamage + Double.parseDouble(bonus), e.getDamage(), 1e-9);
        // Each hit costs one durability.
        assertEquals(durability - 1, ItemUtils.getDurability(stack));

        MeleeItemBase axe = (MeleeItemBase) ZombiEraCore.getItemManager().getItemBase("elemental_axe");
        ItemStack axeStack = hold(p, "elemental_axe");
        double before = zombie.getHealth();
        hit(p, zombie, axe);
        // The axe sets 40 fire ticks on the target.
        assertEquals(40, ((StandInEntity) zombie).fireTicks);
        assertEquals(before - 4.0 - 0.5, zombie.getHealth(), 1e-9); // first electric shock and poison tick
        f.server.tick(3);
        assertEquals(before - 4.0 - 1.0, zombie.getHealth(), 1e-9); // poison again 3 ticks on

        // Durability 0 marks the axe as broken.
        ItemUtils.setDurability(axeStack, 0);
        LivingEntity other = (LivingEntity) f.world.spawnEntity(p.getLocation().add(0, 0, 1), EntityType.ZOMBIE);
        before = other.getHealth();
        e = hit(p, other, axe);
        // The hit itself is cancelled, so no damage goes through.
        assertTrue(e.isCancelled());
        f.server.tick(6);
        assertEquals(0, ((StandInEntity) other).fireTicks); // a broken weapon neither burns, poisons nor shocks
        assertEquals(before, other.getHealth());
        // The player is also told on the action bar that the item is broken.
        assertTrue(p.actionBars.get(p.actionBars.size() - 1).contains("Item is broken!"));
    }

    static void eat(StandInPlayer p) {
        PlayerItemConsumeEvent e = new PlayerItemConsumeEvent(p, p.getInventory().getItemInMainHand());
        fire(e);
        assertTrue(e.isCancelled()); // the plug-in feeds the player itself
    }

    @Test
    void eatingFeedsWatersAndMaySickenAClosedCanIsOpenedWithTheCanOpenerWhichComesBack() {
        StandInPlayer p = f.join("Eater", true);
        PlayerHealth ph = ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(p);
        p.setFoodLevel(5);
        ph.setThirstAmount(5);
        ItemStack crackers = hold(p, "crackers");
        crackers.setAmount(3); // a stack of a stackable food
        eat(p);
        // Crackers add 4 food and take 1 thirst, so 5 becomes 9 and 4.
        assertEquals(5 + 4, p.getFoodLevel());
        assertEquals(5 - 1, ph.getThirstAmount());
        // One of the three crackers is used up.
        assertEquals(2, p.getInventory().getItemInMainHand().getAmount());

        hold(p, "rotten_meat"); // rotten_chance 60: sick within a few bites
        // Up to 40 bites, each with a fresh rotten_meat in hand, stopping as soon as sickness is
        // set.
        for (int i = 0; i < 40 && !ph.getHealth().get(HealthStates.STOMACH_SICKNESS); i++) {
            p.getInventory().setItemInMainHand(ZombiEraCore.getItemManager().getItemBase("rotten_meat").getItem());
            eat(p);
        }
        assertTrue(ph.getHealth().get(HealthStates.STOMACH_SICKNESS));

        CannedFoodItemBase beans = (CannedFoodItemBase) ZombiEraCore.getItemManager().getItemBase("canned_beans_closed");
        ItemStack opener = ZombiEraCore.getItemManager().getItemBase("canopener").getItem();
        // Places the closed can and the opener in a crafting grid, and the result must match the
        // opened can item.
        StandInCraftingInventory grid = StandInCraftingInventory.prepare(p, beans.getItem(), opener);
        assertTrue(grid.getResult().isSimilar(beans.getItem(true)));
        // Clearing the inventory first leaves the opened can and the returned opener as the only
        // items to find.
        p.getInventory().clear();
        assertFalse(grid.take().isCancelled());
        assertEquals(1, p.getInventory().getItem(ZombiEraFixture.slotOf(p, beans.nbtOpened)).getAmount());
        // slotOf gives −1 when nothing matches, so any slot from 0 up means the opener came back.
        assertTrue(ZombiEraFixture.slotOf(p, opener.getItemMeta().getCustomModelData()) >= 0);

        p.setFoodLevel(5);
        ph.setThirstAmount(5);
        p.getInventory().setHeldItemSlot(ZombiEraFixture.slotOf(p, beans.nbtOpened));
        eat(p);
        // The opened can adds its hunger and water values to 5.
        assertEquals(5 + beans.hunger, p.getFoodLevel());
        assertEquals(5 + beans.water, ph.getThirstAmount());
        // −1 from slotOf shows the single opened can was eaten.
        assertEquals(-1, ZombiEraFixture.slotOf(p, beans.nbtOpened));
    }
}
