package com.lorvetia.horror;

import com.lorvetia.entity.overworld.HastEntity;
import com.lorvetia.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Where Hast can safely stand. Every candidate position is run through the free-standing test
 * (solid dry floor under the feet, room for the hitbox, no liquid) and its sight lines to the
 * player before it can win.
 *
 * <p>Cave spots prefer points where only one of head and chest is visible to the player.
 */
public final class HastSpots {
    /**
     * A free-standing spawn point.
     *
     * @param yaw    facing toward the player
     * @param anchor optional point to hold Hast to; may be null
     * @param crouch stand with the crouched hitbox
     * @param peek   only his head shows, leaning out past cover
     */
    public record Spot(Vec3 pos, float yaw, @Nullable Vec3 anchor, boolean crouch, boolean peek) {
        /** Common case: not crouched. */
        public Spot(Vec3 pos, float yaw, @Nullable Vec3 anchor) {
            this(pos, yaw, anchor, false, false);
        }

        /** Common case: not a peek. */
        public Spot(Vec3 pos, float yaw, @Nullable Vec3 anchor, boolean crouch) {
            this(pos, yaw, anchor, crouch, false);
        }

        /**
         * Null when no anchor was given. Every Spot built in this class passes null.
         */
        @Nullable
        public Vec3 anchor() {
            return anchor;
        }
    }

    /** Hast's hitbox when crouched. */
    public static final EntityDimensions CROUCH_BOX =
            EntityDimensions.m_20395_(0.9375F, 0.98F);

    /** Heights above the feet that sight lines aim at. */
    public static final double HEAD = 2.45;

    public static final double CHEST = 1.55;
    public static final double HIPS = 0.95;
    /** Sideways offset of the head when peeking. */
    public static final double PEEK_SIDE = 0.52;

    /** Forward offset of the head when peeking. */
    public static final double PEEK_FWD = 0.21;
    /** Head height when peeking. */
    public static final double PEEK_HEAD = 2.1;
    public static final int LEAN = 1;
    /** Peek offsets for the crouched hitbox. */
    public static final double PEEK_SIDE_LOW = 0.34;
    public static final double PEEK_FWD_LOW = 0.94;
    public static final double PEEK_HEAD_LOW = 0.7;

    /**
     * Holds static helpers only.
     */
    private HastSpots() {}

