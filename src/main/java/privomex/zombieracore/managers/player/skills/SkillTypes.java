/*
 * Enumerates six skill categories a player can specialise in, from brawler to survivalist.
 */
package privomex.zombieracore.managers.player.skills;

public enum SkillTypes {
    BRAWLER,
    MARKSMAN,
    ATHLETE,
    HEALER,
    ENGINEER,
    SURVIVALIST
}
