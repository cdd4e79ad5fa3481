// Stand-in for the host's class net.minecraft.world.item.BlockItem: only what the mod uses.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

/** The item that places a block. */
public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
        Block.BY_BLOCK_ITEM.put(block, this);
    }

    /** getBlock */
    public Block m_40614_() { return block; }

    /**
     * Places the block where the use points (the clicked block when replaceable, else beside the
     * clicked face), in the state the block chooses; posts BlockEvent.EntityPlaceEvent and puts the old
     * block back when it is cancelled; plays the block's place sound and spends one item unless the
     * player is in creative mode.
     */
    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        BlockPlaceContext pc = new BlockPlaceContext(ctx);
        if (!pc.canPlace()) return InteractionResult.FAIL;
        BlockState state = block.m_5573_(pc);
        if (state == null) return InteractionResult.FAIL;
        Level level = pc.m_43725_();
        if (level.f_46443_) return InteractionResult.SUCCESS;
        BlockPos pos = pc.placePos();
        BlockState old = level.m_8055_(pos);
        BlockState against = level.m_8055_(ctx.m_8083_());
        if (!level.m_7731_(pos, state, 11)) return InteractionResult.FAIL;
        Player player = pc.m_43723_();
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, state, against, player))) {
            level.m_7731_(pos, old, 11);
            return InteractionResult.FAIL;
        }
        SoundType sound = state.m_60734_().getSoundType(state, level, pos, player);
        level.m_5594_(player, pos, sound.sound("place"), SoundSource.BLOCKS, 1.0F, 0.8F);
        if (player == null || !player.m_150110_().f_35937_) pc.m_43722_().m_41774_(1);
        return InteractionResult.CONSUME;
    }
}
