/*
 * Tracks each online player's health conditions (bleeding, infection, fractures, sickness) and
 * rolls chances to inflict them on melee hits, bullet hits and falls. It also cures those
 * conditions and persists them in a per-player YAML file under the plugin data folder, together
 * with thirst, balance, kill stats, backpack and known blueprints. onPlayerJoin registers a
 * PlayerHealth in playerHealthMap and then loads the file; onPlayerLeave saves the file and then
 * removes the entry. The hit, fall and cure methods fetch the PlayerHealth from that map, so they
 * expect onPlayerJoin to have run for the player.
 */
package privomex.zombieracore.managers.player.states;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.ZombiEraSettings;
import privomex.zombieracore.managers.item.bases.ItemBase;
import privomex.zombieracore.managers.item.bases.equitable.EquitableTypes;
import privomex.zombieracore.managers.item.bases.equitable.ZEEquipmentsManager;
import privomex.zombieracore.managers.item.bases.equitable.items.EquitableItemBase;
import privomex.zombieracore.managers.item.bases.gun.bullet.BulletResult;
import privomex.zombieracore.managers.player.ZEScoreBoardManager;
import privomex.zombieracore.managers.player.states.handlers.BleedingHandler;
import privomex.zombieracore.managers.player.states.handlers.BrokenLegHandler;
import privomex.zombieracore.misc.utils.MiscUtils;

public class ZEStateManager {
    /**
     * Scoreboard labels keyed by state, each a coloured condition name followed by white text for
     * the body part. STOMACH_SICKNESS and SICK have labels here but no entry in statesSettings, so
     * getStateSettings returns null for them.
     */
    private final Map<HealthStates, String> stateScoreBoardStrings = new HashMap<>() {{
        put(HealthStates.NECK_BLEEDING, String.format("%sBleeding%s : Neck", ChatColor.RED, ChatColor.WHITE));
        put(HealthStates.CHEST_BLEEDING, String.format("%sBleeding%s : Chest", ChatColor.RED, ChatColor.WHITE));
        put(HealthStates.HAND_BLEEDING_LEFT, String.format("%sBleeding%s : Left hand", ChatColor.RED, ChatColor.WHITE));
        put(HealthStates.HAND_BLEEDING_RIGHT, String.format("%sBleeding%s : Right hand", ChatColor.RED, ChatColor.WHITE));
        put(HealthStates.LEG_BLEEDING_LEFT, String.format("%sBleeding%s : Left leg", ChatColor.RED, ChatColor.WHITE));
        put(HealthStates.LEG_BLEEDING_RIGHT, String.format("%sBleeding%s : Right leg", ChatColor.RED, ChatColor.WHITE));
        put(HealthStates.INFECTION, String.format("%s☠ %sInfected %s☠", ChatColor.WHITE, ChatColor.GREEN, ChatColor.WHITE));
        put(HealthStates.BROKEN_LEG_LEFT, String.format("%sFracture%s : Left leg", ChatColor.AQUA, ChatColor.WHITE));
        put(HealthStates.BROKEN_LEG_RIGHT, String.format("%sFracture%s : Right leg", ChatColor.AQUA, ChatColor.WHITE));
        put(HealthStates.STOMACH_SICKNESS, String.format("%sSickness%s : Stomach", ChatColor.YELLOW, ChatColor.WHITE));
        put(HealthStates.SICK, String.format("%sFeeling sick%s", ChatColor.YELLOW, ChatColor.WHITE));
    }};

    /**
     * Keyed by the Player object. An entry is added in onPlayerJoin and removed in onPlayerLeave,
     * and getPlayerHealth returns null outside that window.
     */
    private final Map<Player, PlayerHealth> playerHealthMap = new HashMap<>();

    /**
     * Replaced with a new map on each reload rather than edited in place, so readers see either
     * the whole old map or the whole new one.
     */
    private Map<HealthStates, StateSettings> statesSettings = new HashMap<>();

    public ZEStateManager() {
        reloadStatesSettings();
    }

