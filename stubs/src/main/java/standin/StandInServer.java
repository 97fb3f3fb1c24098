// Stand-in for the Minecraft server (Paper API 1.20.x): the server itself, plus what tests and the start drive. Not Paper's code.
package standin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.Statistic;
import org.bukkit.World;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.world.WorldLoadEvent;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.inventory.CraftingRecipe;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Holds one server in memory that tests start and drive by hand; start swaps in a fresh instance
 * as Bukkit's server, and worlds, players, commands and time change only through calls made here.
 */
public class StandInServer implements Server {
    private static StandInServer current;
    // Worlds kept across a restart over the same folder, as a real server keeps them on disk
    private static final Map<String, StandInWorld> savedWorlds = new HashMap<>();

    private final File serverDir;
    private final StandInPluginManager pluginManager;
    private final StandInScheduler scheduler = new StandInScheduler();
    private final StandInConsole console = new StandInConsole();
    private final StandInScoreboardManager scoreboardManager = new StandInScoreboardManager();
    private final StandInProtocolManager protocolManager = new StandInProtocolManager();
    private final List<World> worlds = new ArrayList<>();
    private final Map<UUID, StandInPlayer> online = new LinkedHashMap<>();
    private final Map<UUID, OfflinePlayer> known = new HashMap<>();
    private final Map<NamespacedKey, Recipe> recipes = new LinkedHashMap<>();
    private volatile boolean stopped;

    private StandInServer(File serverDir) {
        this.serverDir = serverDir;
        File plugins = new File(serverDir, "plugins");
        plugins.mkdirs();
        this.pluginManager = new StandInPluginManager(this, plugins);
    }

    // A new server in serverDir (its plug-ins in serverDir/plugins); replaces any earlier one.
    public static StandInServer start(File serverDir) {
        StandInPluginManager.loading = null;
        current = new StandInServer(serverDir);
        Bukkit.setServer(current);
        return current;
    }

    public static StandInServer get() {
        return current;
    }

    public File getServerDir() {
        return serverDir;
    }

    public void log(String line) {
        System.out.println(line);
    }

    // ---- plug-ins ----

    public JavaPlugin loadPlugin(ClassLoader loader) {
        return pluginManager.loadPlugin(loader);
    }

    public void enablePlugin(Plugin plugin) {
        pluginManager.enablePlugin(plugin);
    }

    // Test only: a plug-in disabling itself during its onEnable stays enabled.
    public void keepPluginWhenDisabledDuringEnable() {
        pluginManager.keepPluginWhenDisabledDuringEnable();
    }

    public boolean isDefaultPermission(String permission) {
        return pluginManager.isDefaultPermission(permission);
    }

    @Override
    public StandInPluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public StandInScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public StandInScoreboardManager getScoreboardManager() {
        return scoreboardManager;
    }

    public StandInProtocolManager getProtocolManager() {
        return protocolManager;
    }

    @Override
    public StandInConsole getConsoleSender() {
        return console;
    }

    // ---- ticks and stop ----

    public void tick() {
        // Time passes only when a test calls tick; each call is one scheduler tick, whereas Paper
        // ticks on its own.
        scheduler.tick();
    }

    public void tick(int n) {
        for (int i = 0; i < n; i++) tick();
    }

    @Override
    public void shutdown() {
        // Stopping only disables plug-ins; unlike Paper, nothing is saved, no player is kicked and
        // the process keeps running.
        if (stopped) return;
        stopped = true;
        log("Stopping server");
        pluginManager.disablePlugins();
    }

    public boolean isStopped() {
        return stopped;
    }

    // ---- worlds ----

