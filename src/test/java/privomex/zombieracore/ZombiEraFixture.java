package privomex.zombieracore;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import privomex.zombieracore.commands.cmds.*;
import privomex.zombieracore.commands.cmds.balance.BalanceCommand;
import privomex.zombieracore.commands.cmds.balance.PayCommand;
import privomex.zombieracore.commands.cmds.spawn.EditRandomSpawnsCommands;
import privomex.zombieracore.commands.cmds.spawn.RandomSpawnCommand;
import privomex.zombieracore.commands.cmds.spawn.SetSpawnCommand;
import privomex.zombieracore.commands.cmds.spawn.SpawnCommand;
import privomex.zombieracore.commands.tabcompleters.*;
import privomex.zombieracore.handlers.*;
import privomex.zombieracore.managers.player.ZEScoreBoardManager;
import standin.StandInPlayer;
import standin.StandInServer;
import standin.StandInWorld;

/**
 * Test fixture behind the licence check: starts the stand-in server and enables the plug-in as the start does
 * (the licence is refused there), then runs what onEnable runs after the check, in the same order, and creates
 * world "world" with the plug-in's generator as the host does after a STARTUP plug-in.
 */
public final class ZombiEraFixture {
    public final StandInServer server;
    public final ZombiEraCore plugin;
    public final StandInWorld world;

    public ZombiEraFixture(File serverDir) {
        // The digest is a local file given by file URI, so the enable reads it from disk and never
        // fetches it over the network. It is set before the server starts so any read during start
        // or enable already sees this file.
        File digest = new File(serverDir, "rp.md5");
        try {
            Files.writeString(digest.toPath(), "0123456789abcdef0123456789abcdef\n");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ZombiEraSettings.RP_MD5_URL = digest.toURI().toString();
        server = StandInServer.start(serverDir);
        // The licence refusal disables the plug-in inside its own enable. Without this the server
        // would drop the plug-in, and every step below would act on a removed plug-in.
        server.keepPluginWhenDisabledDuringEnable();
        plugin = (ZombiEraCore) server.loadPlugin(ZombiEraFixture.class.getClassLoader());
        server.enablePlugin(plugin);
        // If the check had passed, onEnable would already have run the steps below, and
        // runAfterLicenceCheck would run each of them a second time.
        if (server.getConsoleSender().messages.stream().noneMatch(m -> m.contains("Invalid API key!"))) {
            throw new IllegalStateException("the licence check did not refuse");
        }
        runAfterLicenceCheck();
        // The world comes last, after the handlers exist, as the host creates worlds after a
        // STARTUP plug-in is enabled.
        world = server.createWorld("world", plugin.getDefaultWorldGenerator("world", null));
    }

    private void runAfterLicenceCheck() {
        ZombiEraCore.getPropManager().initialize();
        ZombiEraCore.getNPCManager().initialize();
        // A delayed task with no delay runs on the next tick. join() ticks twice, so the
        // scoreboard and special messages are set up before a test uses a player.
        Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, () -> {
            ZEScoreBoardManager.initialize();
            ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().initialize();
        });
        ZombiEraCore.getLocalSpawnerManager().run();

        new EntitiesHandler(plugin);
        new PlayerHandler(plugin);
        new WorldHandler(plugin);
        new InventoryHandler(plugin);
        new ChunkHandler(plugin);
        new RecipeHandler(plugin);
        new PacketHandler().addPacketListeners();

        command("zgive", new GiveItemCommand(), new GiveItemTabComplete());
        command("zreload", new ReloadCommand(), null);
        command("zsummon", new SummonCommand(), new SummonTabComplete());
        command("zshowequipment", new EquipmentCommand(), null);
        command("zstructure", new StructureCommand(), new StructureTabComplete());
        command("znpc", new NPCCommand(), new NPCTabComplete());
        command("zprop", new PropCommand(), new PropTabComplete());
        command("zloot", new LootCommand(), new LootTabComplete());
        command("zzone", new ZoneCommand(), new ZoneTabComplete());
        command("zspawn", new SpawnCommand(), null);
        command("zsetspawn", new SetSpawnCommand(), null);
        command("zrandomspawn", new RandomSpawnCommand(), null);
        command("zeditrandomspawns", new EditRandomSpawnsCommands(), new EditRandomSpawnsTabComplete());
        command("zsuicide", new SuicideCommand(), null);
        command("zkeycard", new KeycardCommand(), new KeycardTabComplete());
        command("zevent", new EventCommand(), new EventTabComplete());
        command("zlocalchat", new LocalChatCommand(), new LocalChatTabComplete());
        command("zbalance", new BalanceCommand(), new BalanceTabComplete());
        command("zpay", new PayCommand(), new PayTabComplete());
        command("zdoor", new PlayerDoorCommand(), new PlayerDoorTabComplete());
        command("zblueprints", new BlueprintsCommand(), new BlueprintsTabComplete());
        command("zstop", new StopCommand(), null);
        command("zweather", new WeatherCommand(), new WeatherTabComplete());
        command("zlocations", new LocationsCommand(), new LocationsTabComplete());
        command("zwipe", new WipeCommand(), null);
        command("zheal", new HealCommand(), new HealTabComplete());
        command("ztime", new TimeCommand(), new TimeTabComplete());
        command("zspawner", new SpawnerCommand(), new SpawnerTabComplete());

        // Right after start no player is online, so this loop is normally empty. It is kept to
        // match the enable order.
        for (Player player : Bukkit.getOnlinePlayers()) {
            ZombiEraCore.ZEPlayerManagers.getHealthManager().onPlayerJoin(player);
        }
    }

    /**
     * getCommand returns null for a name missing from plugin.yml, so a wrong name fails here with
     * a NullPointerException. A null completer leaves Bukkit's default completion in place.
     */
    private void command(String name, CommandExecutor executor, TabCompleter completer) {
        plugin.getCommand(name).setExecutor(executor);
        if (completer != null) {
            plugin.getCommand(name).setTabCompleter(completer);
        }
    }

    /** Joins a player, as an op when asked, and runs the first ticks */
    public StandInPlayer join(String name, boolean op) {
        // Two ticks let the delayed start-up task and the join work run before the player is
        // returned.
        StandInPlayer player = server.joinPlayer(name);
        player.setOp(op);
        server.tick(2);
        return player;
    }

    /** The main-inventory slot holding an item of that custom model data, or -1 */
    public static int slotOf(StandInPlayer p, int nbt) {
        // Slots 0 to 35 are the hotbar and main inventory; armour and off-hand slots are not
        // searched. The first match wins.
        for (int i = 0; i < 36; i++) {
            ItemStack it = p.getInventory().getItem(i);
            if (it != null && it.hasItemMeta() && it.getItemMeta().hasCustomModelData() && it.getItemMeta().getCustomModelData() == nbt) return i;
        }
        return -1;
    }

    public void stop() {
        server.shutdown();
    }
}
