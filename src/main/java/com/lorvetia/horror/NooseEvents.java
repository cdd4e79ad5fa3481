/*
 * Runs the rope trap as a per-player state machine held in the static ACTIVE map keyed by player
 * UUID. maybeStart rolls the odds, and start checks for leaves overhead and registers a Noose;
 * onTick advances each trap once per server tick and drops the entry when tick reports it finished
 * or the player is gone. Rope blocks are placed and removed as the trap lowers and retracts, and
 * clear wipes any left when an entry is dropped or the server stops.
 */
package com.lorvetia.horror;

import com.lorvetia.entity.overworld.HangedEntity;
import com.lorvetia.network.ModNetwork;
import com.lorvetia.network.ScreenEffectPacket;
import com.lorvetia.registry.ModBlocks;
import com.lorvetia.registry.ModSounds;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * The rope scare. A random overworld event lowers a rope from the leaves above the player;
 * if the player stays under it, it tightens around their neck and starts hoisting them
 * upward. Pressing Shift 3 times frees them; struggling too long snaps the rope and
 * drops them with fall damage.
 */
@Mod.EventBusSubscriber(modid = "lorvetia")
public final class NooseEvents {

    /**
     * State for one trap: timer restarts at 0 on each state change, and len counts blocks placed
     * downward from top.
     */
    private static final class Noose {
        final ServerLevel level;
        final BlockPos top;            // topmost rope block, right under the leaves
        final double cx, cz;           // horizontal trap position (block center)
        int len;
        int timer;
        int state;                     // 0 lowering | 1 hoisting | 2 shrinking
        int sneaks;
        boolean lastSneak;
        double baseY;

        Noose(ServerLevel level, BlockPos top) {
            this.level = level;
            this.top = top;
            this.cx = top.m_123341_() + 0.5;
            this.cz = top.m_123343_() + 0.5;
        }

        BlockPos bottom() {
            // With len 0 this is top itself; with len 3 it is two blocks below top.
            return top.m_6625_(Math.max(0, len - 1));
        }
    }

    private static final Map<UUID, Noose> ACTIVE = new HashMap<>();

    public static boolean active(ServerPlayer sp) {
        return ACTIVE.containsKey(sp.m_20148_());
    }

    /** A leaves block above the head with an open gap in between, or null. */
    @Nullable
    private static BlockPos leavesAbove(ServerLevel level, ServerPlayer sp) {
        BlockPos head = BlockPos.m_274561_(sp.m_20185_(), sp.m_20188_(), sp.m_20189_());
        // Scans 2 to 6 blocks above the head block and stops at the first leaves; each cell
        // between must pass the emptiness check, so leaves at 5 with a block at 3 give null, and
        // the result is the cell just under the leaves.
        for (int d = 2; d <= 6; d++) {
            BlockPos check = head.m_6630_(d);
            if (level.m_8055_(check).m_204336_(BlockTags.f_13035_)) {
                for (int g = 1; g < d; g++) {
                    if (!level.m_8055_(head.m_6630_(g)).m_60795_()) return null;
                }
                return check.m_7495_();
            }
        }
        return null;
    }

    /** Called from the randomized scare tick; near a hanged entity the roll is much more likely. */
    public static void maybeStart(ServerPlayer sp, ServerLevel level) {
        if (ACTIVE.containsKey(sp.m_20148_())) return;
        if (!sp.m_20096_() || sp.m_20159_()) return;
        boolean nearHanged = !level.m_45976_(HangedEntity.class,
                sp.m_20191_().m_82400_(32.0)).isEmpty();
        // The trap starts only when the draw comes out 0, bounded by 40 with a hanged entity
        // within 32 blocks and by 420 otherwise.
        if (sp.m_217043_().m_188503_(nearHanged ? 40 : 420) != 0) return;
        start(sp, level);
    }

