// Stand-in for the host's class net.minecraft.world.level.block.DoorBlock: only what the mod uses.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class DoorBlock extends Block {
    /** Facing. */
    public static final DirectionProperty f_52726_ = HorizontalDirectionalBlock.f_54117_;
    /** Open. */
    public static final BooleanProperty f_52727_ = BlockStateProperties.OPEN;
    /** Hinge side. */
    public static final EnumProperty<DoorHingeSide> f_52728_ = BlockStateProperties.DOOR_HINGE;
    /** Lower or upper half. */
    public static final EnumProperty<DoubleBlockHalf> f_52730_ = BlockStateProperties.DOUBLE_BLOCK_HALF;
    /** Powered (internal name). */
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

    public DoorBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(f_52726_, Direction.NORTH).m_61124_(f_52727_, false)
            .m_61124_(f_52728_, DoorHingeSide.LEFT).m_61124_(POWERED, false).m_61124_(f_52730_, DoubleBlockHalf.LOWER));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_52730_, f_52726_, f_52727_, f_52728_, POWERED);
    }

    /** Opens or shuts the door (both halves) when it is not already so. */
    public void m_153165_(Entity entity, Level level, BlockState state, BlockPos pos, boolean open) {
        // Only this position is written in the game's version, and the other half follows through
        // neighbour shape updates; this stub writes the other half directly below.
        if (!state.m_60713_(this) || state.m_61143_(f_52727_) == open) return;
        level.m_7731_(pos, state.m_61124_(f_52727_, open), 10);
        BlockPos other = state.m_61143_(f_52730_) == DoubleBlockHalf.LOWER ? pos.m_7494_() : pos.m_7495_();
        BlockState o = level.m_8055_(other);
        if (o.m_60713_(this) && o.m_61143_(f_52730_) != state.m_61143_(f_52730_)) {
            level.m_7731_(other, o.m_61124_(f_52727_, open), 10);
        }
        // Always a wooden door sound here, but the game takes the sound from the door's own type,
        // so iron doors sound different; the game also sends a game event, which this stub does
        // not.
        level.m_5594_(entity instanceof Player p ? p : null, pos, sound("block.wooden_door." + (open ? "open" : "close")),
            SoundSource.BLOCKS, 1.0f, 0.9f + level.f_46441_.m_188501_() * 0.1f);
    }

    /** The registered sound with this minecraft: path, or a new one (internal). */
    static SoundEvent sound(String path) {
        ResourceLocation id = new ResourceLocation("minecraft", path);
        SoundEvent e = BuiltInRegistries.f_256894_.get(id);
        return e != null ? e : SoundEvent.m_262824_(id);
    }

    /** Hands open and shut wooden doors. */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
                                     BlockHitResult hit) {
        // Any door toggles by hand here, but the game returns PASS without opening doors whose
        // type cannot be opened by hand, such as iron doors.
        m_153165_(player, level, state, pos, !state.m_61143_(f_52727_));
        return level.f_46443_ ? InteractionResult.SUCCESS : InteractionResult.CONSUME;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        Direction facing = state.m_61143_(f_52726_);
        Direction side = facing.m_122424_();
        if (state.m_61143_(f_52727_)) {
            side = state.m_61143_(f_52728_) == DoorHingeSide.LEFT ? facing.m_122427_() : facing.m_122428_();
        }
        return thinAt(side);
    }

    /** A 3-pixel panel against the side (internal). */
    static VoxelShape thinAt(Direction side) {
        double t = 3.0 / 16.0;
        return switch (side) {
            case NORTH -> Shapes.m_83048_(0, 0, 0, 1, 1, t);
            case SOUTH -> Shapes.m_83048_(0, 0, 1 - t, 1, 1, 1);
            case WEST -> Shapes.m_83048_(0, 0, 0, t, 1, 1);
            case EAST -> Shapes.m_83048_(1 - t, 0, 0, 1, 1, 1);
            case UP -> Shapes.m_83048_(0, 1 - t, 0, 1, 1, 1);
            case DOWN -> Shapes.m_83048_(0, 0, 0, 1, t, 1);
        };
    }
}