    /**
     * Copies the current values of the ZombiEraSettings fields into new StateSettings, so it must
     * be called again after those values change. It covers nine states, and the two sickness
     * states are left out.
     */
    public void reloadStatesSettings() {
        statesSettings = new HashMap<>() {{
            put(
                    HealthStates.NECK_BLEEDING,
                    new StateSettings(
                            ZombiEraSettings.NECK_BLEEDING_CHANCE,
                            ZombiEraSettings.NECK_BLEEDING_DAMAGE,
                            ZombiEraSettings.NECK_BLEEDING_TIMER
                    ));
            put(
                    HealthStates.CHEST_BLEEDING,
                    new StateSettings(
                            ZombiEraSettings.CHEST_BLEEDING_CHANCE,
                            ZombiEraSettings.CHEST_BLEEDING_DAMAGE,
                            ZombiEraSettings.CHEST_BLEEDING_TIMER
                    ));
            put(
                    HealthStates.HAND_BLEEDING_LEFT,
                    new StateSettings(
                            ZombiEraSettings.HAND_BLEEDING_LEFT_CHANCE,
                            ZombiEraSettings.HAND_BLEEDING_LEFT_DAMAGE,
                            ZombiEraSettings.HAND_BLEEDING_LEFT_TIMER
                    ));
            put(
                    HealthStates.HAND_BLEEDING_RIGHT,
                    new StateSettings(
                            ZombiEraSettings.HAND_BLEEDING_RIGHT_CHANCE,
                            ZombiEraSettings.HAND_BLEEDING_RIGHT_DAMAGE,
                            ZombiEraSettings.HAND_BLEEDING_RIGHT_TIMER
                    ));
            put(
                    HealthStates.LEG_BLEEDING_LEFT,
                    new StateSettings(
                            ZombiEraSettings.LEG_BLEEDING_LEFT_CHANCE,
                            ZombiEraSettings.LEG_BLEEDING_LEFT_DAMAGE,
                            ZombiEraSettings.LEG_BLEEDING_LEFT_TIMER
                    ));
            put(
                    HealthStates.LEG_BLEEDING_RIGHT,
                    new StateSettings(
                            ZombiEraSettings.LEG_BLEEDING_RIGHT_CHANCE,
                            ZombiEraSettings.LEG_BLEEDING_RIGHT_DAMAGE,
                            ZombiEraSettings.LEG_BLEEDING_RIGHT_TIMER
                    ));
            put(
                    HealthStates.INFECTION,
                    new StateSettings(
                            ZombiEraSettings.INFECTION_CHANCE,
                            ZombiEraSettings.INFECTION_DAMAGE,
                            ZombiEraSettings.INFECTION_TIMER
                    ));
            put(
                    HealthStates.BROKEN_LEG_LEFT,
                    new StateSettings(
                            ZombiEraSettings.BROKEN_LEG_LEFT_CHANCE,
                            ZombiEraSettings.BROKEN_LEG_LEFT_DAMAGE,
                            ZombiEraSettings.BROKEN_LEG_LEFT_TIMER
                    ));
            put(
                    HealthStates.BROKEN_LEG_RIGHT,
                    new StateSettings(
                            ZombiEraSettings.BROKEN_LEG_RIGHT_CHANCE,
                            ZombiEraSettings.BROKEN_LEG_RIGHT_DAMAGE,
                            ZombiEraSettings.BROKEN_LEG_RIGHT_TIMER
                    ));
        }};
    }

    /**
     * Builds a new map on every call with every HealthStates value set to false, so callers can
     * change it without affecting anyone else.
     */
    public HashMap<HealthStates, Boolean> getDefaultHealthStates() {
        return new HashMap<>() {{
            for (HealthStates s : HealthStates.values()) {
                put(s, false);
            }
        }};
    }

    public PlayerHealth getPlayerHealth(Player player) {
        return playerHealthMap.get(player);
    }

    public String getStateString(HealthStates state) {
        return stateScoreBoardStrings.get(state);
    }

    public StateSettings getStateSettings(HealthStates state) {
        return statesSettings.get(state);
    }

