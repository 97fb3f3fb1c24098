/*
 * Handles right-clicks on a water pump prop. A bare hand drinks, an empty canteen or bottle
 * becomes its filled form, and a dirty rag becomes a clean one. Held items are recognised by
 * reading their custom model data as an item id, looking up its ItemBase and switching on its
 * directory name.
 */
package privomex.zombieracore.managers.props.handlers.server;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.ZombiEraSettings;
import privomex.zombieracore.managers.item.ZEItemManager;
import privomex.zombieracore.managers.item.bases.ItemBase;
import privomex.zombieracore.managers.props.PropHandler;
import privomex.zombieracore.managers.props.data.PropData;

public class WaterPump implements PropHandler {

	@Override
	public void handleClick(boolean isRightClick, PropData propData, Player player) {
		if(!isRightClick || player == null) return;
		
		PlayerInventory inventory = player.getInventory();
		ItemStack handItem = inventory.getItemInMainHand();
		// An empty main hand usually shows up as an AIR stack, so both checks mean a bare hand;
		// addWater receives the full PLAYER_THIRST_MAX rather than the missing amount.
		if(handItem == null || handItem.getType() == Material.AIR) {
			ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player).addWater(ZombiEraSettings.PLAYER_THIRST_MAX);
			ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(
					player.getName(),
					"Thirst quenched.",
					5
					);
            player.playSound(player.getLocation(), Sound.ENTITY_GENERIC_DRINK, 1, 1);
			return;
		}
        
        // Items without custom model data cannot be mapped to an ItemBase, so they are left
        // untouched.
        if(!handItem.hasItemMeta() || !handItem.getItemMeta().hasCustomModelData()) return;
        
        int nbtId = handItem.getItemMeta().getCustomModelData();
        ZEItemManager itemManager = ZombiEraCore.getItemManager();
        ItemBase itemBase = itemManager.getItemBase(nbtId);
        if(itemBase == null) return;
        
        String itemName = itemBase.getDirName();
        // Names not listed fall through with no effect.
        switch(itemName) {
        case "watercanteenempty":
            fillItem(inventory, player, "watercanteenfilled");
        break;
        case "empty_water_bottle":
            fillItem(inventory, player, "clean_water_bottle");
        break;
        case "dirtyrag":
            cleanRag(inventory, player);
        break;
        }
	}
	
    private void fillItem(PlayerInventory inventory, Player player, String newItemDirName) {
        // Replaces the whole main-hand stack with the item from getItem(), whatever the stack
        // size. The target name must resolve to an ItemBase, since the lookup result is used
        // without a null check.
        inventory.setItemInMainHand(ZombiEraCore.getItemManager().getItemBase(newItemDirName).getItem());
        ZombiEraCore.getSoundManager().playSound(player, "liquidpour");
        ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(
                player.getName(),
                "Filled with water!",
                5
                );
    }

    private void cleanRag(PlayerInventory inventory, Player player) {
        inventory.setItemInMainHand(ZombiEraCore.getItemManager().getItemBase("cleanrag").getItem());
        ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(
                player.getName(),
                "Rag cleaned.",
                5
                );
    }
}
