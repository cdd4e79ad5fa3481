// Stand-in for the host's class net.minecraft.world.level.block.state.StateHolder: only what the mod uses.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.state.properties.Property;

/** An owner plus one value for each of its properties; setValue moves to the sibling state. */
public abstract class StateHolder<O, S> {
    protected final O owner;
    private final Map<Property<?>, Comparable<?>> values;
    private StateDefinition<O, ?> definition;
    private volatile Map<Property<?>, Map<Comparable<?>, S>> neighbours;

    protected StateHolder(O owner, Map<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    void attach(StateDefinition<O, ?> definition) {
        this.definition = definition;
    }

    /** The value of the property; throws when this state does not have it. */
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> v = values.get(property);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        return property.getValueClass().cast(v);
    }

    /** The sibling state with the property set; throws when this state does not have it. */
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>, V extends T> S m_61124_(Property<T> property, V value) {
        Comparable<?> old = values.get(property);
        if (old == null) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        if (old.equals(value)) return (S) this;
        S next = neighbours().get(property).get(value);
        if (next == null)
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner + ", it is not an allowed value");
        return next;
    }

    @SuppressWarnings("unchecked")
    private Map<Property<?>, Map<Comparable<?>, S>> neighbours() {
        Map<Property<?>, Map<Comparable<?>, S>> n = neighbours;
        if (n == null) {
            n = new java.util.HashMap<>();
            for (Property<?> p : values.keySet()) {
                Map<Comparable<?>, S> byValue = new java.util.HashMap<>();
                for (Comparable<?> v : p.getPossibleValues()) {
                    Map<Property<?>, Comparable<?>> next = new LinkedHashMap<>(values);
                    next.put(p, v);
                    byValue.put(v, (S) definition.stateFor(next));
                }
                n.put(p, byValue);
            }
            neighbours = n;
        }
        return n;
    }

    /** Whether this state has the property. */
    public boolean m_61138_(Property<?> property) {
        return values.containsKey(property);
    }

    /** The sibling state with the property moved to its next value, wrapping around (internal). */
    public <T extends Comparable<T>> S cycle(Property<T> property) {
        List<T> all = property.getPossibleValues();
        int i = all.indexOf(m_61143_(property));
        return m_61124_(property, all.get((i + 1) % all.size()));
    }

    /** All property values (internal). */
    public Map<Property<?>, Comparable<?>> getValues() {
        return values;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(String.valueOf(owner));
        if (!values.isEmpty()) {
            List<String> parts = new ArrayList<>();
            for (Map.Entry<Property<?>, Comparable<?>> e : values.entrySet()) {
                parts.add(e.getKey().getName() + "=" + nameOf(e.getKey(), e.getValue()));
            }
            sb.append('[').append(String.join(",", parts)).append(']');
        }
        return sb.toString();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String nameOf(Property p, Comparable v) {
        return p.getName(v);
    }
}
