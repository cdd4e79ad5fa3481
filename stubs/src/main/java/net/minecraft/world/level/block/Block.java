// Stand-in for the host's class net.minecraft.world.level.block.Block: only what the mod uses.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block extends BlockBehaviour implements ItemLike {
    /** Every state of every block made so far, by number (internal). */
    private static final List<BlockState> STATE_IDS = new ArrayList<>();
    private static final Map<BlockState, Integer> ID_OF_STATE = new IdentityHashMap<>();
    /** Block items by block; BlockItem fills it (internal). */
    public static final Map<Block, Item> BY_BLOCK_ITEM = new IdentityHashMap<>();

    /** All states of this block. */
    public final StateDefinition<Block, BlockState> f_49792_;
    private BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        m_7926_(builder);
        this.f_49792_ = builder.create(BlockState::new);
        synchronized (STATE_IDS) {
            for (BlockState s : f_49792_.getPossibleStates()) {
                ID_OF_STATE.put(s, STATE_IDS.size());
                STATE_IDS.add(s);
            }
        }
        m_49959_(f_49792_.m_61090_());
    }

    /** A shape from pixel coordinates (0 to 16). */
    public static VoxelShape m_49796_(double x0, double y0, double z0, double x1, double y1, double z1) {
        return Shapes.m_83048_(x0 / 16.0, y0 / 16.0, z0 / 16.0, x1 / 16.0, y1 / 16.0, z1 / 16.0);
    }

    /** The number of a state (0 for none). */
    public static int m_49956_(BlockState state) {
        if (state == null) return 0;
        synchronized (STATE_IDS) {
            Integer id = ID_OF_STATE.get(state);
            return id == null ? 0 : id;
        }
    }

    /** The state with this number, or null (internal). */
    public static BlockState stateById(int id) {
        synchronized (STATE_IDS) {
            return id >= 0 && id < STATE_IDS.size() ? STATE_IDS.get(id) : null;
        }
    }

    /** Declares the block's properties. */
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
    }

    /** Sets the state the block starts in. */
    protected final void m_49959_(BlockState state) {
        this.defaultState = state;
    }

    /** The state the block starts in. */
    public final BlockState m_49966_() {
        return defaultState;
    }

    /** The state for a placement; the default state unless overridden. */
    public BlockState m_5573_(BlockPlaceContext ctx) {
        return m_49966_();
    }

    /** Whether random ticks reach this state. */
    public boolean m_6724_(BlockState state) {
        return randomlyTicking(state);
    }

    /** An entity walks on top of the block. */
    public void m_141947_(Level level, BlockPos pos, BlockState state, Entity entity) {
    }

    /** Client-side display tick (particles, sounds). */
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
    }

    /** A player broke the block (after removal). */
    public void m_6240_(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity, ItemStack tool) {
    }

    /** Forge: the path type for mobs; null means the game's own reckoning. */
    public BlockPathTypes getBlockPathType(BlockState state, BlockGetter level, BlockPos pos, Mob mob) {
        return null;
    }

    /** Forge: sounds of the state. */
    public SoundType getSoundType(BlockState state, LevelReader level, BlockPos pos, Entity entity) {
        return properties.soundType;
    }

    /** The block item (internal). */
    @Override
    public Item asItem() {
        return BY_BLOCK_ITEM.get(this);
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.f_256975_.getKey(this);
        return "Block{" + (id == null ? getClass().getSimpleName() : id) + "}";
    }
}
