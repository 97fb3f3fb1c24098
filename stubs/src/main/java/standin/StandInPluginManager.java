// Stand-in for the Minecraft server (Paper API 1.20.x): loads, enables and disables plug-ins; listeners and events. Not Paper's code.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.command.PluginCommand;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public class StandInPluginManager implements PluginManager {
    // What the server knows of a plug-in; JavaPlugin's constructor takes it from `loading`.
    public static final class PluginInfo {
        public final String name;
        public final String version;
        public final File dataFolder;
        public final ClassLoader loader;
        public final Map<String, PluginCommand> commands = new LinkedHashMap<>();
        public final Map<String, Object> permissionDefaults = new HashMap<>();
        public volatile boolean enabled;

        PluginInfo(String name, String version, File dataFolder, ClassLoader loader) {
            this.name = name;
            this.version = version;
            this.dataFolder = dataFolder;
            this.loader = loader;
        }
    }

    public static PluginInfo loading;

    // Events whose class has its own handler list in Bukkit: handlers of their superclass do not get them.
    private static final Set<String> OWN_HANDLER_LIST = Set.of("org.bukkit.event.player.PlayerInteractAtEntityEvent",
            "org.bukkit.event.player.PlayerTeleportEvent");

    private record Registration(Plugin plugin, Listener listener, Method method, Class<?> type) {
    }

    private final StandInServer server;
    private final File pluginsDir;
    private final Map<Plugin, PluginInfo> plugins = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commandMap = new HashMap<>();
    private final List<Registration> handlers = new CopyOnWriteArrayList<>();
    private Plugin enabling;
    private boolean keepWhenDisabledDuringEnable;

    public StandInPluginManager(StandInServer server, File pluginsDir) {
        this.server = server;
        this.pluginsDir = pluginsDir;
    }

    public JavaPlugin loadPlugin(ClassLoader loader) {
        Map<?, ?> desc;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IllegalArgumentException("No plugin.yml in " + loader);
            desc = new Yaml(new SafeConstructor(new LoaderOptions())).load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String name = String.valueOf(desc.get("name"));
        PluginInfo info = new PluginInfo(name, String.valueOf(desc.get("version")), new File(pluginsDir, name), loader);
        info.dataFolder.mkdirs();
        if (desc.get("permissions") instanceof Map<?, ?> perms) {
            for (Map.Entry<?, ?> e : perms.entrySet()) {
                if (e.getValue() instanceof Map<?, ?> p && p.get("default") != null) {
                    info.permissionDefaults.put(String.valueOf(e.getKey()), p.get("default"));
                }
            }
        }
        JavaPlugin plugin;
        loading = info;
        try {
            plugin = (JavaPlugin) Class.forName(String.valueOf(desc.get("main")), true, loader)
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create the main class of " + name, e);
        } finally {
            loading = null;
        }
        if (desc.get("commands") instanceof Map<?, ?> cmds) {
            for (Map.Entry<?, ?> e : cmds.entrySet()) {
                PluginCommand c = new PluginCommand(String.valueOf(e.getKey()), plugin);
                if (e.getValue() instanceof Map<?, ?> m) {
                    if (m.get("description") != null) c.setDescription(String.valueOf(m.get("description")));
                    if (m.get("usage") != null) c.setUsage(String.valueOf(m.get("usage")));
                    if (m.get("permission") != null) c.setPermission(String.valueOf(m.get("permission")));
                    Object aliases = m.get("aliases");
                    if (aliases instanceof List<?> l) {
                        c.setAliases(l.stream().map(String::valueOf).toList());
                    } else if (aliases != null) {
                        c.setAliases(List.of(String.valueOf(aliases)));
                    }
                }
                String label = c.getName().toLowerCase();
                info.commands.put(label, c);
                commandMap.putIfAbsent(label, c);
                commandMap.put(name.toLowerCase() + ":" + label, c);
                for (String alias : c.getAliases()) commandMap.putIfAbsent(alias.toLowerCase(), c);
            }
        }
        plugins.put(plugin, info);
        return plugin;
    }

    public Collection<Plugin> getPlugins() {
        return new ArrayList<>(plugins.keySet());
    }

    public PluginCommand getCommand(String label) {
        return commandMap.get(label.toLowerCase());
    }

    public boolean isDefaultPermission(String permission) {
        for (PluginInfo info : plugins.values()) {
            Object d = info.permissionDefaults.get(permission);
            if (d != null && "true".equalsIgnoreCase(d.toString())) return true;
        }
        return false;
    }

    public void keepPluginWhenDisabledDuringEnable() {
        keepWhenDisabledDuringEnable = true;
    }

    public void enablePlugin(Plugin plugin) {
        PluginInfo info = plugins.get(plugin);
        if (info == null || info.enabled) return;
        server.log("[" + info.name + "] Enabling " + info.name + " v" + info.version);
        info.enabled = true;
        enabling = plugin;
        try {
            plugin.onEnable();
        } catch (Throwable e) {
            enabling = null;
            server.log("Error occurred while enabling " + info.name + " v" + info.version + " (Is it up to date?)");
            e.printStackTrace(System.out);
            disablePlugin(plugin);
        } finally {
            enabling = null;
        }
    }

    @Override
    public void disablePlugin(Plugin plugin) {
        PluginInfo info = plugins.get(plugin);
        if (info == null || !info.enabled) return;
        // Unlike Paper, where a plug-in that disables itself inside onEnable is disabled at once,
        // this stub can be told through keepPluginWhenDisabledDuringEnable to ignore that request
        // and leave the plug-in enabled.
        if (keepWhenDisabledDuringEnable && plugin == enabling) {
            server.log("[stand-in] " + info.name + " asked to disable itself during its enable; kept enabled for the test");
            return;
        }
        server.log("[" + info.name + "] Disabling " + info.name + " v" + info.version);
        info.enabled = false;
        try {
            plugin.onDisable();
        } catch (Throwable e) {
            server.log("Error occurred while disabling " + info.name + " v" + info.version);
            e.printStackTrace(System.out);
        }
        server.getScheduler().cancelTasks(plugin);
        handlers.removeIf(r -> r.plugin == plugin);
        for (PluginCommand c : info.commands.values()) {
            c.setExecutor(null);
            c.setTabCompleter(null);
        }
        server.getProtocolManager().removePacketListeners(plugin);
    }

    // Enabled plug-ins are disabled in the reverse order of loading.
    public void disablePlugins() {
        List<Plugin> list = new ArrayList<>(plugins.keySet());
        for (int i = list.size() - 1; i >= 0; i--) disablePlugin(list.get(i));
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        if (!plugin.isEnabled()) {
            throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
        }
        Set<Method> methods = new LinkedHashSet<>(List.of(listener.getClass().getMethods()));
        methods.addAll(List.of(listener.getClass().getDeclaredMethods()));
        for (Method m : methods) {
            if (m.getAnnotation(EventHandler.class) == null || m.isBridge() || m.isSynthetic()) continue;
            // Unlike Paper, which refuses a handler whose parameter type has no handler list of
            // its own, such as an abstract event class, this stub accepts any Event subclass and
            // delivers every matching instance to it.
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                server.log("[" + plugin.getName() + "] attempted to register an invalid EventHandler method signature \""
                        + m.toGenericString() + "\"");
                continue;
            }
            m.setAccessible(true);
            // Registrations keep only the method and type, so the priority and ignoreCancelled
            // settings of @EventHandler are ignored: handlers run in registration order and see
            // cancelled events, unlike Paper, which orders them from LOWEST to MONITOR.
            handlers.add(new Registration(plugin, listener, m, m.getParameterTypes()[0]));
        }
    }

    @Override
    public void callEvent(Event event) {
        // This stub does not check the calling thread, unlike Paper, which throws when a
        // synchronous event is fired off the main thread.
        for (Registration r : handlers) {
            if (!receives(r.type, event)) continue;
            try {
                r.method.invoke(r.listener, event);
            } catch (InvocationTargetException e) {
                server.getConsoleSender().sendMessage("Could not pass event " + event.getEventName() + " to " + r.plugin.getName());
                e.getCause().printStackTrace(System.out);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static boolean receives(Class<?> handlerType, Event event) {
        if (!handlerType.isInstance(event)) return false;
        for (Class<?> c = event.getClass(); c != null && c != handlerType; c = c.getSuperclass()) {
            if (OWN_HANDLER_LIST.contains(c.getName())) return false;
        }
        return true;
    }
}
