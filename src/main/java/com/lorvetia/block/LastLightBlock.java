/*
 * Runs an exit beacon: in a level where Theme.of is non-null it calls LabyrinthTravel.exit when
 * canLeave holds, and otherwise shows a sealed message. Outside any labyrinth it only shows a
 * separate message and never checks canLeave. canLeave is public and static and reads nothing but
 * WorldHorrorData.
 */
package com.lorvetia.block;

import com.lorvetia.horror.WorldHorrorData;
import com.lorvetia.world.labyrinth.LabyrinthTravel;
import com.lorvetia.world.labyrinth.Theme;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Маяк выхода. В измерении лабиринта выпускает игрока, если условие побега
 * выполнено; иначе показывает сообщение.
 */
public class LastLightBlock extends Block {

    /**
     * A small centred box spanning 5..11 on both horizontal axes and 0..11 in height.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(5, 0, 5, 11, 11, 11);

    public LastLightBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return SHAPE;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // Returns SUCCESS when f_46443_ is set, so the travel logic runs only where a ServerPlayer
        // exists.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        if (!(player instanceof ServerPlayer sp)) return InteractionResult.CONSUME;

        // This check comes first, so outside a labyrinth the boss state is never read.
        if (Theme.of(level) == null) {
            sp.m_5661_(Component.m_237115_("message.lorvetia.last_light.overworld"), true);
            return InteractionResult.CONSUME;
        }
        // Both branches consume the click, and only the first one moves the player.
        if (canLeave(sp)) {
            LabyrinthTravel.exit(sp);
        } else {
            sp.m_5661_(Component.m_237115_("message.lorvetia.last_light.sealed")
                    .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC), true);
        }
        return InteractionResult.CONSUME;
    }

    /** Условие побега: босс повержен. */
    public static boolean canLeave(ServerPlayer sp) {
        // The data comes from sp.f_8924_ and not from the player, so once bossDefeated is true the
        // exit opens for every player reaching the same data.
        return WorldHorrorData.get(sp.f_8924_).bossDefeated();
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // One call in three emits a single particle at the centre, 0.45 up, drifting upward at
        // 0.005.
        if (random.m_188503_(3) == 0)
            level.m_7106_(ParticleTypes.f_123745_,
                    pos.m_123341_() + 0.5, pos.m_123342_() + 0.45, pos.m_123343_() + 0.5, 0, 0.005, 0);
    }
}
