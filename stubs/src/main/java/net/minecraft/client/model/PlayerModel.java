// Stand-in for the host's class net.minecraft.client.model.PlayerModel: only what the mod uses.
package net.minecraft.client.model;

public class PlayerModel<T extends net.minecraft.world.entity.LivingEntity> extends EntityModel<T> {
}
