// Stand-in for the host's class net.minecraft.world.entity.ai.attributes.AttributeInstance: only what the mod uses.
package net.minecraft.world.entity.ai.attributes;

/** One attribute's base value on one entity (no modifiers in the stand-in). */
public class AttributeInstance {
    private final Attribute attribute;
    private double base;

    public AttributeInstance(Attribute attribute, double base) {
        this.attribute = attribute;
        this.base = base;
    }

    public void m_22100_(double value) { this.base = value; }

    public double valueInternal() { return attribute.sanitizeInternal(base); }
}
