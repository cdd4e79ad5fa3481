// Stand-in for the host's class net.minecraft.world.entity.Mob: only what the mod uses.
package net.minecraft.world.entity;

public abstract class Mob extends LivingEntity {
}
