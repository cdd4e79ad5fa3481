package com.lorvetia.horror;

import com.lorvetia.Config;
import com.lorvetia.entity.overworld.HangedEntity;
import com.lorvetia.entity.overworld.VisitorEntity;
import com.lorvetia.network.IllusionPacket;
import com.lorvetia.network.ModNetwork;
import com.lorvetia.registry.ModEntities;
import com.lorvetia.world.labyrinth.Theme;
import com.lorvetia.world.rift.RedRiftTravel;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.Tags;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * Orchestrates the psychological horror system.
 *
 * <p>Every server second it updates a per-player <b>dread</b> figure derived
 * from light level, the time of day, depth underground and nearby company.
 * Higher dread shortens the intervals between ambient cues, macabre events,
 * visitors and hanged bodies.</p>
 *
 * <p>Everything is gated behind {@link Theme}/{@code RedRiftTravel} so no
 * horror ever fires inside the Labyrinth or the Rift.</p>
 *
 * <p>Supporting pieces live next door: {@link HastDirector},
 * {@link AmbientEvents}, {@link ScareDirector} and {@link HorrorSounds}.</p>
 */
@Mod.EventBusSubscriber(modid = "lorvetia")
public final class HorrorDirector {

    private HorrorDirector() {}

    /** Per-second tick. The heavy lifting is throttled internally. */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer sp)) return;
        // Only every twentieth tick gets past here, which matches the once-per-second cadence in
        // the method comment.
        if (sp.m_5833_() || sp.f_19797_ % 20 != 0 || !sp.m_6084_()) return;
        // Disabled entirely while the animation lab property is set.
        if (Boolean.getBoolean("lorvetia.animlab")) return;
        ServerLevel level = sp.m_284548_();

        // Never bleed into the Labyrinth or the Rift (and their travels); nor
        // once the boss has been defeated.
        if (Theme.of(level) != null) return;
        if (RedRiftTravel.isAny(level)) return;
        if (WorldHorrorData.get(sp.f_8924_).bossDefeated()) return;

        // Every stored next-time is compared against this one clock, so new schedule values must
        // be built from the same source.
        long now = sp.f_8924_.m_129783_().m_46467_();
        PlayerHorror h = PlayerHorror.of(sp);
        RandomSource r = sp.m_217043_();

        // First contact seeds the schedule, starting after the grace period.
        if (h.firstSeen() == 0L) {
            // Minutes become ticks at 1200 per minute (20 per second × 60). For example, a
            // 10-minute grace period is 12000 ticks.
            long grace = Config.GRACE_PERIOD_MINUTES.get() * 1200L;
            h.setFirstSeen(now);
            // The Hast schedule is kept in the hast() tag under "next", not in a dedicated field
            // like the others.
            h.hast().m_128356_("next", now + grace + HastDirector.interval(r, level.m_46462_(), 0f));
            // Ambient cues start halfway through the grace period, ahead of every other event.
            h.setNextAmbient(now + grace / 2 + ambientInterval(r, 0f));
            h.setNextVisitor(now + grace + interval(r, Config.VISITOR_MIN_MINUTES.get(), Config.VISITOR_MAX_MINUTES.get(), 0f));
            h.setNextHanged(now + grace + interval(r, Config.HANGED_MIN_MINUTES.get(), Config.HANGED_MAX_MINUTES.get(), 0f));
            h.setNextMacabre(now + grace + interval(r, Config.MACABRE_MIN_MINUTES.get(), Config.MACABRE_MAX_MINUTES.get(), 0f));
        }

        // Dread is updated before it is read below, so this second's intervals use the new value.
        updateDread(sp, h, level);
        ScareDirector.maybeImage(sp, level.m_46462_() ? 1500 : 5000);

        float dread = h.dread();

        if (now >= h.nextAmbient()) {
            // The next time is counted from now, not from the old due time, so a long gap yields
            // one event rather than a burst.
            h.setNextAmbient(now + ambientInterval(r, dread));
            AmbientEvents.randomEvent(sp, h, r);
        }

        // Deep, high-dread effects stay Overworld-only.
        if (level.m_46472_() == Level.f_46428_) {
            HastDirector.tick(sp, h, now, dread, r);

            if (now >= h.nextMacabre()) {
                h.setNextMacabre(now + interval(r, Config.MACABRE_MIN_MINUTES.get(), Config.MACABRE_MAX_MINUTES.get(), dread));
                MacabreEvents.randomEvent(sp, h, r);
            }
            // The visitor schedule advances only when the spawn reports success. A failed attempt
            // retries on the next second.
            if (level.m_46462_() && now >= h.nextVisitor()
                    && trySpawnVisitor(sp, r)) {
                h.setNextVisitor(now + interval(r, Config.VISITOR_MIN_MINUTES.get(), Config.VISITOR_MAX_MINUTES.get(), dread));
            }
            // This call runs on every pass that meets its condition and does not use the shared
            // schedule.
            if (level.m_46462_()) NooseEvents.maybeStart(sp, level);
            if (level.m_46462_() && now >= h.nextHanged()
                    && trySpawnHanged(sp, r)) {
                h.setNextHanged(now + interval(r, Config.HANGED_MIN_MINUTES.get(), Config.HANGED_MAX_MINUTES.get(), dread));
            }
        }

        // State is saved every second after all the schedule changes above.
        h.save();
    }

    // ------------------------------------------------------------------
    // Dread
    // ------------------------------------------------------------------

    /** Next event interval in ticks, drawn from the configured minute range and shortened by dread. */
    private static long interval(RandomSource r, int minMin, int maxMin, float dread) {
        // Guard config ranges where max <= min.
        maxMin = Math.max(minMin + 1, maxMin);
        // Worked example: with a range of 20–40 and a draw of 0.5, this gives 30 minutes.
        double minutes = minMin + r.m_188500_() * (maxMin - minMin);
        // The factor is 1.15 at dread 0 and 0.7 at dread 100. The 30 minutes above become 34.5 or
        // 21 minutes.
        minutes *= 1.15 - (dread / 100.0) * 0.45; // dread brings events nearer
        // 34.5 minutes gives 41400 ticks, and the cast truncates any fraction.
        return (long) (minutes * 1200L);
    }

    /** Ambient cues are frequent, so skew the randomness toward the minimum. */
    private static long ambientInterval(RandomSource r, float dread) {
        int min = Config.AMBIENT_EVENT_MIN_SECONDS.get();
        int max = Config.AMBIENT_EVENT_MAX_SECONDS.get();
        max = Math.max(min + 1, max); // same guard as interval()
        // Raising the draw to the power 1.6 skews it low. A draw of 0.5 becomes about 0.33, so a
        // 30–90 s range gives about 49.8 s.
        double s = min + Math.pow(r.m_188500_(), 1.6) * (max - min);
        // The factor is 1.2 at dread 0 and 0.6 at dread 100. 49.8 s becomes about 59.8 s, which is
        // 1195 ticks.
        s *= 1.2 - (dread / 100.0) * 0.6;
        return (long) (s * 20.0);
    }

    /**
     * Dread rises in darkness, at night and deep underground; bright light and
     * nearby players lower it, and it decays slightly every second.
     */
    private static void updateDread(ServerPlayer sp, PlayerHorror h, ServerLevel level) {
        float d = h.dread();
        int light = level.m_46803_(sp.m_20183_());

        // Light from 8 to 11 leaves dread unchanged at this step.
        if (light <= 3) d += 0.8f;
        else if (light <= 7) d += 0.25f;
        else if (light >= 12) d -= 0.6f;

        if (level.m_46462_()) d += 0.25f;
        if (!level.m_45527_(sp.m_20183_()) && sp.m_20186_() < level.m_5736_() - 10) d += 0.35f;

        // The box is the player's own box widened by 16. Any number of other players gives the
        // same single reduction.
        List<Player> others = level.m_6443_(Player.class,
                sp.m_20191_().m_82400_(16), p -> p != sp);
        if (!others.isEmpty()) d -= 0.7f;

        // In the darkest case with both bonuses below, the net rise is 0.8 + 0.25 + 0.35 − 0.05 =
        // 1.35 per second.
        d -= 0.05f; // slow decay
        h.setDread(d);
    }

    // ------------------------------------------------------------------
    // Hanged bodies
    // ------------------------------------------------------------------

    /** Hangs a body beneath leaves roughly ahead of the player. */
    public static boolean trySpawnHanged(ServerPlayer sp, RandomSource r) {
        ServerLevel level = sp.m_284548_();
        if (!level.m_45527_(sp.m_20183_())) return false; // body hangs outside
        // A body already within 80 counts as success, so the caller reschedules instead of
        // retrying every second.
        if (!level.m_45976_(HangedEntity.class, sp.m_20191_().m_82400_(80)).isEmpty()) return true;

        Vec3 look = sp.m_20154_();
        // The yaw is in radians, measured as atan2(z, x), to match the cos/sin placement below.
        double yaw = Math.atan2(look.f_82481_, look.f_82479_);

        // There are up to 40 candidate columns, and each one tests leaf heights 4 to 7 above the
        // ground.
        for (int i = 0; i < 40; i++) {
            // The spread is 2.2 radians in total, centred on the look yaw, so candidates stay
            // roughly ahead of the player.
            double a = yaw + (r.m_188500_() - 0.5) * 2.2;
            double d = 14 + r.m_188503_(14);
            BlockPos ground = findGround(level, BlockPos.m_274561_(
                    sp.m_20185_() + Math.cos(a) * d, sp.m_20186_(), sp.m_20189_() + Math.sin(a) * d), 10);
            if (ground == null) continue;
            // Leaves ~4-7 blocks up with free space beneath are what we hang from.
            for (int up = 4; up <= 7; up++) {
                BlockPos leaf = ground.m_6630_(up);
                if (!level.m_8055_(leaf).m_204336_(BlockTags.f_13035_)) continue;
                boolean clear = true;
                // Every block from the ground up to just below the leaf must be collision-free.
                for (int k = 0; k < up; k++)
                    if (!level.m_8055_(ground.m_6630_(k)).m_60812_(level, ground.m_6630_(k)).m_83281_())
                        clear = false;
                if (!clear) continue;

                HangedEntity e = ModEntities.HANGED.get().m_20615_(level);
                // Returning false leaves the hanged schedule unchanged, so the spawn is retried.
                if (e == null) return false;
                // For example, a leaf at y = 70 puts the feet at 66.7.
                double feet = leaf.m_123342_() - 3.3;
                e.m_7678_(ground.m_123341_() + 0.5, feet, ground.m_123343_() + 0.5, r.m_188501_() * 360f, 0f);
                level.m_7967_(e);
                e.init(sp);
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------
    // Visitors
    // ------------------------------------------------------------------

    /**
     * Places a visitor outside a nearby door (to knock) or outside a window the
     * player is not looking at (to peer in). Only works while the player is indoors.
     */
    public static boolean trySpawnVisitor(ServerPlayer sp, RandomSource r) {
        ServerLevel level = sp.m_284548_();
        if (level.m_45527_(sp.m_20183_().m_7494_())) return false;
        // A visitor already within 64 counts as success, which stops a second one from spawning.
        if (!level.m_45976_(VisitorEntity.class, sp.m_20191_().m_82400_(64)).isEmpty()) return true;

        BlockPos c = sp.m_20183_();
        BlockPos bestDoor = null;
        BlockPos bestWindow = null;
        Direction doorOut = null;
        Direction windowOut = null;
        // The scan covers 21 × 6 × 21 = 2646 positions around the player.
        for (BlockPos p : BlockPos.m_121940_(c.m_7918_(-10, -2, -10), c.m_7918_(10, 3, 10))) {
            BlockState s = level.m_8055_(p);
            // Only the lower half counts, so each two-block door is considered once.
            boolean door = s.m_60734_() instanceof DoorBlock && s.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.LOWER;
            boolean glass = s.m_204336_(Tags.Blocks.GLASS_PANES) || s.m_204336_(Tags.Blocks.GLASS);
            if (!door && !glass) continue;
            for (Direction d : Direction.Plane.HORIZONTAL) {
                BlockPos out = p.m_121945_(d);
                if (!level.m_45527_(out.m_7494_()) || level.m_45527_(p.m_121945_(d.m_122424_()).m_7494_()))
                    continue; // face must open to outside air, back against the interior
                // The first qualifying face in scan order is kept, not the nearest one.
                if (door && bestDoor == null) {
                    bestDoor = p.m_7949_();
                    doorOut = d;
                }
                // A window is only picked when it is outside the view cone, so the peering is not
                // seen arriving.
                if (glass && bestWindow == null && !isInView(sp, Vec3.m_82512_(p), 0.5)) {
                    bestWindow = p.m_7949_();
                    windowOut = d;
                }
            }
        }

        // The door wins outright when there is no window. When both exist, a coin flip decides.
        boolean knock = bestDoor != null && (bestWindow == null || r.m_188499_());
        BlockPos anchor = knock ? bestDoor : bestWindow;
        Direction out = knock ? doorOut : windowOut;
        if (anchor == null) return false;
        // The stand spot is one block out along the outward face, and ground is searched 4 blocks
        // up and down.
        BlockPos stand = findGround(level, anchor.m_5484_(out, knock ? 1 : 1), 4);
        if (stand == null) return false;
        VisitorEntity v = ModEntities.VISITOR.get().m_20615_(level);
        if (v == null) return false;
        // The visitor faces back toward the building, opposite to the outward direction.
        v.m_7678_(stand.m_123341_() + 0.5, stand.m_123342_(), stand.m_123343_() + 0.5, out.m_122424_().m_122435_(), 0f);
        level.m_7967_(v);
        v.init(sp, knock ? VisitorEntity.Mode.KNOCK : VisitorEntity.Mode.PEER, knock ? bestDoor : null);
        return true;
    }

    // ------------------------------------------------------------------
    // Shared helpers
    // ------------------------------------------------------------------

    /**
     * Scans from top to bottom for a spot on a sturdy floor with three
     * collision-free blocks above and no flowing fluid.
     */
    public static @Nullable BlockPos findGround(ServerLevel level, BlockPos around, int range) {
        if (!level.m_46749_(around)) return null;
        // The scan runs top-down, so the highest valid spot wins. A range of 10 tests 21 heights.
        for (int dy = range; dy >= -range; dy--) {
            BlockPos feet = around.m_7918_(0, dy, 0);
            // Feet must stay at least 3 below the upper bound so the three checked blocks fit
            // inside the level.
            if (feet.m_123342_() <= level.m_141937_() || feet.m_123342_() >= level.m_151558_() - 3) continue;
            BlockPos below = feet.m_7495_();
            if (!level.m_8055_(below).m_60783_(level, below, Direction.UP)) continue;
            if (!level.m_6425_(feet).m_76178_() && !level.m_6425_(feet).m_76170_()) continue;
            if (!level.m_8055_(feet).m_60812_(level, feet).m_83281_()) continue;
            if (!level.m_8055_(feet.m_7494_()).m_60812_(level, feet.m_7494_()).m_83281_()) continue;
            if (!level.m_8055_(feet.m_6630_(2)).m_60812_(level, feet.m_6630_(2)).m_83281_()) continue;
            return feet.m_7949_();
        }
        return null;
    }

    /** True if a ray from the player's eyes to {@code point} hits no block. */
    public static boolean canSee(ServerPlayer sp, Vec3 point) {
        BlockHitResult hit = sp.m_9236_().m_45547_(new ClipContext(sp.m_146892_(), point,
                ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, sp));
        // Any block hit means not visible. Fluids never block the ray.
        return hit.m_6662_() == HitResult.Type.MISS;
    }

    /** True if {@code point} is roughly within the player's current view cone. */
    public static boolean isInView(ServerPlayer sp, Vec3 point, double threshold) {
        Vec3 to = point.m_82546_(sp.m_146892_()).m_82541_();
        // With unit vectors, a threshold of 0.5 means within about 60 degrees of the look axis.
        return sp.m_20252_(1f).m_82526_(to) > threshold;
    }

    public static void sendIllusion(ServerPlayer sp, int type, int kind, Vec3 pos, float yaw, int duration) {
        ModNetwork.send(sp, new IllusionPacket(type, kind, pos.f_82479_, pos.f_82480_, pos.f_82481_, yaw, duration));
    }

}
