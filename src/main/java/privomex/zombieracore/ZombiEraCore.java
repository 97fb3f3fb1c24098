/*
 * Starts the plugin and gives the rest of the code one place to reach its subsystems. onEnable
 * stores the running plugin in the static instance, builds the managers, loads structures and
 * configuration, then checks the API key. Only if that check passes does it initialize props and
 * NPCs, schedule scoreboard and message setup, start the local spawner, create the event handlers
 * and packet listeners, and bind commands and tab completers. Other classes then reach each
 * manager through the static getters, which all read fields of that one instance. onDisable saves
 * equipment inventories, removes unsaved props and shuts down NPCs and boss bars, but skips all of
 * that if the key check stopped the plugin.
 */
package privomex.zombieracore;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;

import privomex.zombieracore.commands.cmds.BlueprintsCommand;
import privomex.zombieracore.commands.cmds.EquipmentCommand;
import privomex.zombieracore.commands.cmds.EventCommand;
import privomex.zombieracore.commands.cmds.GiveItemCommand;
import privomex.zombieracore.commands.cmds.HealCommand;
import privomex.zombieracore.commands.cmds.KeycardCommand;
import privomex.zombieracore.commands.cmds.LocalChatCommand;
import privomex.zombieracore.commands.cmds.LocationsCommand;
import privomex.zombieracore.commands.cmds.LootCommand;
import privomex.zombieracore.commands.cmds.NPCCommand;
import privomex.zombieracore.commands.cmds.PlayerDoorCommand;
import privomex.zombieracore.commands.cmds.PropCommand;
import privomex.zombieracore.commands.cmds.ReloadCommand;
import privomex.zombieracore.commands.cmds.SpawnerCommand;
import privomex.zombieracore.commands.cmds.StopCommand;
import privomex.zombieracore.commands.cmds.StructureCommand;
import privomex.zombieracore.commands.cmds.SuicideCommand;
import privomex.zombieracore.commands.cmds.SummonCommand;
import privomex.zombieracore.commands.cmds.TimeCommand;
import privomex.zombieracore.commands.cmds.WeatherCommand;
import privomex.zombieracore.commands.cmds.WipeCommand;
import privomex.zombieracore.commands.cmds.ZoneCommand;
import privomex.zombieracore.commands.cmds.balance.BalanceCommand;
import privomex.zombieracore.commands.cmds.balance.PayCommand;
import privomex.zombieracore.commands.cmds.spawn.EditRandomSpawnsCommands;
import privomex.zombieracore.commands.cmds.spawn.RandomSpawnCommand;
import privomex.zombieracore.commands.cmds.spawn.SetSpawnCommand;
import privomex.zombieracore.commands.cmds.spawn.SpawnCommand;
import privomex.zombieracore.commands.tabcompleters.BalanceTabComplete;
import privomex.zombieracore.commands.tabcompleters.BlueprintsTabComplete;
import privomex.zombieracore.commands.tabcompleters.EditRandomSpawnsTabComplete;
import privomex.zombieracore.commands.tabcompleters.EventTabComplete;
import privomex.zombieracore.commands.tabcompleters.GiveItemTabComplete;
import privomex.zombieracore.commands.tabcompleters.HealTabComplete;
import privomex.zombieracore.commands.tabcompleters.KeycardTabComplete;
import privomex.zombieracore.commands.tabcompleters.LocalChatTabComplete;
import privomex.zombieracore.commands.tabcompleters.LocationsTabComplete;
import privomex.zombieracore.commands.tabcompleters.LootTabComplete;
import privomex.zombieracore.commands.tabcompleters.NPCTabComplete;
import privomex.zombieracore.commands.tabcompleters.PayTabComplete;
import privomex.zombieracore.commands.tabcompleters.PlayerDoorTabComplete;
import privomex.zombieracore.commands.tabcompleters.PropTabComplete;
import privomex.zombieracore.commands.tabcompleters.SpawnerTabComplete;
import privomex.zombieracore.commands.tabcompleters.StructureTabComplete;
import privomex.zombieracore.commands.tabcompleters.SummonTabComplete;
import privomex.zombieracore.commands.tabcompleters.TimeTabComplete;
import privomex.zombieracore.commands.tabcompleters.WeatherTabComplete;
import privomex.zombieracore.commands.tabcompleters.ZoneTabComplete;
import privomex.zombieracore.handlers.ChunkHandler;
import privomex.zombieracore.handlers.EntitiesHandler;
import privomex.zombieracore.handlers.InventoryHandler;
import privomex.zombieracore.handlers.PacketHandler;
import privomex.zombieracore.handlers.PlayerHandler;
import privomex.zombieracore.handlers.RecipeHandler;
import privomex.zombieracore.handlers.WorldHandler;
import privomex.zombieracore.managers.ZEBossBarManager;
import privomex.zombieracore.managers.ZEIconsManager;
import privomex.zombieracore.managers.ZEOtherManager;
import privomex.zombieracore.managers.ZESoundManager;
import privomex.zombieracore.managers.ZESpawnManager;
import privomex.zombieracore.managers.ZETipsManager;
import privomex.zombieracore.managers.door.ZEDoorManager;
import privomex.zombieracore.managers.entity.ZEEntityManager;
import privomex.zombieracore.managers.immersion.ZETimeManager;
import privomex.zombieracore.managers.immersion.ZEWorldImmersionSoundManager;
import privomex.zombieracore.managers.immersion.events.ZEEventManager;
import privomex.zombieracore.managers.immersion.weather.ZEWeatherManager;
import privomex.zombieracore.managers.item.ZEItemManager;
import privomex.zombieracore.managers.item.ZERarityDropManager;
import privomex.zombieracore.managers.item.bases.equitable.ZEBackpackManager;
import privomex.zombieracore.managers.item.bases.equitable.ZEEquipmentsManager;
import privomex.zombieracore.managers.item.bases.gun.ZEGunManager;
import privomex.zombieracore.managers.loot.ZELootCrateManager;
import privomex.zombieracore.managers.npc.ZENPCManager;
import privomex.zombieracore.managers.player.ZECombatLogManager;
import privomex.zombieracore.managers.player.ZEScoreBoardManager;
import privomex.zombieracore.managers.player.ZETitleOverlayManager;
import privomex.zombieracore.managers.player.messages.ZESpecialMessageManager;
import privomex.zombieracore.managers.player.skills.ZESkillsManager;
import privomex.zombieracore.managers.player.states.ZEStateManager;
import privomex.zombieracore.managers.props.ZEPropManager;
import privomex.zombieracore.managers.recipes.ZERecipeManager;
import privomex.zombieracore.managers.spawners.LocalSpawnerManager;
import privomex.zombieracore.managers.zones.ZEZoneManager;
import privomex.zombieracore.remote.api.ApiClient;
import privomex.zombieracore.remote.database.DBManager;
import privomex.zombieracore.world.ZEChunkGenerator;
import privomex.zombieracore.world.structuremanager.ZEStructureManager;

