package com.lorvetia.block;

import com.lorvetia.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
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

import org.jetbrains.annotations.Nullable;

/**
 * A lamp that flickers: while lit, a random tick may switch it off for a
 * short moment, after which a scheduled tick lights it again.
 */
public class FlickerLampBlock extends Block {

    public static final BooleanProperty LIT = BlockStateProperties.f_61443_;

    private static final VoxelShape SHAPE = Block.m_49796_(4, 1, 4, 12, 15, 12);

    @Nullable
    private final ParticleOptions particle;

    public FlickerLampBlock(BlockBehaviour.Properties props, @Nullable ParticleOptions particle) {
        super(props);
        this.particle = particle;
        // The lamp starts lit, so a placed lamp receives random ticks at once.
        m_49959_(f_49792_.m_61090_().m_61124_(LIT, true));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(LIT);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return SHAPE;
    }

    @Override
    public boolean m_6724_(BlockState state) {
        // Only lit lamps get random ticks. An unlit lamp relies entirely on its scheduled tick to
        // light again.
        return state.m_61143_(LIT);
    }

    /**
     * The random tick of a lit lamp: one in three switches it off for 2–9
     * ticks, occasionally up to about 3 s.
     */
    @Override
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (random.m_188503_(3) == 0) {
            level.m_7731_(pos, state.m_61124_(LIT, false), 3);   // lit → off
            // Five times in six the delay is 2 plus 0–7, giving 2–9 ticks. Otherwise it is 2 plus
            // 0–59, up to 61 ticks.
            level.m_186460_(pos, this,
                2 + random.m_188503_(random.m_188503_(6) == 0 ? 60 : 8)); // off → lit
            if (random.m_188503_(3) == 0) {
                // Only one flicker in three is audible.
                level.m_5594_(null, pos, ModSounds.LAMP_FLICKER.get(), SoundSource.BLOCKS,
                    0.4f, 0.9f + random.m_188501_() * 0.3f);
            }
        }
    }

    /** Scheduled tick: light up again. */
    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Skips the write if the lamp is already lit.
        if (!state.m_61143_(LIT)) level.m_7731_(pos, state.m_61124_(LIT, true), 3);
    }

    /** Client-side particle rising from the lit lamp now and then. */
    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // A lamp built with a null particle never emits particles.
        if (particle != null && state.m_61143_(LIT) && random.m_188503_(4) == 0) {
            level.m_7106_(particle, pos.m_123341_() + 0.5, pos.m_123342_() + 0.6, pos.m_123343_() + 0.5,
                0.0, 0.01, 0.0);
        }
    }
}
