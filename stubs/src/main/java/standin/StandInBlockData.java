// Stand-in for the Minecraft server (Paper API 1.20.x): block data as a proxy over a property map. Not Paper's code.
package standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.bukkit.Axis;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Bisected;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;
import org.bukkit.block.data.FaceAttachable;
import org.bukkit.block.data.Levelled;
import org.bukkit.block.data.MultipleFacing;
import org.bukkit.block.data.Openable;
import org.bukkit.block.data.Orientable;
import org.bukkit.block.data.type.Door;
import org.bukkit.block.data.type.TrapDoor;

public final class StandInBlockData implements InvocationHandler {
    private static final Set<String> ORIENTABLE = Set.of("HAY_BLOCK", "BASALT", "POLISHED_BASALT", "BONE_BLOCK",
            "QUARTZ_PILLAR", "PURPUR_PILLAR", "DEEPSLATE", "CHAIN", "NETHER_PORTAL", "MUDDY_MANGROVE_ROOTS",
            "BAMBOO_BLOCK", "STRIPPED_BAMBOO_BLOCK", "OCHRE_FROGLIGHT", "VERDANT_FROGLIGHT", "PEARLESCENT_FROGLIGHT");
    private static final Set<String> MULTIPLE_FACING = Set.of("VINE", "GLOW_LICHEN", "SCULK_VEIN", "GLASS_PANE",
            "IRON_BARS", "CHORUS_PLANT", "FIRE", "TRIPWIRE", "MUSHROOM_STEM", "BROWN_MUSHROOM_BLOCK",
            "RED_MUSHROOM_BLOCK");
    private static final Set<String> LEVELLED = Set.of("WATER", "LAVA", "LIGHT", "WATER_CAULDRON",
            "POWDER_SNOW_CAULDRON", "COMPOSTER");
    private static final Set<String> BISECTED = Set.of("TALL_GRASS", "LARGE_FERN", "SUNFLOWER", "LILAC", "ROSE_BUSH",
            "PEONY", "TALL_SEAGRASS", "PITCHER_PLANT");
    private static final Set<String> DIRECTIONAL = Set.of("CHEST", "TRAPPED_CHEST", "ENDER_CHEST", "FURNACE",
            "BLAST_FURNACE", "SMOKER", "LADDER", "DISPENSER", "DROPPER", "OBSERVER", "PISTON", "STICKY_PISTON", "HOPPER",
            "ANVIL", "CHIPPED_ANVIL", "DAMAGED_ANVIL", "CARVED_PUMPKIN", "JACK_O_LANTERN", "LOOM", "STONECUTTER", "BELL",
            "LECTERN", "END_ROD", "LIGHTNING_ROD", "AMETHYST_CLUSTER", "REPEATER", "COMPARATOR", "TRIPWIRE_HOOK",
            "COCOA", "BEEHIVE", "BEE_NEST", "COMMAND_BLOCK", "CHAIN_COMMAND_BLOCK", "REPEATING_COMMAND_BLOCK",
            "CAMPFIRE", "SOUL_CAMPFIRE", "BIG_DRIPLEAF", "BIG_DRIPLEAF_STEM", "CALIBRATED_SCULK_SENSOR",
            "DECORATED_POT", "CHISELED_BOOKSHELF", "PINK_PETALS", "WALL_TORCH", "SOUL_WALL_TORCH",
            "REDSTONE_WALL_TORCH");

    private final Material material;
    private final Class<?>[] kinds;
    private final Map<String, Object> props;

    private StandInBlockData(Material material, Class<?>[] kinds, Map<String, Object> props) {
        this.material = material;
        this.kinds = kinds;
        this.props = props;
    }

    /** Block data of a material, implementing the data interfaces that material has in Minecraft. */
    public static BlockData create(Material material) {
        // Only the generic interfaces that kindsOf picks are implemented, so casting to a specific
        // type such as Stairs, Bed or Chest fails here, unlike Paper; properties such as
        // waterlogged or shape are absent.
        List<Class<?>> kinds = kindsOf(material.name());
        Map<String, Object> props = new TreeMap<>();
        for (Class<?> k : kinds) {
            if (Directional.class.isAssignableFrom(k)) props.put("facing", BlockFace.NORTH);
            if (Bisected.class.isAssignableFrom(k)) props.put("half", Bisected.Half.BOTTOM);
            if (Openable.class.isAssignableFrom(k)) props.put("open", false);
            if (Orientable.class.isAssignableFrom(k)) props.put("axis", Axis.Y);
            if (FaceAttachable.class.isAssignableFrom(k)) props.put("face", FaceAttachable.AttachedFace.WALL);
            if (MultipleFacing.class.isAssignableFrom(k)) props.put("faces", EnumSet.noneOf(BlockFace.class));
            if (Levelled.class.isAssignableFrom(k)) {
                String n = material.name();
                props.put("level", n.equals("LIGHT") ? 15 : n.endsWith("_CAULDRON") ? 1 : 0);
            }
        }
        kinds.add(0, BlockData.class);
        return make(material, kinds.toArray(new Class<?>[0]), props);
    }