/**
 * Holds one reference to each manager for the server's lifetime; they are created in onEnable and
 * read through static getters, so no manager is usable before onEnable has assigned it.
 */
public final class ZombiEraCore extends JavaPlugin {
    //Making plugin available in other classes...
    public static ZombiEraCore instance;

    /**
     * These two are public, unlike the other managers, so they can be read directly as well as
     * through getEventManager and getWorldImmersionSoundManager.
     */
    public ZEEventManager eventManager;
    public ZEWorldImmersionSoundManager worldImmersionSoundManager;

    private DBManager databaseManager;
    private ZEItemManager itemManager;
    private ZELootCrateManager lootManager;
    private ZERarityDropManager rarityDropManager;
    private ZEPropManager propManager;
    private ZEEntityManager entityManager;
    private ZESoundManager soundManager;
    private ZENPCManager npcManager;
    /**
     * The next fields are named after older roles rather than their types: playerActionBarManager
     * holds the special message manager, playerBulletsManager the gun manager and
     * playerHealthManager the state manager. They are exposed only through ZEPlayerManagers.
     */
    private ZESpecialMessageManager playerActionBarManager;
    private ZEGunManager playerBulletsManager;
    private ZombiEraConfig zombiEraConfig;
    private ZEStateManager playerHealthManager;
    private ZEBackpackManager backpackManager;
    private ZEZoneManager zoneManager;
    private ZESpawnManager spawnManager;
    private ZEDoorManager doorManager;
    private ZETimeManager realTimeManager;
    private ZERecipeManager recipeManager;
    private ZEBossBarManager bossBarManager;
    private ZETipsManager tipsManager;
    private ZEOtherManager otherManager;
    private ZEIconsManager iconsManager;
    private ZESkillsManager skillsManager;
    /**
     * Set only when the API key check fails. onDisable reads it so that shutdown work is skipped
     * for managers that were never initialized.
     */
    private boolean licenceStop = false;
    private ZECombatLogManager combatLogManager;
    private ZEWeatherManager weatherManager;
    private ZETitleOverlayManager titleOverlayManager;
    private LocalSpawnerManager localSpawnerManager;

