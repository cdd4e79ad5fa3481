// Stand-in for the host's class net.minecraft.world.entity.ai.navigation.PathNavigation: only what the mod uses.
package net.minecraft.world.entity.ai.navigation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.level.pathfinder.Path;

/** Plain navigation: an A* over the places the mob's box fits, walked node by node by the mob's move control. */
public abstract class PathNavigation {
    /**
     * Fixed cap on the nodes searched; Minecraft sizes its path finder by the mob's follow range
     * attribute instead.
     */
    private static final int MAX_NODES = 2000;

    protected final Mob mob;
    protected final Level level;
    private Path path;
    private double speed;

    protected PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    public boolean m_26519_(double x, double y, double z, double speed) {
        return moveToInternal(BlockPos.m_274561_(x, y, z), speed);
    }

    public boolean m_5624_(Entity target, double speed) {
        return moveToInternal(target.m_20183_(), speed);
    }

    protected boolean moveToInternal(BlockPos target, double speed) {
        this.speed = speed;
        if (path != null && !path.isDoneInternal() && path.targetInternal().equals(target)) return true;
        Path p = createPathInternal(target);
        if (p == null) return false;
        this.path = p;
        return true;
    }

    /** Whether doors count as open ways (GroundPathNavigation's flag). */
    protected boolean passesDoorsInternal() { return false; }

    private boolean open(BlockPos pos) {
        BlockState st = level.m_8055_(pos);
        if (st.m_60734_() instanceof DoorBlock) return passesDoorsInternal();
        if (st.m_60734_().getBlockPathType(st, level, pos, mob) == BlockPathTypes.BLOCKED) return false;
        return st.m_60812_(level, pos).m_83281_();
    }

    /** A cell the mob can stand in: room for its height, ground (or water) below, not blocked or shunned water. */
    private boolean standable(BlockPos pos) {
        int h = Math.max(1, (int) Math.ceil(mob.m_20206_()));
        for (int i = 0; i < h; i++) if (!open(pos.m_6630_(i))) return false;
        BlockPos below = pos.m_7495_();
        BlockState b = level.m_8055_(below);
        boolean water = !level.m_6425_(pos).m_76178_();
        if (water && mob.pathfindingMalusInternal(BlockPathTypes.WATER) < 0) return false;
        if (b.m_60734_().getBlockPathType(b, level, below, mob) == BlockPathTypes.BLOCKED) return false;
        return water || !b.m_60812_(level, below).m_83281_();
    }

    /** Blocks the mob's box spans across (1 up to a block wide, 2 up to two); a node is the span's lowest x and z. */
    private int span() { return Math.max(1, (int) Math.ceil(mob.m_20205_())); }

    /** Whether test holds for every block of the span from pos. */
    private boolean across(BlockPos pos, java.util.function.Predicate<BlockPos> test) {
        int s = span();
        for (int i = 0; i < s; i++) for (int k = 0; k < s; k++) if (!test.test(pos.m_7918_(i, 0, k))) return false;
        return true;
    }

    private record Node(BlockPos pos, double f) {}

    /** The nodes from the mob to the target (or to the reachable node nearest it); null when the mob is stuck. */
    protected Path createPathInternal(BlockPos target) {
        double half = (span() - 1) / 2.0;
        BlockPos start = BlockPos.m_274561_(mob.m_20185_() - half, mob.m_20186_(), mob.m_20189_() - half);
        if (dist(start, target) > 256) return null;
        Map<BlockPos, BlockPos> came = new HashMap<>();
        Map<BlockPos, Double> cost = new HashMap<>();
        PriorityQueue<Node> open = new PriorityQueue<>((a, b) -> Double.compare(a.f, b.f));
        open.add(new Node(start, dist(start, target)));
        cost.put(start, 0.0);
        BlockPos best = start;
        int seen = 0;
        while (!open.isEmpty() && seen++ < MAX_NODES) {
            BlockPos c = open.poll().pos;
            if (dist(c, target) < dist(best, target)) best = c;
            if (Math.abs(c.m_123341_() - target.m_123341_()) + Math.abs(c.m_123343_() - target.m_123343_()) <= 1
                    && Math.abs(c.m_123342_() - target.m_123342_()) <= 1) { best = c; break; }
            // Only the four straight neighbours are tried, so paths never step diagonally, unlike
            // Minecraft's walking node search.
            for (int[] d : new int[][]{{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
                for (int dy : new int[]{0, 1, -1, -2, -3}) {
                    BlockPos n = c.m_7918_(d[0], dy, d[1]);
                    if (dy == 1 && !across(c.m_6630_(Math.max(1, (int) Math.ceil(mob.m_20206_()))), this::open)) continue;
                    if (dy < 0 && !across(c.m_7918_(d[0], 0, d[1]), this::open)) break;
                    if (!across(n, this::standable)) continue;
                    double g = cost.get(c) + 1 + (dy > 0 ? 0.5 : 0);
                    if (g < cost.getOrDefault(n, Double.MAX_VALUE)) {
                        cost.put(n, g);
                        came.put(n, c);
                        open.add(new Node(n, g + dist(n, target)));
                    }
                    break;
                }
            }
        }
        List<BlockPos> nodes = new ArrayList<>();
        for (BlockPos c = best; c != null && !c.equals(start); c = came.get(c)) nodes.add(c);
        Collections.reverse(nodes);
        if (nodes.isEmpty()) nodes.add(best.equals(start) ? target : best);
        return new Path(nodes, target);
    }

    private static double dist(BlockPos a, BlockPos b) {
        double dx = a.m_123341_() - b.m_123341_(), dy = a.m_123342_() - b.m_123342_(), dz = a.m_123343_() - b.m_123343_();
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    public Path m_26570_() { return path; }
    public boolean m_26571_() { return path == null || path.isDoneInternal(); }
    public boolean m_26572_() { return !m_26571_(); }

    public void m_26573_() {
        path = null;
        // Minecraft's stop only drops the path; this stub also halts the move control at once.
        mob.moveControlInternal().stopInternal();
    }

    public void tick() {
        if (m_26571_()) return;
        BlockPos next = path.nextNodeInternal();
        double mid = span() / 2.0;
        double cx = next.m_123341_() + mid, cz = next.m_123343_() + mid;
        double dx = cx - mob.m_20185_(), dz = cz - mob.m_20189_();
        // Minecraft counts a waypoint reached within half the mob's width, or 0.75 minus that half
        // for mobs up to 0.75 wide; here the radius is clamped between 0.35 and 0.5.
        double reach = Math.max(0.35, Math.min(0.5, mob.m_20205_() / 2.0));
        if (dx * dx + dz * dz < reach * reach && Math.abs(mob.m_20186_() - next.m_123342_()) < 1.0) {
            path.advanceInternal();
            if (m_26571_()) { mob.moveControlInternal().stopInternal(); return; }
            next = path.nextNodeInternal();
            cx = next.m_123341_() + mid; cz = next.m_123343_() + mid;
        }
        mob.moveControlInternal().setWantedPositionInternal(cx, next.m_123342_(), cz, speed);
    }
}
