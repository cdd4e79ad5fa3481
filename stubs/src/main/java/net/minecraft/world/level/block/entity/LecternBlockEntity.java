// Stand-in for the host's class net.minecraft.world.level.block.entity.LecternBlockEntity: only what the mod uses.
package net.minecraft.world.level.block.entity;

public class LecternBlockEntity extends BlockEntity {
}