    /**
     * A dark spot under a roof, roughly ahead of where the player looks, where at least part
     * of Hast is visible. Points showing only head or only chest, and peeks, score higher.
     */
    public static @Nullable Spot cave(ServerPlayer sp, RandomSource r, int minD, int maxD) {
        ServerLevel l = sp.m_284548_();
        Vec3 eye = sp.m_146892_();
        double base = lookYaw(sp);
        Spot best = null;
        double bestScore = -1;
        // Stops after 90 tries or as soon as a candidate scores 4.5 or more.
        for (int i = 0; i < 90 && bestScore < 4.5; i++) {
            // Spreads candidates over a 150° fan centred on the look direction (±75°). The
            // distance covers minD to minD + max(1, maxD - minD), so the band stays at least one
            // block wide even when maxD ≤ minD.
            double a = base + (r.m_188500_() - 0.5) * Math.toRadians(150);
            double d = minD + r.m_188500_() * Math.max(1, maxD - minD);
            BlockPos guess = BlockPos.m_274561_(sp.m_20185_() + Math.cos(a) * d, sp.m_20186_(),
                    sp.m_20189_() + Math.sin(a) * d);
            // Skips positions in unloaded chunks before searching for ground.
            if (!l.m_46805_(guess)) {
                continue;
            }
            BlockPos feet = HorrorDirector.findGround(l, guess, 6);
            if (feet == null) {
                continue;
            }
            // Must be under a roof: no sky above head height.
            if (l.m_45527_(feet.m_6630_(2))) {
                continue;
            }
            // Measure light at head height if that block is open, otherwise just above the feet.
            BlockPos head = l.m_8055_(feet.m_6630_(2)).m_60812_(l, feet.m_6630_(2)).m_83281_()
                    ? feet.m_6630_(2) : feet.m_7494_();
            // Rejects spots with block light above 5 or sky light above 3.
            if (l.m_45517_(LightLayer.BLOCK, head) > 5
                    || l.m_45517_(LightLayer.SKY, head) > 3) {
                continue;
            }
            Vec3 at = Vec3.m_82539_(feet);
            Vec3 toPlayer = flat(eye.m_82546_(at));
            if (toPlayer == null || !fits(l, at, toPlayer, false)) {
                continue;
            }
            boolean crouch = false;
            double hHead = crouch ? 0.65 : HEAD;
            double hChest = crouch ? 0.30 : CHEST;
            boolean headVis = clear(l, eye, at.m_82520_(0, hHead, 0), sp);
            boolean chestVis = clear(l, eye, at.m_82520_(0, hChest, 0), sp);
            if (!headVis && !chestVis) {
                continue;
            }
            // Cosine between the look vector and the direction to the chest. Above 0.3 means
            // within about 72° of where the player is looking.
            double view = sp.m_20252_(1).m_82526_(at.m_82520_(0, hChest, 0).m_82546_(eye).m_82541_());
            // Peek out past the cover only when the chest is hidden by a block close to him.
            boolean peek = false;
            if (!chestVis) {
                Vec3 right = new Vec3(-toPlayer.f_82481_, 0, toPlayer.f_82479_);
                double ph = crouch ? PEEK_HEAD_LOW : PEEK_HEAD;
                double side = crouch ? PEEK_SIDE_LOW : PEEK_SIDE;
                double fwd = crouch ? PEEK_FWD_LOW : PEEK_FWD;
                Vec3 head2 = at.m_82520_(0, ph, 0).m_82549_(right.m_82490_(side))
                        .m_82549_(toPlayer.m_82490_(fwd));
                BlockHitResult cover = clip(l, eye, at.m_82520_(0, hChest, 0), sp);
                // The chest counts as covered only if the blocking hit lies within 2.2 blocks of
                // the chest point, so distant terrain between the two doesn't turn a spot into a
                // peek.
                boolean nearCover = cover.m_6662_() == HitResult.Type.BLOCK
                        && cover.m_82450_().m_82554_(at.m_82520_(0, hChest, 0)) < 2.2;
                // The peeking head position must be an open block with a clear line from the eye.
                BlockPos hp = BlockPos.m_274446_(head2);
                peek = nearCover && l.m_8055_(hp).m_60812_(l, hp).m_83281_()
                        && clear(l, eye, head2, sp);
            }
            // Unless crouched or peeking, the line to the top of his head must be clear.
            if (!crouch && !peek && !clear(l, eye, at.m_82520_(0, 2.85, 0), sp)) {
                continue;
            }
            // Narrow spots between walls only count for peeks.
            if (!peek && narrow(l, feet)) {
                continue;
            }
            // Worked score: a peek with only the head showing gets 1 + 1.5 + 3 = 5.5 before
            // darkness, which already passes the 4.5 early stop. A non-peek spot can reach at most
            // 1 + 1.5 + 1.5 + 1 + 1 = 6, so a dark, well-placed non-peek can also end the search.
            double score = 1 + (headVis != chestVis ? 1.5 : 0) + darkness(l, at) * 1.5
                    + (view > 0.3 ? 1 : 0) + Math.min(1, (d - minD) / 10.0) + (crouch ? 1 : 0)
                    + (peek ? 3 : 0);
            if (score > bestScore) {
                bestScore = score;
                // The yaw faces the player's feet position, not the eye.
                best = new Spot(at, yawTo(at, sp.m_20182_()), null, crouch, peek);
            }
        }
        return best;
    }

