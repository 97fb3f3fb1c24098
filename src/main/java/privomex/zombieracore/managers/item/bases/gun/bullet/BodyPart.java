/*
 * Hit zones that a bullet's impact height is sorted into.
 */
package privomex.zombieracore.managers.item.bases.gun.bullet;

public enum BodyPart {
    HEAD,
    BODY,
    LEG
}
