// Stand-in for the Minecraft server (Paper API 1.20.x): a player; what it is shown is recorded and printed. Not Paper's code.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import com.comphenix.protocol.events.PacketContainer;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.Statistic;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scoreboard.Scoreboard;

public class StandInPlayer extends StandInLivingEntity implements Player {
    private final String name;
    public String displayName;
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean op;
    private final Set<String> permissions = new HashSet<>();
    public boolean online = true;
    private int foodLevel = 20;
    private float saturation = 5;
    public float walkSpeed = 0.2f, flySpeed = 0.1f;
    public boolean sprinting, sneaking, onGround = true, blocking;
    public float attackCooldown = 1.0f;
    private final Map<Statistic, Integer> statistics = new HashMap<>();
    private final Set<NamespacedKey> discoveredRecipes = new LinkedHashSet<>();
    private Scoreboard scoreboard;
    private final StandInPlayerInventory inventory;
    private InventoryView openView;

    // What the player is shown.
    public final List<String> messages = new ArrayList<>();
    public final List<String> actionBars = new ArrayList<>();
    public final List<String> titles = new ArrayList<>();
    public final List<String> sounds = new ArrayList<>();
    public final List<String> stoppedSounds = new ArrayList<>();
    public final List<String> particles = new ArrayList<>();
    public final List<PacketContainer> packets = new ArrayList<>();
    public final List<org.bukkit.boss.BossBar> bossBars = new ArrayList<>();
    public String resourcePackUrl;
    public byte[] resourcePackHash;
    public String kickReason;

    /** Does not add the player to its world; the server's join does. */
    public StandInPlayer(String name, UUID id, Location loc) {
        super(EntityType.PLAYER, loc);
        this.name = name;
        this.displayName = name;
        this.uuid = id;
        this.inventory = new StandInPlayerInventory(this);
        this.equipment = new StandInEntityEquipment(this, inventory);
    }

    private void show(String line) {
        StandInServer.get().log("[" + name + "] " + line);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    // Permissions and commands.

    @Override
    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public void addPermission(String permission) {
        permissions.add(permission);
    }

    @Override
    public boolean hasPermission(String permission) {
        // An op has every permission here; on Paper an op gets only the permissions whose default
        // admits ops.
        return op || permissions.contains(permission) || StandInServer.get().isDefaultPermission(permission);
    }

    @Override
    public boolean performCommand(String command) {
        return StandInServer.get().dispatchCommand(this, command);
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public boolean isValid() {
        return online && !dead;
    }

    @Override
    public void kickPlayer(String reason) {
        // The player quits directly here, without the PlayerKickEvent that Paper fires first.
        kickReason = reason;
        show("kicked: " + reason);
        StandInServer.get().quitPlayer(this);
    }

    // What the player sees and hears.

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        show("message: " + message);
    }

    @Override
    public void sendMessage(ChatMessageType type, BaseComponent... components) {
        String text = BaseComponent.toLegacyText(components);
        if (type == ChatMessageType.ACTION_BAR) {
            actionBars.add(text);
            show("action bar: " + text);
        } else {
            sendMessage(text);
        }
    }

    @Override
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        // The fade-in, stay and fade-out times are not kept.
        String line = (title == null ? "" : title) + " | " + (subtitle == null ? "" : subtitle);
        titles.add(line);
        show("title: " + line);
    }

    @Override
    public void playSound(Location location, String sound, float volume, float pitch) {
        sounds.add(sound);
        show("sound: " + sound + " volume " + volume + " pitch " + pitch);
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // This records the enum constant's name, such as ENTITY_PLAYER_LEVELUP, while the String
        // overload records whatever text it is given, so the two overloads can log different forms
        // of one sound.
        playSound(location, String.valueOf(sound), volume, pitch);
    }

    @Override
    public void stopSound(String sound) {
        stoppedSounds.add(sound);
        show("sound stopped: " + sound);
    }

    @Override
    public <T> void spawnParticle(Particle particle, Location location, int count, T data) {
        spawnParticle(particle, location, count, 0, 0, 0, 0, data);
    }

