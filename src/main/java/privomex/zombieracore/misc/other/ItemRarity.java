package privomex.zombieracore.misc.other;

/**
 * Maps where a value sits between min and max onto the eight PRENAMES, lowest first.
 */
public final class ItemRarity {

    // Pre-name strings from lowest to highest; "Jury\u2011rigged" uses a non-breaking hyphen
    private static final String[] PRENAMES = {
            "Scrap",
            "Jury\u2011rigged",
            "Patchwork",
            "Scavenged",
            "Sturdy",
            "Reinforced",
            "Prototype",
            "Relic of Doom"
    };

    /**
     * Returns the pre-name for a value within the range [min, max].
     *
     * @param value   value to rate
     * @param min     value at which pct should be 0
     * @param max     value at which pct should be 1
     * @return        one of the PRENAMES
     */
    public static String preNameFor(double value, double min, double max) {
        // Equal bounds would divide by zero and reversed bounds would invert the scale, so both
        // are rejected.
        if (min >= max) {
            throw new IllegalArgumentException("min must be < max");
        }
        // Clamp pct = (value – min) / (max – min) into [0.0, 1.0]
        double pct = (value - min) / (max - min);
        pct = Math.max(0.0, Math.min(1.0, pct));

        // Compute index into PRENAMES
        int idx = (int) Math.floor(pct * PRENAMES.length);
        // If pct == 1.0 → idx == PRENAMES.length; clamp to last index
        if (idx == PRENAMES.length) {
            idx = PRENAMES.length - 1;
        }
        // Example: value 5 in [0, 10] gives pct 0.5 and idx floor(0.5 * 8) = 4, which is "Sturdy".
        // Values outside the range clamp to "Scrap" or "Relic of Doom".
        return PRENAMES[idx];
    }
}
