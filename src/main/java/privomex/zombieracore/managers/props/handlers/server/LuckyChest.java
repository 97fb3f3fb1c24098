/*
 * Runs a lucky chest prop: a right-click while holding the lucky chest key uses up the key, opens
 * the chest's shared 9-slot inventory and plays a roll animation, and the item left in the centre
 * slot is given to the player. The metadata entries "opened" and "inv" tie the methods together,
 * so runBehaviour must run before any click. A fill timer keeps rerolling the row, then a second
 * timer closes it in from both ends. A last delayed task hands over the prize and resets the
 * chest.
 */
package privomex.zombieracore.managers.props.handlers.server;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.item.ZERarityDropManager;
import privomex.zombieracore.managers.item.builtIn.misc.LuckyChestKey;
import privomex.zombieracore.managers.props.PropHandler;
import privomex.zombieracore.managers.props.PropTickHandler;
import privomex.zombieracore.managers.props.data.PropData;
import privomex.zombieracore.managers.props.handlers.DefaultLootAbleProp;

public class LuckyChest extends DefaultLootAbleProp implements PropHandler, PropTickHandler {
  @Override
  public void runBehaviour(PropData pd) {
    // The "opened" flag and the inventory are read by handleClick, onInventoryOpen and
    // onInventoryClose; the inventory title is "p" followed by the armor stand's entity id.
    pd.setPropMetaData("opened", false);
    pd.setPropMetaData("inv", Bukkit.createInventory(null, 9, "p"+pd.getArmorStand().getEntityId()));
    // A separate, unsaved question-mark prop is spawned at a copy of the chest location and kept
    // in metadata so stopBehaviour can remove it later.
    PropData questionMark = ZombiEraCore.getPropManager().addPropToWorldNotSaved(ZombiEraCore.getPropManager().getPropByDirName("luckychest_question"), pd.getLocation().clone());
    pd.setPropMetaData("question_mark", questionMark);
  }

  @Override
  public void stopBehaviour(PropData pd) {
    PropData pdQ = (PropData) pd.getPropMetaData("question_mark");
    // The question mark is removed only while it is still spawned; a chest with no stored question
    // mark is left alone.
    if (pdQ != null && pdQ.isSpawned()) pdQ.remove();
  }

  @Override
  public void handleClick(boolean isRightClick, PropData propData, Player player) {
    if (!isRightClick) return;
    Boolean isOpened = (Boolean) propData.getPropMetaData("opened");
    // The flag is set before the animation starts, so another player who clicks during a roll gets
    // the in-use message instead.
    if (!isOpened) {
      if (useLuckyChestKey(player)) {
        propData.setPropMetaData("opened", true);
        onInventoryOpen(propData, player);
      }
      else {
        ZombiEraCore.getSoundManager().playSound(player, "luckychest_error");
        ZombiEraCore.playerInfo(player, "You need to hold lucky chest key in your hand!");
      }
    }
    else ZombiEraCore.playerInfo(player, "This chest is already in use!");
  }

  /**
   * Returns true and clears the main-hand slot only when the held item has custom model data equal
   * to LuckyChestKey.NBTId; an empty hand, an item without meta or any other id returns false and
   * changes nothing.
   */
  public boolean useLuckyChestKey(Player player) {
    ItemStack main = player.getInventory().getItemInMainHand();
    if (main != null && main.hasItemMeta()) {
      if (main.getItemMeta().hasCustomModelData()) {
        int id = main.getItemMeta().getCustomModelData();
        if (id == LuckyChestKey.NBTId) {
          player.getInventory().setItemInMainHand(null);
          return true;
        }
      }
    }
    return false;
  }