    // Creates the world (or reopens the one this folder had), loads its spawn chunks (-1..1, -1..1), then fires WorldLoadEvent.
    public StandInWorld createWorld(String name, ChunkGenerator generator) {
        log("Preparing level \"" + name + "\"");
        StandInWorld world = savedWorlds.get(new File(serverDir, name).getAbsolutePath());
        if (world == null) {
            world = new StandInWorld(name, generator);
            savedWorlds.put(new File(serverDir, name).getAbsolutePath(), world);
        } else {
            world.reopen();
        }
        worlds.add(world);
        // Only the 3 by 3 chunks around 0,0 are loaded here, a far smaller spawn area than Paper
        // keeps loaded.
        for (int cx = -1; cx <= 1; cx++) {
            for (int cz = -1; cz <= 1; cz++) world.loadChunk(cx, cz);
        }
        pluginManager.callEvent(new WorldLoadEvent(world));
        return world;
    }

    @Override
    public List<World> getWorlds() {
        return new ArrayList<>(worlds);
    }

    @Override
    public World getWorld(String name) {
        for (World w : worlds) {
            if (w.getName().equals(name)) return w;
        }
        return null;
    }

    @Override
    public World getWorld(UUID uid) {
        for (World w : worlds) {
            if (((StandInWorld) w).getUID().equals(uid)) return w;
        }
        return null;
    }

    // ---- players ----

    // A player joins at world "world"'s spawn (0.5, highest block + 1, 0.5); fires PlayerJoinEvent.
    public StandInPlayer joinPlayer(String name) {
        World world = getWorld("world") != null ? getWorld("world") : worlds.get(0);
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        if (online.containsKey(id)) quitPlayer(online.get(id));
        // Every join starts in this column over 0,0, not at the player's last location or the
        // world's spawn point as on Paper.
        Location spawn = new Location(world, 0.5, world.getHighestBlockYAt(0, 0) + 1, 0.5);
        StandInPlayer player = new StandInPlayer(name, id, spawn);
        online.put(id, player);
        known.put(id, player);
        ((StandInWorld) world).addEntity(player);
        PlayerJoinEvent event = new PlayerJoinEvent(player, "\u00a7e" + name + " joined the game");
        pluginManager.callEvent(event);
        if (event.getJoinMessage() != null) log(event.getJoinMessage());
        return player;
    }

    // The player leaves: PlayerQuitEvent, then it is taken from its world and the online list (kept as offline player).
    public void quitPlayer(StandInPlayer player) {
        if (online.get(player.getUniqueId()) != player) return;
        PlayerQuitEvent event = new PlayerQuitEvent(player, "\u00a7e" + player.getName() + " left the game");
        pluginManager.callEvent(event);
        if (event.getQuitMessage() != null) log(event.getQuitMessage());
        ((StandInWorld) player.getWorld()).removeEntity(player);
        online.remove(player.getUniqueId());
        player.online = false;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        // A copy, so later joins and quits do not show in it, unlike Paper's live read-only view.
        return Collections.unmodifiableList(new ArrayList<>(online.values()));
    }

    // Exact name (any case) first, else the shortest name starting with it.
    @Override
    public Player getPlayer(String name) {
        Player best = null;
        for (Player p : online.values()) {
            if (p.getName().equalsIgnoreCase(name)) return p;
            if (p.getName().toLowerCase().startsWith(name.toLowerCase())
                    && (best == null || p.getName().length() < best.getName().length())) {
                best = p;
            }
        }
        return best;
    }

    // The online player with that id, or null.
    @Override
    public Player getPlayer(UUID id) {
        return online.get(id);
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        OfflinePlayer p = known.get(id);
        return p != null ? p : new Offline(id);
    }

    // A player never seen on this server.
    private record Offline(UUID getUniqueId) implements OfflinePlayer {
        @Override
        public String getName() {
            return null;
        }

        @Override
        public boolean isOnline() {
            return false;
        }

        @Override
        public int getStatistic(Statistic statistic) {
            return 0;
        }

        @Override
        public Location getLocation() {
            return null;
        }
    }

