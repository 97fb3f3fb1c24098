/*
 * Drives two displays. Above-head messages are invisible armor stands whose name tags follow a
 * player, stacked by their ids in aboveHeadMessages. An action-bar loop runs every 5 ticks and
 * joins each player's pending message with a thirst bar. Each player has at most one pending
 * action-bar message, because adding a new one replaces the old. initialize starts the loop, and
 * every call to it starts another one.
 */
package privomex.zombieracore.managers.player.messages;

import com.google.common.base.Splitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.ZombiEraSettings;
import privomex.zombieracore.managers.player.states.PlayerHealth;
import privomex.zombieracore.misc.utils.MiscUtils;

public class ZESpecialMessageManager {
    public final List<ActionBarMessage> abMessages = new ArrayList<>();
    /**
     * Holds the ids of each player's visible head messages, in display order. A new message is
     * added only while four or fewer are shown, so at most five appear; extra messages are
     * dropped, not queued.
     */
    public final Map<Player, List<Integer>> aboveHeadMessages = new HashMap<>();

    public void initialize() {
        updateBars();
    }

    public void addAboveHeadMessage(Player player, final String msg, int ticks) {
        // The array lets the runnable replace the text with its first chunk.
        final String[] messageArray = {msg};
        // Runs on the main thread on the next tick, where the armor stand is spawned.
        new BukkitRunnable() {
            public void run() {
                aboveHeadMessages.computeIfAbsent(player, k -> new ArrayList<>());
                List<Integer> messages = aboveHeadMessages.get(player);

                if (messages.size() > 4) {
                    return;
                }

                // long messages are split into 45 character lines, the rest shown later
                List<String> additions = new ArrayList<>();
                // A 100-character message splits into 45, 45 and 10 characters. The first shows
                // now, and each later chunk is added as its own message lasting ticks*(i+1), so
                // with 40 ticks the chunks stay 40, 40 and 80 ticks.
                if (messageArray[0].length() > 45) {
                    boolean first = true;
                    for (String s : Splitter.fixedLength(45).split(msg)) {
                        if (first) {
                            messageArray[0] = s;
                            first = false;
                        } else {
                            additions.add(s);
                        }
                    }
                }

                // Adds a random offset from 1000 to 9999 to the hash, so repeated texts usually
                // get different ids and removal targets this message.
                int uniqueId = messageArray[0].hashCode() + MiscUtils.globalRandom.nextInt(1000, 10000);
                messages.add(uniqueId);

                for (int i = 0; i < additions.size(); i++) {
                    addAboveHeadMessage(player, additions.get(i), ticks * (i + 1));
                }

                final Location location = player.getEyeLocation().add(0, 0.05, 0);
                // The stand is a small invisible marker with no gravity, so only its name tag is
                // seen; the consumer applies these settings before the stand appears.
                final ArmorStand armorStand = player.getWorld().spawn(location, ArmorStand.class, as -> {
                    as.setMarker(true);
                    as.setGravity(false);
                    as.setVisible(false);
                    as.setCustomNameVisible(true);
                    as.setInvulnerable(true);
                    as.setSmall(true);
                });

                armorStand.setCustomName(messageArray[0]);
                final int[] timer = {0};

                new BukkitRunnable() {
                    public void run() {
                        // The timer grows by 2 on each 2-tick run, so it counts ticks. With 40
                        // ticks the stand moves on runs at 0 to 38 and is removed at 40.
                        if (timer[0] >= ticks) {
                            messages.remove((Integer) uniqueId);
                            armorStand.remove();
                            cancel();
                        } else {
                            // stack height follows the message's position in the player's list
                            final int index = messages.indexOf(uniqueId);
                            // Index 0 sits 1.2 above the eyes and index 4 sits 0.2 above, so older
                            // messages sit higher; when one is removed, the later ones move up a
                            // step.
                            final Location armorStandLocation = player.getEyeLocation().add(0, 0.2 + 0.25 * (4 - index), 0);
                            armorStand.teleport(armorStandLocation);
                            timer[0] += 2;
                        }
                    }
                }.runTaskTimer(ZombiEraCore.instance, 0, 2);
            }
        }.runTask(ZombiEraCore.instance);
    }

    /**
     * Replaces any message already pending for that name, then returns true.
     */
    public boolean addActionBarMessage(String player, String msg, int ticks) {
        abMessages.removeIf(message -> message.player.equals(player));
        abMessages.add(new ActionBarMessage(player, msg, ticks));
        return true;
    }

    /**
     * A null ticks value falls back to the 5-tick default; otherwise this behaves like the int
     * overload.
     */
    public boolean addActionBarMessage(String player, String msg, Integer ticks) {
        abMessages.removeIf(message -> Objects.equals(message.player, player));
        abMessages.add(ticks == null ? new ActionBarMessage(player, msg) : new ActionBarMessage(player, msg, ticks));
        return true;
    }

    public void updateBars() {
        new BukkitRunnable() {
            public void run() {
                // Working on copies lets finished messages be removed from abMessages while the
                // loop runs.
                final List<ActionBarMessage> currentMessages = new ArrayList<>(abMessages);
                final List<Player> players = new ArrayList<>(Bukkit.getOnlinePlayers());
                final List<String> playersSent = new ArrayList<>();
                final Map<String, String> thirstBars = new HashMap<>();
                for (Player p : players) {
                    final PlayerHealth hp = ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(p);
                    int thirstAmount = hp.getThirstAmount();
                    // With a maximum of 10 and thirst 7, the bar shows 3 black dots followed by 7
                    // blue dots.
                    final String thirstBar = ChatColor.BLACK + "●".repeat(ZombiEraSettings.PLAYER_THIRST_MAX - thirstAmount) + ChatColor.BLUE + "●".repeat(thirstAmount) + ChatColor.WHITE;
                    thirstBars.put(p.getName(), thirstBar);
                }
                // message on the left, thirst bar padded to the right
                for (ActionBarMessage message : currentMessages) {
                    Player p2 = Bukkit.getPlayer(message.player);
                    // Messages for offline players are skipped without being counted, so they stay
                    // until they are replaced.
                    if (p2 == null || !thirstBars.containsKey(message.player)) continue;
                    final String msg = message.doTick();
                    final String thirstBar = thirstBars.get(message.player);
                    // Lengths include colour codes. A 10-dot bar is 16 characters, so a
                    // 20-character message gets 47-20-16 = 11 spaces of padding.
                    String finalMsg = msg + " ".repeat(Math.max(0, 47 - msg.length() - thirstBar.length())) + thirstBar;
                    p2.sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(finalMsg));
                    playersSent.add(message.player);
                    // ticked is counted before this check, so with ticks 5 the message is sent 6
                    // times, 5 ticks apart, before it is removed.
                    if (message.ticked > message.ticks) abMessages.remove(message);
                }
                // Players with no pending message still get their thirst bar, padded to the same
                // width.
                for (Player p2 : players) {
                    if (!playersSent.contains(p2.getName())) {
                        final String thirstBar = thirstBars.get(p2.getName());
                        if (thirstBar != null)
                            p2.sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(" ".repeat(Math.max(0, 47 - thirstBar.length())) + thirstBar));
                    }
                }
            }
        }.runTaskTimer(ZombiEraCore.instance, 1L, 5L);
    }
}
