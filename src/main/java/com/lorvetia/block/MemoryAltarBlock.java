/*
 * Runs an altar whose THEME value (1..5) picks its ambient particle. Any server player who uses it
 * is handed, together with the level and position, to LabyrinthTravel.altarJump. THEME starts at 1
 * in the constructor and is registered in m_7926_, which the default and every later read depend
 * on. Each m_214162_ call reads THEME and then may draw a small ring at the crystal, always draws
 * a light column, and sometimes draws scattered particles farther out.
 */
package com.lorvetia.block;

import com.lorvetia.world.labyrinth.LabyrinthTravel;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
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
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.joml.Vector3f;

/**
 * Алтарь Памяти (свойство theme 1..5). При использовании переносит игрока
 * через {@link LabyrinthTravel#altarJump}.
 */
public class MemoryAltarBlock extends Block {

    /**
     * Values 1 to 4 map to distinct particle types in m_214162_, and 5 falls to the default red
     * dust.
     */
    public static final IntegerProperty THEME = IntegerProperty.m_61631_("theme", 1, 5);

    private static final VoxelShape SHAPE = Block.m_49796_(2, 0, 2, 14, 14, 14);

    public MemoryAltarBlock(BlockBehaviour.Properties props) {
        super(props);
        // The default state uses THEME 1, so an altar keeps 1 unless something else sets another
        // value.
        m_49959_(f_49792_.m_61090_().m_61124_(THEME, 1));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
        // Without this registration THEME would not be part of the state, and the constructor's
        // m_61124_ call and the m_61143_ reads would have no property to use.
        b.m_61104_(THEME);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return SHAPE;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        if (level.f_46443_) return InteractionResult.SUCCESS;
        // A player that is not a ServerPlayer falls through to CONSUME with no jump.
        if (player instanceof ServerPlayer sp) {
            // The cast to ServerLevel relies on the f_46443_ check above having already returned
            // on the other side.
            LabyrinthTravel.altarJump(sp, (ServerLevel) level, pos);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        int theme = state.m_61143_(THEME);
        // p is chosen on every call even when the ring branch below is skipped, and only that ring
        // uses it.
        ParticleOptions p = switch (theme) {
            case 1 -> ParticleTypes.f_123745_;
            case 2 -> ParticleTypes.f_123789_;
            case 3 -> ParticleTypes.f_123809_;
            case 4 -> ParticleTypes.f_123744_;
            // Red dust with RGB 0.7, 0.04, 0.06 at scale 1.1, used only for THEME 5.
            default -> new DustParticleOptions(new Vector3f(0.7f, 0.04f, 0.06f), 1.1f); // красная пыль
        };
        // частицы вокруг кристалла
        if (random.m_188503_(2) == 0) {
            // Runs on half of the calls: one particle on a 0.35-radius circle at a height of 0.95
            // to 1.25, rising at 0.015.
            double ang = random.m_188500_() * Math.PI * 2;
            level.m_7106_(p, pos.m_123341_() + 0.5 + Math.cos(ang) * 0.35,
                    pos.m_123342_() + 0.95 + random.m_188500_() * 0.3, pos.m_123343_() + 0.5 + Math.sin(ang) * 0.35,
                    0, 0.015, 0);
        }
        // столб света
        for (int i = 0; i < 2; i++) {
            // Two particles per call within ±0.1 of centre, starting 1.1 to 2.6 up and rising at
            // 0.09 to 0.13.
            level.m_7106_(ParticleTypes.f_123810_,
                    pos.m_123341_() + 0.5 + (random.m_188500_() - 0.5) * 0.2,
                    pos.m_123342_() + 1.1 + random.m_188500_() * 1.5,
                    pos.m_123343_() + 0.5 + (random.m_188500_() - 0.5) * 0.2,
                    0, 0.09 + random.m_188500_() * 0.04, 0);
        }
        // редкие частицы на расстоянии от алтаря
        if (random.m_188503_(2) == 0) {
            double ang = random.m_188500_() * Math.PI * 2;
            // r falls in [1.5, 4.0); for example, a draw of 0.4 gives 1.5 + 1.0 = 2.5 blocks from
            // the centre.
            double r = 1.5 + random.m_188500_() * 2.5;
            level.m_7106_(ParticleTypes.f_175829_, pos.m_123341_() + 0.5 + Math.cos(ang) * r,
                    pos.m_123342_() + 0.5 + random.m_188500_() * 2.0, pos.m_123343_() + 0.5 + Math.sin(ang) * r, 0, 0.01, 0);
        }
    }
}