    /**
     * Picks one bleeding state at random and rolls its chance scaled down by scratch protection.
     * For example, a chance of 40 with scratch protection 25 gives 40 * (1 - 25 / 100) = 30.
     * Attackers that are not players also roll infection, scaled by bite protection.
     */
    public void entityMeleeHitPlayer(Player player, Entity entity) {
        PlayerHealth ph = playerHealthMap.get(player);
        // Shuffles the shared static list in place. cureBleeding walks this same list, so the
        // shuffle also changes which bleed a later cure removes first.
        Collections.shuffle(BleedingHandler.bleedingStates);
        ZEEquipmentsManager.EquipmentInventory eqInv = ZEEquipmentsManager.playerEquipmentInventories.get(player);
        // A player with no equipment inventory gets zero protection. A protection value of 100
        // brings the scaled chance down to zero.
        double scratchMod = (eqInv != null) ? eqInv.getScratchProtection() : 0;
        double biteMod = (eqInv != null) ? eqInv.getBiteProtection() : 0;
        HealthStates bleedState = BleedingHandler.bleedingStates.get(MiscUtils.globalRandom.nextInt(BleedingHandler.bleedingStates.size()));
        StateSettings settings = getStateSettings(bleedState);

        if (MiscUtils.generateChance(settings.getChance()
                * (1 - scratchMod / 100))) {
            // A bleed is only set when that state is not already active.
            if (!ph.getHealth().get(bleedState)) {
                ph.setBleeding(bleedState, true);
            }
        }
        // Hits from players can cause bleeding but never infection.
        if (!(entity instanceof Player)) {
            StateSettings inf = getStateSettings(HealthStates.INFECTION);
            if (MiscUtils.generateChance(inf.getChance() * (1 - biteMod / 100))) {
                ph.setInfection(HealthStates.INFECTION, true);
            }
        }
    }

    /**
     * The body part that was hit picks the candidate bleeds: a head hit is always neck bleeding, a
     * body hit takes a random upper-body state and a leg hit takes a random lower-body state. Only
     * scratch protection scales these rolls. Any other body part value matches no case and does
     * nothing.
     */
    public void bulletHitPlayer(Player player, BulletResult bulletResult) {
        PlayerHealth ph = playerHealthMap.get(player);
        ZEEquipmentsManager.EquipmentInventory eqInv = ZEEquipmentsManager.playerEquipmentInventories.get(player);
        double scratchMod = (eqInv != null) ? eqInv.getScratchProtection() : 0;

        switch (bulletResult.bodyPart) {
            case HEAD: {
                StateSettings s = getStateSettings(HealthStates.NECK_BLEEDING);
                if (MiscUtils.generateChance(s.getChance() * (1 - scratchMod / 100))) {
                    ph.setBleeding(HealthStates.NECK_BLEEDING, true);
                }
                break;
            }
            case BODY: {
                Collections.shuffle(BleedingHandler.upperBodyPartStates);
                HealthStates s = BleedingHandler.upperBodyPartStates.get(
                        MiscUtils.globalRandom.nextInt(BleedingHandler.upperBodyPartStates.size()));
                StateSettings st = getStateSettings(s);
                if (MiscUtils.generateChance(st.getChance() * (1 - scratchMod / 100))) {
                    ph.setBleeding(s, true);
                }
                break;
            }
            case LEG: {
                Collections.shuffle(BleedingHandler.lowerBodyPartStates);
                HealthStates s = BleedingHandler.lowerBodyPartStates.get(
                        MiscUtils.globalRandom.nextInt(BleedingHandler.lowerBodyPartStates.size()));
                StateSettings st = getStateSettings(s);
                if (MiscUtils.generateChance(st.getChance() * (1 - scratchMod / 100))) {
                    ph.setBleeding(s, true);
                }
                break;
            }
        }
    }

    /**
     * Uses only the BROKEN_LEG_LEFT settings, with damage as a strict minimum fall damage and
     * chance as the roll. For example, with a damage setting of 4, a fall dealing 6 can break a
     * leg but a fall dealing exactly 4 cannot.
     */
    public void playerFall(EntityDamageEvent event, Player player) {
        double damage = event.getDamage();
        StateSettings brokenLeg = getStateSettings(HealthStates.BROKEN_LEG_LEFT);
        if (damage > brokenLeg.damage) {
            if (MiscUtils.generateChance(brokenLeg.chance)) {
                PlayerHealth ph = playerHealthMap.get(player);
                // After the shuffle, the first leg that is not yet broken is broken. If both legs
                // are already broken, nothing changes. This expects legStates to hold at least two
                // entries.
                Collections.shuffle(BrokenLegHandler.legStates);
                HealthStates leg1 = BrokenLegHandler.legStates.get(0);
                HealthStates leg2 = BrokenLegHandler.legStates.get(1);
                if (!ph.getHealth().get(leg1)) {
                    ph.setBrokenLeg(leg1, true);
                } else if (!ph.getHealth().get(leg2)) {
                    ph.setBrokenLeg(leg2, true);
                }
            }
        }
    }

    /**
     * Removes at most one bleed per call: the first active one in the list's current order, which
     * the last shuffle decided. Boolean.TRUE.equals treats a missing or false entry as not
     * bleeding.
     */
    public void cureBleeding(Player player) {
        PlayerHealth ph = getPlayerHealth(player);
        for (HealthStates s : BleedingHandler.bleedingStates) {
            if (Boolean.TRUE.equals(ph.getHealth().get(s))) {
                ph.setBleeding(s, false);
                break;
            }
        }
    }

