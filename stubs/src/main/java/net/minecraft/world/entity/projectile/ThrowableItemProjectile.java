// Stand-in for the host's class net.minecraft.world.entity.projectile.ThrowableItemProjectile: only what the mod uses.
package net.minecraft.world.entity.projectile;

public abstract class ThrowableItemProjectile extends ThrowableProjectile {
}
