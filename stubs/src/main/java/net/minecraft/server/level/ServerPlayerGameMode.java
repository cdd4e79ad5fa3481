// Stand-in for the host's class net.minecraft.server.level.ServerPlayerGameMode: only what the mod uses.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.Event;

/** The player's game mode and the game's own player actions on items and blocks (with their Forge events). */
public class ServerPlayerGameMode {
    protected final ServerPlayer player;
    /**
     * The mode is a plain string here, where the game keeps a GameType value.
     */
    private String mode = "survival";

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public String modeInternal() { return mode; }

    /** "survival", "creative", "adventure" or "spectator". */
    public void changeGameModeInternal(String mode) {
        this.mode = mode;
        player.setGameModeInternal(mode);
    }

    /** Right click in the air with the item in {@code hand}: RightClickItem, then the item's use. */
    public InteractionResult useItem(InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (stack.m_41619_() || player.m_5833_()) return InteractionResult.PASS;
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, hand))) return InteractionResult.PASS;
        if (player.m_36335_().m_41519_(stack.m_41720_())) return InteractionResult.PASS;
        InteractionResultHolder<ItemStack> r = stack.use(player.m_9236_(), player, hand);
        ItemStack out = r.object().m_41619_() ? ItemStack.f_41583_ : r.object();
        if (out != stack) player.setItemInHandInternal(hand, out);
        return r.result();
    }

    /** Right click on a block: RightClickBlock, the block's use (skipped when sneaking with an item), then the item's useOn. */
    public InteractionResult useItemOn(InteractionHand hand, BlockHitResult hit) {
        Level level = player.m_9236_();
        BlockPos pos = hit.getBlockPos();
        PlayerInteractEvent.RightClickBlock ev = new PlayerInteractEvent.RightClickBlock(player, hand, pos, hit);
        if (MinecraftForge.EVENT_BUS.post(ev) || player.m_5833_()) return InteractionResult.PASS;
        ItemStack stack = player.m_21120_(hand);
        boolean holding = !player.m_21205_().m_41619_() || !player.m_21206_().m_41619_();
        if (ev.getUseBlock() == Event.Result.ALLOW
                || ev.getUseBlock() != Event.Result.DENY && !(player.m_6047_() && holding)) {
            BlockState st = level.m_8055_(pos);
            InteractionResult r = st.m_60734_().m_6227_(st, level, pos, player, hand, hit);
            if (r.consumesAction()) return r;
        }
        if (stack.m_41619_() || ev.getUseItem() == Event.Result.DENY) return InteractionResult.PASS;
        if (player.m_36335_().m_41519_(stack.m_41720_())) return InteractionResult.PASS;
        return stack.useOn(new UseOnContext(player, hand, hit));
    }

    /** Breaks the block: LeftClickBlock, the block's attack, BreakSpeed, BreakEvent, removal, then playerDestroy (drops). */
    public boolean destroyBlock(BlockPos pos) {
        Level level = player.m_9236_();
        BlockState st = level.m_8055_(pos);
        if (st.m_60795_() || player.m_5833_()) return false;
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, pos, Direction.UP))) return false;
        st.m_60734_().m_6256_(st, level, pos, player);
        st = level.m_8055_(pos);
        if (st.m_60795_()) return false;
        // The original speed is fixed at 1.0 rather than the dig speed the game works out for the
        // player and block.
        PlayerEvent.BreakSpeed speed = new PlayerEvent.BreakSpeed(player, st, 1.0F, pos);
        if (MinecraftForge.EVENT_BUS.post(speed) || speed.getNewSpeed() <= 0) return false;
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, st, player))) return false;
        st = level.m_8055_(pos);
        if (st.m_60795_()) return false;
        BlockEntity be = level.m_7702_(pos);
        if (!level.m_7471_(pos, false)) return false;
        // The held item's mineBlock, which wears the tool in the game, is never called; only a
        // copy of the stack reaches playerDestroy.
        if (!player.m_7500_()) st.m_60734_().m_6240_(level, player, pos, st, be, player.m_21205_().m_41777_());
        return true;
    }
}
