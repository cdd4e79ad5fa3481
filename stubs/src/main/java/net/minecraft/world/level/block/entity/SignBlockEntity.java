// Stand-in for the host's class net.minecraft.world.level.block.entity.SignBlockEntity: only what the mod uses.
package net.minecraft.world.level.block.entity;

public class SignBlockEntity extends BlockEntity {
}
