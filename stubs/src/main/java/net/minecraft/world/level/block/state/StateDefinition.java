// Stand-in for the host's class net.minecraft.world.level.block.state.StateDefinition: only what the mod uses.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.state.properties.Property;

/** Every combination of an owner's property values, one state object each. */
public class StateDefinition<O, S extends StateHolder<O, S>> {
    private final O owner;
    private final List<Property<?>> properties;
    private final List<S> states = new ArrayList<>();
    private final Map<List<Comparable<?>>, S> byValues = new HashMap<>();

    /** Makes one state for an owner and its values (internal). */
    public interface Factory<O, S> {
        S create(O owner, Map<Property<?>, Comparable<?>> values);
    }

    private StateDefinition(O owner, List<Property<?>> properties, Factory<O, S> factory) {
        this.owner = owner;
        this.properties = Collections.unmodifiableList(new ArrayList<>(properties));
        List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        for (Property<?> p : this.properties) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> c : combos) {
                for (Comparable<?> v : p.getPossibleValues()) {
                    Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(c);
                    m.put(p, v);
                    next.add(m);
                }
            }
            combos = next;
        }
        for (Map<Property<?>, Comparable<?>> values : combos) {
            S s = factory.create(owner, values);
            s.attach(this);
            states.add(s);
            byValues.put(new ArrayList<>(values.values()), s);
        }
    }

    /** The first state (every property at its first value). */
    public S m_61090_() {
        return states.get(0);
    }

    /** All states (internal). */
    public List<S> getPossibleStates() {
        return Collections.unmodifiableList(states);
    }

    /** The property with this name, or null (internal). */
    public Property<?> getProperty(String name) {
        for (Property<?> p : properties) if (p.getName().equals(name)) return p;
        return null;
    }

    S stateFor(Map<Property<?>, Comparable<?>> values) {
        S s = byValues.get(new ArrayList<>(values.values()));
        if (s == null) throw new IllegalArgumentException("No state of " + owner + " with " + values);
        return s;
    }

    /** Collects the properties an owner declares. */
    public static class Builder<O, S extends StateHolder<O, S>> {
        private final O owner;
        private final Map<String, Property<?>> properties = new LinkedHashMap<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        /** Adds properties; a name used twice is an error. */
        public Builder<O, S> m_61104_(Property<?>... props) {
            for (Property<?> p : props) {
                if (properties.containsKey(p.getName())) throw new IllegalArgumentException(owner + " has duplicate property: " + p.getName());
                properties.put(p.getName(), p);
            }
            return this;
        }

        /** Builds every state (internal). */
        public StateDefinition<O, S> create(Factory<O, S> factory) {
            return new StateDefinition<>(owner, new ArrayList<>(properties.values()), factory);
        }
    }
}
