// Stand-in for the host's class net.minecraft.world.level.block.FenceBlock: only what the mod uses.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class FenceBlock extends CrossCollisionBlock {
    public FenceBlock(BlockBehaviour.Properties properties) {
        super(properties, 0.125);
    }
    /** Fences are one and a half blocks tall to jumpers. */
    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        java.util.List<net.minecraft.world.phys.AABB> boxes = new java.util.ArrayList<>();
        for (net.minecraft.world.phys.AABB b : m_5940_(state, level, pos, ctx).toAabbs()) {
            boxes.add(new net.minecraft.world.phys.AABB(b.f_82288_, b.f_82289_, b.f_82290_, b.f_82291_, 1.5, b.f_82293_));
        }
        return new VoxelShape(boxes);
    }
}