    /**
     * Sends debug info to the console
     *
     * @param msg message to send
     */
    public static void debugInfo(String msg) {
        // Writes to the console with a plain "[name]: " prefix and no colour codes of its own, so
        // any colours must already be in msg.
        Bukkit.getServer().getConsoleSender().sendMessage(
                String.format("[%s]: ", ZombiEraSettings.PLUGIN_NAME) + msg
        );
    }

    /**
     * Sends player info
     *
     * @param sender who
     * @param msg    message
     */
    public static void playerInfo(CommandSender sender, String msg) {
        // The tag is yellow and everything after the colon is reset to white, so colour codes
        // inside msg apply only from where they appear.
        sender.sendMessage(
                String.format("%s[%s]%s: %s",
                        ChatColor.YELLOW,
                        ZombiEraSettings.PLUGIN_NAME,
                        ChatColor.WHITE,
                        msg
                )
        );
    }

    /**
     * Sends player info
     *
     * @param player who
     * @param msg    message
     */
    public static void playerInfo(Player player, String msg) {
        // Produces exactly the same text as the CommandSender overload; Java picks this overload
        // whenever the argument's static type is Player.
        player.sendMessage(
                String.format("%s[%s]%s: %s",
                        ChatColor.YELLOW,
                        ZombiEraSettings.PLUGIN_NAME,
                        ChatColor.WHITE,
                        msg
                )
        );
    }

    /**
     * Sends the same tagged line to each player online at the moment of the call; with nobody
     * online nothing is sent, and the console does not receive it.
     */
    public static void allPlayerInfo(String msg) {
        for (Player p : Bukkit.getOnlinePlayers()) {
            p.sendMessage(
                    String.format("%s[%s]%s: %s",
                            ChatColor.YELLOW,
                            ZombiEraSettings.PLUGIN_NAME,
                            ChatColor.WHITE,
                            msg
                    )
            );
        }
    }

    /**
     * Get the manager of other features
     *
     * @return Other features manager
     */
    public static ZEOtherManager getOtherManager() {
        // Like every static getter here, this reads through instance. It throws
        // NullPointerException if called before onEnable assigns instance, and returns null if
        // called before onEnable has assigned the matching field.
        return instance.otherManager;
    }

    /**
     * Get the loader of the config
     *
     * @return config manager
     */
    public static ZombiEraConfig getZombiEraConfigManager() {
        return instance.zombiEraConfig;
    }

    /**
     * Get the items manager
     *
     * @return items manager
     */
    public static ZEItemManager getItemManager() {
        return instance.itemManager;
    }

    /**
     * Get the loots manager
     *
     * @return loots manager
     */
    public static ZELootCrateManager getLootManager() {
        return instance.lootManager;
    }

    /**
     * Get the rarity drop manager
     *
     * @return rarity drop manager
     */
    public static ZERarityDropManager getRarityDropManager() {
        return instance.rarityDropManager;
    }

    /**
     * Get the prop manager
     *
     * @return prop manager
     */
    public static ZEPropManager getPropManager() {
        return instance.propManager;
    }