    public void cureInfection(Player player) {
        PlayerHealth ph = getPlayerHealth(player);
        ph.setInfection(HealthStates.INFECTION, false);
    }

    /**
     * Mends one broken leg per call, chosen at random among the legs that are broken.
     */
    public void cureBrokenLeg(Player player) {
        PlayerHealth ph = playerHealthMap.get(player);
        Collections.shuffle(BrokenLegHandler.legStates);
        for (HealthStates leg : BrokenLegHandler.legStates) {
            if (ph.getHealth().get(leg)) {
                ph.setBrokenLeg(leg, false);
                break;
            }
        }
    }

    /**
     * The map entry has to exist before loadPlayerStates runs, because that method reads the
     * PlayerHealth back from the map. The scoreboard is set up after the saved states are applied.
     */
    public void onPlayerJoin(Player player) {
        PlayerHealth ph = new PlayerHealth(player);
        playerHealthMap.put(player, ph);
        loadPlayerStates(player);
        ZEScoreBoardManager.setScoreBoardPlayer(player);
    }

    /**
     * Saving comes first because savePlayerStates reads the PlayerHealth from the map. The removed
     * object is then marked through its drop flag.
     */
    public void onPlayerLeave(Player player) {
        savePlayerStates(player);
        PlayerHealth ph = playerHealthMap.remove(player);
        if (ph != null) {
            ph.drop = true;
        }
    }

    /**
     * Clears every health state and refills thirst to the configured maximum. Balance, kill stats
     * and blueprints are left untouched.
     */
    public void resetPlayerStats(Player player) {
        PlayerHealth ph = playerHealthMap.get(player);
        for (HealthStates s : HealthStates.values()) {
            ph.setState(s, false);
        }
        ph.setThirstAmount(ZombiEraSettings.PLAYER_THIRST_MAX);
        ZEScoreBoardManager.setScoreBoardPlayer(player);
    }

    /**
     * Spawns a "walker" entity at the death location when the player died infected.
     */
    public void onPlayerDeath(Player player) {
        PlayerHealth ph = playerHealthMap.get(player);
        // read before the reset clears the infection state
        boolean infected = ph.isInfected();
        resetPlayerStats(player);
        // if infected - summon zombie
        if (infected) {
            ZombiEraCore.getEntityManager().summonEntity("walker", player.getLocation());
        }
    }

    /**
     * Records a blueprint only for players who already have a saved file, using the name key as
     * the marker. Blueprints that are already known are skipped. The flag is written under
     * blueprints.<dir>.enabled and added to the in-memory set. A failed save is ignored, which
     * leaves the in-memory set ahead of the file.
     */
    public void addBlueprint(Player player, String bpDirName) {
        String path = String.format("/players/states/%s.yml", player.getUniqueId());
        File file = new File(ZombiEraCore.instance.getDataFolder(), path);

        // Bukkit returns an empty configuration when the file does not exist, which is what lets
        // isSet("name") work as the "has a saved file" test.
        FileConfiguration config = YamlConfiguration.loadConfiguration(file);

        if (!config.isSet("name")) {
            return;
        }

        PlayerHealth ph = playerHealthMap.get(player);

        if (ph.knownBlueprints.contains(bpDirName)) {
            return;
        }

        config.set("blueprints."+bpDirName+".enabled", true);
        ph.knownBlueprints.add(bpDirName);
        try {
            config.save(file);
        } catch (IOException e) {
        }
    }

