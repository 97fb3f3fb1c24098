/*
 * Models a zone as either an inclusive axis-aligned box between two corners or a sphere around a
 * center, both parsed once from the boxData string. updatePlayerZone uses isInZone to detect only
 * changes of state, keeps the players list and the player's PlayerHealth zone set in step, then
 * calls the subclass enter and leave hooks and refreshes the scoreboard. checkPlayerDangerousZone
 * starts a countdown for a player who is in no zone at all, and keeps at most one per player
 * across every zone instance through a static map. Subclasses supply runBehaviour and the hooks,
 * and stopBehaviour clears isRunning for behaviours that poll it.
 */
package privomex.zombieracore.managers.zones;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.player.ZEScoreBoardManager;
import privomex.zombieracore.managers.player.states.PlayerHealth;

public abstract class ZoneBase {

    // en esa variable se guarda el punto pos1, sea si está por radio o coordenadas, es la pos1
    protected final Location point1;
    // esta variable guarda el punto pos2, si es un radio, no se usa. Se usara para las posiciones por coordenadas
    protected final Location point2;
    // lista de players que estan contenidos en la zona
    protected final List<Player> players = Collections.synchronizedList(new ArrayList<>());
    // el tipo de zona acorde a ZoneTypes
    protected final ZoneTypes zoneType;
    /**
     * May be null; hasConfigZone is the check for that.
     */
    protected final ConfigZone configZone;
    // flag para indicar que la zona esta corriendo el comportamiento. Se usara para indicar que la zone debe
    // detener su behavior.
    protected volatile boolean isRunning = true;
    // indica si la zona se define por coordenadas (boxData contiene comas)
    protected final boolean boxed;
    // el radio de la zona, si no se define por coordenadas
    protected final Double radius;
    // datos crudos de la zona: un radio o las coordenadas x,y,z de pos2
    protected final String boxData;

    /**
     * Static and keyed by player UUID, so a player has at most one countdown no matter how many
     * zones call checkPlayerDangerousZone; every path that cancels the task also removes its entry
     * so a later exit can start a new one.
     */
    private static final Map<UUID, BukkitRunnable> dangerTimers = new ConcurrentHashMap<>();

    /**
     * point1 is cloned so later changes to the caller's Location cannot move the zone. boxData
     * "10,64,-20" gives a box with point2 (10,64,-20) in point1's world, while "15" gives a radius
     * of 15.0; a non-numeric part makes Double.parseDouble throw.
     */
    public ZoneBase(ZoneTypes zoneType, Location location, String boxData, ConfigZone configZone) {
        this.point1 = location.clone();
        this.zoneType = zoneType;
        this.boxData = boxData;
        this.configZone = configZone;

        Location tempPoint2 = null;
        Double tempRadius = null;
        boolean tempBoxed = false;
        // Any comma marks the zone as boxed, but only exactly three parts set point2; "1,2" leaves
        // boxed true with point2 and radius both null, so isInZone then returns false for every
        // location.
        if (boxData.contains(",")) {
            tempBoxed = true;

            String[] xyz = boxData.split(",");
            if (xyz.length == 3) {
                tempPoint2 = new Location(location.getWorld(), Double.parseDouble(xyz[0]), Double.parseDouble(xyz[1]), Double.parseDouble(xyz[2]));
            }
        } else {
            tempRadius = Double.parseDouble(boxData);
        }

        this.point2 = tempPoint2;
        this.radius = tempRadius;
        this.boxed = tempBoxed;
    }

    public String getBoxData() { return boxData; }

    public boolean hasConfigZone() {
        return configZone != null;
    }

    public ConfigZone getConfigZone() {
        return configZone;
    }

    public void stopBehaviour() {
        isRunning = false;
    }

    public Double getRadius() {
        return radius;
    }

    /**
     * Returns a copy, so callers cannot move the zone through it.
     */
    public Location getPoint1() {
        return point1.clone();
    }

    /**
     * Returns the stored instance itself, and null for radius zones or for coordinates that did
     * not split into three parts.
     */
    public Location getPoint2() {
        return point2;
    }

    public ZoneTypes getZoneType() {
        return zoneType;
    }

    // inicia el comportamiento propio de la zona
    public abstract void runBehaviour();

    public abstract void onPlayerEnter(Player player);

    public abstract void onPlayerLeave(Player player);

    /**
     * Returns early when the player is dead or offline, when PlayerHealth still lists any current
     * zone, or when a countdown is already running for them.
     */
    public void checkPlayerDangerousZone(Player player) {
        if (player.isDead() || !player.isOnline()) return;

        PlayerHealth playerHealth = ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player);

        // Si aún está en alguna zona, no hacemos nada
        if (!playerHealth.getCurrentZones().isEmpty()) return;

        // Si ya hay un timer corriendo para este jugador, no reiniciamos
        if (dangerTimers.containsKey(player.getUniqueId())) return;