    /**
     * Get the entity manager
     *
     * @return entity manager
     */
    public static ZEEntityManager getEntityManager() {
        return instance.entityManager;
    }

    /**
     * Get the sounds manager
     *
     * @return Sound manager
     */
    public static ZESoundManager getSoundManager() {
        return instance.soundManager;
    }

    /**
     * Get the NPC manager
     *
     * @return NPC manager
     */
    public static ZENPCManager getNPCManager() {
        return instance.npcManager;
    }

    /**
     * Get the backpacks manager
     *
     * @return Backpack manager
     */
    public static ZEBackpackManager getBackpackManager() {
        return instance.backpackManager;
    }

    /**
     * Get the zone manager
     *
     * @return Zone manager
     */
    public static ZEZoneManager getZoneManager() {
        return instance.zoneManager;
    }

    /**
     * Get the zombie spawn manager
     *
     * @return Spawn Manager
     */
    public static ZESpawnManager getSpawnManager() {
        return instance.spawnManager;
    }

    /**
     * Get the Door manager
     *
     * @return Door manager
     */
    public static ZEDoorManager getDoorManager() {
        return instance.doorManager;
    }

    /**
     * Get the Recipes manager
     *
     * @return Recipes manager
     */
    public static ZERecipeManager getRecipeManager() {
        return instance.recipeManager;
    }

    /**
     * Get the Bossbars manager
     *
     * @return Bossbars manager
     */
    public static ZEBossBarManager getBossBarManager() {
        return instance.bossBarManager;
    }

    /**
     * Get the Tips manager
     *
     * @return Tips manager
     */
    public static ZETipsManager getTipsManager() {
        return instance.tipsManager;
    }

    /**
     * Get the Icons manager
     *
     * @return Icons manager
     */
    public static ZEIconsManager getIconsManager() {
        return instance.iconsManager;
    }

    /**
     * Gets the skills manager
     *
     * @return Skills manager
     */
    public static ZESkillsManager getSkillsManager() {
        return instance.skillsManager;
    }

    /**
     * Gets the event manager
     *
     * @return Event manager
     */
    public static ZEEventManager getEventManager() {
        // Returns the same object as the public eventManager field.
        return instance.eventManager;
    }

    /**
     * Gets the Time manager
     *
     * @return Time Manager
     */
    public static ZETimeManager getRealTimeManager() {
        return instance.realTimeManager;
    }

    /**
     * Get the Immersion Sound manager
     *
     * @return Immersion Sound manager
     */
    public static ZEWorldImmersionSoundManager getWorldImmersionSoundManager() {
        // Returns the same object as the public worldImmersionSoundManager field.
        return instance.worldImmersionSoundManager;
    }

    /**
     * Get the Weather manager
     *
     * @return Weather Manager
     */
    public static ZEWeatherManager getWeatherManager() {
        return instance.weatherManager;
    }

    /**
     * Gets the Title overlays manager
     *
     * @return Title Overlay manager
     */
    public static ZETitleOverlayManager getTitleOverlayManager() {
        return instance.titleOverlayManager;
    }

    /**
     * Gets the combat log manager
     *
     * @return Combat Log manager
     */
    public static ZECombatLogManager getCombatLogManager() {
        return instance.combatLogManager;
    }

    /**
     * Get the spawner manager
     *
     * @return Spawner Manager
     */
    public static LocalSpawnerManager getLocalSpawnerManager() {
        return instance.localSpawnerManager;
    }

