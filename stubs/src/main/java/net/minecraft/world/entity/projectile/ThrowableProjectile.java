// Stand-in for the host's class net.minecraft.world.entity.projectile.ThrowableProjectile: only what the mod uses.
package net.minecraft.world.entity.projectile;

public abstract class ThrowableProjectile extends Projectile {
}
