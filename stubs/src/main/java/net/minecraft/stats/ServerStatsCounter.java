// Stand-in for the host's class net.minecraft.stats.ServerStatsCounter: only what the mod uses.
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;

/** A player's statistics (saved with the player). */
public class ServerStatsCounter {
    private final Map<String, Integer> values = new HashMap<>();

    public int m_13015_(Stat<?> stat) {
        return values.getOrDefault(stat.nameInternal(), 0);
    }

    public void incrementInternal(Stat<?> stat, int by) {
        values.merge(stat.nameInternal(), by, Integer::sum);
    }

    /**
     * All stats are packed into one semicolon-separated string tag, while the game keeps them in a
     * separate JSON file.
     */
    public CompoundTag saveInternal() {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, Integer> e : values.entrySet()) b.append(e.getKey()).append('=').append(e.getValue()).append(';');
        CompoundTag t = new CompoundTag();
        t.m_128359_("values", b.toString());
        return t;
    }

    public void loadInternal(CompoundTag t) {
        values.clear();
        for (String kv : t.m_128461_("values").split(";")) {
            int eq = kv.lastIndexOf('=');
            if (eq > 0) values.put(kv.substring(0, eq), Integer.parseInt(kv.substring(eq + 1)));
        }
    }
}