    private static BlockData make(Material material, Class<?>[] kinds, Map<String, Object> props) {
        return (BlockData) Proxy.newProxyInstance(StandInBlockData.class.getClassLoader(), kinds,
                new StandInBlockData(material, kinds, props));
    }

    private static List<Class<?>> kindsOf(String n) {
        List<Class<?>> k = new ArrayList<>();
        if (n.endsWith("_TRAPDOOR")) k.add(TrapDoor.class);
        else if (n.endsWith("_DOOR")) k.add(Door.class);
        else if (n.endsWith("_BUTTON") || n.equals("LEVER") || n.equals("GRINDSTONE")) {
            k.add(FaceAttachable.class);
            k.add(Directional.class);
        } else if (n.endsWith("_FENCE_GATE") || n.equals("BARREL")) {
            k.add(Directional.class);
            k.add(Openable.class);
        } else if (n.endsWith("_STAIRS") || n.equals("SMALL_DRIPLEAF")) {
            k.add(Bisected.class);
            k.add(Directional.class);
        } else if (MULTIPLE_FACING.contains(n) || n.endsWith("_GLASS_PANE") || n.endsWith("_FENCE")) {
            k.add(MultipleFacing.class);
        } else if (n.startsWith("ATTACHED_") && n.endsWith("_STEM")) {
            k.add(Directional.class);
        } else if (n.equals("MELON_STEM") || n.equals("PUMPKIN_STEM")) {
            return k;
        } else if (ORIENTABLE.contains(n) || n.endsWith("_LOG") || n.endsWith("_WOOD") || n.endsWith("_STEM")
                || n.endsWith("_HYPHAE")) {
            k.add(Orientable.class);
        } else if (LEVELLED.contains(n)) {
            k.add(Levelled.class);
        } else if (BISECTED.contains(n)) {
            k.add(Bisected.class);
        } else if (DIRECTIONAL.contains(n) || n.endsWith("_GLAZED_TERRACOTTA") || n.endsWith("_WALL_SIGN")
                || n.endsWith("_WALL_HANGING_SIGN") || n.endsWith("_WALL_BANNER") || n.endsWith("_WALL_HEAD")
                || n.endsWith("_WALL_SKULL") || n.endsWith("_BED") || n.endsWith("SHULKER_BOX")
                || n.endsWith("_AMETHYST_BUD") || n.endsWith("_CORAL_WALL_FAN")) {
            k.add(Directional.class);
        }
        return k;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        int argc = args == null ? 0 : args.length;
        switch (name) {
            case "getMaterial":
                return material;
            case "clone":
                return make(material, kinds, copyProps());
            case "equals":
                return args[0] != null && Proxy.isProxyClass(args[0].getClass())
                        && Proxy.getInvocationHandler(args[0]) instanceof StandInBlockData o
                        && o.material == material && o.props.equals(props);
            case "hashCode":
                return material.name().hashCode() * 31 + props.hashCode();
            case "toString":
            case "getAsString":
                return asString();
            case "getFaces":
                // For Directional data this reads an unset faces property and throws
                // NullPointerException, whereas Paper's Directional.getFaces returns the allowed
                // facings.
                return Collections.unmodifiableSet(EnumSet.copyOf(faces()));
            case "setFace":
                if ((Boolean) args[1]) faces().add((BlockFace) args[0]);
                else faces().remove((BlockFace) args[0]);
                return null;
            default:
        }
        if (name.startsWith("set") && argc == 1) {
            // Setters store any value unchecked, whereas Paper throws IllegalArgumentException
            // for, e.g., a facing the block does not allow.
            props.put(key(name.substring(3)), args[0]);
            return null;
        }
        // A property that create never set gives null, so an int or boolean getter such as Door's
        // isPowered or Levelled's getMaximumLevel throws NullPointerException here; Paper returns
        // the block's value.
        if (name.startsWith("get") && argc == 0) return props.get(key(name.substring(3)));
        if (name.startsWith("is") && argc == 0) return props.get(key(name.substring(2)));
        // Any other method throws here, whereas Paper implements every method of the data
        // interfaces.
        throw new UnsupportedOperationException("stand-in block data: " + name);
    }

    @SuppressWarnings("unchecked")
    private Set<BlockFace> faces() {
        return (Set<BlockFace>) props.get("faces");
    }

    private Map<String, Object> copyProps() {
        Map<String, Object> copy = new TreeMap<>(props);
        if (copy.containsKey("faces")) copy.put("faces", EnumSet.copyOf(faces()));
        return copy;
    }

    private static String key(String member) {
        return member.equals("AttachedFace") ? "face" : member.toLowerCase(Locale.ROOT);
    }

    private String asString() {
        StringBuilder s = new StringBuilder("minecraft:").append(material.name().toLowerCase(Locale.ROOT));
        List<String> parts = new ArrayList<>();
        props.forEach((k, v) -> {
            if (k.equals("faces")) faces().forEach(f -> parts.add(f.name().toLowerCase(Locale.ROOT) + "=true"));
            else parts.add(k + "=" + String.valueOf(v).toLowerCase(Locale.ROOT));
        });
        // Only the few properties kept here appear, and faces only when true; Paper lists every
        // state property, including false faces.
        if (!parts.isEmpty()) s.append('[').append(String.join(",", parts)).append(']');
        return s.toString();
    }
}
