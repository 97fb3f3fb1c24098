// Stand-in for the Minecraft server (Paper API 1.20.x): particles (1.20.x names) and their data classes. Not Paper's code.
package org.bukkit;

import org.bukkit.block.data.BlockData;
import org.bukkit.inventory.ItemStack;

public enum Particle {
    BLOCK_CRACK(BlockData.class), CLOUD, CRIT, DUST_COLOR_TRANSITION(DustTransition.class), EXPLOSION_HUGE,
    EXPLOSION_LARGE, EXPLOSION_NORMAL, FIREWORKS_SPARK, FLAME, HEART, ITEM_CRACK(ItemStack.class), LAVA,
    REDSTONE(DustOptions.class), SMOKE_LARGE, SMOKE_NORMAL, VILLAGER_HAPPY, WATER_SPLASH;

    private final Class<?> dataType;

    Particle() {
        this(Void.class);
    }

    Particle(Class<?> dataType) {
        this.dataType = dataType;
    }

    /** The class of the data this particle needs; Void when it takes none. */
    public Class<?> getDataType() {
        return dataType;
    }

    public static class DustOptions {
        private final Color color;
        private final float size;

        public DustOptions(Color color, float size) {
            if (color == null) throw new IllegalArgumentException("color");
            this.color = color;
            this.size = size;
        }

        public Color getColor() {
            return color;
        }

        public float getSize() {
            return size;
        }

        @Override
        public String toString() {
            return "DustOptions[" + color + ", size=" + size + "]";
        }
    }

    public static class DustTransition extends DustOptions {
        private final Color toColor;

        public DustTransition(Color fromColor, Color toColor, float size) {
            super(fromColor, size);
            if (toColor == null) throw new IllegalArgumentException("toColor");
            this.toColor = toColor;
        }

        public Color getToColor() {
            return toColor;
        }

        @Override
        public String toString() {
            return "DustTransition[" + getColor() + " -> " + toColor + ", size=" + getSize() + "]";
        }
    }
}
