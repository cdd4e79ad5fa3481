/*
 * Cancels or denies the Forge events that would let players alter blocks in a level that
 * RedRiftTravel.isAny reports as the rift. Most handlers run the same test through mayChange and
 * step aside outside the rift, inside runAsMod on the current thread, or for an exempt player.
 * Otherwise they cancel the event, and some show a throttled action-bar message through say. The
 * trample and explosion handlers ignore both players and the mod flag.
 */
package com.lorvetia.world.rift;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.player.BonemealEvent;
import net.minecraftforge.event.entity.player.FillBucketEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Keeps the red rift unchanged: players cannot break, place, pour, bonemeal or
 * reshape blocks there. Players with instant build and spectators are exempt,
 * as are changes the mod makes through {@link #runAsMod}. Inside the rift,
 * explosions destroy no blocks and farmland cannot be trampled.
 */
@Mod.EventBusSubscriber(modid = "lorvetia")
public final class RedRiftRules {

    /** Nesting depth of mod-made changes on the current thread; above zero the rules step aside. */
    private static final ThreadLocal<int[]> MOD_ACTION =
        ThreadLocal.withInitial(() -> new int[1]);

    /**
     * The counter is incremented before the action runs and decremented in finally, so an
     * exception cannot leave the rules disabled. Nested calls stack, and the rules resume only
     * when the depth returns to 0.
     */
    public static void runAsMod(Runnable action) {
        int[] depth = MOD_ACTION.get();
        depth[0]++;
        try { action.run(); } finally { depth[0]--; }
    }

    private static boolean modAction() { return MOD_ACTION.get()[0] > 0; }

    public static boolean applies(Level level) {
        // A null level counts as outside the rift.
        return level != null && RedRiftTravel.isAny(level);
    }

    private static boolean exempt(Player player) {
        // A null player is exempt, so an event without a player is never blocked here.
        return player == null || player.m_150110_().f_35937_ || player.m_5833_();
    }

    /** True outside the rift, during mod-made changes, or for an exempt player. */
    public static boolean mayChange(Level level, Player player) {
        return !applies(level) || modAction() || exempt(player);
    }

    /** Shows the action-bar message, at most once per 60 ticks for each stamp. */
    private static void say(Player player, Level level, String key, String stamp) {
        // Throttled per player by a game-time stamp kept in persistent data; only ServerPlayer
        // instances receive the message. For example, if it was last shown at tick 1000, an
        // attempt at 1050 is silent and one at 1061 shows.
        if (player instanceof ServerPlayer sp
            && level.m_46467_() - sp.getPersistentData().m_128454_(stamp) > 60L) {
            sp.getPersistentData().m_128356_(stamp, level.m_46467_());
            sp.m_5661_(Component.m_237115_(key)
                .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC), true);
        }
    }

    private static void saidNoBreak(Player player, Level level) {
        say(player, level, "message.lorvetia.red_rift.no_break",
            "swRiftBreakMsg");
    }

    private static void saidNoPlace(Player player, Level level) {
        say(player, level, "message.lorvetia.red_rift.no_place",
            "swRiftPlaceMsg");
    }

    @SubscribeEvent
    public static void onBreak(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // The player passed to saidNoBreak is the one who tried to break the block.
        if (!applies(level) || mayChange(level, event.getPlayer())) return;
        event.setCanceled(true);
        saidNoBreak(event.getPlayer(), level);
    }

    @SubscribeEvent
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        Player player = event.getEntity();
        // This event has no ServerLevel check, so the zero speed and cancel apply on both sides
        // and stop digging progress.
        if (mayChange(player.m_9236_(), player)) return;
        event.setCanceled(true);
        event.setNewSpeed(0.0F);
    }

    @SubscribeEvent
    public static void onLeftClick(PlayerInteractEvent.LeftClickBlock event) {
        Player player = event.getEntity();
        if (mayChange(player.m_9236_(), player)) return;
        event.setCanceled(true);
        if (!player.m_9236_().f_46443_)
            saidNoBreak(player, player.m_9236_());
    }

    @SubscribeEvent
    public static void onPlace(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!applies(level) || modAction()) return;
        // Only placements by a non-exempt player are stopped; placements by other entities go
        // through.
        if (event.getEntity() instanceof Player player && !exempt(player)) {
            event.setCanceled(true);
            saidNoPlace(player, level);
        }
    }

    /** Denies using block-placing items on blocks before the placement is attempted. */
    @SubscribeEvent
    public static void onBlockItemClick(PlayerInteractEvent.RightClickBlock event) {
        Player player = event.getEntity();
        if (mayChange(player.m_9236_(), player)) return;
        if (!denied(event.getItemStack())) return;
        // Only the item use is denied; the clicked block's own right-click behaviour is left as
        // is.
        event.setUseItem(Event.Result.DENY);
        if (!player.m_9236_().f_46443_) saidNoPlace(player, player.m_9236_());
    }

    private static boolean denied(ItemStack stack) {
        // Blocks every block item and every bucket, plus five specific items matched by identity.
        return stack.m_41720_() instanceof BlockItem
            || stack.m_41720_() instanceof BucketItem
            || stack.m_150930_(Items.f_42409_)
            || stack.m_150930_(Items.f_42613_)
            || stack.m_150930_(Items.f_42693_)
            || stack.m_150930_(Items.f_42729_)
            || stack.m_150930_(Items.f_42499_);
    }

    @SubscribeEvent
    public static void onBucket(FillBucketEvent event) {
        Player player = event.getEntity();
        if (mayChange(player.m_9236_(), player)) return;
        event.setCanceled(true);
        if (!player.m_9236_().f_46443_) saidNoPlace(player, player.m_9236_());
    }

    @SubscribeEvent
    public static void onBonemeal(BonemealEvent event) {
        Player player = event.getEntity();
        if (mayChange(player.m_9236_(), player)) return;
        // Cancelled silently, with no message.
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onToolModification(BlockEvent.BlockToolModificationEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!applies(level) || modAction()) return;
        Player player = event.getPlayer();
        if (exempt(player)) return;
        event.setCanceled(true);
        // Simulated checks are cancelled without a message, so only a real attempt notifies the
        // player.
        if (!event.isSimulated()) saidNoBreak(player, level);
    }

    @SubscribeEvent
    public static void onFarmland(BlockEvent.FarmlandTrampleEvent event) {
        // Applies to every entity, including exempt players and mod actions.
        if (event.getLevel() instanceof ServerLevel level && applies(level))
            event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onExplosion(ExplosionEvent.Detonate event) {
        if (!(event.getLevel() instanceof ServerLevel level) || !applies(level)) return;
        // Only the block list is emptied; entities caught in the blast are left to the explosion
        // as usual.
        event.getAffectedBlocks().clear();
    }

    private RedRiftRules() {}
}
