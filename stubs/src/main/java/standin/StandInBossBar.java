// Stand-in for the Minecraft server (Paper API 1.20.x): a boss bar keeping its title, progress and players. Not Paper's code.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;

/**
 * Kept only in memory: where Paper's bar sends each change to its viewers' clients, this one just
 * stores the title, progress and players, and copies membership into each StandInPlayer's bossBars
 * list.
 */
public class StandInBossBar implements BossBar {
    private String title;
    private double progress = 1.0;
    public final BarColor color;
    public final BarStyle style;
    public final List<BarFlag> flags;
    private final List<Player> players = new ArrayList<>();

    public StandInBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
        this.title = title;
        this.color = color;
        this.style = style;
        this.flags = List.of(flags);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public double getProgress() {
        return progress;
    }

    @Override
    public void setProgress(double progress) {
        if (progress < 0.0 || progress > 1.0) {
            throw new IllegalArgumentException("Progress must be between 0.0 and 1.0 (" + progress + ")");
        }
        this.progress = progress;
    }

    @Override
    public void addPlayer(Player player) {
        if (!players.contains(player)) players.add(player);
        if (player instanceof StandInPlayer p && !p.bossBars.contains(this)) p.bossBars.add(this);
    }

    @Override
    public void removePlayer(Player player) {
        players.remove(player);
        if (player instanceof StandInPlayer p) p.bossBars.remove(this);
    }

    @Override
    public void removeAll() {
        for (Player player : players) if (player instanceof StandInPlayer p) p.bossBars.remove(this);
        players.clear();
    }

    @Override
    public List<Player> getPlayers() {
        return new ArrayList<>(players);
    }
}
