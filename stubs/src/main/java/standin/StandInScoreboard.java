// Stand-in for the Minecraft server (Paper API 1.20.x): a scoreboard keeping its objectives, scores and teams. Not Paper's code.
package standin;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public class StandInScoreboard implements Scoreboard {
    public final Map<String, Obj> objectives = new LinkedHashMap<>();
    public final Map<String, TeamImpl> teams = new LinkedHashMap<>();

    @Override
    public Objective registerNewObjective(String name, String criteria) {
        if (objectives.containsKey(name)) throw new IllegalArgumentException("An objective of name '" + name + "' already exists");
        Obj o = new Obj(name);
        objectives.put(name, o);
        return o;
    }

    @Override
    public Objective getObjective(String name) {
        return objectives.get(name);
    }

    @Override
    public Team registerNewTeam(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("Team name '" + name + "' is already in use");
        TeamImpl t = new TeamImpl(name);
        teams.put(name, t);
        return t;
    }

    @Override
    public Team getTeam(String name) {
        return teams.get(name);
    }

    public static class Obj implements Objective {
        private final String name;
        private String displayName;
        private DisplaySlot slot;
        public final Map<String, ScoreImpl> scores = new LinkedHashMap<>();

        Obj(String name) {
            this.name = name;
            this.displayName = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getDisplayName() {
            return displayName;
        }

        @Override
        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        @Override
        public DisplaySlot getDisplaySlot() {
            return slot;
        }

        @Override
        public void setDisplaySlot(DisplaySlot slot) {
            // Unlike Paper, setting a slot does not clear it from the objective that held it
            // before, so two objectives can report the same slot.
            this.slot = slot;
        }

        @Override
        public Score getScore(String entry) {
            return scores.computeIfAbsent(entry, ScoreImpl::new);
        }
    }

    public static class ScoreImpl implements Score {
        private final String entry;
        private int score;

        ScoreImpl(String entry) {
            this.entry = entry;
        }

        @Override
        public String getEntry() {
            return entry;
        }

        @Override
        public int getScore() {
            return score;
        }

        @Override
        public void setScore(int score) {
            this.score = score;
        }
    }

    public static class TeamImpl implements Team {
        private final String name;
        private final Set<String> entries = new LinkedHashSet<>();
        private final Map<Option, OptionStatus> options = new EnumMap<>(Option.class);

        TeamImpl(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public void addEntry(String entry) {
            // Unlike Paper, adding an entry does not remove it from the team it was on before, so
            // one entry can sit in several teams.
            entries.add(entry);
        }

        @Override
        public boolean removeEntry(String entry) {
            return entries.remove(entry);
        }

        @Override
        public boolean hasEntry(String entry) {
            return entries.contains(entry);
        }

        @Override
        public Set<String> getEntries() {
            return new LinkedHashSet<>(entries);
        }

        @Override
        public void setOption(Option option, OptionStatus status) {
            options.put(option, status);
        }

        @Override
        public OptionStatus getOption(Option option) {
            return options.getOrDefault(option, OptionStatus.ALWAYS);
        }
    }
}
