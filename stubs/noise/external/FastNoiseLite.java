// Stand-in for the outside noise library FastNoiseLite, which no registry serves: own code with only what
// ZEChunkGenerator calls. Smooth 2D gradient noise, summed over octaves for FBm; values about -1..1.
package external;

public class FastNoiseLite {

    public enum FractalType { None, FBm }

    private float frequency = 0.01f;
    private FractalType fractalType = FractalType.None;
    private int octaves = 3;
    private float lacunarity = 2.0f;
    private final float gain = 0.5f;
    private final int seed = 1337;

    public void SetFrequency(float frequency) {
        this.frequency = frequency;
    }

    public void SetFractalType(FractalType fractalType) {
        this.fractalType = fractalType;
    }

    public void SetFractalOctaves(int octaves) {
        this.octaves = octaves;
    }

    public void SetFractalLacunarity(float lacunarity) {
        this.lacunarity = lacunarity;
    }

    /**
     * Always computes this gradient noise; FastNoiseLite's default noise type is OpenSimplex2, so
     * outputs differ from the library's for the same inputs.
     */
    public float GetNoise(float x, float y) {
        x *= frequency;
        y *= frequency;
        if (fractalType == FractalType.None) {
            return gradient(seed, x, y);
        }
        float sum = 0;
        float amplitude = 1;
        float bound = 0;
        for (int i = 0; i < octaves; i++) {
            sum += gradient(seed + i, x, y) * amplitude;
            bound += amplitude;
            x *= lacunarity;
            y *= lacunarity;
            amplitude *= gain;
        }
        return sum / bound;
    }

    private static float gradient(int seed, float x, float y) {
        int x0 = (int) Math.floor(x);
        int y0 = (int) Math.floor(y);
        float fx = x - x0;
        float fy = y - y0;
        float u = fade(fx);
        float v = fade(fy);
        float a = lerp(dot(seed, x0, y0, fx, fy), dot(seed, x0 + 1, y0, fx - 1, fy), u);
        float b = lerp(dot(seed, x0, y0 + 1, fx, fy - 1), dot(seed, x0 + 1, y0 + 1, fx - 1, fy - 1), u);
        return lerp(a, b, v) * 1.4142135f;
    }

    private static float dot(int seed, int ix, int iy, float dx, float dy) {
        int h = seed ^ (ix * 501125321) ^ (iy * 1136930381);
        h *= 0x27d4eb2d;
        h ^= h >>> 15;
        double angle = (h & 0xffff) / 65536.0 * Math.PI * 2;
        return (float) (Math.cos(angle) * dx + Math.sin(angle) * dy);
    }

    private static float fade(float t) {
        return t * t * t * (t * (t * 6 - 15) + 10);
    }

    private static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }
}