    // ---- commands ----

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String line = commandLine.startsWith("/") ? commandLine.substring(1) : commandLine;
        String[] parts = line.split(" ");
        String label = parts[0];
        String[] args = Arrays.copyOfRange(parts, 1, parts.length);
        PluginCommand command = pluginManager.getCommand(label);
        if (command == null) {
            // Of the game's own commands, only /title with at least three arguments is handled.
            if (label.equalsIgnoreCase("title") && args.length >= 3) return vanillaTitle(sender, args);
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        try {
            command.execute(sender, label, args);
        } catch (Throwable e) {
            log("Unhandled exception executing command '" + line + "' in plugin " + command.getPlugin().getName());
            e.printStackTrace(System.out);
            sender.sendMessage("\u00a7cAn internal error occurred while attempting to perform this command");
        }
        return true;
    }

    // The game's own /title <player> title <json>: the player is shown the title.
    private boolean vanillaTitle(CommandSender sender, String[] args) {
        Player target = getPlayer(args[0]);
        // Only an exact online name is accepted; selectors such as @a find no player.
        if (target == null || !target.getName().equalsIgnoreCase(args[0])) {
            sender.sendMessage("No player was found");
            return false;
        }
        // The second argument is not read, so subtitle or actionbar also shows a main title, and
        // the JSON is shown as raw text rather than parsed.
        target.sendTitle(String.join(" ", Arrays.copyOfRange(args, 2, args.length)), "", 10, 70, 20);
        return true;
    }

    // Completions for a partly typed command line, from the command's TabCompleter.
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String line = commandLine.startsWith("/") ? commandLine.substring(1) : commandLine;
        String[] parts = line.split(" ", -1);
        PluginCommand command = pluginManager.getCommand(parts[0]);
        // Gives no completions while the label itself is being typed, whereas Paper suggests
        // command names.
        if (parts.length == 1 || command == null) return new ArrayList<>();
        String[] args = Arrays.copyOfRange(parts, 1, parts.length);
        TabCompleter completer = command.getTabCompleter();
        List<String> result = completer == null ? null : completer.onTabComplete(sender, command, parts[0], args);
        if (result == null) {
            result = new ArrayList<>();
            for (Player p : online.values()) {
                if (p.getName().toLowerCase().startsWith(args[args.length - 1].toLowerCase())) result.add(p.getName());
            }
        }
        return result;
    }

    // ---- recipes, boss bars, inventories ----

    @Override
    public boolean addRecipe(Recipe recipe) {
        // Only crafting recipes pass this cast; a furnace recipe throws ClassCastException, where
        // Paper accepts it.
        NamespacedKey key = ((CraftingRecipe) recipe).getKey();
        if (recipes.containsKey(key)) throw new IllegalStateException("Duplicate recipe ignored with ID " + key);
        recipes.put(key, recipe);
        return true;
    }

    @Override
    public boolean removeRecipe(NamespacedKey key) {
        return recipes.remove(key) != null;
    }

    @Override
    public Recipe getRecipe(NamespacedKey key) {
        return recipes.get(key);
    }

    /** The registered recipes, in the order they were added. */
    public Iterator<Recipe> recipeIterator() {
        return new ArrayList<>(recipes.values()).iterator();
    }

    @Override
    public BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
        StandInBossBar bar = new StandInBossBar(title, color, style, flags);
        bossBars.add(bar);
        return bar;
    }

    /** Every boss bar made; a player sees those it is added to. */
    public final List<StandInBossBar> bossBars = new ArrayList<>();

    @Override
    public Inventory createInventory(InventoryHolder owner, int size) {
        return createInventory(owner, size, "Chest");
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        if (size < 9 || size > 54 || size % 9 != 0) {
            throw new IllegalArgumentException("Size for custom inventory must be a multiple of 9 between 9 and 54 slots (got " + size + ")");
        }
        return new StandInInventory(owner, size, title, InventoryType.CHEST);
    }
}