    public static boolean start(ServerPlayer sp, ServerLevel level) {
        // Returns false with no side effects when a trap already runs or no leaves gap is found.
        if (ACTIVE.containsKey(sp.m_20148_())) return false;
        BlockPos top = leavesAbove(level, sp);
        if (top == null) return false;
        ACTIVE.put(sp.m_20148_(), new Noose(level, top));
        level.m_5594_(null, top, ModSounds.HANGED_CREAK.get(),
                SoundSource.HOSTILE, 0.4F, 0.7F);
        return true;
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || ACTIVE.isEmpty()) return;
        // An explicit iterator lets entries be removed mid-loop without a concurrent modification
        // error.
        Iterator<Map.Entry<UUID, Noose>> it = ACTIVE.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Noose> e = it.next();
            Noose n = e.getValue();
            ServerPlayer sp = n.level.m_7654_().m_6846_().m_11259_(e.getKey());
            // A player who is offline, in another level or not alive loses the trap, and its
            // blocks are cleared first.
            if (sp == null || sp.m_9236_() != n.level || !sp.m_6084_()) {
                clear(n);
                it.remove();
                continue;
            }
            if (tick(n, sp)) {
                clear(n);
                it.remove();
            }
        }
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Removes every rope before the world is saved and drops the level references.
        for (Noose n : ACTIVE.values()) clear(n);
        ACTIVE.clear();
    }

    /**
     * Returns true only from state 2 once every block is gone, telling onTick to drop the entry;
     * state 0 can move to 1 or 2, and state 1 always ends in 2.
     */
    private static boolean tick(Noose n, ServerPlayer sp) {
        ServerLevel level = n.level;
        n.timer++;
        double hd = Math.hypot(sp.m_20185_() - n.cx, sp.m_20189_() - n.cz);

        switch (n.state) {
            case 0 -> {
                // Looking straight up at the noose cancels the scare.
                if (n.len > 0 && sp.m_146909_() < -45F
                        && HorrorDirector.isInView(sp, Vec3.m_82512_(n.bottom()), 0.85)) {
                    n.state = 2;
                    n.timer = 0;
                    HorrorSounds.playAt(sp, ModSounds.WHISPER.get(), Vec3.m_82512_(n.top), 0.7F, 1.3F);
                    break;
                }
                // Walked out from under the leaves: the noose retreats before it strikes.
                if (hd > 3.5) {
                    n.state = 2;
                    n.timer = 0;
                    break;
                }
                // A block is added every 14 ticks, so len is 3 by tick 42; the old bottom becomes
                // plain rope, leaving the loop only at the lowest block.
                if (n.timer % 14 == 0) {
                    BlockPos next = n.top.m_6625_(n.len);
                    if (!level.m_8055_(next).m_60795_()) {
                        n.state = 2;          // something blocks the fall
                        n.timer = 0;
                        break;
                    }
                    if (n.len > 0) {
                        level.m_7731_(n.bottom(), ModBlocks.NOOSE_ROPE.get().m_49966_(), 3);
                    }
                    level.m_7731_(next, ModBlocks.NOOSE_LOOP.get().m_49966_(), 3);
                    n.len++;
                    if (n.len % 2 == 0) {
                        level.m_5594_(null, next, ModSounds.HANGED_CREAK.get(),
                                SoundSource.HOSTILE, 0.35F, 0.6F + sp.m_217043_().m_188501_() * 0.2F);
                    }
                }
                // The catch needs the loop's block Y at or below eye height + 0.4 and the player
                // within 0.95 horizontally; baseY records where the hoist starts from.
                if (n.len > 0 && n.bottom().m_123342_() <= sp.m_20188_() + 0.4 && hd < 0.95) {
                    n.state = 1;
                    n.timer = 0;
                    n.baseY = sp.m_20186_();
                    level.m_5594_(null, n.bottom(), ModSounds.HANGED_SNAP.get(),
                            SoundSource.HOSTILE, 1.0F, 0.7F);
                    ModNetwork.send(sp, new ScreenEffectPacket(ScreenEffectPacket.SHAKE, 12));
                    sp.m_5661_(Component.m_237115_("message.lorvetia.noose_caught")
                            .m_130940_(ChatFormatting.DARK_RED), true);
                }
            }
            case 1 -> {
                // Lift grows 0.03 per tick and caps at 0.9 after 30 ticks, and the player is
                // re-placed at the trap center with zero velocity each tick.
                double lift = Math.min(0.9, n.timer * 0.03);
                sp.m_6021_(n.cx, n.baseY + lift, n.cz);
                sp.m_20256_(Vec3.f_82478_);
                sp.f_19864_ = true;
                sp.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 10, 6, false, false));
                // Damage, gurgle and heartbeat come at ticks 20, 40, 60 and 80, before the 90-tick
                // limit.
                if (n.timer % 20 == 0) {
                    sp.m_6469_(sp.m_269291_().m_269264_(), 1.5F);
                    HorrorSounds.playAt(sp, ModSounds.HANGED_GURGLE.get(),
                            sp.m_146892_(), 0.8F, 1.1F);
                    ModNetwork.send(sp, new ScreenEffectPacket(ScreenEffectPacket.HEARTBEAT, 30));
                }
                boolean shift = sp.m_6144_();
                // Only the change from not sneaking to sneaking counts, so holding Shift counts
                // once.
                if (shift && !n.lastSneak) n.sneaks++;
                n.lastSneak = shift;
                if (n.sneaks >= 3) {
                    level.m_5594_(null, n.bottom(), ModSounds.HANGED_SNAP.get(),
                            SoundSource.HOSTILE, 0.8F, 1.2F);
                    sp.m_5661_(Component.m_237115_("message.lorvetia.noose_free")
                            .m_130940_(ChatFormatting.GRAY), true);
                    n.state = 2;
                    n.timer = 0;
                } else if (n.timer > 90) {
                    // Struggled too long: the rope breaks and you drop hard.
                    level.m_5594_(null, n.bottom(), ModSounds.HANGED_SNAP.get(),
                            SoundSource.HOSTILE, 1.2F, 0.6F);
                    // Breaking free costs nothing, while timing out deals 3 damage from a
                    // different damage source.
                    sp.m_6469_(sp.m_269291_().m_268989_(), 3.0F);
                    n.state = 2;
                    n.timer = 0;
                }
            }
            default -> {   // 2: retract bottom-up, then gone
                // One block is removed every 2 ticks from the bottom, and the new bottom is
                // re-made as a loop.
                if (n.timer % 2 == 0 && n.len > 0) {
                    level.m_7471_(n.bottom(), false);
                    n.len--;
                    if (n.len > 0) {
                        level.m_7731_(n.bottom(), ModBlocks.NOOSE_LOOP.get().m_49966_(), 3);
                    }
                }
                return n.len <= 0;
            }
        }
        return false;
    }

    private static void clear(Noose n) {
        // Checks len + 1 cells down from top, one past the bottom, replacing only rope or loop
        // blocks so anything else in that column stays.
        for (int i = 0; i < n.len + 1; i++) {
            BlockPos p = n.top.m_6625_(i);
            BlockState s = n.level.m_8055_(p);
            if (s.m_60713_(ModBlocks.NOOSE_ROPE.get()) || s.m_60713_(ModBlocks.NOOSE_LOOP.get())) {
                n.level.m_7731_(p, Blocks.f_50016_.m_49966_(), 3);   // no item drops
            }
        }
    }

    private NooseEvents() {}
}
