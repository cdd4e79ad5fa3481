/*
 * Models a lookout-tower lantern that other code can switch off for a while. The block's own
 * scheduled tick later relights it. flicker acts only on a lit lamp at the given position: it
 * writes the unlit state and schedules the relight tick. The tick handler then restores LIT.
 */
package com.lorvetia.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Lantern atop a lookout tower. This block models the LIT state and lets
 * other code flicker the lamp off for a short time.
 */
public class TowerLampBlock extends Block {

    public static final BooleanProperty LIT = BlockStateProperties.f_61443_;

    private static final VoxelShape SHAPE = Block.m_49796_(1, 13, 5, 15, 16, 11);

    public TowerLampBlock(BlockBehaviour.Properties props) {
        super(props);
        // Lamps default to lit, and flicker is the only shown path to the unlit state.
        m_49959_(f_49792_.m_61090_().m_61124_(LIT, true));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
        b.m_61104_(LIT);
    }

    @Override
    public VoxelShape m_5940_(BlockState s, BlockGetter w, BlockPos p, CollisionContext ctx) {
        return SHAPE;
    }

    /**
     * Briefly flicker the lamp off. The lamp lights back on via a scheduled
     * tick.
     */
    public static boolean flicker(Level level, BlockPos pos, int restoreDelayTicks) {
        BlockState s = level.m_8055_(pos);
        // Returns false without changes when the block there is not a tower lamp or is already
        // unlit, so repeat calls during a flicker add no extra relight ticks.
        if (!(s.m_60734_() instanceof TowerLampBlock lamp) || !s.m_61143_(LIT)) return false;
        level.m_7731_(pos, s.m_61124_(LIT, false), 3);
        // The delay is clamped to at least 2 ticks, so a requested 0 or -5 becomes 2.
        level.m_186460_(pos, lamp, Math.max(2, restoreDelayTicks));
        return true;
    }

    @Override
    public void m_213897_(BlockState s, ServerLevel level, BlockPos pos, RandomSource r) {
        // Relights only if still unlit.
        if (!s.m_61143_(LIT)) level.m_7731_(pos, s.m_61124_(LIT, true), 3);
    }
}
