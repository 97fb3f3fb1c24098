/*
 * String-keyed store of arbitrary per-player values. setData replaces any existing entry, and
 * getData returns null for a missing key, so callers must cast and check for null.
 */
package privomex.zombieracore.managers.player.states;

import java.util.HashMap;

public class DynamicDataStorage {
    private final HashMap<String, Object> data;

    public DynamicDataStorage() {
        data = new HashMap<>();
    }

    public void reset() {
        data.clear();
    }

    public void clearData(String name) {
        data.remove(name);
    }

    public void setData(String name, Object objData) {
        data.put(name, objData);
    }

    public Object getData(String name) {
        return data.get(name);
    }


}
