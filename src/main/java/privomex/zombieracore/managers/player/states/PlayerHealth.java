/*
 * Holds one player's survival state: health-condition flags with per-condition tick counters,
 * thirst, stamina, balance, item-use and inserting flags, the zones the player stands in, known
 * blueprints and kill/walk stats. The constructor takes the default flags from the health manager,
 * creates the bleeding, infection, broken-leg and sickness handlers around this object, zeroes the
 * counters and starts a repeating thirst task. setState routes each condition to its handler and
 * refuses to enable conditions in a safe zone. Entering and leaving zones keeps the zone list
 * sorted by priority, so its first entry is the zone that applies.
 */
package privomex.zombieracore.managers.player.states;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.ZombiEraSettings;
import privomex.zombieracore.managers.ZEIconsManager;
import privomex.zombieracore.managers.player.ZEScoreBoardManager;
import privomex.zombieracore.managers.player.states.handlers.BleedingHandler;
import privomex.zombieracore.managers.player.states.handlers.BrokenLegHandler;
import privomex.zombieracore.managers.player.states.handlers.InfectionHandler;
import privomex.zombieracore.managers.player.states.handlers.SicknessHandler;
import privomex.zombieracore.managers.zones.ConfigZone;
import privomex.zombieracore.managers.zones.ZoneBase;
import privomex.zombieracore.managers.zones.ZoneTypes;
import privomex.zombieracore.misc.utils.MiscUtils;

public class PlayerHealth {

    /**
     * Sound names the thirst task picks from at random.
     */
    public static final List<String> HUNGER_SOUNDS = List.of(
            "stomach1",
            "stomach2",
            "stomach3"
    );
    private final Player player;
    /**
     * Its keys also seed the timer map at construction, so a condition missing here has no
     * counter, and timerTick on it throws when unboxing null.
     */
    private final Map<HealthStates, Boolean> playerHealth;
    private final Map<HealthStates, Integer> playerHealthTimers = new HashMap<>();
    private final BleedingHandler bleedingHandler;
    private final InfectionHandler infectionHandler;
    private final BrokenLegHandler brokenLegHandler;
    private final SicknessHandler sicknessHandler;
    private final DynamicDataStorage dataStorage;
    private final List<ZoneBase> zonesIn = new ArrayList<>();
    private final PlayerStats playerStats;
    /**
     * Public and mutable; doesKnowBlueprint only checks membership by exact string.
     */
    public final List<String> knownBlueprints = new ArrayList<>();
    /**
     * The config zone most recently entered; null when the player is in no zone that has one.
     */
    private ConfigZone configZone;
    private Double balance = 0.0;
    private Double stamina = 100.0;
    private Integer thirstAmount = ZombiEraSettings.PLAYER_THIRST_MAX;
    /**
     * When set, the thirst loop cancels itself on its next run; the damage task sets it when the
     * player goes offline.
     */
    public Boolean drop = false;
    /**
     * True while a thirst-damage task is active; it stops a second damage task from starting and
     * tells the running one to keep going.
     */
    private Boolean thirstDamage = false;
    private Boolean isUsingItem = false;
    private Boolean isInserting = false;
    private ActionStates lastState = ActionStates.NONE;

    public PlayerHealth(Player player) {
        this.player = player;

        playerHealth = ZombiEraCore.ZEPlayerManagers.getHealthManager().getDefaultHealthStates();

        bleedingHandler = new BleedingHandler(this);
        infectionHandler = new InfectionHandler(this);
        brokenLegHandler = new BrokenLegHandler(this);
        sicknessHandler = new SicknessHandler(this);

        dataStorage = new DynamicDataStorage();


        // Must come after playerHealth is assigned, because addTimers iterates that map's keys.
        addTimers();

        playerStats = new PlayerStats(player, 0, 0);

        // Started last, once the fields the thirst task reads are set.
        runThirstUpdates();
    }

    public PlayerStats getPlayerStats() {
        return playerStats;
    }

    public Double getStamina() {
        return stamina;
    }

    public void setStamina(Double stamina) {
        this.stamina = stamina;
    }

