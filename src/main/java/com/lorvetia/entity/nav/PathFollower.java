package com.lorvetia.entity.nav;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/**
 * Server-side steering: plans with {@link AStar} and walks the entity along
 * the path block by block. Replans when the goal drifts, the path goes stale
 * or is blocked ahead, and blacklists the node it got stuck on for a while.
 */
public final class PathFollower {

    public enum State { IDLE, MOVING, ARRIVED, NO_PATH }

    /** Node budget per plan. */
    public static final int BUDGET = 4500;
    /**
     * At least 10 ticks between plans, and a path older than 60 ticks is replanned.
     */
    public static final int MIN_GAP = 10;
    public static final int MAX_AGE = 60;
    private static final int HEIGHT = 4;     // body blocks for navigation
    private static final int MAX_DROP = 3;

    /**
     * Anchor box edge in BLOCKS. States and the goal store the box's min cell,
     * so odd-sized boxes stay centered on the entity.
     */
    private final int footprint;

    private final Set<Long> forbidden = new HashSet<>();
    private long forbiddenUntil;
    private List<int[]> path = List.of();
    private int idx;
    private int goalX = Integer.MIN_VALUE, goalY, goalZ;
    /**
     * -1000 lets the very first tick pass both the MIN_GAP and MAX_AGE tests.
     */
    private long planned = -1000;
    private boolean complete;
    private State state = State.IDLE;
    private net.minecraft.world.phys.Vec3 lastPos = net.minecraft.world.phys.Vec3.f_82478_;
    private int stuck;
    /** Telemetry: plans run, A* nodes expanded and stuck recoveries. */
    public int plans;
    public int lastExpanded;
    public int totalExpanded;
    public int stuckRecoveries;

    public PathFollower() { this(1); }

    public PathFollower(int footprint) { this.footprint = Math.max(1, footprint); }

    /** Min-cell anchor for a center coordinate (handles odd footprints). */
    private int minCell(double center) { return (int) Math.floor(center - footprint / 2.0 + 0.5); }


    public State state() { return state; }
    public List<int[]> path() { return path; }
    public int index() { return idx; }
    public boolean complete() { return complete; }

    /** Skip n path cells, clamped to the path end. */
    public void advance(int n) { idx = Math.min(path.size(), idx + n); }

    public void clear() { path = List.of(); idx = 0; goalX = Integer.MIN_VALUE; state = State.IDLE; }

    /** Floors a coordinate to its block cell. */
    private static int cell(double v) { return (int) Math.floor(v); }

    /** The node {@code ahead} steps past the current one, clamped to the path end. */
    public int[] nodeAhead(int ahead) {
        if (path.isEmpty()) return null;
        return path.get(Math.min(path.size() - 1, idx + ahead));
    }

    /**
     * Steer {@code mob} toward {@code goal} at {@code bps} blocks/second this
     * tick, planning as needed.
     */
    public State tick(Mob mob, ServerLevel level, net.minecraft.world.phys.Vec3 goal,
                      double bps, int goalRadius) {
        long now = level.m_46467_();
        // All forbidden cells expire together. Each new stuck event pushes back the expiry for all
        // of them.
        if (now > forbiddenUntil && !forbidden.isEmpty()) forbidden.clear();
        LevelNavWorld real = new LevelNavWorld(level, forbidden);
        AStar.World world = footprint > 1 ? new FootprintWorld(real, footprint) : real;
        AStar nav = new AStar(world, HEIGHT, MAX_DROP);
        int gx = minCell(goal.f_82479_);
        int gy = cell(goal.f_82480_ + 0.05); // +0.05 absorbs float error on open ground
        int gz = minCell(goal.f_82481_);

        // stuck check: barely moved across two one-second samples
        if (state == State.MOVING && now % 20 == 0) {
            // Any sample with more movement resets the count, so two consecutive still samples are
            // needed.
            if (mob.m_20182_().m_82557_(lastPos) < 0.04) stuck++; else stuck = 0;
            lastPos = mob.m_20182_();
            if (stuck >= 2 && idx < path.size()) {
                int[] n = path.get(Math.min(idx, path.size() - 1));
                forbidden.add(BlockPos.m_121882_(n[0], n[1], n[2]));
                forbiddenUntil = now + 240; // forbid the jammed node for 12 s
                stuckRecoveries++;
                stuck = 0;
                // This also makes the path count as stale, so the replan happens on this same
                // tick.
                planned = -1000; // replan around it
            }
        }

        // replan when the path ran out, the goal moved, the path is stale or blocked ahead
        boolean need = path.isEmpty() || idx >= path.size()
                || Math.abs(gx - goalX) + Math.abs(gz - goalZ) + Math.abs(gy - goalY) >= 3
                || now - planned > MAX_AGE
                || !nextStillValid(world);
        // While rate-limited, the old path is still followed.
        if (need && now - planned >= MIN_GAP) {
            plan(mob, nav, gx, gy, gz, goalRadius, now);
        }
        if (path.isEmpty()) { state = State.NO_PATH; return state; }
        if (idx >= path.size()) {
            // An exhausted path reports ARRIVED only if the last plan reached the goal tolerance.
            state = complete ? State.ARRIVED : State.NO_PATH;
            return state;
        }
        follow(mob, bps);
        state = State.MOVING;
        return state;
    }

