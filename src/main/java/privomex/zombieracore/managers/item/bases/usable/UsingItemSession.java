/*
 * Tracks a timed use of an item, such as a consumable that takes several ticks. The caller calls
 * tick once per game tick until isDone. While the player keeps the same custom-model-data item in
 * the main hand, progress grows, and an action-bar message and optional slowness are shown.
 * Switching items ends the session as interrupted. Reaching maxTicks clears the main-hand slot and
 * ends it as completed. Each active tick marks the player as using an item on the health record,
 * and both endings clear that mark.
 */
package privomex.zombieracore.managers.item.bases.usable;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

import privomex.zombieracore.ZombiEraCore;

public class UsingItemSession {

    private final Integer maxTicks;
    private final Integer usedItemNbt;
    private final Player player;
    private final PlayerInventory playerInventory;

    /**
     * isDone and interrupted together hold the outcome: done and interrupted means switched away;
     * done and not interrupted means finished.
     */
    private Boolean isDone = false;
    private Boolean interrupted = false;
    private Integer ticksNow = 0;
    /**
     * Slowness amplifier. 0 means no slowness is applied.
     */
    private Integer slowness = 0;

    public UsingItemSession(Player player, Integer maxTicks, Integer usedItemNbt) {
        this.player = player;
        this.playerInventory = player.getInventory();
        this.maxTicks = maxTicks;
        this.usedItemNbt = usedItemNbt;
    }

    public UsingItemSession(Player player, Integer maxTicks, Integer usedItemNbt, Integer slowed) {
        this.player = player;
        this.playerInventory = player.getInventory();
        this.maxTicks = maxTicks;
        this.usedItemNbt = usedItemNbt;
        this.slowness = slowed;
    }

    /**
     * Matches only when the main-hand item has custom model data equal to usedItemNbt.
     */
    public Boolean isSameItem() {
        ItemStack itemNow = playerInventory.getItemInMainHand();
        return itemNow.hasItemMeta() && itemNow.getItemMeta().hasCustomModelData()
                && itemNow.getItemMeta().getCustomModelData() == this.usedItemNbt;
    }

    public void tick() {
        // A finished session ignores further ticks, so the item is cleared at most once.
        if (this.isDone) {
            return;
        }

        ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player).startUsingItem();

        // With maxTicks = 20 and the item held, calls 1–20 advance the progress and call 21
        // completes the use.
        if (ticksNow < maxTicks && this.isSameItem()) {
            ticksNow++;
            // The message and slowness are refreshed every 5 ticks. The dot count alternates: at
            // ticksNow 5 it shows "Using...." and at 10 it shows "Using...".
            if (ticksNow % 5 == 0) {
                ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(player.getName(),
                        "Using..." + ".".repeat(ticksNow % 2), 5);
                if (this.slowness > 0) {
                    // The 6-tick effect outlasts the 5-tick refresh gap, so the slowness stays on
                    // without a break.
                    player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 6, this.slowness));
                }
            }
        } else if (!isSameItem()) {
            this.isDone = true;
            this.interrupted = true;
            ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player).stopUsingItem();
            ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(player.getName(),
                    "Action interrupted!", 5);
            player.getWorld().playSound(player.getLocation(), Sound.BLOCK_CANDLE_HIT, 1f, 1f);
        } else {
            // Completion uses up the whole stack in the main hand.
            player.getInventory().setItemInMainHand(null);
            player.getWorld().playSound(player.getLocation(), Sound.UI_TOAST_OUT, 1f, 1f);
            this.interrupted = false;
            this.isDone = true;
            ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player).stopUsingItem();
        }
    }

    public Boolean isDone() {
        return this.isDone;
    }

    public Boolean isInterrupted() {
        return this.interrupted;
    }
}