    public Double getBalance() {
        return balance;
    }

    public void setBalance(Double balance) {
        this.balance = balance;
        // Changing the balance redraws the scoreboard right away; setStamina does not.
        ZEScoreBoardManager.setScoreBoardPlayer(player);
    }

    public boolean doesKnowBlueprint(String bpDirName) {
        return knownBlueprints.contains(bpDirName);
    }

    public ConfigZone getLastConfigZone() {
        return configZone;
    }

    /**
     * A zone that has a config zone becomes the current one even if another is already set.
     * Entering the same zone twice stores it twice, and a single leave removes only one copy.
     */
    public void playerEnterZone(ZoneBase zoneBase) {
        zonesIn.add(zoneBase);
        if (zoneBase.hasConfigZone()) {
            configZone = zoneBase.getConfigZone();
        }
        sortZones();
    }

    public void playerLeaveZone(ZoneBase zoneBase) {
        zonesIn.remove(zoneBase);
        // The current config zone is cleared only if it came from the zone being left, compared by
        // reference. The fallback takes the last match in sorted order, i.e. the lowest-priority
        // config zone still held; null if none remains.
        if (zoneBase.hasConfigZone() && zoneBase.getConfigZone() == configZone) {
            // fall back to a config zone the player is still inside
            configZone = zonesIn.stream().filter(ZoneBase::hasConfigZone).map(ZoneBase::getConfigZone).reduce((a, b) -> b).orElse(null);
        }
        sortZones();
    }

    // Zones are kept ordered by priority, the first one wins
    private void sortZones() {
        // List.sort is stable, so zones of the same type keep the order in which they were
        // entered.
        zonesIn.sort(Comparator.comparingInt(o -> getZoneTypeIndex(o.getZoneType())));
    }

    /**
     * Ranks zone types from SAFE (0) to NONE (4); the default branch throws only for a ZoneTypes
     * constant not listed here.
     */
    private int getZoneTypeIndex(ZoneTypes zoneType) {
        int index;
        switch (zoneType) {
            case SAFE -> index = 0;
            case RADIATION -> index = 1;
            case LIVABLE -> index = 2;
            case CONFIG -> index = 3;
            case NONE -> index = 4;
            default -> throw new IncompatibleClassChangeError();
        }
        return index;
    }

    /**
     * Returns the live list itself, so changes made by a caller alter what this object sees and
     * can break the sorted order.
     */
    public List<ZoneBase> getCurrentZones() {
        return zonesIn;
    }

    public Boolean isInfected() {
        return playerHealth.get(HealthStates.INFECTION);
    }

    public ZoneTypes getPrioritizedZone() {
        // For example, standing in a LIVABLE and a RADIATION zone returns RADIATION, which ranks 1
        // against 2.
        return zonesIn.isEmpty() ? ZoneTypes.NONE : zonesIn.get(0).getZoneType();
    }

    public DynamicDataStorage getDataStorage() {
        return dataStorage;
    }

    public ActionStates getLastActionState() {
        return lastState;
    }

    public void resetActionState() {
        lastState = ActionStates.NONE;
    }

    public void setActionState(ActionStates state) {
        lastState = state;
    }


    public void startInserting() {
        isInserting = true;
    }

    public void stopInserting() {
        isInserting = false;
    }

    public Boolean isInserting() {
        return isInserting;
    }

    public Integer getThirstAmount() {
        return thirstAmount;
    }

    public void setThirstAmount(Integer thirstAmount) {
        this.thirstAmount = thirstAmount;
    }

    /**
     * Scans the whole list; because SAFE ranks 0, any safe zone would also be first after sorting.
     */
    public boolean isInSafeZone() {
        return zonesIn.stream().anyMatch(z -> z.getZoneType() == ZoneTypes.SAFE);
    }

