// Stand-in for the host's class net.minecraft.world.damagesource.DamageType: only what the mod uses.
package net.minecraft.world.damagesource;

/** A kind of damage: its message id and the damage-type tags it belongs to. */
public record DamageType(String msgId, java.util.Set<Object> tags) {
}
