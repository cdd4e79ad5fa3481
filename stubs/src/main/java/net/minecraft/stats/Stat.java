// Stand-in for the host's class net.minecraft.stats.Stat: only what the mod uses.
package net.minecraft.stats;

/** One statistic: a value of a stat type (e.g. custom:play_time). */
public class Stat<T> {
    private final StatType<T> type;
    private final T value;

    Stat(StatType<T> type, T value) {
        this.type = type;
        this.value = value;
    }

    public StatType<T> typeInternal() { return type; }
    public T valueInternal() { return value; }

    /** A stable name, used as the key when saving. */
    public String nameInternal() { return type.nameInternal() + ":" + value; }

    @Override
    public boolean equals(Object o) {
        return o instanceof Stat<?> s && s.type == type && s.value.equals(value);
    }

    @Override
    public int hashCode() { return type.hashCode() * 31 + value.hashCode(); }
}