    /**
     * Positive amounts are capped at PLAYER_THIRST_MAX and negative ones floored at 0, so -7 at
     * thirst 4 gives 0; an amount of 0 changes nothing.
     */
    public void addWater(Integer amount) {

        if (amount > 0) {
            thirstAmount = Math.min(thirstAmount + amount, ZombiEraSettings.PLAYER_THIRST_MAX);
        } else if (amount < 0) {
            thirstAmount = Math.max(thirstAmount + amount, 0);
        }

        // With any water left, the thirst message is blanked 10 ticks later, and clearing
        // thirstDamage makes a running damage task take its else branch and cancel itself.
        if (thirstAmount > 0) {
            new BukkitRunnable() {
                @Override
                public void run() {
                    ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(player.getName(), "", 5);
                }
            }.runTaskLater(ZombiEraCore.instance, 10);
            thirstDamage = false;
        }
    }

    /**
     * Runs every PLAYER_THIRST_UPDATE_TICKS ticks, with the first run after the same delay.
     */
    private void runThirstUpdates() {
        new BukkitRunnable() {
            @Override
            public void run() {
                if (!player.isOnline() || drop) {
                    cancel();
                    return;
                }

                // The value simplifies to three times the food level: 60 at a full bar of 20, 30
                // at 10 and 0 when empty.
                if (MiscUtils.generateChance(60 * (1 - ((20 - player.getFoodLevel()) / 20.0)))) {
                    ZombiEraCore.getSoundManager().playSound(player.getLocation(), MiscUtils.getRandomEntry(HUNGER_SOUNDS));
                }

                // Thirst drops by one per run and stops at 0.
                if (thirstAmount > 0) thirstAmount--;

                // The thirstDamage guard lets only one damage task start while thirst stays at 0.
                if (thirstAmount == 0 && !thirstDamage) {
                    thirstDamage = true;
                    new BukkitRunnable() {
                        @Override
                        public void run() {
                            // Setting drop here also stops the outer thirst loop on its next run.
                            if (!player.isOnline()) {
                                cancel();
                                drop = true;
                                return;
                            }
                            // While thirst is still 0, deals 1 damage every
                            // PLAYER_THIRST_DAMAGE_TICKS after a 20-tick delay, and leaves the
                            // message alone while an item is in use.
                            if (thirstAmount <= 0 && thirstDamage) {
                                player.damage(1);
                                if (!isUsingItem) {
                                    ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(player.getName(), String.format("You are %sthirsty%s!", ChatColor.AQUA, ChatColor.WHITE), Integer.MAX_VALUE);
                                }
                            } else {
                                // Reached once addWater has refilled thirst or cleared the flag:
                                // blanks the message, clears the flag and stops the task.
                                ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(player.getName(), "", 5);
                                thirstDamage = false;
                                cancel();
                            }
                        }
                    }.runTaskTimer(ZombiEraCore.instance, 20, ZombiEraSettings.PLAYER_THIRST_DAMAGE_TICKS);
                }
            }
        }.runTaskTimer(ZombiEraCore.instance, ZombiEraSettings.PLAYER_THIRST_UPDATE_TICKS, ZombiEraSettings.PLAYER_THIRST_UPDATE_TICKS);
    }

    public Boolean isUsingItem() {
        return isUsingItem;
    }

    public void startUsingItem() {
        isUsingItem = true;
    }

    /**
     * Sets the flag now and schedules stopUsingItem after the given number of ticks.
     */
    public void startUsingItem(Integer ticks) {
        isUsingItem = true;
        new BukkitRunnable() {
            @Override
            public void run() {
                stopUsingItem();
            }
        }.runTaskLater(ZombiEraCore.instance, ticks);
    }

    public void stopUsingItem() {
        isUsingItem = false;
    }

    /**
     * Creates one counter set to 0 for each condition key in playerHealth.
     */
    private void addTimers() {
        playerHealthTimers.clear();
        playerHealth.forEach((k, v) -> playerHealthTimers.put(k, 0));
    }

    /**
     * Increments the counter and returns the new value, so a counter at 0 returns 1.
     */
    public Integer timerTick(HealthStates state) {
        int tick = playerHealthTimers.get(state);
        playerHealthTimers.put(state, tick + 1);
        return tick + 1;
    }


    public void resetTimer(HealthStates state) {
        playerHealthTimers.put(state, 0);
    }

