// Stand-in for the host's class net.minecraft.world.level.block.state.properties.Property: only what the mod uses.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Optional;

/** A named block-state property with a fixed, ordered list of values. */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> valueClass;
    private int hash;

    protected Property(String name, Class<T> valueClass) {
        this.name = name;
        this.valueClass = valueClass;
    }

    /** The property's name (internal). */
    public String getName() {
        return name;
    }

    /** The type of its values (internal). */
    public Class<T> getValueClass() {
        return valueClass;
    }

    /** All values in order (internal). */
    public abstract List<T> getPossibleValues();

    /** The value's name as written in state strings (internal). */
    public String getName(T value) {
        return value instanceof Enum<?> e ? e.name().toLowerCase(java.util.Locale.ROOT) : String.valueOf(value);
    }

    /** The value with this name, if any (internal). */
    public Optional<T> getValue(String s) {
        for (T v : getPossibleValues()) if (getName(v).equals(s)) return Optional.of(v);
        return Optional.empty();
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof Property<?> p && p.name.equals(name) && p.valueClass == valueClass
            && p.getPossibleValues().equals(getPossibleValues());
    }

    @Override
    public int hashCode() {
        int h = hash;
        if (h == 0) {
            h = 31 * (31 * name.hashCode() + valueClass.hashCode()) + getPossibleValues().hashCode();
            hash = h;
        }
        return h;
    }

    @Override
    public String toString() {
        return name;
    }
}
