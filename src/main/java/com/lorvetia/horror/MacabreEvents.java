/*
 * Picks and stages one server-side scare for a player: randomEvent builds a pool of candidate
 * events from the night flag and the block-change config, then runs one of them. animalsStare and
 * witherCrops fall back to footprints when they find nothing to act on; footprints and
 * sacrificeCircle simply return. Timed steps run through ServerTasks.schedule with tick delays,
 * and client visuals are sent through ModNetwork as ScreenEffectPacket and FootprintsPacket.
 */
package com.lorvetia.horror;

import com.lorvetia.Config;
import com.lorvetia.lore.LoreBooks;
import com.lorvetia.network.FootprintsPacket;
import com.lorvetia.network.ModNetwork;
import com.lorvetia.network.ScreenEffectPacket;
import com.lorvetia.registry.ModSounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.SkullBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** Server-side orchestration of the looped macabre scares. */
public final class MacabreEvents {

    /**
     * The pool always holds two events, gains a third when night is set and two more when block
     * changes are allowed, so it has 2 to 5 entries and the index drawn from its size selects one;
     * block-editing events can only be drawn when the config permits them.
     */
    public static void randomEvent(ServerPlayer sp, PlayerHorror ph, RandomSource r) {
        ServerLevel level = sp.m_284548_();
        boolean night = level.m_46462_();
        boolean destroy = Config.ALLOW_BLOCK_CHANGES.get();
        List<Runnable> pool = new ArrayList<>();
        pool.add(() -> animalsStare(sp, level));
        pool.add(() -> footprints(sp, level, r));
        if (night) pool.add(() -> bell(sp, r));
        if (destroy) {
            pool.add(() -> witherCrops(sp, level));
            pool.add(() -> sacrificeCircle(sp, level, r));
        }
        pool.get(r.m_188503_(pool.size())).run();
    }

    /** Animals and villagers stop, turn their heads towards the player and stare - motionless. */
    public static void animalsStare(ServerPlayer sp, ServerLevel level) {
        List<Mob> mob = new ArrayList<>();
        // Animals are gathered from the player's box grown by 32 and villagers from one grown by
        // 40, so villagers are caught from farther away.
        mob.addAll(level.m_45976_(Animal.class, sp.m_20191_().m_82400_(32.0)));
        mob.addAll(level.m_45976_(Villager.class, sp.m_20191_().m_82400_(40.0)));
        if (mob.isEmpty()) {
            footprints(sp, level, sp.m_217043_());
            return;
        }
        HorrorSounds.silence(sp);
        // Mobs that already had AI off are not ours: releasing them must not switch AI back on.
        List<Mob> shielded = new ArrayList<>();
        int stagger[] = new int[mob.size()];
        for (int i = 0; i < mob.size(); i++) {
            Mob m = mob.get(i);
            // Each mob gets its own start tick below 30, so the freeze ripples through the group
            // instead of hitting all at once.
            stagger[i] = sp.m_217043_().m_188503_(30);
            if (!m.m_21525_()) shielded.add(m);
        }
        int duration = 260;
        // One task is scheduled per tick from 0 to 260, 261 in all, and every task shares the mob
        // list, stagger array and shielded list captured here.
        for (int t = 0; t <= duration; t++) {
            final int tick = t;
            ServerTasks.schedule(sp.f_8924_, t, () -> {
                for (int i = 0; i < mob.size(); i++) {
                    Mob m = mob.get(i);
                    if (!m.m_6084_() || tick < stagger[i]) continue;
                    if (tick == stagger[i]) {
                        m.m_21573_().m_26573_();
                        // Kill the horizontal momentum, then freeze the mob in place.
                        m.m_20334_(0, m.m_20184_().f_82480_, 0);
                        m.m_21557_(true);
                    }
                    double dx = sp.m_20185_() - m.m_20185_(), dz = sp.m_20189_() - m.m_20189_(), dy = sp.m_20188_() - m.m_20188_();
                    float yaw = (float) (Mth.m_14136_(dz, dx) * 57.2957763671875) - 90.0F;
                    float pitch = (float) -(Mth.m_14136_(dy, Math.sqrt(dx * dx + dz * dz)) * 57.2957763671875);
                    // k ramps the turn from 0 to 1 over 12 ticks after the mob's start; 6 ticks
                    // in, it blends halfway from the current yaw to the target, so heads swing
                    // round rather than snap.
                    float k = Math.min(1f, (tick - stagger[i]) / 12f);
                    m.m_146922_(Mth.m_14189_(k, m.m_146908_(), yaw));
                    m.f_20883_ = m.m_146908_();
                    m.m_5616_(Mth.m_14189_(k, m.m_6080_(), yaw));
                    m.m_146926_(pitch);
                }
                // The final task calls m_8032_ on each living mob and clears the freeze flag only
                // for mobs in the shielded list.
                if (tick == duration) {
                    for (Mob m : mob) if (m.m_6084_()) m.m_8032_();
                    for (Mob m : shielded) if (m.m_6084_()) m.m_21557_(false);
                }
            });
        }
        ModNetwork.send(sp, new ScreenEffectPacket(ScreenEffectPacket.HEARTBEAT, duration));
    }

    /** Three slow church bell tolls near the player. */
    public static void bell(ServerPlayer sp, RandomSource r) {
        for (int i = 0; i < 3; i++) {
            ServerTasks.schedule(sp.f_8924_, i * 50, () ->
                    HorrorSounds.playNear(sp, ModSounds.BELL.get(), 40, 4.0F, 0.55F));
        }
    }

