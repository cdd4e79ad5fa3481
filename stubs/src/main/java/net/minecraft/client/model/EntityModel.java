// Stand-in for the host's class net.minecraft.client.model.EntityModel: only what the mod uses.
package net.minecraft.client.model;

public abstract class EntityModel<T extends net.minecraft.world.entity.Entity> {
}