    /**
     * A spot behind the player, outside their view, with clear lines from their eye to
     * Hast's chest and head.
     */
    public static @Nullable Spot behind(ServerPlayer sp, RandomSource r, double dist) {
        ServerLevel l = sp.m_284548_();
        Vec3 eye = sp.m_146892_();
        // Adding π turns the look yaw around. The fan is ±35° and the distance is 0.85 to 1.25
        // times dist.
        double base = lookYaw(sp) + Math.PI;
        for (int i = 0; i < 30; i++) {
            double a = base + (r.m_188500_() - 0.5) * Math.toRadians(70);
            double d = dist * (0.85 + r.m_188500_() * 0.4);
            Vec3 p = new Vec3(sp.m_20185_() + Math.cos(a) * d, sp.m_20186_(),
                    sp.m_20189_() + Math.sin(a) * d);
            Vec3 at = floorAt(l, p, sp.m_146904_(), 2);
            // Needs a floor within two blocks of the player's block height and at least 3 blocks
            // from the player.
            if (at == null || at.m_82554_(sp.m_20182_()) < 3) {
                continue;
            }
            // Must not already be in the player's view.
            if (HorrorDirector.isInView(sp, at.m_82520_(0, CHEST, 0), 0)) {
                continue;
            }
            Vec3 toPlayer = flat(sp.m_20182_().m_82546_(at));
            if (toPlayer == null || !fits(l, at, toPlayer, false)) {
                continue;
            }
            if (clear(l, eye, at.m_82520_(0, CHEST, 0), sp)
                    && clear(l, eye, at.m_82520_(0, HEAD, 0), sp)) {
                return new Spot(at, yawTo(at, sp.m_20182_()), null);
            }
        }
        return null;
    }

    /**
     * A far spot on natural surface ground, visible from the player's eye. Prefers spots near
     * logs, under an overhang, on higher ground and in the dark.
     */
    public static @Nullable Spot distant(ServerPlayer sp, RandomSource r, int minD, int maxD) {
        ServerLevel l = sp.m_284548_();
        Vec3 eye = sp.m_146892_();
        double base = lookYaw(sp);
        Spot best = null;
        double bestScore = -1;
        // Stops after 60 tries or at a score of 4. The best possible score is 1 + 2 + 1.5 + 0.5 +
        // 1 = 6.
        for (int i = 0; i < 60 && bestScore < 4; i++) {
            double a = base + (r.m_188500_() - 0.5) * Math.toRadians(120);
            double d = minD + r.m_188500_() * Math.max(1, maxD - minD);
            int x = Mth.m_14107_(sp.m_20185_() + Math.cos(a) * d);
            int z = Mth.m_14107_(sp.m_20189_() + Math.sin(a) * d);
            if (!l.m_46805_(new BlockPos(x, sp.m_146904_(), z))) {
                continue;
            }
            // Surface height ignoring leaves, so he stands on the ground rather than a canopy.
            int y = l.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            // Rejects surface more than 24 blocks above or below the player.
            if (Math.abs(y - sp.m_20186_()) > 24) {
                continue;
            }
            Vec3 at = new Vec3(x + 0.5, y, z + 0.5);
            Vec3 toPlayer = flat(eye.m_82546_(at));
            if (toPlayer == null || !floorOk(l, BlockPos.m_274446_(at))
                    || !naturalGround(l, BlockPos.m_274446_(at))
                    || !fits(l, at, toPlayer, false)
                    || !clear(l, eye, at.m_82520_(0, HEAD, 0), sp)
                    || !clear(l, eye, at.m_82520_(0, CHEST, 0), sp)) {
                continue;
            }
            BlockPos feet = BlockPos.m_274446_(at);
            double score = 1 + (nearLogs(l, feet) ? 2 : 0) + (caveMouth(l, feet) ? 1.5 : 0)
                    + (y >= sp.m_20186_() ? 0.5 : 0) + darkness(l, at);
            if (score > bestScore) {
                bestScore = score;
                best = new Spot(at, yawTo(at, sp.m_20182_()), null);
            }
        }
        return best;
    }

    /** A close spot in front of the player for a jumpscare. */
    public static @Nullable Spot scareFront(ServerPlayer sp) {
        Vec3 look = flat(sp.m_20154_());
        if (look == null) {
            look = Vec3.m_82498_(0, sp.m_146908_());
        }
        // Yaw offsets form the outer loop, so every distance is tried straight ahead before the
        // fan turns. The first match returned is the one nearest the start of both arrays.
        return scareAt(sp, look, new double[]{2.0, 1.85, 2.2, 1.7},
                new double[]{0, 20, -20, 40, -40}, false);
    }