    /**
     * Send an important debug message
     */
    public static void importantDebugInfo(String msg) {
        // Blank lines above and below make the block stand out in the console log; each line also
        // gets the plugin tag from debugInfo.
        debugInfo(" ");
        debugInfo(ChatColor.YELLOW + "----------------------------- " + ChatColor.WHITE + ZombiEraSettings.PLUGIN_NAME + ChatColor.YELLOW + " -----------------------------");
        debugInfo(" ");
        // split takes a regex, and "\\n" matches a newline, so each line of msg goes out as its
        // own console message. Text with no newline comes out as one line.
        String[] lines = msg.split("\\n");
        for (int i = 0; i < lines.length; i++) {
            debugInfo(lines[i]);
        }
        debugInfo(" ");
        // The footer is sized to match the header in visible characters, not counting colour
        // codes. The header is 29 dashes, a space, the name, a space and 29 dashes; the footer has
        // the name's length plus 2 dashes in the middle. For a 10 character name both lines are 29
        // + 12 + 29 = 70 characters.
        debugInfo(ChatColor.YELLOW + "-----------------------------" + "-".repeat(ZombiEraSettings.PLUGIN_NAME.length() + 2) + "-----------------------------");
        debugInfo(" ");
    }

    /**
     * Check API key
     *
     * @return True if key is valid
     */
    public boolean verify_api() {
        String baseUrl = "https://plugin-vendor.example";
        String verifyUrl = "https://plugin-vendor.example/api/verify_key";
        // The key comes from the compiled settings constant, not from the config file loaded in
        // onEnable.
        String apiKey = ZombiEraSettings.REMOTE_API_KEY;
        // A new client is built on every call, and the result is whatever validateKey returns.
        // onEnable calls this once, after structures and config have loaded.
        ApiClient client = new ApiClient(baseUrl, verifyUrl, apiKey);
        return client.validateKey();
    }

