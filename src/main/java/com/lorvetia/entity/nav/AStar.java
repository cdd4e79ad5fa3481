package com.lorvetia.entity.nav;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.PriorityQueue;

/**
 * A* over a voxel world. The world is abstracted behind {@link World} so it
 * can be driven from Minecraft blocks or any other grid source. Movement
 * model = ground locomotion: flat, one-block steps up, {@code maxDrop}-block
 * steps down — never a hover.
 */
public final class AStar {

    /**
     * Cells are integer block coordinates. blocked must hold for anything a body cannot occupy,
     * including out-of-world cells.
     */
    public interface World {
        /** True when this cell is solid to a walking body. */
        boolean blocked(int x, int y, int z);

        /** True when this cell has a full-height top a body can stand on. */
        boolean support(int x, int y, int z);
    }

    /**
     * nodes is empty only when the start is not standable. last() assumes at least one node.
     */
    public static final class Result {
        public final List<int[]> nodes; // x,y,z feet cells, start → end
        public final boolean complete;  // reached the goal tolerance
        public final int expanded;
        public final boolean budgetHit;

        Result(List<int[]> nodes, boolean complete, int expanded, boolean budgetHit) {
            this.nodes = nodes;
            this.complete = complete;
            this.expanded = expanded;
            this.budgetHit = budgetHit;
        }

        public int length() { return nodes.size(); }
        public int[] last() { return nodes.get(nodes.size() - 1); }
    }

    private final World world;
    private final int height;
    private final int maxDrop;

    public AStar(World world, int height, int maxDrop) {
        this.world = world;
        this.height = height;
        this.maxDrop = maxDrop;
    }

    /** A body can stand at feet y without overlapping any solid cell. */
    public boolean standable(int x, int y, int z) {
        // Requires a full-height floor at y-1 and height clear cells from y upward.
        if (!world.support(x, y - 1, z)) return false;
        for (int i = 0; i < height; i++) if (world.blocked(x, y + i, z)) return false;
        return true;
    }

    private boolean freeColumn(int x, int ya, int yb, int z) {
        for (int y = ya; y <= yb; y++) if (world.blocked(x, y, z)) return false;
        return true;
    }

    /** Nearest standable foot cell for a (possibly inexact) position, or null. */
    public int[] snap(int x, int y, int z) {
        if (standable(x, y, z)) return new int[]{x, y, z};
        // Search order: exact cell, then up to maxDrop+2 cells down (5 when maxDrop is 3), one up,
        // then the eight neighbours from dy +1 down to -2.
        for (int d = 1; d <= maxDrop + 2; d++) if (standable(x, y - d, z)) return new int[]{x, y - d, z};
        if (standable(x, y + 1, z)) return new int[]{x, y + 1, z};
        for (int dx = -1; dx <= 1; dx++)
            for (int dz = -1; dz <= 1; dz++) {
                if (dx == 0 && dz == 0) continue;
                for (int dy = 1; dy >= -2; dy--)
                    if (standable(x + dx, y + dy, z + dz)) return new int[]{x + dx, y + dy, z + dz};
            }
        return null;
    }

    /**
     * x and z are shifted by 131072 into bits 40+ and 16-39. y keeps only its low 16 bits, so y
     * values 65536 apart share a key.
     */
    private static long key(int x, int y, int z) {
        return ((long) (x + 131072) << 40) | ((long) (z + 131072) << 16) | (y & 0xFFFF);
    }

    private static final class Node implements Comparable<Node> {
        final int x, y, z;
        double g, f;
        Node parent;
        boolean closed;
        long seq;
        Node(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }

        /**
         * When f ties, the most recently pushed node is polled first.
         */
        @Override public int compareTo(Node o) {
            int c = Double.compare(this.f, o.f);
            return c != 0 ? c : Long.compare(o.seq, this.seq); // deeper (newer) first
        }
    }

