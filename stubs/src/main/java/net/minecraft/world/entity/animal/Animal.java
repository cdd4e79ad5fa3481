// Stand-in for the host's class net.minecraft.world.entity.animal.Animal: only what the mod uses.
package net.minecraft.world.entity.animal;

public abstract class Animal extends net.minecraft.world.entity.PathfinderMob {
}
