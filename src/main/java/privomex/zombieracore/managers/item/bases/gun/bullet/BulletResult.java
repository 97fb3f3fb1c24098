/*
 * Holds what one hit produced: the damage multiplier, the body part hit and the bullet behind it.
 */
package privomex.zombieracore.managers.item.bases.gun.bullet;

public class BulletResult {
    public Double totalMultiplier;
    public BodyPart bodyPart;
    public Bullet bullet;


    public BulletResult(Bullet bullet, Double totalMultiplier, BodyPart part)
    {
        this.bullet = bullet;
        this.totalMultiplier = totalMultiplier;
        bodyPart = part;
    }
}
