// Stand-in for the Minecraft server (Paper API 1.20.x): the start — runs the server with one plug-in jar and a console. Not Paper's code.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.plugin.java.JavaPlugin;

public class Main {
    private static final String STOP = "\0stop";

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: standin.Main <plugin jar> [server dir, default ./server]");
            System.exit(2);
        }
        long began = System.currentTimeMillis();
        File dir = new File(args.length > 1 ? args[1] : "server");
        StandInServer server = StandInServer.start(dir);
        // Only the one jar named on the command line is loaded, whereas Paper loads every plug-in
        // jar it finds in the server's plugins folder.
        URLClassLoader loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()},
                Main.class.getClassLoader());
        JavaPlugin plugin = server.loadPlugin(loader);
        server.enablePlugin(plugin);

        // As for a STARTUP plug-in: the world after the enable, with the plug-in's generator if bukkit.yml names it.
        String setting = YamlConfiguration.loadConfiguration(new File(dir, "bukkit.yml")).getString("worlds.world.generator");
        ChunkGenerator generator = null;
        if (setting != null && plugin.isEnabled() && setting.split(":", 2)[0].equals(plugin.getName())) {
            generator = plugin.getDefaultWorldGenerator("world", setting.contains(":") ? setting.split(":", 2)[1] : null);
        }
        server.createWorld("world", generator);
        server.log(String.format("Done (%.3fs)! For help, type \"help\"", (System.currentTimeMillis() - began) / 1000.0));

        ConcurrentLinkedQueue<String> lines = new ConcurrentLinkedQueue<>();
        Thread ticker = new Thread(() -> {
            while (true) {
                long next = System.currentTimeMillis() + 50;
                for (String line; (line = lines.poll()) != null; ) {
                    if (line.equals(STOP)) {
                        server.shutdown();
                    } else {
                        server.dispatchCommand(server.getConsoleSender(), line);
                    }
                }
                if (!server.isStopped()) server.tick();
                if (server.isStopped()) {
                    System.exit(0);
                }
                long wait = next - System.currentTimeMillis();
                if (wait > 0) {
                    try {
                        Thread.sleep(wait);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "Server thread");
        ticker.start();

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            // The console reader catches stop and /stop itself, so they never reach
            // dispatchCommand, whereas Paper runs stop as a command; the end of console input also
            // shuts the server down here.
            if (line.equals("stop") || line.equals("/stop")) break;
            if (!line.isEmpty()) lines.add(line);
        }
        lines.add(STOP);
        ticker.join();
    }
}
