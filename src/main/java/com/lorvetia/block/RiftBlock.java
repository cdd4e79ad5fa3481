/*
 * Runs a thin, passable rift column backed by a RiftBlockEntity, with a RED flag that switches its
 * ambient effects. Server-side ticking goes through the ticker returned for ModBlockEntities.RIFT,
 * which forwards to RiftBlockEntity.serverTick; when f_46443_ is set, no ticker is returned.
 * m_214162_ draws a wide ring of particles pulled toward the column plus occasional sounds,
 * choosing the red set or the default set by RED.
 */
package com.lorvetia.block;

import com.lorvetia.block.entity.RiftBlockEntity;
import com.lorvetia.registry.ModBlockEntities;
import com.lorvetia.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/** Разрыв: тонкий столб с блок-сущностью, окружённый частицами. */
public class RiftBlock extends BaseEntityBlock {

    /**
     * Starts false in the default state, and nothing in this class sets it to true.
     */
    public static final BooleanProperty RED = BooleanProperty.m_61465_("red");

    public RiftBlock(BlockBehaviour.Properties props) {
        super(props);
        m_49959_(f_49792_.m_61090_().m_61124_(RED, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
        b.m_61104_(RED);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // With ENTITYBLOCK_ANIMATED the usual block model is not drawn, which leaves the visuals
        // to the block entity side.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    // Разрыв не имеет коллизии, сквозь него можно пройти.
    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return Shapes.m_83040_();
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // The outline is a column 0.4 wide, from 0.30 to 0.70 on both horizontal axes, one full
        // block tall, in 0..1 cell units.
        return Shapes.m_83048_(0.30, 0.0, 0.30, 0.70, 1.0, 0.70);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Each placed rift gets its own new RiftBlockEntity.
        return new RiftBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker is returned on the f_46443_ side, so serverTick never runs there.
        if (level.f_46443_) {
            return null;
        }
        // Passes the requested type and ModBlockEntities.RIFT to m_152132_, together with a lambda
        // that forwards its four arguments unchanged to the static serverTick.
        return m_152132_(type, ModBlockEntities.RIFT.get(),
                (blockLevel, blockPos, blockState, blockEntity) -> RiftBlockEntity.serverTick(blockLevel, blockPos, blockState, blockEntity));
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        double x = pos.m_123341_() + 0.5D;
        double z = pos.m_123343_() + 0.5D;

        if (state.m_61143_(RED)) {
            // Красный разрыв: кровавая пыль, стягивающаяся к центру, прочие частицы и редкие звуки.
            DustParticleOptions blood =
                    new DustParticleOptions(new Vector3f(0.75f, 0.03f, 0.05f), 1.3f);
            for (int i = 0; i < 3; i++) {
                double ang = random.m_188500_() * Math.PI * 2.0D;
                // r falls in [1.5, 5.0) and the inward speed grows with it; for example, r = 4
                // gives 4*0.05 = 0.2 toward the axis, so farther particles move faster.
                double r = 1.5D + random.m_188500_() * 3.5D;
                double y = pos.m_123342_() + random.m_188500_() * 5.0D;
                level.m_7106_(blood, x + Math.cos(ang) * r, y, z + Math.sin(ang) * r,
                        -Math.cos(ang) * r * 0.05D, 0.01D, -Math.sin(ang) * r * 0.05D);
            }
            if (random.m_188503_(2) == 0) {
                // Runs on half of the calls: a particle scattered within ±3 of the axis, up to 5
                // high, drifting up at 0.01.
                level.m_7106_(ParticleTypes.f_123783_,
                        x + (random.m_188500_() - 0.5D) * 6.0D,
                        pos.m_123342_() + random.m_188500_() * 5.0D,
                        z + (random.m_188500_() - 0.5D) * 6.0D, 0.0D, 0.01D, 0.0D);
            }
            if (random.m_188503_(4) == 0) {
                // Runs on one call in four: a particle close to the axis, within ±0.6, up to 4.5
                // high, rising at 0.03.
                level.m_7106_(ParticleTypes.f_123784_,
                        x + (random.m_188500_() - 0.5D) * 1.2D,
                        pos.m_123342_() + random.m_188500_() * 4.5D,
                        z + (random.m_188500_() - 0.5D) * 1.2D, 0.0D, 0.03D, 0.0D);
            }
            // редкий низкий гул
            if (random.m_188503_(70) == 0) {
                // The pitch falls between 0.45 and 0.55, lower than the default branch's 0.8 to
                // 1.0.
                level.m_245747_(pos, ModSounds.RIFT_HUM.get(),
                        SoundSource.AMBIENT, 1.6F, 0.45F + random.m_188501_() * 0.1F, false);
            }
            // A second ambient sound, played on about one call in 90.
            if (random.m_188503_(90) == 0) {
                level.m_245747_(pos, SoundEvents.f_215762_,
                        SoundSource.AMBIENT, 1.2F, 0.7F, false);
            }
            // Returning here stops a red rift from also drawing the default particles and hum
            // below.
            return;
        }

        for (int i = 0; i < 3; i++) {
            double ang = random.m_188500_() * Math.PI * 2.0D;
            // The default ring starts wider, with r in [2.0, 5.0) and an inward speed of r*0.06
            // with no vertical drift; for example, r = 3 gives 0.18.
            double r = 2.0D + random.m_188500_() * 3.0D;
            double y = pos.m_123342_() + random.m_188500_() * 5.0D;
            level.m_7106_(ParticleTypes.f_123789_,
                    x + Math.cos(ang) * r,
                    y,
                    z + Math.sin(ang) * r,
                    -Math.cos(ang) * r * 0.06D,
                    0.0D,
                    -Math.sin(ang) * r * 0.06D);
        }

        if (random.m_188503_(2) == 0) {
            // Runs on half of the calls: one motionless particle within ±3 of the axis and up to 5
            // high.
            level.m_7106_(ParticleTypes.f_123783_,
                    x + (random.m_188500_() - 0.5D) * 6.0D,
                    pos.m_123342_() + random.m_188500_() * 5.0D,
                    z + (random.m_188500_() - 0.5D) * 6.0D,
                    0.0D,
                    0.0D,
                    0.0D);
        }

        // частицы в самом столбе разрыва
        if (random.m_188503_(3) == 0) {
            level.m_7106_(ParticleTypes.f_123762_,
                    x + (random.m_188500_() - 0.5D) * 0.8D,
                    pos.m_123342_() + random.m_188500_() * 4.5D,
                    z + (random.m_188500_() - 0.5D) * 0.8D,
                    0.0D,
                    0.02D,
                    0.0D);
        }

        // редкий гул
        if (random.m_188503_(60) == 0) {
            // Plays on about one call in 60, with a pitch from 0.8 to 1.0.
            level.m_245747_(pos, ModSounds.RIFT_HUM.get(), SoundSource.AMBIENT,
                    1.5F, 0.8F + random.m_188501_() * 0.2F, false);
        }
    }
}