    /** Mud footprints that fade in behind the player, then vanish.
     *  A 22-step trail is generated, lifted to the ground per cell, and replayed
     *  over several ticks by the client (one batch packet instead of one per block). */
    public static void footprints(ServerPlayer sp, ServerLevel level, RandomSource r) {
        Vec3 base = sp.m_20182_();
        Vec3 look = sp.m_20154_();
        // The direction is the reverse of where the player looks, plus a jitter of (draw − 0.5) ×
        // 1.4 radians, so the trail runs out behind the player at a slightly varied angle.
        double yaw = Math.atan2(-look.f_82481_, -look.f_82479_) + (r.m_188500_() - 0.5) * 1.4;
        Vec3 forward = new Vec3(Math.cos(yaw), 0, Math.sin(yaw));
        Vec3 side = new Vec3(-forward.f_82481_, 0, forward.f_82479_);
        float footYaw = (float) Math.toDegrees(Math.atan2(forward.f_82479_, -forward.f_82481_));

        int len = 22;
        List<float[]> cells = new ArrayList<>();
        for (int i = len; i >= 1; i--) {              // farthest step first -> renders first
            // ~0.6 m strides, alternating left/right, starting a gap away from the player.
            Vec3 p = base.m_82549_(forward.m_82490_(0.9 + i * 0.62)).m_82549_(side.m_82490_(i % 2 == 0 ? 0.17 : -0.17));
            BlockPos ground = HorrorDirector.findGround(level, BlockPos.m_274446_(p), 3);
            // Steps with no ground within 3 are dropped, so the trail can have gaps and fewer than
            // 22 cells.
            if (ground != null) cells.add(new float[]{(float) p.f_82479_, ground.m_123342_(), (float) p.f_82481_});
        }
        if (cells.isEmpty()) return;                   // no suitable surface - skip the scare

        int n = cells.size();
        float[] fx = new float[n];
        float[] fy = new float[n];
        float[] fz = new float[n];
        float[] fryaw = new float[n];
        for (int i = 0; i < n; i++) {
            fx[i] = cells.get(i)[0];
            fy[i] = cells.get(i)[1];
            fz[i] = cells.get(i)[2];
            fryaw[i] = footYaw;
        }
        ModNetwork.send(sp, new FootprintsPacket(fx, fy, fz, fryaw, 9, 1400));
        // Environmental dread over the whole walking time.
        ModNetwork.send(sp, new ScreenEffectPacket(ScreenEffectPacket.HEARTBEAT, 60 + n * 9));
    }

    /** Resets every nearby crop outside the player's view to its first growth stage. */
    public static void witherCrops(ServerPlayer sp, ServerLevel level) {
        BlockPos center = sp.m_20183_();
        int done = 0;
        // The scanned box spans 29 × 7 × 29 blocks around the player, 5887 positions.
        for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-14, -3, -14), center.m_7918_(14, 3, 14))) {
            BlockState s = level.m_8055_(pos);
            if (!(s.m_60734_() instanceof CropBlock crop) || HorrorDirector.isInView(sp, Vec3.m_82512_(pos), 0.2)) continue;
            level.m_7731_(pos, crop.m_52289_(0), 3);
            done++;
        }
        // done decides between the whisper and the fallback: a single reset crop is enough for the
        // whisper.
        if (done > 0) HorrorSounds.playNear(sp, ModSounds.WHISPER.get(), 4, 0.4F, 0.6F);
        else footprints(sp, level, sp.m_217043_());   // nothing to wither - show footprints instead
    }

    /** Skull ringed with candles + a visitor's note, placed behind the player out of view. */
    public static void sacrificeCircle(ServerPlayer sp, ServerLevel level, RandomSource r) {
        // The spot is 10 to 15 blocks behind the player; the event is dropped if no ground lies
        // within 4 or that ground passes the 0.1 view check.
        Vec3 pos = HorrorSounds.behind(sp, 10 + r.m_188503_(6), 4);
        BlockPos ground = HorrorDirector.findGround(level, BlockPos.m_274446_(pos), 4);
        if (ground == null || HorrorDirector.isInView(sp, Vec3.m_82512_(ground), 0.1)) return;

        level.m_7731_(ground, Blocks.f_50310_.m_49966_()
                .m_61124_(SkullBlock.f_56314_, r.m_188503_(16)), 3);
        for (int i = 0; i < 8; i++) {
            double a = i * Math.PI / 4;
            // Eight angles 45° apart at radius 2, rounded, give offsets (2,0), (1,1), (0,2),
            // (−1,1), (−2,0), (−1,−1), (0,−2), (1,−1), a rough octagon; a candle is left out where
            // no ground is found within 2 or the cell is occupied.
            BlockPos c = HorrorDirector.findGround(level, ground.m_7918_(
                    (int) Math.round(Math.cos(a) * 2), 0, (int) Math.round(Math.sin(a) * 2)), 2);
            if (c != null && level.m_8055_(c).m_60795_()) {
                level.m_7731_(c, Blocks.f_152524_.m_49966_()
                        .m_61124_(CandleBlock.f_152790_, 1 + r.m_188503_(3))
                        .m_61124_(CandleBlock.f_152791_, true), 3);
            }
        }
        // The note lands half a block into the skull's x and one and a half blocks along z.
        level.m_7967_(new ItemEntity(level, ground.m_123341_() + 0.5, ground.m_123342_() + 0.2,
                ground.m_123343_() + 1.5, LoreBooks.visitorNote(r)));
    }

    private MacabreEvents() {}
}