    /** A close spot just behind the player, outside their view. */
    public static @Nullable Spot scareBehind(ServerPlayer sp) {
        Vec3 look = flat(sp.m_20154_());
        if (look == null) {
            look = Vec3.m_82498_(0, sp.m_146908_());
        }
        // Reverse the look direction to search behind the player.
        return scareAt(sp, look.m_82490_(-1.0), new double[]{2.0, 2.3, 1.85}, new double[]{0, 25, -25}, true);
    }

    /**
     * First free-standing point along the given fan of yaw offsets and distances with a clear
     * line to the chest. With {@code hidden} set it must also be outside the player's view.
     */
    private static @Nullable Spot scareAt(ServerPlayer sp, Vec3 dir0, double[] dists, double[] yaws, boolean hidden) {
        ServerLevel l = sp.m_284548_();
        Vec3 eye = sp.m_146892_();
        for (double yo : yaws) {
            Vec3 dir = dir0.m_82524_((float) Math.toRadians(yo));
            for (double d : dists) {
                Vec3 p = sp.m_20182_().m_82549_(dir.m_82490_(d));
                Vec3 at = floorAt(l, p, sp.m_146904_(), 1);
                // Keeps the scare within one block of the player's height. The extra 0.01 absorbs
                // float error.
                if (at == null || Math.abs(at.f_82480_ - sp.m_20186_()) > 1.01) {
                    continue;
                }
                // The facing passed in points from the spot back toward the player.
                if (!fits(l, at, dir.m_82490_(-1), false)) {
                    continue;
                }
                if (clear(l, eye, at.m_82520_(0, CHEST, 0), sp)
                        && (!hidden || !HorrorDirector.isInView(sp, at.m_82520_(0, CHEST, 0), 0.1))) {
                    return new Spot(at, yawTo(at, sp.m_20182_()), null);
                }
            }
        }
        return null;
    }

    /**
     * Whether a chosen spot can still be used: far enough from the player, Hast still fits,
     * and for cave spots his head or chest is still visible.
     */
    public static boolean stillValid(ServerPlayer sp, Spot s, HastEntity.Kind kind) {
        ServerLevel l = sp.m_284548_();
        Vec3 eye = sp.m_146892_();
        Vec3 at = s.pos();
        Vec3 toPlayer = flat(eye.m_82546_(at));
        // A spot closer than 6 blocks is dropped even if it still fits.
        if (toPlayer == null || at.m_82554_(sp.m_20182_()) < 6) {
            return false;
        }
        if (!fits(l, at, toPlayer, false)) {
            return false;
        }
        // Only cave spots must keep head or chest in sight. Every other kind needs only distance
        // and fit.
        return switch (kind) {
            case CAVE -> clear(l, eye, at.m_82520_(0, HEAD, 0), sp) || clear(l, eye, at.m_82520_(0, CHEST, 0), sp);
            default -> true;
        };
    }

    /**
     * A visible spot ahead of the player with a straight walkable line back to them, so a
     * rush toward the player doesn't step off a ledge.
     */
    public static @Nullable Spot scareRush(ServerPlayer sp, RandomSource r) {
        ServerLevel l = sp.m_284548_();
        Vec3 eye = sp.m_146892_();
        Vec3 look = flat(sp.m_20154_());
        if (look == null) {
            look = Vec3.m_82498_(0, sp.m_146908_());
        }
        double[] yaws = {0, 18, -18, 36, -36};
        double[] dists = {9, 8, 10, 7, 11};
        for (double yo : yaws) {
            // Each yaw gets about ±3° of random jitter so repeated rushes don't line up exactly.
            Vec3 dir = look.m_82524_((float) Math.toRadians(yo + (r.m_188500_() - 0.5) * 6));
            for (double d : dists) {
                Vec3 p = sp.m_20182_().m_82549_(dir.m_82490_(d));
                Vec3 at = floorAt(l, p, sp.m_146904_(), 2);
                // Allows up to two blocks of height difference from the player.
                if (at == null || Math.abs(at.f_82480_ - sp.m_20186_()) > 2.01) {
                    continue;
                }
                Vec3 toPlayer = flat(sp.m_20182_().m_82546_(at));
                if (toPlayer == null || !fits(l, at, toPlayer, false)) {
                    continue;
                }
                if (!clear(l, eye, at.m_82520_(0, CHEST, 0), sp) || !clear(l, eye, at.m_82520_(0, HEAD, 0), sp)) {
                    continue;
                }
                if (straightRun(l, at, sp.m_20182_(), false)) {
                    return new Spot(at, yawTo(at, sp.m_20182_()), null);
                }
            }
        }
        return null;
    }