    @Override
    public <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
                                  double offsetZ, double extra, T data) {
        // The offsets and extra are ignored; only the particle and the count are recorded.
        particles.add(particle + " x" + count);
        show("particle: " + particle + " x" + count + (data == null ? "" : " " + data));
    }

    @Override
    public void setResourcePack(String url, byte[] hash, boolean force) {
        resourcePackUrl = url;
        resourcePackHash = hash;
        show("resource pack: " + url);
    }

    @Override
    public void setScoreboard(Scoreboard scoreboard) {
        this.scoreboard = scoreboard;
    }

    public Scoreboard getScoreboard() {
        if (scoreboard == null) scoreboard = Bukkit.getScoreboardManager().getMainScoreboard();
        return scoreboard;
    }

    // Movement and state.

    @Override
    public boolean teleport(Location to) {
        return teleport(to, PlayerTeleportEvent.TeleportCause.PLUGIN);
    }

    /** Fires PlayerTeleportEvent (cancellable) and loads the chunk the player arrives in. */
    @Override
    public boolean teleport(Location to, PlayerTeleportEvent.TeleportCause cause) {
        if (dead || to == null || getPassenger() != null) return false;
        Location target = to.clone();
        if (target.getWorld() == null) target.setWorld(getWorld());
        PlayerTeleportEvent event = new PlayerTeleportEvent(this, getLocation(), target.clone(), cause);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return false;
        ((StandInWorld) target.getWorld()).loadChunk(target.getBlockX() >> 4, target.getBlockZ() >> 4);
        // The player moves to the requested target even if a listener changed the event's
        // destination; Paper moves the player to event.getTo().
        moveTo(target);
        return true;
    }

    @Override
    public double getEyeHeight() {
        // This is fixed at standing height; Paper's value drops while the player sneaks or swims.
        return 1.62;
    }

    @Override
    public boolean isOnGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    @Override
    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    @Override
    public boolean isSprinting() {
        return sprinting;
    }

    @Override
    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    @Override
    public boolean isBlocking() {
        return blocking;
    }

    @Override
    public float getAttackCooldown() {
        return attackCooldown;
    }

    @Override
    public void setWalkSpeed(float speed) {
        // There is no range check here; Paper throws for a speed outside -1 to 1.
        walkSpeed = speed;
    }

    @Override
    public void setFlySpeed(float speed) {
        flySpeed = speed;
    }

    @Override
    public GameMode getGameMode() {
        return gameMode;
    }

    @Override
    public void setGameMode(GameMode mode) {
        gameMode = mode;
    }

    @Override
    public int getFoodLevel() {
        return foodLevel;
    }

    @Override
    public void setFoodLevel(int level) {
        foodLevel = level;
    }

    @Override
    public float getSaturation() {
        return saturation;
    }

    @Override
    public void setSaturation(float value) {
        saturation = value;
    }

    @Override
    public int getStatistic(Statistic statistic) {
        return statistics.getOrDefault(statistic, 0);
    }

    public void incrementStatistic(Statistic statistic, int amount) {
        statistics.merge(statistic, amount, Integer::sum);
    }

    public void setStatistic(Statistic statistic, int value) {
        statistics.put(statistic, value);
    }

    @Override
    public Set<NamespacedKey> getDiscoveredRecipes() {
        return new LinkedHashSet<>(discoveredRecipes);
    }

    @Override
    public boolean discoverRecipe(NamespacedKey recipe) {
        return discoveredRecipes.add(recipe);
    }

    @Override
    public boolean undiscoverRecipe(NamespacedKey recipe) {
        return discoveredRecipes.remove(recipe);
    }

    // Inventory.

    @Override
    public StandInPlayerInventory getInventory() {
        return inventory;
    }

    @Override
    @Deprecated
    public ItemStack getItemInHand() {
        return inventory.getItemInMainHand();
    }

    /** Opens a view of the inventory over the player's own; InventoryOpenEvent may cancel it (then null). */
    @Override
    public InventoryView openInventory(Inventory top) {
        if (openView != null) closeInventory();
        String title = top instanceof StandInInventory s && s.getTitle() != null ? s.getTitle() : "Chest";
        InventoryView view = new StandInInventoryView(this, top, title);
        InventoryOpenEvent event = new InventoryOpenEvent(view);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return null;
        openView = view;
        if (top instanceof StandInInventory s) s.viewers.add(this);
        show("opened inventory: " + title);
        return view;
    }

    /** The open view, or the player's own inventory view when none is open. */
    public InventoryView getOpenInventory() {
        return openView != null ? openView : new StandInInventoryView(this, inventory, "Crafting");
    }

    @Override
    public void closeInventory() {
        if (openView == null) return;
        InventoryView view = openView;
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(view));
        if (view.getTopInventory() instanceof StandInInventory s) s.viewers.remove(this);
        openView = null;
        show("closed inventory: " + view.getTitle());
    }

    // Death and respawn.

    /** At 0 health: PlayerDeathEvent with the inventory's items as drops; the inventory is emptied. */
    @Override
    protected void die() {
        dead = true;
        List<ItemStack> drops = new ArrayList<>();
        for (ItemStack item : inventory.getContents()) {
            if (item != null) drops.add(item);
        }
        PlayerDeathEvent event = new PlayerDeathEvent(this, drops, 0, name + " died");
        Bukkit.getPluginManager().callEvent(event);
        // The inventory is emptied even if a listener set keepInventory on the event; on Paper
        // that keeps the items.
        inventory.clear();
        closeInventory();
        dropAll(event.getDrops());
        show("died");
    }

    /** What the host does when a dead player clicks respawn: the event, full health, back at the world spawn. */
    public void respawn() {
        World world = getWorld();
        // The spawn point here is column 0,0 rather than the world's spawn location, and a respawn
        // location set by listeners on the event is ignored, unlike on Paper.
        Location spawn = new Location(world, 0.5, world.getHighestBlockYAt(0, 0) + 1, 0.5);
        Bukkit.getPluginManager().callEvent(new PlayerRespawnEvent(this, spawn, false));
        dead = false;
        health = maxHealth;
        foodLevel = 20;
        saturation = 5;
        moveTo(spawn);
        show("respawned");
    }
}
