/*
 * Kinds of ammunition a gun can be built around.
 */
package privomex.zombieracore.managers.item.bases.gun.bullet;

public enum AmmoTypes {
    PISTOL,
    SNIPER,
    RIFLE,
    SHOTGUN,
    FLAMETHROWER,
    M82,
    GRENADE,
    ENERGY
}