    /**
     * Whether the straight line between the points can be walked: ground at every
     * block-length step, height changes of at most one block per step, and room for the
     * hitbox at each step.
     */
    public static boolean straightRun(Level l, Vec3 from, Vec3 to, boolean crouched) {
        double dx = to.f_82479_ - from.f_82479_, dz = to.f_82481_ - from.f_82481_;
        double len = Math.hypot(dx, dz);
        // Endpoints less than half a block apart count as walkable without sampling.
        if (len < 0.5) {
            return true;
        }
        // One sample per block or less, ending exactly at the target. For example, len 9.3 gives n
        // = 10 steps of 0.93 blocks.
        int n = (int) Math.ceil(len);
        EntityDimensions dim = crouched ? CROUCH_BOX
                : ModEntities.HAST.get().m_20680_();
        double y = from.f_82480_;
        for (int i = 1; i <= n; i++) {
            double t = Math.min(1.0, i / (double) n);
            Vec3 g = groundNear(l, new Vec3(from.f_82479_ + dx * t, y, from.f_82481_ + dz * t), y);
            // The 1.01 tolerance allows one-block steps despite float error. y is carried forward,
            // so the walk follows the terrain step by step instead of comparing each point to the
            // start height.
            if (g == null || Math.abs(g.f_82480_ - y) > 1.01) {
                return false;
            }
            y = g.f_82480_;
            if (!l.m_45772_(dim.m_20393_(g))) {
                return false;
            }
        }
        return true;
    }

    /** Ground under a point at y0, one block above or one below; null if none or the chunk isn't loaded. */
    static @Nullable Vec3 groundNear(Level l, Vec3 p, double y0) {
        for (int dy : new int[]{0, 1, -1}) {
            // The 1e-3 nudge keeps a y0 that sits a hair under a whole number from flooring one
            // block low. The order 0, +1, -1 prefers level ground, then a step up, then a step
            // down. An unloaded position ends the search at once, even if another height would be
            // loaded.
            BlockPos feet = BlockPos.m_274561_(p.f_82479_, Math.floor(y0 + 1e-3) + dy, p.f_82481_);
            if (!l.m_46805_(feet)) {
                return null;
            }
            BlockPos below = feet.m_7495_();
            if (l.m_8055_(below).m_60783_(l, below, Direction.UP)
                    && l.m_8055_(feet).m_60812_(l, feet).m_83281_()
                    && l.m_6425_(feet).m_76178_()) {
                return new Vec3(p.f_82479_, feet.m_123342_(), p.f_82481_);
            }
        }
        return null;
    }

    /**
     * Next step toward the player, preferring ground that is hidden from the player's eye.
     * Returns null if no step gets meaningfully closer.
     */
    public static @Nullable Vec3 coverStep(HastEntity self,
            ServerPlayer p, int step, RandomSource r) {
        Level l = self.m_9236_();
        Vec3 from = self.m_20182_();
        Vec3 dir = flat(p.m_20182_().m_82546_(from));
        if (dir == null) {
            return null;
        }
        Vec3 eye = p.m_146892_();
        // The sight test aims at 0.35 when crouched, otherwise at CHEST.
        double chestY = self.crouched() ? 0.35 : CHEST;
        double now = from.m_82554_(p.m_20182_());
        Vec3 best = null;
        double bestScore = -1e9;
        for (double spread : new double[]{0, 25, -25, 50, -50}) {
            Vec3 d = dir.m_82524_((float) Math.toRadians(spread));
            // Tries a full step first, then a step shortened to 60%.
            for (double f : new double[]{1.0, 0.6}) {
                Vec3 q = from.m_82549_(d.m_82490_(step * f));
                Vec3 g = groundNear(l, q, from.f_82480_);
                if (g == null) {
                    continue;
                }
                double closer = now - g.m_82554_(p.m_20182_());
                // Skip steps that gain less than a block or end too close to the player.
                if (closer < 1.0 || g.m_82554_(p.m_20182_()) < 3) {
                    continue;
                }
                // Any hit, not just a block near the player, counts as hidden. Fluids don't block.
                boolean hidden = l.m_45547_(new ClipContext(eye, g.m_82520_(0, chestY, 0),
                        ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, p))
                        .m_6662_() != HitResult.Type.MISS;
                // Prefer breaking sight, then progress toward the player.
                double score = closer + (hidden ? 3.0 : 0) - Math.abs(spread) * 0.02 + r.m_188500_() * 0.4;
                if (score > bestScore) {
                    bestScore = score;
                    best = g;
                }
            }
        }
        return best;
    }

