// Stand-in for the host's class net.minecraft.world.item.context.BlockPlaceContext: only what the mod uses.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/** A use on a block that places a block. */
public class BlockPlaceContext extends UseOnContext {
    private final BlockPos placePos;
    private final boolean replacingClicked;

    public BlockPlaceContext(UseOnContext ctx) {
        super(ctx.m_43725_(), ctx.m_43723_(), ctx.m_43724_(), ctx.m_43722_(), ctx.hitResult());
        BlockPos clicked = ctx.m_8083_();
        replacingClicked = ctx.m_43725_().m_8055_(clicked).m_247087_();
        placePos = replacingClicked ? clicked : clicked.m_121945_(ctx.m_43719_());
    }

    /** where the block goes: the clicked block when it can be replaced, else the block beside the clicked face */
    public BlockPos placePos() { return placePos; }

    /** whether the placement can happen there */
    public boolean canPlace() { return replacingClicked || m_43725_().m_8055_(placePos).m_247087_(); }

    /** getHorizontalDirection: the way the player faces (north without a player) */
    public Direction m_8125_() { return m_43723_() == null ? Direction.NORTH : m_43723_().m_6350_(); }
}
