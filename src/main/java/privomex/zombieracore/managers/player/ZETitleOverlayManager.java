/*
 * Shows a title by building a JSON text string and running the vanilla title command as the
 * console. The radiation overlay is a fixed preset passed through it.
 */
package privomex.zombieracore.managers.player;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import privomex.zombieracore.ZombiEraCore;

public class ZETitleOverlayManager {
    public void sendRadiationOverlay(Player player) {
        // Sends fixed text, colour and font, with timings 20, 40 and 20 written into the JSON
        // times object.
        sendCustomTitle(player, "a", "#032301", "pvphub:font", 20, 40, 20);
    }

    public void sendCustomTitle(Player player, String text, String color, String font, int fadeIn, int stay, int fadeOut) {
        String titleJson = "{\"text\":\"" + text + "\",\"color\":\"" + color + "\",\"font\":\"" + font + "\",\"times\":{\"fadeIn\":" + fadeIn + ",\"stay\":" + stay + ",\"fadeOut\":" + fadeOut + "}}";
        String command = "title " + player.getName() + " title " + titleJson;
        ZombiEraCore.debugInfo(command);
        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);
    }
}
