// Stand-in for the host's class net.minecraftforge.event.level.BlockEvent: only what the mod uses.
package net.minecraftforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class BlockEvent extends Event {
    private final LevelAccessor level;
    private final BlockPos pos;
    private final BlockState state;

    public BlockEvent(LevelAccessor level, BlockPos pos, BlockState state) {
        this.level = level;
        this.pos = pos;
        this.state = state;
    }

    public LevelAccessor getLevel() {
        return level;
    }

    public BlockPos getPos() {
        return pos;
    }

    public BlockState getState() {
        return state;
    }

    /** A player is about to break a block; cancelling keeps the block. */
    @Cancelable
    public static class BreakEvent extends BlockEvent {
        private final Player player;
        private int exp;

        /**
         * The experience to drop starts at 0 here and changes only through setExpToDrop, whereas
         * Forge's constructor works it out from the block and the player's tool.
         */
        public BreakEvent(Level level, BlockPos pos, BlockState state, Player player) {
            super(level, pos, state);
            this.player = player;
        }

        public Player getPlayer() {
            return player;
        }

        public int getExpToDrop() {
            return exp;
        }

        public void setExpToDrop(int exp) {
            this.exp = exp;
        }
    }

    /** An entity placed a block (already in the level); cancelling restores what was there. */
    @Cancelable
    public static class EntityPlaceEvent extends BlockEvent {
        private final Entity entity;
        private final BlockState placedAgainst;

        /**
         * This stub takes the level, position and placed state directly, whereas Forge's
         * constructor takes a BlockSnapshot of the position; this stub neither keeps nor offers a
         * snapshot.
         */
        public EntityPlaceEvent(LevelAccessor level, BlockPos pos, BlockState placedBlock,
                                BlockState placedAgainst, Entity entity) {
            super(level, pos, placedBlock);
            this.placedAgainst = placedAgainst;
            this.entity = entity;
        }

        public Entity getEntity() {
            return entity;
        }

        public BlockState getPlacedBlock() {
            return getState();
        }

        public BlockState getPlacedAgainst() {
            return placedAgainst;
        }
    }

    /** An entity landing on farmland is about to turn it to dirt; cancelling keeps it. */
    @Cancelable
    public static class FarmlandTrampleEvent extends BlockEvent {
        private final Entity entity;
        private final float fallDistance;

        public FarmlandTrampleEvent(Level level, BlockPos pos, BlockState state, float fallDistance, Entity entity) {
            super(level, pos, state);
            this.entity = entity;
            this.fallDistance = fallDistance;
        }

        public Entity getEntity() {
            return entity;
        }

        public float getFallDistance() {
            return fallDistance;
        }
    }

    /**
     * A tool is about to change a block (strip, till, flatten...). simulated: only asked, nothing
     * changes. Cancelling stops the change.
     */
    @Cancelable
    public static class BlockToolModificationEvent extends BlockEvent {
        private final Player player;
        private final ItemStack heldItem;
        private final boolean simulated;
        private BlockState finalState;

        /**
         * This stub is handed the player and held item as arguments and keeps no UseOnContext or
         * ToolAction, whereas Forge's event is built from those and exposes them.
         */
        public BlockToolModificationEvent(LevelAccessor level, BlockPos pos, BlockState originalState,
                                          Player player, ItemStack heldItem, BlockState finalState,
                                          boolean simulated) {
            super(level, pos, originalState);
            this.player = player;
            this.heldItem = heldItem;
            this.finalState = finalState;
            this.simulated = simulated;
        }

        public Player getPlayer() {
            return player;
        }

        public ItemStack getHeldItemStack() {
            return heldItem;
        }

        public boolean isSimulated() {
            return simulated;
        }

        public BlockState getFinalState() {
            return finalState;
        }

        public void setFinalState(BlockState finalState) {
            this.finalState = finalState;
        }
    }
}
