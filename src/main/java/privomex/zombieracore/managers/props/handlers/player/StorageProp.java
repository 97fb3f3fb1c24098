/*
 * Implements a player storage container whose contents persist in the prop's "database" metadata
 * under the "storage" key. runBehaviour loads that JSON into the loot inventory once, a few ticks
 * after it starts. Closing the inventory and stopBehaviour both serialize the inventory back into
 * the same JSON and write it to the database by prop id. A right click with a build hammer picks
 * up an empty storage as an item; any other right click opens it.
 */
package privomex.zombieracore.managers.props.handlers.player;

import java.util.Arrays;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.scheduler.BukkitRunnable;
import org.json.simple.JSONObject;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.item.bases.ItemBase;
import privomex.zombieracore.managers.player.states.PlayerHealth;
import privomex.zombieracore.managers.props.PropHandler;
import privomex.zombieracore.managers.props.PropTickHandler;
import privomex.zombieracore.managers.props.data.PropData;
import privomex.zombieracore.managers.props.handlers.DefaultLootAbleProp;
import privomex.zombieracore.misc.utils.ItemUtils;
import privomex.zombieracore.remote.database.handlers.DBPropHandler;
import privomex.zombieracore.remote.database.views.PropDataView;

public class StorageProp extends DefaultLootAbleProp implements PropHandler, PropTickHandler
{
    @Override
    public void runBehaviour(PropData pd)
    {
        new BukkitRunnable()
        {
            @Override
            public void run()
            {
                // The "loaded" flag is set before parsing. The load therefore runs at most once
                // per prop even if runBehaviour is called again, and a failed load is not retried.
                if (pd == null || pd.getPropMetaData("loaded") != null)
                    return;

                pd.setPropMetaData("loaded", true);

                JSONObject dbData = (JSONObject) pd.getPropMetaData("database");
                if (dbData == null)
                {
                    ZombiEraCore.debugInfo("[StorageProp] No database object found for " + pd);
                    return;
                }

                JSONObject storage = (JSONObject) dbData.get("storage");
                if (storage == null)
                {
                    ZombiEraCore.debugInfo("[StorageProp] No storage data found in DB object");
                    return;
                }

                try
                {
                    // The stored JSON is the format written by serializeInventory in
                    // saveToDatabase, so loading and saving round-trip through ItemUtils.
                    Inventory inv = ItemUtils.deserializeInventory(storage.toJSONString());
                    if (inv != null)
                        pd.getLootAblePropData().setInventory(
                                Arrays.asList(inv.getContents())
                        );
                }
                catch (Exception e)
                {
                    ZombiEraCore.debugInfo("[StorageProp] Failed to deserialize storage: " + e.getMessage());
                }
            }
        }.runTaskLater(ZombiEraCore.instance, 5L); // small delay
    }

    @Override
    public void stopBehaviour(PropData pd)
    {
        saveToDatabase(pd);
    }

    @Override
    public void handleClick(boolean isRightClick, PropData pd, Player player)
    {
        if (!isRightClick || player == null || pd == null)
            return;

        PlayerHealth ph = ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player);
        // Clicks are ignored while the player is busy using an item. This also throttles repeated
        // pickup attempts after a refusal.
        if(ph.isUsingItem())
            return;

        PlayerInventory playerInventory = player.getInventory();
        ItemStack itemInHand = playerInventory.getItemInMainHand();

        if(isBuildHammer(itemInHand))
        {
            // Only empty storages can be picked up, so stored items are never lost when the prop
            // is removed.
            if(pd.getLootAblePropData().getInventory().isEmpty())
            {
                playerInventory.addItem(ZombiEraCore.getItemManager().getItemBase("playerstorage").getItem());
                pd.remove();
            }
            else
            {
                ZombiEraCore.playerInfo(player, "You can't pick up a storage with items inside!");
                // Marks the player as using an item with a value of 20. The isUsingItem check
                // above then ignores further clicks until that ends.
                ph.startUsingItem(20);
            }

            return;
        }

        if (pd.isLootAble())
            pd.getLootAblePropData().openInventory(player);
    }

    private boolean isBuildHammer(ItemStack item)
    {
        // A build hammer is recognised only by its custom model data, which must resolve to an
        // item base whose dir name is "buildhammer" in any letter case.
        if(item != null &&
                item.hasItemMeta() &&
                item.getItemMeta().hasCustomModelData())
        {
            int nbt = item.getItemMeta().getCustomModelData();
            ItemBase base = ZombiEraCore.getItemManager().getItemBase(nbt);
            return base != null && "buildhammer".equalsIgnoreCase(base.getDirName());
        }

        return false;
    }

    @Override
    public void onInventoryOpen(PropData pd)
    {
        ZombiEraCore.debugInfo("[StorageProp] Inventory opened for prop ID: " + ZombiEraCore.getPropManager().getPropId(pd));
    }

    @Override
    public void onInventoryClose(InventoryCloseEvent event, PropData pd)
    {
        ZombiEraCore.debugInfo("[StorageProp] Inventory closed \u2014 saving to DB...");
        saveToDatabase(pd);
    }

    private void saveToDatabase(PropData pd)
    {
        // Props that are not spawned are not saved.
        if (pd == null || !pd.isSpawned())
            return;

        JSONObject dbData = (JSONObject) pd.getPropMetaData("database");
        if (dbData == null)
        {
            ZombiEraCore.debugInfo("[StorageProp] Cannot save \u2014 missing database object!");
            return;
        }

        try
        {
            JSONObject storage = ItemUtils.serializeInventory(pd.getLootAblePropData().getInventory());
            // The storage key is replaced inside the same JSON object held in the prop's metadata.
            // The in-memory copy therefore matches what is sent to the database.
            dbData.put("storage", storage);

            PropDataView pdv = new PropDataView();
            // The database row is located by the prop manager's id for this prop.
            pdv.setId(ZombiEraCore.getPropManager().getPropId(pd));
            pdv.setMetadata(dbData);

            DBPropHandler.updatePropMetaData(pdv);
        }
        catch (Exception e)
        {
            ZombiEraCore.debugInfo("[StorageProp] Failed to save storage to DB: " + e.getMessage());
        }
    }

    @Override
    public void onInventoryClick(InventoryClickEvent event, PropData pd)
    {
        if(event == null || pd == null)
            return;

        // Clicks are only logged. The event is neither changed nor cancelled.
        ZombiEraCore.debugInfo("[StorageProp] Inventory clicked: " + event.getSlot());

    }
}