    /**
     * Open means no collision shape and no fluid at that block.
     */
    static boolean passable(Level l, BlockPos p) {
        BlockState s = l.m_8055_(p);
        return s.m_60812_(l, p).m_83281_() && l.m_6425_(p).m_76178_();
    }

    // ── fit tests ───────────────────────────────────────────────────────────

    /**
     * A crouched spot behind the player along {@code forward}'s opposite, at least four
     * blocks back, on tiles with a floor and two open blocks, and visible from the player's eye.
     */
    public static @Nullable Spot followSpot(ServerPlayer sp, Direction forward) {
        ServerLevel l = sp.m_284548_();
        Direction back = forward.m_122424_();
        BlockPos base = sp.m_20183_();
        // Walk back from the player until the line stops being standable, keeping the
        // farthest tile where the crouched hitbox fits.
        BlockPos best = null;
        // Walks at most 8 tiles back and stops at the first tile that is unloaded, blocked in
        // either of its two blocks, or missing a floor top face. Everything past that point is
        // never considered.
        for (int k = 1; k <= 8; k++) {
            BlockPos c = base.m_5484_(back, k);
            if (!l.m_46805_(c) || !passable(l, c) || !passable(l, c.m_7494_())) {
                break;
            }
            BlockPos under = c.m_7495_();
            if (!l.m_8055_(under).m_60783_(l, under, Direction.UP)) {
                break;
            }
            // Keeps overwriting best, so the result is the farthest qualifying tile from 4 to 8
            // blocks back.
            if (k >= 4 && crouchFits(l, Vec3.m_82539_(c))) {
                best = c;
            }
        }
        if (best == null) {
            return null;
        }
        Vec3 at = Vec3.m_82539_(best);
        // Only use it if the player's eye has a clear line to it.
        if (!clear(l, sp.m_146892_(), at.m_82520_(0, 0.9, 0), sp)) {
            return null;
        }
        return new Spot(at, yawTo(at, sp.m_20182_()), null, true);
    }

    /** Whether the block under the feet is natural ground. */
    static boolean naturalGround(ServerLevel l, BlockPos feet) {
        BlockState s = l.m_8055_(feet.m_7495_());
        return s.m_204336_(BlockTags.f_144274_) || s.m_204336_(BlockTags.f_13029_)
                || s.m_204336_(BlockTags.f_13061_) || s.m_204336_(BlockTags.f_144279_)
                || s.m_204336_(BlockTags.f_198156_) || s.m_60713_(Blocks.f_49994_)
                || s.m_60713_(Blocks.f_50129_) || s.m_60713_(Blocks.f_220864_)
                || s.m_60713_(Blocks.f_220843_) || s.m_60713_(Blocks.f_152497_)
                || s.m_60713_(Blocks.f_152537_);
    }