  public void onInventoryOpen(PropData pd, Player player) {
    Inventory inventory = (Inventory) pd.getPropMetaData("inv");
    // Cleared so the previous roll's items do not show before the new fill.
    inventory.clear();
    player.openInventory(inventory);
    pd.setItem(ZombiEraCore.getPropManager().getPropByDirName("luckychest_open"));
    ZombiEraCore.getSoundManager().playSound(player.getLocation(), "luckychest_open");
    ZombiEraCore.getSoundManager().playSound(player.getLocation(), "luckychest_generate");
    // Each tick writes a freshly rolled item into the next slot; after slot 8 it wraps to slot 0
    // unless more than 100 ticks have passed. Trace: ticks 1 to 9 fill slots 0 to 8, tick 10
    // wraps, and so on until ticks 101 to 109 fill the row once more and tick 110 starts the
    // finish, so the row is always full when it ends.
    new BukkitRunnable() {
      final Inventory inventory = (Inventory) pd.getPropMetaData("inv");
      final ZERarityDropManager.RarityGroup rarityGroup = pd.getLootAblePropData().getLootGroup();
      Integer counter = 0;
      Integer slotCounter = 0;
      @Override
      public void run() {
        counter++;
        if (slotCounter < 9) { //FILL IN LOOP
          // Only the first stack of each generated list is used.
          inventory.setItem(slotCounter, rarityGroup.generateItemStacks().get(0));
          slotCounter++;
        }
        else if (counter > 100) {
          // Every third tick covers one slot at each end with lime glass, working inward: slots 8
          // and 0, then 7 and 1, 6 and 2, 5 and 3 (ticks 3, 6, 9 and 12). This leaves slot 4 as
          // the prize.
          new BukkitRunnable() {
            Integer counter = 0;
            Integer maxLoops = 0;
            Boolean doIt = false;
            @Override
            public void run() {
              counter++;
              if (counter % 3 == 0) doIt = true;
              if (doIt && maxLoops < 4) {
                doIt = false;
                //ANIMATION
                inventory.setItem(8-maxLoops, new ItemStack(Material.LIME_STAINED_GLASS_PANE));
                inventory.setItem(maxLoops, new ItemStack(Material.LIME_STAINED_GLASS_PANE));
                maxLoops++;
              }
              else {
                // On the first tick after the fourth pair is covered, the timer stops and the item
                // in centre slot 4 becomes the reward, handed over 40 ticks later.
                if (maxLoops == 4) {
                  cancel();
                  ItemStack itemToGive = inventory.getItem(4);
                  new BukkitRunnable() {
                    @Override
                    public void run() {
                      player.getInventory().addItem(itemToGive);
                      // "opened" is cleared before closeInventory so onInventoryClose does not
                      // reopen the chest.
                      pd.setPropMetaData("opened", false);
                      pd.setItem(ZombiEraCore.getPropManager().getPropByDirName("luckychest_closed"));
                      ZombiEraCore.getSoundManager().playSound(player, "luckychest_close");
                      player.closeInventory();
                    }
                  }.runTaskLater(ZombiEraCore.instance, 40L);
                }
              }
            }
          }.runTaskTimer(ZombiEraCore.instance, 0L, 1L);
          // The fill timer stops as soon as the finishing timer is scheduled.
          cancel();
        }
        else if (slotCounter == 9) { //RESET LOOP BACK TO START
          slotCounter = 0;
        }
      }
    }.runTaskTimer(ZombiEraCore.instance, 0L, 1L);
  }

  @Override
  public void onInventoryClose(InventoryCloseEvent event, PropData pd) {
    // While a roll is running the player cannot leave: the same inventory is reopened one tick
    // later, after the close event has finished.
    Boolean isOpened = (Boolean) pd.getPropMetaData("opened");
    if (isOpened) new BukkitRunnable() {
      @Override
      public void run() {
        event.getPlayer().openInventory(event.getInventory());
      }
    }.runTaskLater(ZombiEraCore.instance, 1L);
  }

  @Override
  public void onInventoryClick(InventoryClickEvent event, PropData pd) {
    ZombiEraCore.debugInfo("event");
    // Every click in the chest inventory is cancelled, so items reach the player only through the
    // reward.
    event.setCancelled(true);
  }
}
