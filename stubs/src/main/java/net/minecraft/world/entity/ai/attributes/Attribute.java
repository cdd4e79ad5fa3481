// Stand-in for the host's class net.minecraft.world.entity.ai.attributes.Attribute: only what the mod uses.
package net.minecraft.world.entity.ai.attributes;

/** An attribute with its default value and bounds. */
public class Attribute {
    private final String id;
    private final double defaultValue;
    private final double min;
    private final double max;

    public Attribute(String id, double defaultValue, double min, double max) {
        this.id = id;
        this.defaultValue = defaultValue;
        this.min = min;
        this.max = max;
    }

    public String idInternal() { return id; }
    public double defaultValueInternal() { return defaultValue; }
    public double sanitizeInternal(double v) { return Double.isNaN(v) ? min : Math.max(min, Math.min(max, v)); }

    @Override
    public String toString() { return "Attribute[" + id + "]"; }
}
