// Stand-in for the Minecraft server (Paper API 1.20.x): a configuration in YAML (through snakeyaml). Not Paper's code.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.configuration.MemorySection;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.representer.Representer;

public class YamlConfiguration extends FileConfiguration {
    private static final String ITEM_STACK = "org.bukkit.inventory.ItemStack";

    public YamlConfiguration() {
    }

    // A missing or unreadable file gives an empty configuration.
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (file.exists()) {
            try {
                config.load(file);
            } catch (IOException e) {
                // Reports to standard output; Bukkit logs load failures at SEVERE through its
                // server logger.
                System.out.println("Cannot load " + file + ": " + e.getMessage());
            }
        }
        return config;
    }

    private static Yaml yaml() {
        DumperOptions dump = new DumperOptions();
        dump.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        dump.setIndent(2);
        dump.setWidth(4096);
        dump.setAllowUnicode(true);
        LoaderOptions load = new LoaderOptions();
        load.setCodePointLimit(Integer.MAX_VALUE);
        load.setMaxAliasesForCollections(Integer.MAX_VALUE);
        return new Yaml(new SafeConstructor(load), new Representer(dump), dump, load);
    }

    @Override
    public String saveToString() throws IOException {
        Map<String, Object> data = plain(this);
        if (options().copyDefaults() && getDefaults() != null) {
            data = merge(plain(getDefaults()), data);
        }
        try {
            // Writes no header or comments, and loading drops them, whereas Paper 1.20 keeps
            // comments from the loaded file and writes them back.
            return data.isEmpty() ? "" : yaml().dump(data);
        } catch (RuntimeException e) {
            throw new IOException("Cannot write YAML: " + e.getMessage(), e);
        }
    }

    @Override
    public void loadFromString(String contents) throws IOException {
        Object top;
        try {
            top = yaml().load(contents);
        } catch (RuntimeException e) {
            throw new IOException("Invalid YAML: " + e.getMessage(), e);
        }
        map.clear();
        if (top == null) return;
        if (!(top instanceof Map<?, ?> m)) throw new IOException("Top level is not a map");
        fill(this, m);
    }

    private static void fill(MemorySection section, Map<?, ?> values) {
        for (Map.Entry<?, ?> e : values.entrySet()) {
            String key = String.valueOf(e.getKey());
            if (e.getValue() instanceof Map<?, ?> child && !child.containsKey("==")) {
                fill((MemorySection) section.createSection(key), child);
            } else {
                section.set(key, fromYaml(e.getValue()));
            }
        }
    }

    private static Map<String, Object> plain(MemorySection section) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String key : section.getKeys(false)) {
            Object v = section.get(key, null);
            if (v != null) out.put(key, toYaml(v));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> merge(Map<String, Object> base, Map<String, Object> over) {
        Map<String, Object> out = new LinkedHashMap<>(base);
        for (Map.Entry<String, Object> e : over.entrySet()) {
            Object b = out.get(e.getKey());
            if (b instanceof Map && e.getValue() instanceof Map) {
                out.put(e.getKey(), merge((Map<String, Object>) b, (Map<String, Object>) e.getValue()));
            } else {
                out.put(e.getKey(), e.getValue());
            }
        }
        return out;
    }

    private static Object toYaml(Object v) {
        if (v instanceof MemorySection s) return plain(s);
        if (v instanceof ItemStack item) return itemToMap(item);
        if (v instanceof Enum<?> e) return e.name();
        if (v instanceof Object[] array) v = Arrays.asList(array);
        if (v instanceof List<?> list) {
            List<Object> out = new ArrayList<>();
            for (Object o : list) out.add(o == null ? null : toYaml(o));
            return out;
        }
        if (v instanceof Map<?, ?> m) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : m.entrySet()) out.put(String.valueOf(e.getKey()), toYaml(e.getValue()));
            return out;
        }
        return v;
    }

    private static Object fromYaml(Object v) {
        if (v instanceof List<?> list) {
            List<Object> out = new ArrayList<>();
            for (Object o : list) out.add(fromYaml(o));
            return out;
        }
        // Only ItemStack tags become objects; other "==" maps stay plain maps, where Bukkit
        // deserializes any registered ConfigurationSerializable class.
        if (v instanceof Map<?, ?> m && ITEM_STACK.equals(m.get("=="))) return mapToItem(m);
        return v;
    }

    // Item stacks are written as maps tagged "==: org.bukkit.inventory.ItemStack", as Bukkit does.
    private static Map<String, Object> itemToMap(ItemStack item) {
        // Leaves out the "v" data version and the meta's own "==" and meta-type keys that Bukkit
        // writes, so saved items differ from Bukkit's files.
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("==", ITEM_STACK);
        m.put("type", item.getType().name());
        if (item.getAmount() != 1) m.put("amount", item.getAmount());
        if (item.hasItemMeta()) {
            ItemMeta meta = item.getItemMeta();
            Map<String, Object> mm = new LinkedHashMap<>();
            if (meta.hasDisplayName()) mm.put("display-name", meta.getDisplayName());
            if (meta.hasLore()) mm.put("lore", new ArrayList<>(meta.getLore()));
            if (meta.hasCustomModelData()) mm.put("custom-model-data", meta.getCustomModelData());
            if (meta.isUnbreakable()) mm.put("Unbreakable", true);
            if (!meta.getItemFlags().isEmpty()) mm.put("ItemFlags", toYaml(new ArrayList<>(meta.getItemFlags())));
            m.put("meta", mm);
        }
        return m;
    }

    private static ItemStack mapToItem(Map<?, ?> m) {
        Object amount = m.get("amount");
        ItemStack item = new ItemStack(Material.valueOf(String.valueOf(m.get("type"))),
                amount instanceof Number n ? n.intValue() : 1);
        if (m.get("meta") instanceof Map<?, ?> mm && item.getItemMeta() != null) {
            ItemMeta meta = item.getItemMeta();
            if (mm.get("display-name") instanceof String name) meta.setDisplayName(name);
            if (mm.get("lore") instanceof List<?> lore) {
                List<String> lines = new ArrayList<>();
                for (Object o : lore) lines.add(String.valueOf(o));
                meta.setLore(lines);
            }
            if (mm.get("custom-model-data") instanceof Number n) meta.setCustomModelData(n.intValue());
            if (Boolean.TRUE.equals(mm.get("Unbreakable"))) meta.setUnbreakable(true);
            if (mm.get("ItemFlags") instanceof List<?> flags) {
                for (Object f : flags) meta.addItemFlags(ItemFlag.valueOf(String.valueOf(f)));
            }
            item.setItemMeta(meta);
        }
        return item;
    }
}
