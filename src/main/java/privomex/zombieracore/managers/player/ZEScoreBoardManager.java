/*
 * Builds a new sidebar scoreboard for a player on each call, showing balance, zone, combat
 * countdown and health states. It also keeps a name-tag-hiding team on the main scoreboard. Each
 * player sees only their own board's teams, so that team's entries are copied into every personal
 * board when it is built, and addPlayerToHiddenNameTeam also adds new names to boards that already
 * exist.
 */
package privomex.zombieracore.managers.player;

import java.text.DecimalFormat;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.player.states.PlayerHealth;

public final class ZEScoreBoardManager {
    private static Team hiddenNameTeam = null;

    private ZEScoreBoardManager() {}

    /**
     * Registers the hidden-name team on the main scoreboard if it is absent, so boards built later
     * have a team to copy.
     */
    public static void initialize()
    {
        hiddenNameTeam = createHiddenNameTeam();
    }

    public static void setScoreBoardPlayer(Player player) {
        if (player == null)
            return;
        player.setScoreboard(createScoreBoardPlayer(player));
    }

    /**
     * Adds the name to the main team, creating the team if needed, and then to each online
     * player's personal copy, so boards already built hide the name without being rebuilt.
     */
    public static void addPlayerToHiddenNameTeam(Player player)
    {
        if(player == null)
            return;

        Scoreboard scoreboard = Bukkit.getScoreboardManager().getMainScoreboard();
        Team t = scoreboard.getTeam("hiddenNameTeam");
        if(t == null)
            t = createHiddenNameTeam();
        t.addEntry(player.getName());
        // the players are shown their own scoreboards: hide the name there too
        for (Player p : Bukkit.getOnlinePlayers()) {
            Team pt = p.getScoreboard().getTeam("hiddenNameTeam");
            if (pt != null)
                pt.addEntry(player.getName());
        }
    }

    /**
     * Returns the existing team unchanged when one is present; the NEVER option is set only on
     * first registration.
     */
    private static Team createHiddenNameTeam() {
        Scoreboard scoreboard = Bukkit.getScoreboardManager().getMainScoreboard();
        Team t = scoreboard.getTeam("hiddenNameTeam");
        if (t == null) {
            t = scoreboard.registerNewTeam("hiddenNameTeam");
            t.setOption(Team.Option.NAME_TAG_VISIBILITY, Team.OptionStatus.NEVER);
        }
        return t;
    }

    /**
     * Builds a new board rather than editing the old one. The sidebar sorts by score from highest
     * to lowest, so the first separator added sits at the bottom and the last one at the top.
     */
    private static Scoreboard createScoreBoardPlayer(Player player) {
        Scoreboard scoreboard = Bukkit.getScoreboardManager().getNewScoreboard();
        // The team is copied only when the main scoreboard has one.
        Team hiddenTeam = Bukkit.getScoreboardManager().getMainScoreboard().getTeam("hiddenNameTeam");
        if (hiddenTeam != null) {
            Team t = scoreboard.registerNewTeam("hiddenNameTeam");
            t.setOption(Team.Option.NAME_TAG_VISIBILITY, Team.OptionStatus.NEVER);
            hiddenTeam.getEntries().forEach(t::addEntry);
        }
        // The "dummy" criterion means scores change only through code.
        Objective objective = scoreboard.registerNewObjective("scoreboard", "dummy");
        objective.setDisplaySlot(DisplaySlot.SIDEBAR);

        PlayerHealth playerHealth = ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player);
        DecimalFormat df = new DecimalFormat("#.###");
        double balance = playerHealth.getBalance();
        // With "#.###", a balance of 12.5 shows as "$ 12.5", and 3.14159 is rounded to "$ 3.142".
        objective.setDisplayName(String.format("%s$ %s", ChatColor.GREEN, df.format(balance)));

        // Trace with a combat flag and two health states: separator 1, zone 2, combat 3, separator
        // 4, states 5 and 6, final separator 7.
        int scoreSlot = 1;
        addSeparator(objective, scoreSlot++);

        String zoneMessage = ChatColor.GOLD + "Zone: " + ChatColor.WHITE + ZombiEraCore.getZoneManager().getZoneTypeScoreboardString(playerHealth.getPrioritizedZone());
        objective.getScore(zoneMessage).setScore(scoreSlot++);

        if (ZombiEraCore.getCombatLogManager().isCombat(player)) {
            String combatMessage = ChatColor.DARK_RED + String.format("COMBAT FLAGGED%s: %ss", ChatColor.WHITE, ZombiEraCore.getCombatLogManager().getCombatLogTime(player));
            objective.getScore(combatMessage).setScore(scoreSlot++);
        }

        addSeparator(objective, scoreSlot++);

        List<String> playerHealthList = playerHealth.createScoreBoardStatesList();
        // An empty state list is shown as a single healthy line.
        if (playerHealthList.isEmpty()) {
            objective.getScore(ChatColor.GREEN + "You are healthy").setScore(scoreSlot++);
        } else {
            for (String s : playerHealthList) {
                // Each line is a score entry keyed by its text, so two identical strings become
                // one line that holds the later score.
                objective.getScore(s).setScore(scoreSlot++);
            }
        }

        addSeparator(objective, scoreSlot);
        return scoreboard;
    }

    /**
     * For example, separators at slots 1, 4 and 7 end with one, four and seven reset codes, so
     * their texts differ.
     */
    private static void addSeparator(Objective objective, int scoreSlot) {
        // each separator needs its own entry: trailing resets keep them apart
        objective.getScore(ChatColor.GRAY + "-------------------" + ChatColor.RESET.toString().repeat(scoreSlot)).setScore(scoreSlot);
    }
}
