/*
 * Holds a health state's chance, damage and timer values, set once in the constructor and read
 * through getters; their units are not defined here.
 */
package privomex.zombieracore.managers.player.states;

public class StateSettings {
    Float chance;
    Double damage;

    Integer timer;

    public StateSettings(Float chance, Double damage, Integer timer) {
        this.chance = chance;
        this.damage = damage;
        this.timer = timer;
    }

    public Float getChance() {
        return chance;
    }

    public Double getDamage() {
        return damage;
    }

    public Integer getTimer() {
        return timer;
    }
}
