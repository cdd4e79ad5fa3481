// Stand-in for the host's class net.minecraft.world.level.block.state.BlockBehaviour: only what the mod uses.
package net.minecraft.world.level.block.state;

import java.util.Map;
import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** The behaviour every block has; the game calls these hooks, blocks override them. */
public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    /** The block's settings (internal). */
    public Properties properties() {
        return properties;
    }

    // ---- hooks the game calls (neutral defaults) ----

    /** A player uses the block. */
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
                                     BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** A player hits the block. */
    public void m_6256_(BlockState state, Level level, BlockPos pos, Player player) {
    }

    /** A scheduled tick. */
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    /** A random tick. */
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    /** The block was placed where another state stood. */
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moving) {
    }

    /** The block was replaced by another state (internal name). */
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
    }

    /** An entity stands inside the block's space (internal name). */
    public void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
    }

    /** A neighbour changed (internal name). */
    public void neighborChanged(BlockState state, Level level, BlockPos pos, Block from, BlockPos fromPos, boolean moving) {
    }

    /** A neighbour's state changed; answers this block's new state. */
    public BlockState m_7417_(BlockState state, Direction dir, BlockState neighbour, LevelAccessor level, BlockPos pos,
                              BlockPos neighbourPos) {
        return state;
    }

    /** Whether the state can stay at the position. */
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        return true;
    }

    /** The outline shape. */
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return Shapes.m_83144_();
    }

    /** The shape entities collide with. */
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return properties.hasCollision ? m_5940_(state, level, pos, ctx) : Shapes.m_83040_();
    }

    /** The shape that blocks sight. */
    public VoxelShape m_5909_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return m_5939_(state, level, pos, ctx);
    }

    /** How the block is drawn. */
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    /** The fluid the state holds (internal name). */
    public FluidState fluidState(BlockState state) {
        return FluidState.EMPTY;
    }

    /** Whether random ticks reach this state (internal name; Block overrides with the mod's name). */
    protected boolean randomlyTicking(BlockState state) {
        return properties.isRandomlyTicking;
    }

    /** A block's settings, built with chained calls. */
    public static class Properties {
        public MapColor mapColor = MapColor.NONE;
        public float destroyTime;
        public float explosionResistance;
        public SoundType soundType = SoundType.f_56742_;
        public boolean hasCollision = true;
        public boolean canOcclude = true;
        public boolean isAir;
        public boolean requiresCorrectToolForDrops;
        public boolean isRandomlyTicking;
        public boolean replaceable;
        public boolean noLootTable;
        public ToIntFunction<BlockState> lightEmission = s -> 0;
        public PushReaction pushReaction = PushReaction.NORMAL;
        public StateArgumentPredicate<EntityType<?>> isValidSpawn;
        public StatePredicate isRedstoneConductor;
        public StatePredicate isSuffocating;
        public StatePredicate isViewBlocking;

        protected Properties() {
        }

        /** Fresh settings. */
        public static Properties m_284310_() {
            return new Properties();
        }

        /** A copy of another block's settings. */
        public static Properties m_60926_(BlockBehaviour other) {
            Properties o = other.properties;
            Properties p = new Properties();
            p.mapColor = o.mapColor;
            p.destroyTime = o.destroyTime;
            p.explosionResistance = o.explosionResistance;
            p.soundType = o.soundType;
            p.hasCollision = o.hasCollision;
            p.canOcclude = o.canOcclude;
            p.isAir = o.isAir;
            p.requiresCorrectToolForDrops = o.requiresCorrectToolForDrops;
            p.isRandomlyTicking = o.isRandomlyTicking;
            p.replaceable = o.replaceable;
            p.lightEmission = o.lightEmission;
            p.pushReaction = o.pushReaction;
            p.isValidSpawn = o.isValidSpawn;
            p.isRedstoneConductor = o.isRedstoneConductor;
            p.isSuffocating = o.isSuffocating;
            p.isViewBlocking = o.isViewBlocking;
            return p;
        }

        /** Map colour. */
        public Properties m_284180_(MapColor color) {
            this.mapColor = color;
            return this;
        }

        /** Hardness and blast resistance. */
        public Properties m_60913_(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = Math.max(0f, explosionResistance);
            return this;
        }

        /** Hardness and blast resistance alike. */
        public Properties m_60978_(float strength) {
            return m_60913_(strength, strength);
        }

        /** Breaks at once. */
        public Properties m_60966_() {
            return m_60978_(0f);
        }

        /** Sounds. */
        public Properties m_60918_(SoundType sound) {
            this.soundType = sound;
            return this;
        }

        /** Light given off by each state. */
        public Properties m_60953_(ToIntFunction<BlockState> light) {
            this.lightEmission = light;
            return this;
        }

        /** No collision (and no occlusion). */
        public Properties m_60910_() {
            this.hasCollision = false;
            this.canOcclude = false;
            return this;
        }

        /** Does not hide neighbouring faces. */
        public Properties m_60955_() {
            this.canOcclude = false;
            return this;
        }

        /** Drops only with the right tool. */
        public Properties m_60999_() {
            this.requiresCorrectToolForDrops = true;
            return this;
        }

        /** Reaction to pistons. */
        public Properties m_278166_(PushReaction reaction) {
            this.pushReaction = reaction;
            return this;
        }

        /** Drops nothing when broken. */
        public Properties m_222994_() {
            this.noLootTable = true;
            return this;
        }

        /** Which mobs may spawn on it. */
        public Properties m_60922_(StateArgumentPredicate<EntityType<?>> predicate) {
            this.isValidSpawn = predicate;
            return this;
        }

        /** Whether it conducts redstone (the game also reads it as "solid"). */
        public Properties m_60971_(StatePredicate predicate) {
            this.isRedstoneConductor = predicate;
            return this;
        }

        /** Whether it suffocates entities inside it. */
        public Properties m_60960_(StatePredicate predicate) {
            this.isSuffocating = predicate;
            return this;
        }

        /** Whether it blocks the view. */
        public Properties m_60924_(StatePredicate predicate) {
            this.isViewBlocking = predicate;
            return this;
        }

        /** Random ticks (internal name). */
        public Properties randomTicks() {
            this.isRandomlyTicking = true;
            return this;
        }

        /** Placing a block replaces it (internal name). */
        public Properties replaceable() {
            this.replaceable = true;
            return this;
        }

        /** Air (internal name). */
        public Properties air() {
            this.isAir = true;
            return this;
        }
    }

    /** A test on a state at a position. */
    @FunctionalInterface
    public interface StatePredicate {
        boolean test(BlockState state, BlockGetter level, BlockPos pos);
    }

    /** A test on a state at a position with one more argument. */
    @FunctionalInterface
    public interface StateArgumentPredicate<A> {
        boolean test(BlockState state, BlockGetter level, BlockPos pos, A arg);
    }

    /** What every block state answers, mostly by asking its block. */
    public abstract static class BlockStateBase extends StateHolder<Block, BlockState> {
        protected BlockStateBase(Block owner, Map<net.minecraft.world.level.block.state.properties.Property<?>, Comparable<?>> values) {
            super(owner, values);
        }

        protected BlockState asState() {
            return (BlockState) this;
        }

        /** The block. */
        public Block m_60734_() {
            return owner;
        }

        /** Whether this is a state of the block. */
        public boolean m_60713_(Block block) {
            return owner == block;
        }

        /** Whether the block is in the tag. */
        public boolean m_204336_(TagKey<Block> tag) {
            return tag.contains(BuiltInRegistries.f_256975_.getKey(owner));
        }

        /** Whether this is air. */
        public boolean m_60795_() {
            return owner.properties().isAir;
        }

        /** The collision shape for no particular entity. */
        public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
            return getCollisionShape(level, pos, CollisionContext.empty());
        }

        /** Whether the side offers a full face to attach to. */
        public boolean m_60783_(BlockGetter level, BlockPos pos, Direction side) {
            return coversFace(m_60812_(level, pos), side);
        }

        /** Whether the state can stay at the position. */
        public boolean m_60710_(LevelReader level, BlockPos pos) {
            return owner.m_7898_(asState(), level, pos);
        }

        /** Hardness (-1 for unbreakable). */
        public float m_60800_(BlockGetter level, BlockPos pos) {
            return owner.properties().destroyTime;
        }

        /** The fluid held. */
        public FluidState m_60819_() {
            return owner.fluidState(asState());
        }

        /** Whether it is an opaque full block. */
        public boolean m_60838_(BlockGetter level, BlockPos pos) {
            return owner.properties().canOcclude && isFullBlock(m_60812_(level, pos));
        }

        /** Whether it conducts redstone: by default an opaque full block. */
        public boolean m_60804_(BlockGetter level, BlockPos pos) {
            Properties p = owner.properties();
            if (p.isRedstoneConductor != null) return p.isRedstoneConductor.test(asState(), level, pos);
            return m_60838_(level, pos);
        }

        /** Whether placing a block here replaces this state. */
        public boolean m_247087_() {
            return owner.properties().replaceable;
        }

        /** Whether the state counts as solid ground: a collision shape that fills most of the space. */
        public boolean m_280296_() {
            if (m_60795_()) return false;
            VoxelShape shape = getCollisionShape(null, BlockPos.f_121853_, CollisionContext.empty());
            if (shape.m_83281_()) return false;
            AABB b = shape.bounds();
            double size = ((b.f_82291_ - b.f_82288_) + (b.f_82292_ - b.f_82289_) + (b.f_82293_ - b.f_82290_)) / 3.0;
            return size >= 0.7 || b.f_82292_ - b.f_82289_ >= 1.0;
        }

        /** Sounds (Forge's form with position and entity). */
        public SoundType getSoundType(LevelReader level, BlockPos pos, Entity entity) {
            return owner.getSoundType(asState(), level, pos, entity);
        }

        // ---- internal forwards for the host ----

        /** Light given off, 0 to 15. */
        public int lightEmission() {
            return owner.properties().lightEmission.applyAsInt(asState());
        }

        public VoxelShape getShape(BlockGetter level, BlockPos pos, CollisionContext ctx) {
            return owner.m_5940_(asState(), level, pos, ctx);
        }

        public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos, CollisionContext ctx) {
            return owner.m_5939_(asState(), level, pos, ctx);
        }

        public VoxelShape getVisualShape(BlockGetter level, BlockPos pos, CollisionContext ctx) {
            return owner.m_5909_(asState(), level, pos, ctx);
        }

        public float explosionResistance() {
            return owner.properties().explosionResistance;
        }

        public boolean hasBlockEntity() {
            return owner instanceof net.minecraft.world.level.block.EntityBlock;
        }

        private static boolean isFullBlock(VoxelShape shape) {
            for (AABB b : shape.toAabbs()) {
                if (b.f_82288_ <= 0 && b.f_82289_ <= 0 && b.f_82290_ <= 0 && b.f_82291_ >= 1 && b.f_82292_ >= 1
                    && b.f_82293_ >= 1) return true;
            }
            return false;
        }

        private static boolean coversFace(VoxelShape shape, Direction side) {
            for (AABB b : shape.toAabbs()) {
                boolean touches = switch (side) {
                    case DOWN -> b.f_82289_ <= 0;
                    case UP -> b.f_82292_ >= 1;
                    case NORTH -> b.f_82290_ <= 0;
                    case SOUTH -> b.f_82293_ >= 1;
                    case WEST -> b.f_82288_ <= 0;
                    case EAST -> b.f_82291_ >= 1;
                };
                boolean spans = switch (side.m_122434_()) {
                    case X -> b.f_82289_ <= 0 && b.f_82292_ >= 1 && b.f_82290_ <= 0 && b.f_82293_ >= 1;
                    case Y -> b.f_82288_ <= 0 && b.f_82291_ >= 1 && b.f_82290_ <= 0 && b.f_82293_ >= 1;
                    case Z -> b.f_82288_ <= 0 && b.f_82291_ >= 1 && b.f_82289_ <= 0 && b.f_82292_ >= 1;
                };
                if (touches && spans) return true;
            }
            return false;
        }
    }
}