    /** The next few nodes' column still passable? (cheap validity check) */
    private boolean nextStillValid(AStar.World world) {
        // Checks the current node and the next two for the full HEIGHT.
        for (int i = idx; i < Math.min(path.size(), idx + 3); i++) {
            int[] n = path.get(i);
            for (int k = 0; k < HEIGHT; k++)
                if (world.blocked(n[0], n[1] + k, n[2])) return false;
        }
        return true;
    }

    private void plan(Mob mob, AStar nav, int gx, int gy, int gz, int goalRadius, long now) {
        planned = now;
        plans++;
        int sx = minCell(mob.m_20185_()), sy = cell(mob.m_20186_() + 0.05), sz = minCell(mob.m_20189_());
        int[] s = nav.snap(sx, sy, sz);
        int[] g = nav.snap(gx, gy, gz);
        // The raw anchor is stored, not the snapped one, so the drift test at the next tick
        // compares like with like.
        goalX = gx; goalY = gy; goalZ = gz; // same anchor space as the check
        if (s == null || g == null) {
            path = List.of(); idx = 0; complete = false;
            return;
        }
        var r = nav.find(s[0], s[1], s[2], g[0], g[1], g[2], goalRadius, BUDGET);
        lastExpanded = r.expanded;
        totalExpanded += r.expanded;
        path = new ArrayList<>(r.nodes);
        complete = r.complete;
        // A one-node path sets idx to 1 and reports ARRIVED or NO_PATH at once. An empty path sets
        // 0.
        idx = path.size() > 1 ? 1 : path.size(); // node 0 is where we stand
    }

    private void follow(Mob mob, double bps) {
        // Example: 4 blocks per second becomes 0.2 blocks per tick.
        double speed = bps / 20.0; // per tick
        while (idx < path.size()) {
            int[] n = path.get(idx);
            // node n is the bottom-left min corner; march to the footprint's center
            double half = footprint / 2.0;
            double dx = n[0] + half - mob.m_20185_();
            double dz = n[2] + half - mob.m_20189_();
            double d = Math.hypot(dx, dz);
            // A node counts as reached within 0.4 blocks horizontally and 1.6 vertically.
            boolean levelOk = Math.abs(mob.m_20186_() - n[1]) < 1.6;
            if (d < 0.4 && levelOk) { idx++; continue; }
            // skip ahead when the next node on the same level is already nearer
            if (idx + 1 < path.size()) {
                int[] m = path.get(idx + 1);
                double md = Math.hypot(m[0] + half - mob.m_20185_(), m[2] + half - mob.m_20189_());
                // Only skips ahead to a node on the same level that is within 1.2 blocks.
                if (md < d && m[1] == n[1] && md < 1.2) { idx++; continue; }
            }
            // The step is capped at d so the mob does not overshoot the node.
            double step = Math.min(speed, d);
            net.minecraft.world.phys.Vec3 mv = mob.m_20184_();
            mob.m_20334_(dx / d * step, mv.f_82480_, dz / d * step); // keep gravity
            // atan2 is measured from +X. Subtracting 90 makes a heading straight along +Z come out
            // as yaw 0.
            float yaw = (float)(Math.atan2(dz, dx) * 180.0 / Math.PI) - 90f;
            mob.m_146922_(yaw);
            mob.f_20883_ = mob.f_20885_ = mob.m_146908_();
            // When f_19862_ and m_20096_ hold and the node sits above the feet, the Y speed of
            // 0.42 hops the step.
            if (mob.f_19862_ && mob.m_20096_() && n[1] > mob.m_20186_() + 0.1) {
                mob.m_20334_(dx / d * step, 0.42, dz / d * step);
            }
            // Only one node is steered toward per tick. The loop advances only past nodes already
            // reached.
            return;
        }
    }
}
