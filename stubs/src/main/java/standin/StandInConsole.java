// Stand-in for the Minecraft server (Paper API 1.20.x): the server console as a command sender. Not Paper's code.
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.command.ConsoleCommandSender;

public class StandInConsole implements ConsoleCommandSender {
    public final List<String> messages = Collections.synchronizedList(new ArrayList<>());

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println(message);
    }

    @Override
    public boolean hasPermission(String name) {
        // Always true here; Bukkit denies permissions whose default is false.
        return true;
    }

    @Override
    public boolean isOp() {
        return true;
    }
}
