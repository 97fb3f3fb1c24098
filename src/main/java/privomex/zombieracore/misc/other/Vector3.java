/*
 * Mutable holder of three public int coordinates, set by the constructor.
 */
package privomex.zombieracore.misc.other;

public class Vector3 {
    public int X;
    public int Y;
    public int Z;

    public Vector3(int x, int y, int z) {
        X = x;
        Y = y;
        Z = z;
    }
}
