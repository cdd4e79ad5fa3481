/*
 * Forge event handlers enforce the labyrinth's building and item rules. Most handlers first check
 * that Theme.of gives a theme for the level, and most also check that its f_46443_ flag is false.
 * They then let through code running inside runAsMod, and exempt players. The BREAKABLE and
 * PLACEABLE block tags decide what may change. The per-level Placed record links three handlers:
 * onPlace adds accepted positions, onBreak drops broken ones, and onExplosion spares whatever is
 * still recorded. A level tick hands every twentieth tick to TempBlocks.
 */
package com.lorvetia.world.labyrinth;

import com.lorvetia.LorveTia;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.FillBucketEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Protects the labyrinth levels: walls can't be broken, only tagged blocks
 * can be placed, banned items and buckets are blocked, and explosions only
 * destroy player-placed or breakable blocks. Creative players are exempt.
 *
 * Blocks the player places are remembered in persistent saved data so that
 * explosions may still remove them.
 */
@Mod.EventBusSubscriber(modid = "lorvetia")
public final class LabyrinthRules {

    private LabyrinthRules() {
    }

    public static final TagKey<Block> BREAKABLE = TagKey.m_203882_(Registries.f_256747_,
            LorveTia.id("labyrinth_breakable"));
    public static final TagKey<Block> PLACEABLE = TagKey.m_203882_(Registries.f_256747_,
            LorveTia.id("labyrinth_placeable"));

    /**
     * Per-thread nesting depth of runAsMod. A one-element array lets the count change in place
     * without setting the ThreadLocal again, and other threads never see the bypass.
     */
    private static final ThreadLocal<int[]> MOD_ACTION = ThreadLocal.withInitial(() -> new int[1]);

    /**
     * Runs an action whose block breaks and placements bypass the labyrinth
     * rules. Calls may nest.
     */
    public static void runAsMod(Runnable action) {
        var g = MOD_ACTION.get();
        // The action runs between an increment and a decrement in finally, so a throwing action
        // still restores the depth. Nested calls go from 1 to 2 and back to 1, keeping the bypass
        // until the outermost call ends.
        g[0]++;
        try {
            action.run();
        } finally {
            g[0]--;
        }
    }

    private static boolean modAction() {
        return MOD_ACTION.get()[0] > 0;
    }

    private static boolean labyrinth(Level level) {
        return Theme.of(level) != null;
    }

    /**
     * Handlers that cancel block changes use this check. onBreakSpeed and onBlockItemClick use
     * labyrinth alone, so they also act when f_46443_ is true.
     */
    private static boolean protectedLevel(Level level) {
        return !level.f_46443_ && labyrinth(level);
    }

    public static boolean mayBreak(BlockState state) {
        return state.m_204336_(BREAKABLE);
    }

    public static boolean mayPlace(BlockState state) {
        return state.m_204336_(PLACEABLE);
    }

