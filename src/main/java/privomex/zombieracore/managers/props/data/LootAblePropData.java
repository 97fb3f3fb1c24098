/*
 * Holds the loot state of one lootable prop: a 54-slot inventory filled from a named rarity group,
 * and a timestamp that gates refills. initInventory creates the inventory and forces a first fill.
 * openInventory shows it to a player and may swap the model to the empty prop and refill it.
 * resetTimer clears the opened flag; for an emptied inventory it shows the empty model and
 * schedules a refill with the full model after the group's respawn seconds. Open, close and click
 * events are forwarded to the prop's handler, cast to DefaultLootAbleProp.
 */
package privomex.zombieracore.managers.props.data;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.item.ZERarityDropManager;
import privomex.zombieracore.managers.props.PropBase;
import privomex.zombieracore.managers.props.handlers.DefaultLootAbleProp;

public class LootAblePropData {
    private boolean init = false;
    /**
     * True while a delayed refill task is pending; a completed fill sets it back to false, which
     * makes any pending task exit without acting.
     */
    private boolean runningReset = false;
    /**
     * Blocks a second openInventory until resetTimer clears it.
     */
    private boolean isOpened = false;
    /**
     * With lootOnlyOnce set, looted turns true on the first open, and generateLoot returns early
     * after that.
     */
    private boolean lootOnlyOnce = false;
    private boolean looted = false;
    public PropBase fullProp;
    public PropBase emptyProp;
    public String rarityGroup;
    private Inventory inventory;
    private ZERarityDropManager.RarityGroup lootGroup = null;
    private PropData propData;
    private LocalDateTime nextGeneratedDate;
    public boolean onOpenAnimation;

    public LootAblePropData(PropBase fullProp, PropBase emptyProp, String rarityGroup, boolean onOpenAnimation) {
        this(fullProp, emptyProp, rarityGroup, null, onOpenAnimation);
    }
    public LootAblePropData(PropBase fullProp, PropBase emptyProp, String rarityGroup, PropData propData, boolean onOpenAnimation) {
        this.fullProp = fullProp;
        this.emptyProp = emptyProp;
        this.rarityGroup = rarityGroup;
        this.propData = propData;
        this.onOpenAnimation = onOpenAnimation;
        // A null or unknown group name leaves lootGroup null, which turns off all loot generation;
        // an unknown name is only logged as a warning.
        if (rarityGroup != null) {
            this.lootGroup = ZombiEraCore.getRarityDropManager().groupRarities.get(rarityGroup);
            if (lootGroup == null) {
                ZombiEraCore.debugInfo(String.format("WARNING: Missing rarity group '%s' for prop '%s'.", rarityGroup, fullProp != null ? fullProp.getName() : "Unknown"));
            }
        }
    }

    public void initInventory(Integer id) {
        // The title is "p" followed by the armor stand entity id, for example "p1234".
        this.inventory = Bukkit.createInventory(null,54,"p"+id);
        nextGeneratedDate = LocalDateTime.now();
        // A forced fill clears the inventory, refills it and moves nextGeneratedDate forward by
        // the group's respawn seconds.
        generateLoot(true);
        runningReset = false;
        init = true;
    }

    public void openInventory(Player p) {
        // Only one open is accepted until resetTimer runs.
        if (isOpened) { return; }
        isOpened = true;
        if (onOpenAnimation) { this.propData.setItem(emptyProp); }
        // Without a loot group, the inventory is shown as it is. A repeatable prop refills only
        // when its timer has passed.
        if (lootGroup != null) {
            if (lootOnlyOnce && !looted) { looted = true; generateLoot(true); }
            else if (!lootOnlyOnce) {generateLoot(false);}
        }
        ((DefaultLootAbleProp)propData.prop.getPropHandler()).onInventoryOpen(propData);
        p.openInventory(inventory);
    }

    public void closeInventoryEvent(InventoryCloseEvent e) {
        ((DefaultLootAbleProp)propData.prop.getPropHandler()).onInventoryClose(e,propData);
    }
    public void clickInventory(InventoryClickEvent e) {
        ((DefaultLootAbleProp)propData.prop.getPropHandler()).onInventoryClick(e,propData);
    }

    /**
     * Worked case: with crateRespawnLootSeconds of 300 and a fill at t=0 s, a non-forced call at
     * t=299 s returns early, while a call at t=301 s goes on.
     */
    public void generateLoot(boolean force) {
        if (lootGroup == null) {return;}
        if (lootOnlyOnce && looted) { return; }
        LocalDateTime localDateTime = LocalDateTime.now();
        if (!force && nextGeneratedDate != null && !localDateTime.isAfter(nextGeneratedDate)) { return; }
        // A forced call empties the inventory, so the fill below always runs. A non-forced call
        // fills only an empty inventory, so leftover items block a refill and leave the timer
        // unchanged.
        if (force) {inventory.clear();}
        if (inventory.isEmpty()) {
            List<ItemStack> list = lootGroup.generateItemStacks();
            list.forEach(is -> {
                if (is != null) {inventory.addItem(is);}
            });
            runningReset = false;
            nextGeneratedDate = localDateTime.plusSeconds(lootGroup.crateRespawnLootSeconds);
        }
    }

    /**
     * Called with the inventory's current contents. Empty means the timer restarts from now, the
     * empty model is shown and a refill is scheduled. Otherwise the full model comes back if
     * opening had swapped it.
     */
    public void resetTimer() {
        isOpened = false;
        // runningReset stops a second task from being scheduled while one is pending.
        if (lootGroup == null || runningReset || inventory == null) {return;}
        if (inventory.isEmpty()) {
            nextGeneratedDate = LocalDateTime.now().plusSeconds(lootGroup.crateRespawnLootSeconds);
            runningReset = true;
            propData.setItem(emptyProp);
            new BukkitRunnable() {
                @Override
                public void run() {
                    // The task gives up if items were put back, if a fill already happened in the
                    // meantime, or if the armor stand is gone.
                    if (!inventory.isEmpty() || !runningReset || !propData.isSpawned()) {
                        return;
                    }
                    propData.setItem(fullProp);
                    generateLoot(true);
                }
            }.runTaskLater(ZombiEraCore.instance,getSecondsUntilRespawn()*20);
        } else {
            if (onOpenAnimation) { propData.setItem(fullProp); }
        }
    }
    /**
     * Duration.getSeconds rounds down. The result is never negative, and it is 0 before any date
     * is set.
     */
    public long getSecondsUntilRespawn() {
        if (nextGeneratedDate == null) { return 0; }
        long duration = Duration.between(LocalDateTime.now(),nextGeneratedDate).getSeconds();
        return Math.max(duration, 0);
    }
    public List<ItemStack> getItems() {
        // Empty slots show up as null entries, so the list always has one entry per slot.
        return Arrays.stream(inventory.getContents()).toList();
    }

    public Inventory getInventory() {
        return this.inventory;
    }

    /**
     * Does nothing before initInventory. Nulls are skipped and addItem packs the items into the
     * first free slots, so their original slot positions are not kept.
     */
    public void setInventory(List<ItemStack> items) {
        if (this.inventory == null) { return; }
        this.inventory.clear();
        items.stream().filter(i -> i != null).forEach((item -> inventory.addItem(item)));
    }
    public void setPropData(PropData propData) {this.propData = propData;}

    public ZERarityDropManager.RarityGroup getLootGroup() {
        return lootGroup;
    }

    public void setLootOnlyOnce(boolean lootOnlyOnce) { this.lootOnlyOnce = lootOnlyOnce; }

}