    @Override
    public void onEnable() {
        // This must come first: the managers built below, and anything they call, can only reach
        // each other through the static getters once instance is set.
        instance = this;

        // The config object is created before anything else, but its initialize step runs later,
        // after the rarity drops and file structures are loaded.
        zombiEraConfig = new ZombiEraConfig();

        importantDebugInfo(
                ChatColor.AQUA + "Important Notice: Never attempt to reload the plugin using commands like /reload or plugins such as PlugMan. " +
                        "Doing so can be risky and may lead to unexpected issues. The only safe and recommended method to reload the plugin is by restarting your server. " +
                        "If you need to refresh configuration settings, use the command /zreload instead." + "\n" +
                        ChatColor.AQUA + "Please be aware that if you use /reload, specific property entities may cease to function, and other features could also be affected. " +
                        "To restore full functionality, it's essential to restart your server after reloading the plugin."
        );

        iconsManager = new ZEIconsManager();
        recipeManager = new ZERecipeManager();
        itemManager = new ZEItemManager();
        lootManager = new ZELootCrateManager();
        rarityDropManager = new ZERarityDropManager();
        propManager = new ZEPropManager();
        entityManager = new ZEEntityManager();
        soundManager = new ZESoundManager();
        npcManager = new ZENPCManager();
        playerHealthManager = new ZEStateManager();
        playerActionBarManager = new ZESpecialMessageManager();
        playerBulletsManager = new ZEGunManager();
        backpackManager = new ZEBackpackManager();
        bossBarManager = new ZEBossBarManager();
        zoneManager = new ZEZoneManager();
        spawnManager = new ZESpawnManager();
        doorManager = new ZEDoorManager();
        eventManager = new ZEEventManager();
        tipsManager = new ZETipsManager();
        realTimeManager = new ZETimeManager();
        skillsManager = new ZESkillsManager();
        otherManager = new ZEOtherManager();
        combatLogManager = new ZECombatLogManager();
        worldImmersionSoundManager = new ZEWorldImmersionSoundManager();
        weatherManager = new ZEWeatherManager();
        // run is started on these two right after they are constructed, before any initialize call
        // and before the key check.
        weatherManager.run();
        worldImmersionSoundManager.run();
        localSpawnerManager = new LocalSpawnerManager();
        titleOverlayManager = new ZETitleOverlayManager();

        //Initialization before the API key check
        rarityDropManager.initialize();
        // These three steps run whether or not the key check passes.
        ZEStructureManager.loadFileStructures();
        zombiEraConfig.initialize();

        // On failure disablePlugin is called from inside onEnable, which in turn calls onDisable;
        // licenceStop is set first so that onDisable skips saving. The return then means no props,
        // NPCs, handlers, packet listeners or commands are ever set up.
        if (!verify_api()) {
            debugInfo("Invalid API key! Please get one at https://plugin-vendor.example");
            licenceStop = true;
            Bukkit.getPluginManager().disablePlugin(this);
            return;
        }
        debugInfo("API key verified!");

        //Initialization after the API key check
        propManager.initialize();
        // Props and NPCs are set up only after a valid key. onDisable relies on this: it deletes
        // props and disables NPCs only when licenceStop is false.
        npcManager.initialize();

        //Deferred to the first server tick
        Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
            @Override
            public void run() {
                // Runs once on the main thread when the scheduler first gets to it, with no delay
                // given. The scoreboard is initialized before the special message manager, and
                // both come after the rest of onEnable has finished.
                ZEScoreBoardManager.initialize();
                ZEPlayerManagers.getSpecialMessagesManager().initialize();
            }
        });

        // Started after the deferred task is scheduled, but it runs now, so the spawner does not
        // wait for the scoreboard setup.
        localSpawnerManager.run();

        //Handlers
        new EntitiesHandler(this);
        // The handler objects are not stored; only the constructor call is made, so any setup a
        // handler needs must happen while it is being constructed.
        new PlayerHandler(this);
        new WorldHandler(this);
        new InventoryHandler(this);
        new ChunkHandler(this);
        new RecipeHandler(this);
        // Unlike the other handlers, this one needs an explicit addPacketListeners call after
        // construction.
        PacketHandler packetHandler = new PacketHandler();
        packetHandler.addPacketListeners();

        //Registering the commands
        getCommand("zgive").setExecutor(new GiveItemCommand());
        // getCommand returns null for a name the plugin descriptor does not declare, so every name
        // used here and below must be declared there, or setExecutor throws NullPointerException
        // and the rest of onEnable is skipped.
        getCommand("zreload").setExecutor(new ReloadCommand());
        getCommand("zsummon").setExecutor(new SummonCommand());
        getCommand("zshowequipment").setExecutor(new EquipmentCommand());
        getCommand("zstructure").setExecutor(new StructureCommand());
        getCommand("znpc").setExecutor(new NPCCommand());
        getCommand("zprop").setExecutor(new PropCommand());
        getCommand("zloot").setExecutor(new LootCommand());
        getCommand("zzone").setExecutor(new ZoneCommand());
        getCommand("zspawn").setExecutor(new SpawnCommand());
        getCommand("zsetspawn").setExecutor(new SetSpawnCommand());
        getCommand("zrandomspawn").setExecutor(new RandomSpawnCommand());
        getCommand("zeditrandomspawns").setExecutor(new EditRandomSpawnsCommands());
        getCommand("zsuicide").setExecutor(new SuicideCommand());
        getCommand("zkeycard").setExecutor(new KeycardCommand());
        getCommand("zevent").setExecutor(new EventCommand());
        getCommand("zlocalchat").setExecutor(new LocalChatCommand());
        getCommand("zbalance").setExecutor(new BalanceCommand());
        getCommand("zpay").setExecutor(new PayCommand());
        getCommand("zdoor").setExecutor(new PlayerDoorCommand());
        getCommand("zblueprints").setExecutor(new BlueprintsCommand());
        getCommand("zstop").setExecutor(new StopCommand());
        getCommand("zweather").setExecutor(new WeatherCommand());
        getCommand("zlocations").setExecutor(new LocationsCommand());
        getCommand("zwipe").setExecutor(new WipeCommand());
        getCommand("zheal").setExecutor(new HealCommand());
        getCommand("ztime").setExecutor(new TimeCommand());
        getCommand("zspawner").setExecutor(new SpawnerCommand());

        //Tab completers
        getCommand("zgive").setTabCompleter(new GiveItemTabComplete());
        // Only 20 of the 28 commands above get a completer here. zreload, zshowequipment, zspawn,
        // zsetspawn, zrandomspawn, zsuicide, zstop and zwipe are not given one.
        getCommand("zsummon").setTabCompleter(new SummonTabComplete());
        getCommand("zstructure").setTabCompleter(new StructureTabComplete());
        getCommand("znpc").setTabCompleter(new NPCTabComplete());
        getCommand("zprop").setTabCompleter(new PropTabComplete());
        getCommand("zloot").setTabCompleter(new LootTabComplete());
        getCommand("zzone").setTabCompleter(new ZoneTabComplete());
        getCommand("zeditrandomspawns").setTabCompleter(new EditRandomSpawnsTabComplete());
        getCommand("zkeycard").setTabCompleter(new KeycardTabComplete());
        getCommand("zevent").setTabCompleter(new EventTabComplete());
        getCommand("zlocalchat").setTabCompleter(new LocalChatTabComplete());
        getCommand("zpay").setTabCompleter(new PayTabComplete());
        getCommand("zdoor").setTabCompleter(new PlayerDoorTabComplete());
        getCommand("zbalance").setTabCompleter(new BalanceTabComplete());
        getCommand("zblueprints").setTabCompleter(new BlueprintsTabComplete());
        getCommand("zweather").setTabCompleter(new WeatherTabComplete());
        getCommand("zlocations").setTabCompleter(new LocationsTabComplete());
        getCommand("zheal").setTabCompleter(new HealTabComplete());
        getCommand("ztime").setTabCompleter(new TimeTabComplete());
        getCommand("zspawner").setTabCompleter(new SpawnerTabComplete());

        //Players already online, e.g. after a reload
        for (Player player : Bukkit.getOnlinePlayers()) {
            // Players who joined before onEnable ran get the same onPlayerJoin call from the state
            // manager; with nobody online the loop does nothing.
            playerHealthManager.onPlayerJoin(player);
        }
    }

    @Override
    public void onDisable() {
        // When the key check failed, only the closing "Shutting down!" line below is printed.
        if (!licenceStop) {
            debugInfo("Saving player equipment...");
            // The map's values are first copied into a list, so the loop runs over a fixed
            // snapshot rather than the live map while each inventory's playerLeave runs.
            List<ZEEquipmentsManager.EquipmentInventory> inventoryList = ZEEquipmentsManager.playerEquipmentInventories.values().stream().toList();
            for (int i = 0; i < inventoryList.size(); i++) {
                inventoryList.get(i).playerLeave();
            }

            //Deleting all unsaved props
            debugInfo("Deleting props...");
            // Must run before shutdown finishes, because only props still registered with the prop
            // manager can be found and deleted here.
            propManager.deleteAllUnsavedProps();

            //Disable NPCs and boss bars
            getNPCManager().disablePlugin();
            // Both are reached through the static getters, which still work here because instance
            // stays set during shutdown.
            getBossBarManager().disablePlugin();
        }
        // Printed on both paths, so a stop after a failed key check also logs this line.
        debugInfo("Shutting down!");
    }

    /**
     * Plugin generator
     *
     * @param worldName name
     * @param id        id
     * @return Chunk generator
     */
    @Override
    public ChunkGenerator getDefaultWorldGenerator(@NotNull String worldName, String id) {
        // Bukkit asks for this when a world is set to use this plugin as its generator. id is
        // ignored, and each call logs a line and returns a new generator.
        debugInfo("ZombieWorldChunkGenerator is being used!");
        return new ZEChunkGenerator();
    }

    /**
     * Groups the getters for the three player-facing managers. Each name follows the manager's
     * type rather than the field it reads, for example getHealthManager returns
     * playerHealthManager, which holds the state manager.
     */
    public static class ZEPlayerManagers {
        /**
         * Get the actionbar message manager
         *
         * @return Action Bar Message Manager
         */
        public static ZESpecialMessageManager getSpecialMessagesManager() {
            return instance.playerActionBarManager;
        }

        /**
         * Get the bullet manager
         *
         * @return Gun Manager
         */
        public static ZEGunManager getGunsManager() {
            return instance.playerBulletsManager;
        }

        /**
         * Get the player status manager
         *
         * @return Player Status Manager
         */
        public static ZEStateManager getHealthManager() {
            return instance.playerHealthManager;
        }
    }
}
