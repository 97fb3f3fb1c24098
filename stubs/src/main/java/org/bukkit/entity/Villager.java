// Stand-in for the Minecraft server (Paper API 1.20.x): the Villager interface and its professions. Not Paper's code.
package org.bukkit.entity;

public interface Villager extends AbstractVillager {
    void setProfession(Profession profession);

    enum Profession {
        NONE, ARMORER, BUTCHER, CARTOGRAPHER, CLERIC, FARMER, FISHERMAN, FLETCHER, LEATHERWORKER, LIBRARIAN,
        MASON, NITWIT, SHEPHERD, TOOLSMITH, WEAPONSMITH
    }
}