    /**
     * Highest standable feet position within {@code range} above or below {@code around},
     * scanning downward; null if the chunk isn't loaded or none is found.
     */
    static @Nullable BlockPos groundLow(ServerLevel l, BlockPos around, int range) {
        if (!l.m_46749_(around)) {
            return null;
        }
        // Scans from the top down, so the first match is the highest standable position. Feet at
        // or below the minimum build height, or within 3 of the top, are skipped.
        for (int dy = range; dy >= -range; dy--) {
            BlockPos feet = around.m_7918_(0, dy, 0);
            if (feet.m_123342_() <= l.m_141937_() || feet.m_123342_() >= l.m_151558_() - 3) {
                continue;
            }
            BlockPos below = feet.m_7495_();
            if (l.m_8055_(below).m_60783_(l, below, Direction.UP)
                    && l.m_6425_(feet).m_76178_() && l.m_8055_(feet).m_60812_(l, feet).m_83281_()
                    && l.m_8055_(feet.m_7494_()).m_60812_(l, feet.m_7494_()).m_83281_()) {
                return feet.m_7949_();
            }
        }
        return null;
    }

    /** Does Hast's crouch hitbox stand at this exact point? */
    public static boolean crouchFits(Level l, Vec3 at) {
        BlockPos feet = BlockPos.m_274446_(at);
        BlockPos below = feet.m_7495_();
        if (!l.m_8055_(below).m_60783_(l, below, Direction.UP)) {
            return false;
        }
        // Checks the crouched box for both collision and liquid. Unlike fits, there are no arm
        // columns.
        AABB box = CROUCH_BOX.m_20393_(at);
        return l.m_45772_(box) && !l.m_46855_(box);
    }

    /** Blocked on both sides along either axis. */
    static boolean narrow(Level l, BlockPos feet) {
        // Counts as narrow if both north and south are blocked, or both east and west.
        boolean ns = !passable(l, feet.m_122012_()) && !passable(l, feet.m_122019_());
        boolean ew = !passable(l, feet.m_122029_()) && !passable(l, feet.m_122024_());
        return ns || ew;
    }

    /** Solid floor under the feet, and no fluid at the feet or in the floor block. */
    static boolean floorOk(ServerLevel l, BlockPos feet) {
        BlockPos below = feet.m_7495_();
        BlockState s = l.m_8055_(below);
        // Fluid is checked both at the feet and in the floor block itself, so waterlogged floors
        // fail.
        return s.m_60783_(l, below, Direction.UP) && l.m_6425_(feet).m_76178_()
                && l.m_6425_(below).m_76178_();
    }

    /**
     * Nearest standable spot within {@code range} of {@code y0}, checking above before below
     * at each distance.
     */
    static @Nullable Vec3 floorAt(ServerLevel l, Vec3 p, int y0, int range) {
        for (int dy = 0; dy <= range; dy++) {
            // Search order for range 2 is y0, y0+1, y0-1, y0+2, y0-2. The first standable height
            // wins, and the first unloaded position returns null without trying the rest.
            for (int sgn : dy == 0 ? new int[]{1} : new int[]{1, -1}) {
                BlockPos feet = BlockPos.m_274561_(p.f_82479_, y0 + dy * sgn, p.f_82481_);
                if (!l.m_46805_(feet)) {
                    return null; // chunk not loaded
                }
                if (floorOk(l, feet) && l.m_8055_(feet).m_60812_(l, feet).m_83281_()) {
                    return new Vec3(p.f_82479_, feet.m_123342_(), p.f_82481_);
                }
            }
        }
        return null;
    }

    /**
     * Does Hast's hitbox fit here: good floor, no collision, no liquid, and room for an arm
     * on each side of {@code facing}?
     */
    public static boolean fits(ServerLevel l, Vec3 at, Vec3 facing, boolean sides) {
        BlockPos feet = BlockPos.m_274446_(at);
        if (!floorOk(l, feet)) {
            return false;
        }
        AABB box = ModEntities.HAST.get().m_20680_().m_20393_(at);
        if (!l.m_45772_(box)) {
            return false; // intersects geometry
        }
        // No liquid anywhere inside the hitbox.
        if (l.m_46855_(box)) {
            return false;
        }
        // Horizontal direction perpendicular to facing, for the arm checks.
        Vec3 right = new Vec3(facing.f_82481_, 0, -facing.f_82479_);
        // Only a zero facing gets here. Any horizontal axis works then, since both sides are
        // tested.
        if (right.m_82556_() < 1e-6) {
            right = new Vec3(1, 0, 0);
        }
        right = right.m_82541_();
        // Setting sides pushes the arm columns from 0.55 to 0.62 blocks off centre.
        double reach = sides ? 0.62 : 0.55;
        for (int s = -1; s <= 1; s += 2) {
            Vec3 c = at.m_82549_(right.m_82490_(s * reach));
            // Thin column where the arm hangs, from hip to above the head.
            AABB arm = new AABB(c.f_82479_ - 0.12, at.f_82480_ + 0.5, c.f_82481_ - 0.12,
                    c.f_82479_ + 0.12, at.f_82480_ + 2.7, c.f_82481_ + 0.12);
            if (!l.m_45772_(arm)) {
                return false;
            }
        }
        return true;
    }