    /**
     * On first join the player is spawned, a default file is written and then read back, so the
     * reads below always come from a file that exists. Only states stored as true are switched on,
     * and all others keep whatever PlayerHealth started with. Missing thirst defaults to the
     * maximum and missing balance defaults to 0.
     */
    public void loadPlayerStates(Player player) {
        String path = String.format("/players/states/%s.yml", player.getUniqueId());
        File file = new File(ZombiEraCore.instance.getDataFolder(), path);

        FileConfiguration config = YamlConfiguration.loadConfiguration(file);

        if (!config.isSet("name")) {
            // spawn him somewhere
            ZombiEraCore.getSpawnManager().spawnPlayerAtSpawn(player);
            savePlayerStates(player);
            config = YamlConfiguration.loadConfiguration(file);
        }

        PlayerHealth ph = playerHealthMap.get(player);

        for (HealthStates s : HealthStates.values()) {
            // The keys are the lowercase enum names, matching what savePlayerStates writes.
            boolean enabled = config.getBoolean(s.toString().toLowerCase(), false);
            if (enabled) {
                ph.setState(s, true);
            }
        }

        ph.setThirstAmount(config.getInt("thirst", ZombiEraSettings.PLAYER_THIRST_MAX));

        ph.setBalance(config.getDouble("balance", 0));

        PlayerStats stats = ph.getPlayerStats();
        stats.setStats(config.getInt("stats.kills.zombie", 0), config.getInt("stats.kills.player", 0));

        // try adding backpack
        ZEEquipmentsManager.EquipmentInventory eqInv = ZEEquipmentsManager.addInventoryManually(player);
        int nbtId = config.getInt("backpack-nbt-id", 0);
        int bpId = config.getInt("backpack-id", -2);
        // A stored 0 or -2 means no backpack, matching the values savePlayerStates writes when
        // there is none.
        if (nbtId != 0 && bpId != -2) {
            ItemBase base = ZombiEraCore.getItemManager().getItemBase(nbtId);
            if (base instanceof EquitableItemBase eq) {
                if (eq.type.equals(EquitableTypes.BACKPACK)) {
                    ItemStack backpack = eq.createItem();
                    ZombiEraCore.getBackpackManager().setBackpackID(backpack, bpId);
                    eqInv.setBackPack(backpack);
                    eqInv.setItems();
                }
            }
        }
        // Cleared first so the set holds exactly the blueprints whose enabled flag is true in the
        // file.
        ph.knownBlueprints.clear();
        if (config.isSet("blueprints")) {
            ConfigurationSection section = config.getConfigurationSection("blueprints");
            if (section != null) {
                for (String key : section.getKeys(false)) {
                    if (config.getBoolean("blueprints." + key + ".enabled")) {
                        ph.knownBlueprints.add(key);
                    }
                }
            }
        }

        try {
            config.save(file);
        } catch (IOException e) {
        }
    }

    /**
     * Starts from the existing file, so keys this method never writes, such as blueprints, are
     * kept. Writing "name" is what marks the file as existing for the isSet checks elsewhere.
     */
    public void savePlayerStates(Player player) {
        String path = String.format("/players/states/%s.yml", player.getUniqueId());
        File file = new File(ZombiEraCore.instance.getDataFolder(), path);

        FileConfiguration config = YamlConfiguration.loadConfiguration(file);

        config.set("name", player.getName());
        PlayerHealth ph = playerHealthMap.get(player);
        Map<HealthStates, Boolean> states = ph.getHealth();

        for (Map.Entry<HealthStates, Boolean> e : states.entrySet()) {
            config.set(e.getKey().toString().toLowerCase(), e.getValue());
        }

        config.set("thirst", ph.getThirstAmount());
        config.set("balance", ph.getBalance());
        ZombiEraCore.debugInfo(ph.getBalance().toString());
        PlayerStats stats = ph.getPlayerStats();
        config.set("stats.kills.zombie", stats.zombieKills);
        config.set("stats.kills.player", stats.playerKills);

        ZEEquipmentsManager.EquipmentInventory eqInv = ZEEquipmentsManager.playerEquipmentInventories.get(player);
        // The backpack's custom model data is used as the item base ID. The backpack ID is saved
        // only when that base is an equitable BACKPACK. If a backpack is present but is not one,
        // neither branch runs and the previous backpack keys stay as they were.
        if (eqInv != null && eqInv.getBackPack() != null && eqInv.getBackPack().hasItemMeta()
                && eqInv.getBackPack().getItemMeta().hasCustomModelData()) {
            ItemBase base = ZombiEraCore.getItemManager().getItemBase(eqInv.getBackPack().getItemMeta().getCustomModelData());
            if (base instanceof EquitableItemBase eq) {
                if (eq.type.equals(EquitableTypes.BACKPACK)) {
                    int nbtId = eqInv.getBackPack().getItemMeta().getCustomModelData();
                    int bpId = ZombiEraCore.getBackpackManager().getID(eqInv.getBackPack());
                    config.set("backpack-nbt-id", nbtId);
                    config.set("backpack-id", bpId);
                }
            }
        } else {
            // These values are the "no backpack" markers that loadPlayerStates checks for.
            config.set("backpack-nbt-id", 0);
            config.set("backpack-id", -2);
        }

        try {
            config.save(file);
        } catch (IOException e) {
        }
    }
}
