/*
 * Builds and sends each player's tab-list header and footer through ProtocolLib.
 * updateTabForPlayer fetches the player's PlayerStats from the health manager's PlayerHealth and
 * formats kills and walked blocks into the footer text. setCustomTabList then sends both strings
 * in a single PLAYER_LIST_HEADER_FOOTER packet. The constructor immediately refreshes every online
 * player, so the health manager and a PlayerHealth for each online player must already exist when
 * this manager is built.
 */
package privomex.zombieracore.managers.player.skills;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.WrappedChatComponent;

import java.lang.reflect.InvocationTargetException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.player.states.PlayerStats;

public class ZESkillsManager {

    private final ProtocolManager protocolManager = ProtocolLibrary.getProtocolManager();

    public ZESkillsManager() {
        updateAllPlayerTabs();
    }

    public void updateTabForPlayer(Player player) {
        PlayerStats playerStats = ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player).getPlayerStats();

        String mainText = "";
        mainText += ChatColor.UNDERLINE + "                                          \n" + ChatColor.WHITE;
        mainText += "\n                  STATS                  \n\n";
        // Labels are padded to the width of "Walked distance:" (16 characters); "Player Kills:" is
        // 13, so 3 spaces plus the space from the format put its value 4 columns after the label.
        mainText += "Player Kills:" + " ".repeat("Walked distance:".length() - "Player Kills:".length()) + String.format(" %s", playerStats.playerKills);
        mainText += "\nZombie Kills:" + " ".repeat("Walked distance:".length() - "Zombie Kills:".length()) + String.format(" %s", playerStats.zombieKills);
        mainText += "\nWalked blocks:" + String.format(" %s", playerStats.walkedDistance);

        mainText += "\n";
        // The format string holds no placeholders, so the colour arguments are ignored and the
        // header is just five line breaks; the stats block goes in the footer.
        setCustomTabList(player, String.format("\n".repeat(5), ChatColor.RED, ChatColor.GREEN, ChatColor.WHITE), mainText);
    }

    public void updateAllPlayerTabs() {
        Bukkit.getOnlinePlayers().forEach(this::updateTabForPlayer);
    }

    public void setCustomTabList(Player player, String header, String footer) {
        PacketContainer headerPacket = protocolManager.createPacket(PacketType.Play.Server.PLAYER_LIST_HEADER_FOOTER);
        headerPacket.getChatComponents().write(0, WrappedChatComponent.fromText(header));
        headerPacket.getChatComponents().write(1, WrappedChatComponent.fromText(footer));
        // A failed send is only printed, so the player keeps the previous tab text and the caller
        // is not told.
        try {
            protocolManager.sendServerPacket(player, headerPacket);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