    /**
     * Plan a path. {@code sy} is the foot height (start); goal tolerance is a
     * box of ±{@code goalXZ} around (gx,gz) and ±1 vertically.
     */
    public Result find(int sx, int sy, int sz, int gx, int gy, int gz, int goalXZ, int budget) {
        if (!standable(sx, sy, sz)) return new Result(List.of(), false, 0, false);
        HashMap<Long, Node> all = new HashMap<>();
        PriorityQueue<Node> open = new PriorityQueue<>();
        Node start = new Node(sx, sy, sz);
        start.g = 0;
        start.f = h(sx, sy, sz, gx, gy, gz);
        all.put(key(sx, sy, sz), start);
        open.add(start);
        Node best = start;
        double bestH = start.f;
        int expanded = 0;
        long seq = 0;

        while (!open.isEmpty()) {
            Node cur = open.poll();
            // Improved nodes are pushed again instead of updated. The stale queue entry is skipped
            // once its node has closed.
            if (cur.closed) continue;
            cur.closed = true;
            // The goal test runs before the budget count, so the goal is still accepted when it is
            // the node that would exceed the budget.
            if (Math.abs(cur.x - gx) <= goalXZ && Math.abs(cur.z - gz) <= goalXZ
                    && Math.abs(cur.y - gy) <= 1) {
                return new Result(path(cur), true, expanded, false);
            }
            if (++expanded > budget) {
                // best is the node with the smallest heuristic, not the smallest f, so the partial
                // path ends nearest the goal.
                return new Result(path(best), false, expanded, true);
            }
            for (int d = 0; d < 8; d++) {
                int nx = cur.x + DX[d], nz = cur.z + DZ[d];
                boolean diag = d >= 4;
                int ny = step(cur, nx, nz, diag);
                if (ny == Integer.MIN_VALUE) continue;
                long k = key(nx, ny, nz);
                Node n = all.get(k);
                double cost = diag ? 1.414 : 1.0;
                // A step up adds 0.6. Each block dropped adds 0.3, so an orthogonal 2-block drop
                // costs 1.6.
                if (ny > cur.y) cost += 0.6;
                else if (ny < cur.y) cost += 0.3 * (cur.y - ny);
                double ng = cur.g + cost;
                if (n == null) {
                    n = new Node(nx, ny, nz);
                    all.put(k, n);
                } else if (n.closed || ng >= n.g) {
                    continue;
                }
                n.g = ng;
                n.parent = cur;
                double hh = h(nx, ny, nz, gx, gy, gz);
                n.f = ng + hh;
                n.seq = seq++;
                open.add(n);
                if (hh < bestH) { bestH = hh; best = n; }
            }
        }
        // The open set is exhausted, so the goal is unreachable within the world. The result has
        // both complete and budgetHit false.
        return new Result(path(best), false, expanded, false);
    }

    private static final int[] DX = {1, -1, 0, 0, 1, 1, -1, -1};
    private static final int[] DZ = {0, 0, 1, -1, 1, -1, 1, -1};

    /** New foot y when moving from cur to (nx,nz), or MIN_VALUE if illegal. */
    private int step(Node cur, int nx, int nz, boolean diag) {
        int x = cur.x, y = cur.y, z = cur.z;
        if (diag) {
            if (!standable(nx, y, nz)) return Integer.MIN_VALUE;
            // Diagonals keep y and need both side columns clear for the full body height, so
            // corners cannot be cut.
            if (!(freeColumn(nx, y, y + height - 1, z) && freeColumn(x, y, y + height - 1, nz)))
                return Integer.MIN_VALUE;
            // anti-clip: at least one corner column must have a floor under it
            if (!(world.support(nx, y - 1, z) || world.support(x, y - 1, nz)))
                return Integer.MIN_VALUE;
            return y;
        }
        if (standable(nx, y, nz)) return y;
        // A step up also needs the cell above the current body to be free.
        if (standable(nx, y + 1, nz) && !world.blocked(x, y + height, z)) return y + 1;
        for (int drop = 1; drop <= maxDrop; drop++) {
            int ny = y - drop;
            if (world.support(nx, ny - 1, nz)) {
                // The first floor below wins. Everything from the landing up to the current body
                // top must be clear, e.g. y=10, drop 2, height 4 checks 8..13.
                if (!freeColumn(nx, ny, y + height - 1, nz)) return Integer.MIN_VALUE;
                return ny;
            }
        }
        return Integer.MIN_VALUE;
    }

    private static double h(int x, int y, int z, int gx, int gy, int gz) {
        double dx = Math.abs(x - gx), dz = Math.abs(z - gz);
        // Diagonal distance uses the 0.414 extra per diagonal step, with height weighted at 0.9
        // per block.
        double plane = Math.max(dx, dz) + 0.414 * Math.min(dx, dz);
        return plane + 0.9 * Math.abs(y - gy);
    }

    private static List<int[]> path(Node end) {
        ArrayList<int[]> out = new ArrayList<>();
        for (Node n = end; n != null; n = n.parent) out.add(new int[]{n.x, n.y, n.z});
        Collections.reverse(out);
        return out;
    }
}
