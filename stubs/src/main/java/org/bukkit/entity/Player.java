// Stand-in for the Minecraft server (Paper API 1.20.x): the Player interface. Not Paper's code.
package org.bukkit.entity;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.scoreboard.Scoreboard;

/**
 * Lists CommandSender itself, because Entity in this stub does not extend it as Bukkit's does.
 */
public interface Player extends HumanEntity, OfflinePlayer, CommandSender {
    String getName();

    String getDisplayName();

    boolean isOnGround();

    boolean isSneaking();

    boolean isSprinting();

    void setSprinting(boolean sprinting);

    boolean performCommand(String command);

    void kickPlayer(String reason);

    void playSound(Location location, String sound, float volume, float pitch);

    void playSound(Location location, Sound sound, float volume, float pitch);

    void stopSound(String sound);

    void sendMessage(ChatMessageType type, BaseComponent... components);

    void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);

    void setFlySpeed(float speed);

    void setWalkSpeed(float speed);

    void setResourcePack(String url, byte[] hash, boolean force);

    void setScoreboard(Scoreboard scoreboard);

    Scoreboard getScoreboard();

    <T> void spawnParticle(Particle particle, Location location, int count, T data);

    <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
                           double offsetZ, double extra, T data);
}
