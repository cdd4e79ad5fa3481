package com.lorvetia.world.labyrinth;

import com.lorvetia.item.VigilLanternItem;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Held-light emission for {@link com.lorvetia.item.VigilLanternItem}.
 *
 * <p>A real, temporary {@code light_block} is placed near the holder and moved
 * along with them.
 *
 * <p>The light block is placed at the player's eye position when possible; if that
 * cell is occupied, a small search finds the nearest air cell around the eye. The
 * previous position is cleared in the same tick &mdash; we never accumulate light
 * blocks.
 */
@Mod.EventBusSubscriber(modid = "lorvetia")
public final class LanternLight {

    public static final int RADIUS = 9;

    /** Light level of the placed light block. */
    private static final int LEVEL = 15;

    /**
     * The dimension is kept so a light is cleared in the level it was placed in, even after the
     * player has left it.
     */
    private record Lit(ResourceKey<Level> dim, BlockPos pos) {}

    /** The light block each player currently holds, so it can be removed when they move. */
    private static final Map<UUID, Lit> LIT = new HashMap<>();

    private LanternLight() {}

    /** Is this player holding a lit lantern? */
    public static boolean holdingLit(Player player) {
        return VigilLanternItem.isLit(player.m_21205_())
                || VigilLanternItem.isLit(player.m_21206_());
    }

    /** Every other player-tick: place/move a real light block near the holder's eye. */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only server players at END are handled, so LIT only ever holds server players.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;
        // The rest is skipped whenever the low bit of f_19797_ is set, so a light can trail its
        // holder by one call.
        if ((player.f_19797_ & 1) != 0) return;

        Lit old = LIT.get(player.m_20148_());
        BlockPos want = null;
        if (holdingLit(player) && !player.m_5833_() && player.m_6084_()) {
            want = spot(player);
        }

        // Same cell in the same dimension: nothing changes, so the block is not removed and
        // re-placed every run.
        if (old != null && want != null
                && old.dim == player.m_9236_().m_46472_() && old.pos.equals(want)) return;

        // The old light is cleared even when no new one is wanted, so it does not stay behind once
        // want is null.
        if (old != null) clear(player.f_8924_, old);
        if (want != null) {
            player.m_284548_().m_7731_(want,
                    Blocks.f_152480_.m_49966_().m_61124_(LightBlock.f_153657_, LEVEL), 3);
            LIT.put(player.m_20148_(), new Lit(player.m_9236_().m_46472_(), want));
        } else {
            LIT.remove(player.m_20148_());
        }
    }

    /** Find the first usable light cell at or near the holder's eye position. */
    private static BlockPos spot(ServerPlayer player) {
        BlockPos eye = BlockPos.m_274446_(player.m_146892_());

        // Try the eye cell, then one above it, then the player's own block position.
        for (BlockPos p : new BlockPos[]{eye, eye.m_7494_(), player.m_20183_()}) {
            BlockState s = player.m_9236_().m_8055_(p);
            // This player's own light block counts as free, so the cell lit last time stays usable.
            if (s.m_60795_() || (s.m_60713_(Blocks.f_152480_) && ownLight(player, p))) return p;
        }

        // Fall back: the closest air cell within a small 5x3x5 neighbourhood of the eye.
        BlockPos best = null;
        double bestD = Double.MAX_VALUE;
        // This is 75 candidates. The comparison is strict, so ties keep the first found.
        for (BlockPos p : BlockPos.m_121940_(eye.m_7918_(-2, -1, -2), eye.m_7918_(2, 1, 2))) {
            BlockState s = player.m_9236_().m_8055_(p);
            if (!s.m_60795_() && !(s.m_60713_(Blocks.f_152480_) && ownLight(player, p))) continue;
            double d = p.m_203193_(player.m_146892_());
            if (d < bestD) {
                bestD = d;
                best = p.m_7949_();
            }
        }
        // Null when no cell is free. The caller then places nothing and drops the entry.
        return best;
    }

    /** Is this cell the light block this player placed last time, in their current dimension? */
    private static boolean ownLight(ServerPlayer player, BlockPos p) {
        Lit l = LIT.get(player.m_20148_());
        return l != null && l.dim == player.m_9236_().m_46472_() && l.pos.equals(p);
    }

    private static void clear(MinecraftServer server, Lit l) {
        ServerLevel lvl = server.m_129880_(l.dim);
        // Callers have already dropped the entry, so a light skipped here is never retried.
        if (lvl == null || !lvl.m_46749_(l.pos)) return;
        BlockState s = lvl.m_8055_(l.pos);
        // Only a light block is replaced, so anything put in this cell since is left alone.
        if (s.m_60713_(Blocks.f_152480_)) lvl.m_7731_(l.pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /** Tidy up when a player leaves or changes dimension. */
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer p) {
            Lit l = LIT.remove(p.m_20148_());
            if (l != null) clear(p.f_8924_, l);
        }
    }

    @SubscribeEvent
    public static void onChangeDim(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer p) {
            Lit l = LIT.remove(p.m_20148_());
            if (l != null) clear(p.f_8924_, l);
        }
    }

    /** Clean up on server stop: remove every placed light block. */
    @SubscribeEvent
    public static void onStopping(ServerStoppingEvent event) {
        for (Iterator<Lit> it = LIT.values().iterator(); it.hasNext();) {
            clear(event.getServer(), it.next());
            it.remove();
        }
    }
}