    /**
     * Sends the translated key at most once per stamp name within any 61-tick span, keeping the
     * last send time in the player's persistent data. With a stored stamp of 1000, a call at 1060
     * is dropped and one at 1061 is sent. Non-ServerPlayer players get nothing.
     */
    private static void say(Player player, Level level, String key, String stamp) {
        if (player instanceof ServerPlayer sp
                && level.m_46467_() - sp.getPersistentData().m_128454_(stamp) > 60) {
            sp.getPersistentData().m_128356_(stamp, level.m_46467_());
            sp.m_5661_(Component.m_237115_(key)
                    .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC), true);
        }
    }

    @SubscribeEvent
    public static void onBreak(BlockEvent.BreakEvent e) {
        if (!(e.getLevel() instanceof ServerLevel level) || !protectedLevel(level))
            return;
        // Breaks done inside runAsMod skip both the rule check and the Placed bookkeeping.
        if (modAction()) {
            return;
        }
        Player p = e.getPlayer();
        if (p == null || p.m_150110_().f_35937_) {
            return;
        }
        if (mayBreak(e.getState())) {
            // Dropping the position keeps a block later set there by other means from counting as
            // player-placed when an explosion is filtered.
            Placed.get(level).remove(e.getPos());
            return;
        }
        // Any block not tagged BREAKABLE stays in place. The message is throttled under the
        // swWallMsg stamp.
        e.setCanceled(true);
        say(p, level, "message.lorvetia.walls_hold", "swWallMsg");
    }

    @SubscribeEvent
    public static void onBreakSpeed(PlayerEvent.BreakSpeed e) {
        // Cancelling the speed event stops mining progress on untagged blocks. It checks no side
        // flag, so it acts on whichever side fires the event, alongside onBreak.
        Player p = e.getEntity();
        if (!labyrinth(p.m_9236_()) || p.m_150110_().f_35937_ || modAction()) {
            return;
        }
        if (!mayBreak(e.getState())) {
            e.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onPlace(BlockEvent.EntityPlaceEvent e) {
        if (!(e.getLevel() instanceof ServerLevel level) || !protectedLevel(level))
            return;
        if (modAction()) {
            return;
        }
        if (!(e.getEntity() instanceof Player p)) {
            return;
        }
        if (p.m_150110_().f_35937_) {
            return;
        }
        if (mayPlace(e.getPlacedBlock())) {
            // Only accepted placements are recorded, and Placed.add marks the data dirty only for
            // a new position.
            Placed.get(level).add(e.getPos());
            return;
        }
        e.setCanceled(true);
        say(p, level, "message.lorvetia.no_build", "swBuildMsg");
    }

    /**
     * Denies only the item use, not the block's own interaction, so an untagged block item cannot
     * start a placement. The check uses the m_49966_ state of the item's block, and the message is
     * sent only when f_46443_ is false.
     */
    @SubscribeEvent
    public static void onBlockItemClick(PlayerInteractEvent.RightClickBlock e) {
        if (!labyrinth(e.getLevel()) || modAction()) {
            return;
        }
        if (e.getEntity().m_150110_().f_35937_) {
            return;
        }
        if (!(e.getItemStack().m_41720_() instanceof BlockItem bi)) {
            return;
        }
        if (mayPlace(bi.m_40614_().m_49966_())) {
            return;
        }
        e.setUseItem(Event.Result.DENY);
        if (!e.getLevel().f_46443_) {
            say(e.getEntity(), e.getLevel(), "message.lorvetia.no_build", "swBuildMsg");
        }
    }

    @SubscribeEvent
    public static void onToolModification(BlockEvent.BlockToolModificationEvent e) {
        if (!(e.getLevel() instanceof ServerLevel level) || !protectedLevel(level)) {
            return;
        }
        if (modAction()) {
            return;
        }
        Player p = e.getPlayer();
        if (p == null || p.m_150110_().f_35937_) {
            return;
        }
        // Simulated queries are still cancelled but stay silent, so only real tool use produces
        // the message.
        if (!e.isSimulated()) {
            say(p, level, "message.lorvetia.walls_hold", "swWallMsg");
        }
        e.setCanceled(true);
    }

    /**
     * Five specific items plus any BucketItem count as banned.
     */
    private static boolean banned(ItemStack s) {
        return s.m_150930_(Items.f_42409_) || s.m_150930_(Items.f_42613_) || s.m_150930_(Items.f_41996_)
                || s.m_150930_(Items.f_42693_) || s.m_150930_(Items.f_42729_)
                || s.m_41720_() instanceof BucketItem;
    }

    /**
     * Same 60-tick throttle as say, fixed to the swBanMsg stamp and the banned-item message.
     */
    private static void deny(Player p, Level level) {
        if (p instanceof ServerPlayer sp
                && level.m_46467_() - sp.getPersistentData().m_128454_("swBanMsg") > 60) {
            sp.getPersistentData().m_128356_("swBanMsg", level.m_46467_());
            sp.m_5661_(Component.m_237115_("message.lorvetia.banned_item")
                    .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC), true);
        }
    }

    /**
     * Shares RightClickBlock with onBlockItemClick. This handler cancels the whole event for
     * banned items, while the other only denies item use.
     */
    @SubscribeEvent
    public static void onUseItem(PlayerInteractEvent.RightClickBlock e) {
        if (!protectedLevel(e.getLevel()) || e.getEntity().m_150110_().f_35937_)
            return;
        if (banned(e.getItemStack())) {
            e.setCanceled(true);
            deny(e.getEntity(), e.getLevel());
        }
    }

    @SubscribeEvent
    public static void onUseItemInAir(PlayerInteractEvent.RightClickItem e) {
        if (!protectedLevel(e.getLevel()) || e.getEntity().m_150110_().f_35937_)
            return;
        if (banned(e.getItemStack())) {
            e.setCanceled(true);
            deny(e.getEntity(), e.getLevel());
        }
    }

    /**
     * Every bucket event for a non-exempt player is cancelled, whatever the item or target.
     */
    @SubscribeEvent
    public static void onBucket(FillBucketEvent e) {
        if (!protectedLevel(e.getLevel()) || e.getEntity().m_150110_().f_35937_)
            return;
        e.setCanceled(true);
        deny(e.getEntity(), e.getLevel());
    }

    @SubscribeEvent
    public static void onExplosion(ExplosionEvent.Detonate e) {
        if (!(e.getLevel() instanceof ServerLevel level) || !protectedLevel(level))
            return;
        Placed placed = Placed.get(level);
        // Keeps a position only when it is recorded in Placed or its current state is BREAKABLE.
        // For example, if a plain wall, a recorded block and a BREAKABLE block are affected, only
        // the wall is dropped from the list, so only the wall survives.
        e.getAffectedBlocks().removeIf(pos -> !placed.contains(pos) && !level.m_8055_(pos).m_204336_(BREAKABLE));
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent e) {
        if (e.phase != TickEvent.Phase.END || !(e.level instanceof ServerLevel level))
            return;
        // Runs once per 20 game-time ticks at the END phase: time 40 reaches TempBlocks, while
        // times 41 to 59 return early.
        if (level.m_46467_() % 20 != 0) {
            return;
        }
        if (Theme.of(level) == null) {
            return;
        }
        TempBlocks.tick(level);
    }

    // ---------------------------------------------------------------------------
    // persistent record of player-placed blocks
    // ---------------------------------------------------------------------------

    static final class Placed extends SavedData {
        /**
         * Positions are packed into longs by m_121878_, and the HashSet makes duplicate adds
         * no-ops.
         */
        private final Set<Long> set = new HashSet<>();

        static Placed get(ServerLevel level) {
            // Loads the record stored under lorvetia_placed_blocks in this level's data storage,
            // or creates an empty one, so each level keeps its own set.
            return level.m_8895_().m_164861_(Placed::load, Placed::new, "lorvetia_placed_blocks");
        }

        void add(BlockPos pos) {
            if (set.add(pos.m_121878_())) {
                m_77762_();
            }
        }

        boolean contains(BlockPos pos) {
            return set.contains(pos.m_121878_());
        }

        /**
         * Returns whether the position was recorded, and marks the data dirty only on an actual
         * removal.
         */
        boolean remove(BlockPos pos) {
            boolean removed = set.remove(pos.m_121878_());
            if (removed) {
                m_77762_();
            }
            return removed;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            // Writes the set as one long array under key p. load reads the same key back, and
            // repeated values collapse into one entry in the set.
            tag.m_128388_("p", set.stream().mapToLong(Long::longValue).toArray());
            return tag;
        }

        private static Placed load(CompoundTag tag) {
            Placed p = new Placed();
            for (long l : tag.m_128467_("p")) {
                p.set.add(l);
            }
            return p;
        }
    }
}
