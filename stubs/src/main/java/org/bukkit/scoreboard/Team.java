// Stand-in for the Minecraft server (Paper API 1.20.x): a team of a scoreboard. Not Paper's code.
package org.bukkit.scoreboard;

import java.util.Set;

public interface Team {
    String getName();

    void addEntry(String entry);

    boolean removeEntry(String entry);

    boolean hasEntry(String entry);

    Set<String> getEntries();

    void setOption(Option option, OptionStatus status);

    OptionStatus getOption(Option option);

    enum Option {
        NAME_TAG_VISIBILITY
    }

    enum OptionStatus {
        ALWAYS,
        NEVER
    }
}