    /**
     * Only conditions whose flag is exactly TRUE are listed, so null flags are skipped. The six
     * bleeding conditions get a body-part icon and a space before their text; others show text
     * only. Order follows the map's iteration order.
     */
    public List<String> createScoreBoardStatesList() {
        ZEStateManager stateManager = ZombiEraCore.ZEPlayerManagers.getHealthManager();
        ZEIconsManager iconsManager = ZombiEraCore.getIconsManager();
        List<String> scoreBoardStates = new ArrayList<>();
        playerHealth.forEach((k, v) -> {
            if (Boolean.TRUE.equals(v)) {
                String icon = switch (k) {
                    case LEG_BLEEDING_RIGHT -> iconsManager.getIcon("right_leg");
                    case LEG_BLEEDING_LEFT -> iconsManager.getIcon("left_leg");
                    case HAND_BLEEDING_LEFT -> iconsManager.getIcon("left_hand");
                    case HAND_BLEEDING_RIGHT -> iconsManager.getIcon("right_hand");
                    case NECK_BLEEDING -> iconsManager.getIcon("neck");
                    case CHEST_BLEEDING -> iconsManager.getIcon("chest");
                    default -> "";
                };
                scoreBoardStates.add((icon.isEmpty() ? "" : icon + " ") + stateManager.getStateString(k));
            }
        });
        return scoreBoardStates;
    }

    public Map<HealthStates, Boolean> getHealth() {
        return playerHealth;
    }

    public Player getPlayer() {
        return player;
    }

    /**
     * Disabling always goes through; enabling is refused in a safe zone. Bleeding is matched by
     * name, which covers the six *_BLEEDING constants.
     */
    public void setState(HealthStates state, Boolean enabled) {
        if (enabled && isInSafeZone()) return;
        if (state.name().contains("BLEEDING")) {
            setBleeding(state, enabled);
        } else if (state == HealthStates.INFECTION) {
            setInfection(state, enabled);
        } else if (state == HealthStates.BROKEN_LEG_LEFT || state == HealthStates.BROKEN_LEG_RIGHT) {
            setBrokenLeg(state, enabled);
        } else if (state == HealthStates.SICK || state == HealthStates.STOMACH_SICKNESS) {
            setSickness(state, enabled);
        }
    }

    public void setSickness(HealthStates state, Boolean enabled) {
        sicknessHandler.setState(state, enabled);
    }

    /**
     * Shuffles the handler's shared static list in place, then breaks the first of its first two
     * legs that is not already broken; if both are broken, nothing changes.
     */
    public void setRandomLegBroken() {
        if (isInSafeZone()) return;
        Collections.shuffle(BrokenLegHandler.legStates);

        HealthStates leg1 = BrokenLegHandler.legStates.get(0);
        HealthStates leg2 = BrokenLegHandler.legStates.get(1);

        if (!getHealth().get(leg1)) {
            setBrokenLeg(leg1, true);
        } else if (!(getHealth().get(leg2))) {
            setBrokenLeg(leg2, true);
        }
    }

    /**
     * Has no safe-zone check of its own; setBleeding applies it.
     */
    public void setRandomLegBleeding() {
        Collections.shuffle(BleedingHandler.lowerBodyPartStates);

        HealthStates leg1 = BleedingHandler.lowerBodyPartStates.get(0);
        HealthStates leg2 = BleedingHandler.lowerBodyPartStates.get(1);

        if (!getHealth().get(leg1)) {
            setBleeding(leg1, true);
        } else if (!(getHealth().get(leg2))) {
            setBleeding(leg2, true);
        }
    }

    /**
     * setBleeding and setInfection check the safe zone themselves, while setBrokenLeg and
     * setSickness rely on their callers.
     */
    public void setBleeding(HealthStates state, Boolean enabled) {
        if (enabled && isInSafeZone()) return;
        bleedingHandler.setState(state, enabled);
    }

    public void setInfection(HealthStates state, Boolean enabled) {
        if (enabled && isInSafeZone()) return;
        infectionHandler.setState(state, enabled);
    }

    public void setBrokenLeg(HealthStates state, Boolean enabled) {
        brokenLegHandler.setState(state, enabled);
    }

}
