// Stand-in for the host's class net.minecraft.world.level.entity.EntityTypeTest: only what the mod uses.
package net.minecraft.world.level.entity;

public interface EntityTypeTest<B, T extends B> {
}