    // ── geometry helpers ────────────────────────────────────────────────────

    /** True when no block visually blocks the segment. */
    static boolean clear(ServerLevel l, Vec3 from, Vec3 to, ServerPlayer sp) {
        return clip(l, from, to, sp).m_6662_() == HitResult.Type.MISS;
    }

    /**
     * Uses visual block shapes and ignores fluids, so water and lava never block a sight line.
     */
    static BlockHitResult clip(ServerLevel l, Vec3 from, Vec3 to, ServerPlayer sp) {
        return l.m_45547_(new ClipContext(from, to, ClipContext.Block.VISUAL,
                ClipContext.Fluid.NONE, sp));
    }

    /** 1 = pitch dark, 0 = full light, measured 1.5 blocks above the feet. */
    static double darkness(ServerLevel l, Vec3 at) {
        BlockPos p = BlockPos.m_274561_(at.f_82479_, at.f_82480_ + 1.5, at.f_82481_);
        // Maps light 0–15 to 1–0. For example, light 6 gives 0.6.
        return 1.0 - (double) l.m_46803_(p) / 15.0;
    }

    /** A log within 3 blocks horizontally and up to 2 above the feet. */
    static boolean nearLogs(ServerLevel l, BlockPos feet) {
        // Scans a 7×3×7 box, which is 147 positions.
        for (BlockPos p : BlockPos.m_121940_(feet.m_7918_(-3, 0, -3), feet.m_7918_(3, 2, 3))) {
            if (l.m_8055_(p).m_204336_(BlockTags.f_13106_)) {
                return true;
            }
        }
        return false;
    }

    /** An overhang 3 to 5 blocks above the feet. */
    static boolean caveMouth(ServerLevel l, BlockPos feet) {
        // Checks heights 3, 4 and 5 above the feet.
        for (int up = 3; up < 6; up++) {
            if (l.m_8055_(feet.m_6630_(up)).m_204336_(BlockTags.f_13061_)) {
                return true;
            }
        }
        return false;
    }

    /** Horizontal unit vector, null if the input has no horizontal part. */
    static @Nullable Vec3 flat(Vec3 v) {
        Vec3 f = new Vec3(v.f_82479_, 0, v.f_82481_);
        // A squared length under 1e-6 means a horizontal length under 0.001.
        return f.m_82556_() < 1e-6 ? null : f.m_82541_();
    }

    /** Horizontal look angle in radians, falling back to the yaw when looking straight up or down. */
    static double lookYaw(ServerPlayer sp) {
        Vec3 look = sp.m_20154_();
        if (Math.abs(look.f_82479_) + Math.abs(look.f_82481_) < 1e-4) {
            look = Vec3.m_82498_(0, sp.m_146908_());
        }
        // Returns atan2(z, x), matching the cos(a) for x and sin(a) for z used by callers.
        return Math.atan2(look.f_82481_, look.f_82479_);
    }

    /** Entity yaw that faces {@code to} from {@code from} (MC system: atan2 - 90°). */
    public static float yawTo(Vec3 from, Vec3 to) {
        // Yaw 0 faces +z. A target due +z gives atan2 90° - 90 = 0, and one due +x gives -90.
        return (float) (Mth.m_14136_(to.f_82481_ - from.f_82481_,
                to.f_82479_ - from.f_82479_) * (180.0F / (float) Math.PI)) - 90.0F;
    }
}
