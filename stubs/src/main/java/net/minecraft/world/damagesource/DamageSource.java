// Stand-in for the host's class net.minecraft.world.damagesource.DamageSource: only what the mod uses.
package net.minecraft.world.damagesource;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final DamageType type;
    private final Entity direct;
    private final Entity causing;

    public DamageSource(DamageType type, Entity direct, Entity causing) {
        this.type = type;
        this.direct = direct;
        this.causing = causing;
    }

    public DamageSource(DamageType type) {
        this(type, null, null);
    }

    /** The entity responsible (the attacker, or the owner of a projectile). */
    public Entity m_7639_() { return causing; }

    public Entity directEntityInternal() { return direct; }

    public DamageType typeInternal() { return type; }

    /** Whether this source's type is in the damage-type tag. */
    public boolean m_269533_(TagKey<DamageType> tag) {
        return type.tags().contains(tag);
    }

    public boolean isBypassInvulnerabilityInternal() {
        return type.tags().contains(net.minecraft.tags.DamageTypeTags.f_268738_);
    }

    @Override
    public String toString() { return "DamageSource (" + type.msgId() + ")"; }
}
