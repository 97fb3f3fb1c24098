/*
 * Holds the settings of one kind of local spawner and a weighted pool of entity names drawn at
 * random; a drawn name is resolved to an entity definition through the entity manager.
 */
package privomex.zombieracore.managers.spawners;

import java.util.ArrayList;
import java.util.List;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.entity.EntityBase;
import privomex.zombieracore.misc.utils.MiscUtils;

public class LocalSpawnerConfigItem {
    public Integer delayTicks; //tick = 1/20 sek
    public Integer maxEntities;
    /**
     * Seconds added to the spawn pause for each death of a spawned entity.
     */
    public Integer safeBonusSecs;
    public Double radius; //in blocks
    public String name;
    public Boolean spawnAllAtLoad;
    public List<String> entitySet = new ArrayList<>();

    public LocalSpawnerConfigItem(String name, Integer delayTicks, Integer maxEntities,
                                  Double radius, Boolean spawnAllAtLoad,
                                  Integer safeBonusSecs) {
        this.name = name;
        this.delayTicks = delayTicks;
        this.maxEntities = maxEntities;
        this.radius = radius;
        this.spawnAllAtLoad = spawnAllAtLoad;
        this.safeBonusSecs = safeBonusSecs;
    }

    // weight = number of copies in the random pool
    public void addEntity(String entityName, Integer entityWeight) {
        for (int i = 0; i < entityWeight; ++i) {
            entitySet.add(entityName);
        }
    }

    public String getRandomEntityName() {
        return MiscUtils.getRandomEntry(entitySet);
    }

    public EntityBase getRandomEntityBase() {
        return ZombiEraCore.getEntityManager().getEntityBaseByName(getRandomEntityName());
    }
}
