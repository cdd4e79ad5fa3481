// Stand-in for the host's class net.minecraft.world.entity.projectile.Projectile: only what the mod uses.
package net.minecraft.world.entity.projectile;

public abstract class Projectile extends net.minecraft.world.entity.Entity {
}
