// Stand-in for the host's class net.minecraft.world.item.context.UseOnContext: only what the mod uses.
package net.minecraft.world.item.context;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

/** An item used on a block face. */
public class UseOnContext {
    @Nullable
    private final Player player;
    private final InteractionHand hand;
    private final BlockHitResult hit;
    private final Level level;
    private final ItemStack stack;

    /** a player using the item in that hand on the block hit */
    public UseOnContext(Player player, InteractionHand hand, BlockHitResult hit) {
        this(player.m_9236_(), player, hand, player.m_21120_(hand), hit);
    }

    public UseOnContext(Level level, @Nullable Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        this.player = player;
        this.hand = hand;
        this.hit = hit;
        this.level = level;
        this.stack = stack;
    }

    public BlockHitResult hitResult() { return hit; }

    /** getClickedPos */
    public BlockPos m_8083_() { return hit.getBlockPos(); }

    /** getClickedFace */
    public Direction m_43719_() { return hit.getDirection(); }

    /** getItemInHand */
    public ItemStack m_43722_() { return stack; }

    /** getPlayer */
    @Nullable
    public Player m_43723_() { return player; }

    /** getHand */
    public InteractionHand m_43724_() { return hand; }

    /** getLevel */
    public Level m_43725_() { return level; }
}
