// Stand-in for the host's class net.minecraft.world.level.block.state.properties.IntegerProperty: only what the mod uses.
package net.minecraft.world.level.block.state.properties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IntegerProperty extends Property<Integer> {
    private final List<Integer> values;
    private final int min;
    private final int max;

    protected IntegerProperty(String name, int min, int max) {
        super(name, Integer.class);
        if (min < 0 || max <= min) throw new IllegalArgumentException("Bad range for " + name + ": " + min + ".." + max);
        this.min = min;
        this.max = max;
        List<Integer> v = new ArrayList<>();
        for (int i = min; i <= max; i++) v.add(i);
        this.values = Collections.unmodifiableList(v);
    }

    /** A whole-number property from min to max inclusive. */
    public static IntegerProperty m_61631_(String name, int min, int max) {
        return new IntegerProperty(name, min, max);
    }

    /** Lowest value (internal). */
    public int min() {
        return min;
    }

    /** Highest value (internal). */
    public int max() {
        return max;
    }

    @Override
    public List<Integer> getPossibleValues() {
        return values;
    }
}
