/*
 * Runs a self-clearing block: m_6724_ returns true for every state, which lets m_213898_ run, and
 * that method deletes the block through m_7471_ whenever the nearest-player lookup around it
 * returns null.
 */
package com.lorvetia.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Петля. Если при случайном тике в радиусе 6 нет игроков — исчезает.
 */
public class NooseBlock extends Block {

    /**
     * A thin full-height post in the middle of the cell, spanning 6.5..9.5 on both horizontal
     * axes.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(6.5, 0, 6.5, 9.5, 16, 9.5);

    public NooseBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return SHAPE;
    }

    @Override
    public boolean m_6724_(BlockState state) {
        // Returns true for every state, so every placed noose gets the check below.
        return true;
    }

    @Override
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // The search is centred horizontally on the block at its lower y with radius 6, and a null
        // result means no player was found.
        if (level.m_45924_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, 6, false) == null) {
            // рядом никого — блок исчезает
            level.m_7471_(pos, false);
        }
    }
}
