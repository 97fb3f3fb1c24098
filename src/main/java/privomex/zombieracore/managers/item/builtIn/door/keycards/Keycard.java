/*
 * Opens a registered door whose type matches the card, then, about ten seconds later, closes it
 * again if the block is still an iron door. On use, playerItemUseByEvent sets a short per-player
 * busy flag in PlayerHealth. It then looks up the clicked block through the door manager and
 * compares the door's type with keycardType. On a match the card leaves the main hand, the door's
 * block data is set open, and a once-per-second timer counts down in chat before closing it.
 * createItem builds the stack with the item id as custom model data.
 */
package privomex.zombieracore.managers.item.builtIn.door.keycards;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.data.type.Door;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.door.DoorTypes;
import privomex.zombieracore.managers.door.ZDoor;
import privomex.zombieracore.managers.item.bases.usable.UsableItemBase;
import privomex.zombieracore.managers.player.states.PlayerHealth;
import privomex.zombieracore.misc.utils.ItemUtils;

public class Keycard extends UsableItemBase
{

    /**
     * Door type this card unlocks; a registered door opens only when its getType() equals this
     * value.
     */
    DoorTypes keycardType;


    public Keycard(Integer nbtId, String name, DoorTypes keycardType)
    {
        super(name, nbtId, true);
        this.keycardType = keycardType;
        setMetaData("door", true);
    }

    @Override
    public ItemStack createItem()
    {
        ItemStack item = new ItemStack(Material.CREEPER_BANNER_PATTERN);
        ItemMeta itemMeta = item.getItemMeta();
        itemMeta.setDisplayName(String.format("%s%s", ZombiEraCore.getRarityDropManager().getColor(rarity), getName()));
        itemMeta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
        List<String> lore = ItemUtils.getItemLore();
        lore.add(ChatColor.BLUE + "Usable");
        lore.add("");
        lore.add(ChatColor.GRAY + "Usage:");
        lore.add(ChatColor.YELLOW + "Right click to open locked door.");
        itemMeta.setLore(lore);
        itemMeta.setCustomModelData(getNBTTag());
        item.setItemMeta(itemMeta);
        return item;
    }

    @Override
    public void playerItemUseByEvent(PlayerInteractEvent event)
    {

        Block block = event.getClickedBlock();
        
        PlayerHealth ph = ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(event.getPlayer());

        // The busy flag is set before the null-block check, so even a click on air starts the
        // 5-tick lockout.
        if(ph.isUsingItem()) return;

        ph.startUsingItem();

        // Clears the flag after 5 ticks, a quarter second at the normal 20 ticks per second, which
        // throttles repeated clicks.
        new BukkitRunnable()
        {

            public void run() {
                ph.stopUsingItem();
            }
        }.runTaskLater(ZombiEraCore.instance, 5);

        if(block == null) return;

        ZDoor door = ZombiEraCore.getDoorManager().getDoor(block);

        // A block the door manager does not know, or a door of another type, falls through to the
        // final else message.
        if(door != null && door.getType().equals(keycardType))
        {
            Door bd = (Door) block.getBlockData();
            if(bd.isOpen())
            {
                ZombiEraCore.playerInfo(event.getPlayer(), "Door is already opened!");
                return;
            }
            ZombiEraCore.playerInfo(event.getPlayer(), ChatColor.GREEN + "Successfully opened the door!");
            ZombiEraCore.getSoundManager().playSound(event.getPlayer().getLocation(), "keycard", 2.0F, 1.0F);
            block.getWorld().playSound(block.getLocation(), Sound.BLOCK_IRON_DOOR_OPEN, 1.0F, 1.0F);
            // The card is consumed only on a successful open and is cleared from the main hand, so
            // it must be held there.
            event.getPlayer().getInventory().setItemInMainHand(null);
            bd.setOpen(true);
            block.setBlockData(bd);

            // After 10 seconds close door
            int[] count = new int[]{10};

            // Runs at once and then every 20 ticks. The first run shows 10 and each run lowers the
            // count after its message, so the eleventh run, at tick 200, shows 0 and closes the
            // door.
            new BukkitRunnable()
            {

                public void run()
                {
                    ZombiEraCore.playerInfo(event.getPlayer(), ChatColor.WHITE + String.format("The door will close in %s secs!", count[0]));
                    if(count[0] == 0)
                    {
                        // The block must still be an iron door; if it was broken or replaced, only
                        // the closing message is sent.
                        if(bd.isOpen() && block.getType().equals(Material.IRON_DOOR))
                        {
                            block.getWorld().playSound(block.getLocation(), Sound.BLOCK_IRON_DOOR_CLOSE, 1.0F, 1.0F);
                            bd.setOpen(false);
                            block.setBlockData(bd);
                        }
                        ZombiEraCore.playerInfo(event.getPlayer(), ChatColor.WHITE + String.format("Door closed!", count[0]));
                        cancel();
                        return;
                    }
                    count[0]--;
                }
            }.runTaskTimer(ZombiEraCore.instance, 0L, 20L);

        }
        else ZombiEraCore.playerInfo(event.getPlayer(), ChatColor.RED + "This door is not locked by this keycard!");
    }
}
