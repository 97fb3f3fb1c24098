// Stand-in for the Minecraft server (Paper API 1.20.x): a configuration section kept in memory. Not Paper's code.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final MemorySection root;
    private final String path;
    protected MemorySection defaults; // on the root only

    protected MemorySection() {
        this.root = this;
        this.path = "";
    }

    protected MemorySection(MemorySection parent, String key) {
        this.root = parent.root;
        this.path = parent.path.isEmpty() ? key : parent.path + "." + key;
    }

    // Whether the root's defaults count as set values (FileConfiguration's options().copyDefaults()).
    protected boolean copiesDefaults() {
        return false;
    }

    @Override
    public String getName() {
        return path.substring(path.lastIndexOf('.') + 1);
    }

    @Override
    public String getCurrentPath() {
        return path;
    }

    private String fullPath(String p) {
        return path.isEmpty() ? p : path + "." + p;
    }

    private Object local(String p) {
        MemorySection s = this;
        String[] parts = p.split("\\.");
        for (int i = 0; i < parts.length - 1; i++) {
            if (!(s.map.get(parts[i]) instanceof MemorySection child)) return null;
            s = child;
        }
        return s.map.get(parts[parts.length - 1]);
    }

    private Object fromDefaults(String p) {
        return root.defaults == null ? null : root.defaults.get(fullPath(p));
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        if (root.copiesDefaults() && root.defaults != null
                && root.defaults.get(path) instanceof MemorySection d) {
            keys.addAll(d.getKeys(deep));
        }
        for (Map.Entry<String, Object> e : map.entrySet()) {
            keys.add(e.getKey());
            if (deep && e.getValue() instanceof MemorySection child) {
                for (String k : child.getKeys(true)) keys.add(e.getKey() + "." + k);
            }
        }
        return keys;
    }

    @Override
    public boolean contains(String p) {
        return get(p) != null;
    }

    @Override
    public boolean isSet(String p) {
        return root.copiesDefaults() ? contains(p) : local(p) != null;
    }

    @Override
    public Object get(String p) {
        if (p.isEmpty()) return this;
        Object v = local(p);
        return v != null ? v : fromDefaults(p);
    }

    @Override
    public Object get(String p, Object def) {
        if (p.isEmpty()) return this;
        Object v = local(p);
        return v != null ? v : def;
    }

    @Override
    public void set(String p, Object value) {
        MemorySection s = this;
        String[] parts = p.split("\\.");
        for (int i = 0; i < parts.length - 1; i++) {
            Object child = s.map.get(parts[i]);
            if (!(child instanceof MemorySection)) {
                if (value == null) return;
                child = new MemorySection(s, parts[i]);
                s.map.put(parts[i], child);
            }
            s = (MemorySection) child;
        }
        if (value == null) {
            s.map.remove(parts[parts.length - 1]);
        } else {
            s.map.put(parts[parts.length - 1], value);
        }
    }

    @Override
    public ConfigurationSection createSection(String p) {
        MemorySection s = this;
        for (String part : p.split("\\.")) {
            MemorySection child = new MemorySection(s, part);
            // An existing section at any step, including the last, is reused with its contents;
            // Bukkit's createSection replaces the section at the final key with a new empty one.
            if (s.map.get(part) instanceof MemorySection existing) {
                child = existing;
            } else {
                s.map.put(part, child);
            }
            s = child;
        }
        return s;
    }

    @Override
    public String getString(String p) {
        Object def = fromDefaults(p);
        return getString(p, def != null ? def.toString() : null);
    }

    @Override
    public String getString(String p, String def) {
        Object v = get(p, def);
        return v != null ? v.toString() : def;
    }

    @Override
    public int getInt(String p) {
        return get(p) instanceof Number n ? n.intValue() : 0;
    }

    @Override
    public int getInt(String p, int def) {
        return get(p, def) instanceof Number n ? n.intValue() : def;
    }

    @Override
    public double getDouble(String p) {
        return get(p) instanceof Number n ? n.doubleValue() : 0;
    }

    @Override
    public double getDouble(String p, double def) {
        return get(p, def) instanceof Number n ? n.doubleValue() : def;
    }

    @Override
    public boolean getBoolean(String p) {
        return get(p) instanceof Boolean b && b;
    }

    @Override
    public boolean getBoolean(String p, boolean def) {
        return get(p, def) instanceof Boolean b ? b : def;
    }

    @Override
    public List<?> getList(String p) {
        return get(p) instanceof List<?> l ? l : null;
    }

    @Override
    public List<String> getStringList(String p) {
        List<String> out = new ArrayList<>();
        List<?> list = getList(p);
        if (list == null) return out;
        for (Object o : list) {
            if (o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character) {
                out.add(String.valueOf(o));
            }
        }
        return out;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String p) {
        // A section found only in the defaults is returned as that defaults section itself; Bukkit
        // instead creates a matching empty section in this configuration and returns it.
        return get(p) instanceof ConfigurationSection s ? s : null;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[path='" + path + "']";
    }
}