        // The last three arguments are the title's fade-in, stay and fade-out times in ticks.
        player.sendTitle(ChatColor.GRAY + " LIVEABLE ZONE ", ChatColor.WHITE + "<<" + ChatColor.RED + " Leaving, go back or you will die! " + ChatColor.WHITE + ">>", 1, 30, 10);

        // One-element array, because the anonymous task can only capture effectively final locals
        // and still needs to decrement the count.
        final int[] countdown = {10};

        BukkitRunnable task = new BukkitRunnable() {
            @Override
            public void run() {
                if (!player.isOnline() || player.isDead()) {
                    cancel();
                    dangerTimers.remove(player.getUniqueId());
                    return;
                }

                PlayerHealth ph = ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player);
                // Checked on every run, so entering any zone, not just this one, ends the
                // countdown.
                if (!ph.getCurrentZones().isEmpty()) {
                    ZombiEraCore.playerInfo(player, ChatColor.AQUA + "\n-------------------------------------\n" + ChatColor.AQUA + "Zone Manager " + ChatColor.WHITE + "[" + ChatColor.GREEN + "Info" + ChatColor.WHITE + "]" + "\nYou are safe again!" + "\n-------------------------------------");
                    cancel();
                    dangerTimers.remove(player.getUniqueId());
                    return;
                }

                // Decremented before the test: the first run, at tick 0, shows 9, and the tenth
                // run, 180 ticks later, reaches 0 and kills.
                countdown[0]--;
                if (countdown[0] > 0) {
                    ZombiEraCore.playerInfo(player, ChatColor.AQUA + "\n-------------------------------------\n" + ChatColor.AQUA + "Zone Manager " + ChatColor.WHITE + "[" + ChatColor.GREEN + "Info" + ChatColor.WHITE + "]" + "\nYou will die in: " + ChatColor.RED + countdown[0] + " seconds" + ChatColor.WHITE + " if you don't return!" + "\n-------------------------------------");
                } else {
                    ZombiEraCore.playerInfo(player, ChatColor.AQUA + "\n-------------------------------------\n" + ChatColor.AQUA + "Zone Manager " + ChatColor.WHITE + "[" + ChatColor.RED + "Warning" + ChatColor.WHITE + "]" + "\n" + ChatColor.RED + "Dangerous UV rays from a hole in the ozone layer killed you." + "\n-------------------------------------");
                    // 9999 damage is meant to exceed any health the player can have.
                    player.damage(9999);
                    cancel();
                    dangerTimers.remove(player.getUniqueId());
                }
            }
        };

        // Registered before scheduling; the task runs at once and then every 20 ticks, about one
        // second at normal server speed.
        dangerTimers.put(player.getUniqueId(), task);
        task.runTaskTimer(ZombiEraCore.instance, 0, 20L);
    }

    /**
     * The world check comes first and uses Objects.equals, so a null world on either side cannot
     * throw.
     */
    public boolean isInZone(Location location) {

        if (!Objects.equals(location.getWorld(), point1.getWorld())) {
            return false;
        }

        if (boxed && point2 != null) {
            double x = location.getX();
            double y = location.getY();
            double z = location.getZ();

            // Taking min and max per axis makes corner order irrelevant: point1 (0,60,0) and
            // point2 (10,70,-10) give z from -10 to 0, so (5,65,-3) is inside; faces count as
            // inside.
            double minX = Math.min(point1.getX(), point2.getX());
            double minY = Math.min(point1.getY(), point2.getY());
            double minZ = Math.min(point1.getZ(), point2.getZ());
            double maxX = Math.max(point1.getX(), point2.getX());
            double maxY = Math.max(point1.getY(), point2.getY());
            double maxZ = Math.max(point1.getZ(), point2.getZ());

            return x >= minX && x <= maxX
                    && y >= minY && y <= maxY
                    && z >= minZ && z <= maxZ;
        }

        if (radius != null) {
            // Compares squared distance against the squared radius, avoiding a square root; with
            // radius 5 a point exactly 5 away gives 25 <= 25 and is inside. The shape is a sphere,
            // since height counts too.
            double distSq = location.distanceSquared(point1);
            return distSq <= radius * radius;
        }

        return false;
    }

    /**
     * Does nothing unless the inside test disagrees with the players list. The list and
     * PlayerHealth are updated before the hook runs, so an onPlayerLeave that calls
     * checkPlayerDangerousZone already sees this zone removed.
     */
    public void updatePlayerZone(Player player) {
        boolean inside = isInZone(player.getLocation());
        boolean tracked = players.contains(player);
        PlayerHealth ph = ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player);

        if (inside && !tracked) {
            players.add(player);
            ph.playerEnterZone(this);
            onPlayerEnter(player);
            ZEScoreBoardManager.setScoreBoardPlayer(player);

        } else if (!inside && tracked) {
            players.remove(player);
            ph.playerLeaveZone(this);
            onPlayerLeave(player);
            ZEScoreBoardManager.setScoreBoardPlayer(player);
        }
    }

}
