// Stand-in for the host's class net.minecraft.world.entity.EntityDimensions: only what the mod uses.
package net.minecraft.world.entity;

public class EntityDimensions {
}
