package privomex.zombieracore.managers.npc.config;

import java.util.ArrayList;
import java.util.List;

/*
 * Class that represents the configuration of an NPC trader.
 * Each trader config is identified by an id.
 * 
 */

public class NPCTraderConfig
{
    // Currently we support 54 items.
    public List<NPCConfiguredItem> npcConfiguredItem = new ArrayList<>();
    String id;

    public NPCTraderConfig(String id)
    {
        this.id = id;
    }

    public String getId()
    {
        return this.id;
    }

    public void addConfiguredItem(String itemString, Double buyPrice, Double sellPrice, Integer slot)
    {
        // The cap of 54 matches the 54-slot inventory TraderHandler opens. The slot value itself
        // is not checked here.
        if (npcConfiguredItem.size() >= 54) throw new RuntimeException("NPCItem config is more than 54 items! ERROR!");
		npcConfiguredItem.add(new NPCConfiguredItem(itemString, buyPrice, sellPrice, slot));
    }

    public List<NPCConfiguredItem> getAllItems()
    {
        return this.npcConfiguredItem;
    }
}
