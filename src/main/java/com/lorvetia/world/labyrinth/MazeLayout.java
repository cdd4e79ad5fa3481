package com.lorvetia.world.labyrinth;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.IntPredicate;

/**
 * A maze on a coarse cell grid whose cells are spaced <i>pitch</i> blocks apart in the
 * world. Edges between cells can be a wall, open, a false wall, a door or a floor shift.
 */
public final class MazeLayout {

    /** What lies across one edge of the cell grid. (Low dirs = north/west.) */
    public enum Edge { WALL, OPEN, FALSE, DOOR, SHIFT }

    public static final int N = 1, S = 2, E = 4, W = 8;
    public static final int[] DX = {0, 0, 1, -1}, DZ = {-1, 1, 0, 0};
    public static final int[] BIT = {N, S, E, W}, OPP = {S, N, W, E};

    public static final byte SP_NONE = 0, SP_START = 1, SP_KEY = 2, SP_EXIT = 3, SP_SECRET = 4, SP_ARENA = 5, SP_ALTAR = 6, SP_BELL = 7;

    // Per-theme bit masks choosing which themes get the first and the second bonus altar;
    // changing them clears the layout cache.
    private static volatile int bonusMask, bonusMask2;
    /**
     * The cache is cleared only when a mask actually changes, because cached layouts were built
     * with the old bonus flags.
     */
    public static void configure(int mask, int mask2) { if (bonusMask != mask || bonusMask2 != mask2) { bonusMask = mask; bonusMask2 = mask2; CACHE.clear(); } }
    public static boolean hasBonusAltars(Theme t) { return ((bonusMask >> t.ordinal()) & 1) != 0; }
    public static boolean hasBonusAltars2(Theme t) { return ((bonusMask2 >> t.ordinal()) & 1) != 0; }

    public final Theme theme;
    public final int n, startCell, keyCell, arena[];
    public final List<Integer> keyCells = new ArrayList<>();
    /** Altar cells; index 0 is the first one placed, any bonus altars come last. */
    public final List<Integer> altarCells;
    public final int altarCell;

    /** Open sides per cell: bits N S E W. */
    final byte[] open;
    /** Edge content per cell — the edge to its north (edgeN) and to its west (edgeW); the far
     *  side of a cell's south/east edge is the north/west edge of the neighbour. Defaults to WALL. */
    final Edge[] edgeN, edgeW;
    final short[] room;
    /** The wider halls {x, z, w, h, type} in cell units; type -1 is the hub. */
    final List<int[]> rooms = new ArrayList<>();
    public int roomType(int r) { return rooms.get(r)[4]; }
    public int[] roomRect(int r) { return rooms.get(r); }
    final int[] distStart;
    final byte[] hint;                 // -1, or direction toward the nearest key or altar
    final boolean[] lamp;
    final byte[] special;              // SP_* roles
    /** Edges opened as floor shifts. */
    final List<int[]> shiftEdges = new ArrayList<>(); // {cell, 0 = its north edge, 1 = its west edge}
    final long seed;

    private MazeLayout(Theme t, long seed, boolean bonusAltar, boolean bonusAltar2) {
        this.theme = t;
        this.seed = seed;
        this.n = t.cells;
        int size = n * n;
        open = new byte[size];
        edgeN = new Edge[size]; edgeW = new Edge[size];
        java.util.Arrays.fill(edgeN, Edge.WALL); java.util.Arrays.fill(edgeW, Edge.WALL);
        room = new short[size]; Arrays.fill(room, (short) -1);
        hint = new byte[size]; Arrays.fill(hint, (byte) -1);
        lamp = new boolean[size];
        special = new byte[size];
        // Mixing in the theme gives each theme a different maze for the same seed.
        Random r = new Random(seed ^ (0x5EEDL * (t.ordinal() + 7)));

        // — Flesh: a 9x9 arena in the far corner, walled off from the maze.
        if (t == Theme.FLESH) {
            int as = 9;
            // The arena spans n-10..n-2 on both axes, which leaves the outermost row and column
            // outside it.
            arena = new int[]{ n - as - 1, n - as - 1, as };
            for (int aj = arena[1]; aj < arena[1] + as; aj++)
                for (int ai = arena[0]; ai < arena[0] + as; ai++) special[idx(ai, aj)] = SP_ARENA;
        } else arena = null;

        // — Grow a perfect maze of cells from the centre; each theme has its own chance
        //   to keep running straight.
        this.startCell = idx(n / 2, n / 2);
        double straight = switch (t) { case FOUNDRY -> 0.75; case ARCHIVE -> 0.55; case FLESH -> 0.2; default -> 0.45; };
        boolean[] seen = new boolean[size];
        // Marking the arena as seen keeps the backtracker out of it, so arena cells stay unlinked
        // to the maze.
        for (int i2 = 0; i2 < size; i2++) if (special[i2] == SP_ARENA) seen[i2] = true; // the arena walls it off
        // Each entry is {cell, last direction carved from it}. A direction of -1 means none.
        Deque<int[]> stack = new ArrayDeque<>(); stack.push(new int[]{startCell, -1}); seen[startCell] = true;
        while (!stack.isEmpty()) {
            int[] top = stack.peek(); int i = top[0];
            List<Integer> next = new ArrayList<>();
            for (int d = 0; d < 4; d++) {
                int ni = cx(i) + DX[d], nj = cz(i) + DZ[d];
                if (inside(ni, nj) && !seen[idx(ni, nj)]) next.add(d);
            }
            if (next.isEmpty()) { stack.pop(); continue; }
            int d = top[1] >= 0 && next.contains(top[1]) && r.nextDouble() < straight ? top[1] : next.get(r.nextInt(next.size()));
            int j = idx(cx(i) + DX[d], cz(i) + DZ[d]);
            // Updating top[1] makes the parent continue in its last direction with chance straight
            // when the walk backtracks to it.
            link(i, d, Edge.OPEN); seen[j] = true; top[1] = d; stack.push(new int[]{j, d});
        }

        // — Carve the great halls through the maze; the walls between them always open.
        carveRoom(n / 2 - 1, n / 2 - 1, 3, 3, -1);                 // the hub
        // For example, n = 41 gives 1681 / 110 = 15 halls, with at most 300 tries.
        int halls = size / 110;
        for (int made = 0, tries = 0; made < halls && tries < halls * 20; tries++) {
            int w = 2 + r.nextInt(t == Theme.FOUNDRY ? 4 : 3), h = 2 + r.nextInt(t == Theme.FOUNDRY ? 4 : 3);
            // The x range keeps a one-cell margin around the hall inside the grid, which matches
            // the margin that roomFree checks.
            int x = 1 + r.nextInt(n - w - 2), z = 1 + r.nextInt(n - h - 2);
            if (roomFree(x - 1, z - 1, w + 2, h + 2)) { carveRoom(x, z, w, h, r.nextInt(4)); made++; }
        }

        // — Fold the weave back on itself: extra connections as floor shifts make loops.
        //   (The arena stays untouched.)
        for (int i = 0; i < size; i++) if (special[i] == SP_ARENA) continue;
        else for (int d : new int[]{1, 2}) {        // to the south and east
            int nx = cx(i) + DX[d], nz = cz(i) + DZ[d];
            if (!inside(nx, nz) || isOpen(i, d) || special[idx(nx, nz)] == SP_ARENA) continue;
            if (r.nextDouble() < t.loops) {
                link(i, d, Edge.SHIFT);
                // The south or east edge of i is stored as the neighbour's north (0) or west (1)
                // edge, so both branches record the neighbour cell.
                shiftEdges.add(new int[]{ d == 1 ? idx(nx, nz) : idx(nx, nz), d == 1 ? 0 : 1 });
            }
        }

        // — The key sits in the farthest corridor dead end from the start.
        distStart = bfs(startCell);
        int best = startCell, bestD = -1;
        // This picks the farthest corridor dead end; ties keep the lowest index. With no such
        // cell, the key falls back to the start and bestD stays -1.
        for (int i = 0; i < size; i++) if (special[i] != SP_ARENA && room[i] < 0 && distStart[i] >= 0 && degree(i) == 1 && distStart[i] > bestD)
            { bestD = distStart[i]; best = i; }
        keyCell = best; special[keyCell] = SP_KEY; special[startCell] = SP_START;
        keyCells.add(keyCell);
        // — Sometimes the way in is not merely closed: it is a false wall that must be discovered.
        if (r.nextBoolean()) for (int d = 0; d < 4; d++) if (isOpen(keyCell, d)) setEdge(keyCell, d, Edge.FALSE);

        // The altars, each present at its own chance.
        List<Integer> altars = placeAltars(r, bestD);

        // — In the galleries, a handful of straight corridors hold bells.
        if (t == Theme.GALLERIES) for (int i3 = 0; i3 < size; i3++) {
            if (special[i3] == SP_NONE && room[i3] < 0 && distStart[i3] >= 7 && degree(i3) == 2) {
                boolean ns = isOpen(i3, 0) && isOpen(i3, 1), we = isOpen(i3, 2) && isOpen(i3, 3);
                // Bells go only in straight corridors, with a 1-in-70 chance per cell.
                if ((ns || we) && r.nextInt(70) == 0) special[i3] = SP_BELL;
            }
        }
        // — The rest of the dead ends are hollows: secret offshoots, and a few exits.
        List<Integer> deadEnds = new ArrayList<>();
        for (int i = 0; i < size; i++) if (special[i] == SP_NONE && room[i] < 0 && degree(i) == 1 && distStart[i] > 6) deadEnds.add(i);
        Collections.shuffle(deadEnds, r);
        int secrets = Math.max(4, size / 350), exits = 8;
        for (int di : deadEnds) {
            // Secrets are filled first from the shuffled list, then up to 8 exits, and each exit
            // must lie beyond a quarter of bestD.
            if (secrets > 0) { special[di] = SP_SECRET; for (int d = 0; d < 4; d++) if (isOpen(di, d)) setEdge(di, d, Edge.FALSE); secrets--; }
            else if (exits > 0 && distStart[di] > bestD / 4) { special[di] = SP_EXIT; exits--; }
        }
        // — The thresholds of the weave are sealed with doors.
        for (int i3 = 0; i3 < size; i3++) for (int d : new int[]{0, 3}) {    // each shared edge once (north / west)
            if (edge(i3, d) != Edge.OPEN) continue;
            int j2 = idx(cx(i3) + DX[d], cz(i3) + DZ[d]);
            if (room[i3] >= 0 && room[i3] == room[j2]) continue;              // not inside a hall
            if (r.nextDouble() < t.doors) setEdge(i3, d, Edge.DOOR);
        }

        // — Scent: BFS toward the nearest key or altar, and leave a few trails at junctions.
        List<Integer> goals = new ArrayList<>(); goals.addAll(altars); goals.add(keyCell);
        int[] distKey = bfsMulti(goals);
        for (int i = 0; i < size; i++) {
            // Only corridor junctions (three or more open sides) get hints. A distance of 0 is a
            // goal and -1 is unreachable.
            if (degree(i) < 3 || room[i] >= 0 || distKey[i] <= 0) continue;
            if (r.nextDouble() >= t.hintChance) continue;
            for (int d = 0; d < 4; d++) if (isOpen(i, d)) {
                int j = idx(cx(i) + DX[d], cz(i) + DZ[d]);
                // d ^ 1 is the opposite side (N<->S, E<->W). A hint is kept only when the cell is
                // closed straight behind that step. The loop stops at the first downhill side
                // either way.
                if (distKey[j] == distKey[i] - 1) { if (!isOpen(i, d ^ 1)) hint[i] = (byte) d; break; }
            }
        }
        for (int i = 0; i < size; i++) {
            // Cells in a hall get 1.5 times the theme's lamp chance.
            double p = room[i] >= 0 ? t.lamps * 1.5 : t.lamps;
            lamp[i] = special[i] != SP_ARENA && special[i] != SP_ALTAR && r.nextDouble() < p;
        }
        // Bonus altars draw from their own seeded streams after the main layout is fixed,
        // so they never change the rest of the maze.
        if (bonusAltar) addBonusAltar(altars, bestD, 185210789L, 0.4, 3);
        if (bonusAltar2) addBonusAltar(altars, bestD, 2963372626L, 0.45, 4);
        // altarCell is -1 when no altar was placed.
        altarCells = altars; altarCell = altarCells.isEmpty() ? -1 : altarCells.get(0);
    }

    /** Adds one bonus altar from its own deterministic stream (so it never changes the base
     *  maze). Respects a total-altar cap and keeps a fair distance from the key and the
     *  other altars. */
    private void addBonusAltar(List<Integer> altars, int bestD, long salt, double chance, int cap) {
        // This is a separate stream keyed by seed, salt and theme, so turning a bonus altar on or
        // off leaves every base-maze draw unchanged.
        Random br = new Random(seed ^ salt ^ ((long) theme.ordinal() << 24));
        // Both values are drawn before the gate check, so the pick does not depend on whether the
        // earlier checks pass.
        double gate = br.nextDouble(), pick = br.nextDouble();
        // Caps 3 and 4 mean the first bonus altar needs fewer than three altars placed, and the
        // second needs fewer than four.
        if (altars.size() >= cap || gate >= chance) return;
        int size = n * n, minSep = Math.max(6, n / 5);
        List<Integer> cand = new ArrayList<>(); List<Double> w = new ArrayList<>(); double total = 0;
        for (int i = 0; i < size; i++) {
            // Unlike the main altars, bonus altars need at least two open sides, so they never
            // land in a dead end.
            if (special[i] != SP_NONE || distStart[i] < 0 || degree(i) < 2) continue;
            // Math.max keeps the division defined when bestD is 0 or -1. For example, with bestD
            // 40, distances 4..18 fall in the 0.10..0.45 band.
            double f = distStart[i] / (double) Math.max(1, bestD);
            if (f < 0.10 || f > 0.45) continue;
            if (room[i] >= 0 && roomType(room[i]) < 0) continue;        // keep the hub clear
            if (manhattan(i, keyCell) < minSep) continue;
            boolean far = true; for (int o : altars) if (manhattan(i, o) < minSep) { far = false; break; }
            if (!far) continue;
            double ww = room[i] >= 0 ? 1.6 : 1.0; cand.add(i); w.add(ww); total += ww;
        }
        if (cand.isEmpty()) return;
        // Weighted pick: walk the weights until the remainder reaches zero. For weights 1.0, 1.6,
        // 1.0 and pick 0.5, at = 1.8, which is 0.8 after the first and -0.8 after the second, so
        // the second cell wins. Defaulting to the last candidate covers rounding at pick near 1.
        double at = pick * total; int chose = cand.get(cand.size() - 1);
        for (int k = 0; k < cand.size(); k++) { at -= w.get(k); if (at <= 0) { chose = cand.get(k); break; } }
        // Lamps were already rolled, so the lamp is cleared here to match the rule that altars are
        // never lit.
        special[chose] = SP_ALTAR; lamp[chose] = false; altars.add(chose);
    }

    /** Draws up to three altars, each present at its own chance. Every roll is taken first
     *  (fixed order); then each present altar is placed by a weighted pick. Returns the
     *  chosen cells; absent altars simply do not appear. */
    private List<Integer> placeAltars(Random r, int bestD) {
        // chance = the % that each altar appears
        double[] chance = { 0.80, 0.65, 0.45 };
        double[] present = new double[chance.length], pick = new double[chance.length];
        // All six rolls are drawn before any placement, so whether an altar is present never
        // shifts the draws that later steps take from r.
        for (int k = 0; k < chance.length; k++) { present[k] = r.nextDouble(); pick[k] = r.nextDouble(); }
        List<Integer> placed = new ArrayList<>();
        // For example, n = 41 gives a minimum separation of 8 cells (Manhattan, not path
        // distance).
        int size = n * n, minSep = Math.max(6, n / 5);
        for (int a = 0; a < chance.length; a++) {
            if (present[a] >= chance[a]) continue;
            List<Integer> cand = new ArrayList<>(); List<Double> w = new ArrayList<>(); double total = 0;
            for (int i = 0; i < size; i++) {
                if (special[i] != SP_NONE || distStart[i] < 0) continue;
                double f = distStart[i] / (double) Math.max(1, bestD);
                if (f < 0.10 || f > 0.45) continue;
                if (room[i] >= 0 && roomType(room[i]) < 0) continue;   // not in the hub
                if (manhattan(i, keyCell) < minSep) continue;
                boolean far = true;
                for (int o : placed) if (manhattan(i, o) < minSep) { far = false; break; }
                if (!far) continue;
                // favour room cells, then junctions over dead ends
                double ww = room[i] >= 0 ? 1.6 : (degree(i) >= 2 ? 1.0 : 0.45);
                cand.add(i); w.add(ww); total += ww;
            }
            if (cand.isEmpty()) continue;
            double at = pick[a] * total; int chose = cand.get(cand.size() - 1);
            for (int k = 0; k < cand.size(); k++) { at -= w.get(k); if (at <= 0) { chose = cand.get(k); break; } }
            special[chose] = SP_ALTAR; placed.add(chose);
        }
        return placed;
    }

    private int manhattan(int a, int b) { return Math.abs(cx(a) - cx(b)) + Math.abs(cz(a) - cz(b)); }

    // ── Wings ── the grid split into a 4x4 region grid (A-D across, 1-4 deep). ──
    public int wingX(int cell) { return Math.min(3, cx(cell) * WINGS / n); }
    public int wingZ(int cell) { return Math.min(3, cz(cell) * WINGS / n); }
    /**
     * For example, wingX 1 and wingZ 2 give "B-3".
     */
    public String wingLabel(int cell) { return "" + (char) ('A' + wingX(cell)) + "-" + (wingZ(cell) + 1); }

    /** Number of wings along each axis. */
    public static final int WINGS = 4;

    // ── Archive webbing ── low-res value noise over the cell grid decides which cells are
    //    webbed. Never on a key, an exit or the start. ──
    public boolean webbed(int cell) {
        // A negative cell, such as -1 from cellAt, is never webbed.
        if (theme != Theme.ARCHIVE || cell < 0) return false;
        byte sp = special[cell]; if (sp == SP_KEY || sp == SP_START || sp == SP_EXIT) return false;
        final double scale = 0.16;                       // noise frequency in cells
        double fx = cx(cell) * scale, fz = cz(cell) * scale;
        int ix = (int) Math.floor(fx), iz = (int) Math.floor(fz); fx -= ix; fz -= iz;
        // The smoothstep 3f^2 - 2f^3 flattens the blend at the lattice points.
        fx = fx * fx * (3 - 2 * fx); fz = fz * fz * (3 - 2 * fz);
        double n00 = h2(ix, iz), n10 = h2(ix + 1, iz), n01 = h2(ix, iz + 1), n11 = h2(ix + 1, iz + 1);
        // bilinear blend of the four corner values
        double v = n00 + (n10 - n00) * fx + (n01 - n00) * fz + (n00 - n10 - n01 + n11) * fx * fz;
        return v > 0.58;
    }
    /** Seeded hash of a lattice point to [0, 1) for the web noise. */
    private double h2(int x, int z) {
        long v = seed ^ (x * 0x9E3779B97F4A7C15L) ^ (z * 0xC2B2AE3D27D4EB4FL) ^ 0x51ED270B27L;
        v ^= v >>> 33; v *= 0xFF51AFD7ED558CCDL; v ^= v >>> 33;
        // The top 53 bits scaled by 2^-53 give a value in [0, 1).
        return (v >>> 11) * 0x1p-53;
    }

    private boolean roomFree(int x, int z, int w, int h) {
        for (int j = z; j < z + h; j++) for (int i = x; i < x + w; i++) {
            if (!inside(i, j)) return false; int c = idx(i, j);
            // This refuses cells within two of the centre, which is the 3x3 hub plus a one-cell
            // margin.
            if (room[c] >= 0 || special[c] == SP_ARENA || (Math.abs(i - n / 2) < 3 && Math.abs(j - n / 2) < 3)) return false;
        }
        return true;
    }
    private void carveRoom(int x, int z, int w, int h, int type) {
        short id = (short) rooms.size(); rooms.add(new int[]{x, z, w, h, type});
        for (int j = z; j < z + h; j++) for (int i = x; i < x + w; i++) {
            int c = idx(i, j); room[c] = id;
            if (i + 1 < x + w) link(c, 2, Edge.OPEN);
            if (j + 1 < z + h) link(c, 1, Edge.OPEN);
        }
    }

    private int[] bfsMulti(List<Integer> from) {
        int[] d = new int[n * n]; Arrays.fill(d, -1); ArrayDeque<Integer> q = new ArrayDeque<>();
        for (int f : from) { d[f] = 0; q.add(f); }
        while (!q.isEmpty()) { int i = q.poll(); for (int k = 0; k < 4; k++) if (isOpen(i, k)) { int j = idx(cx(i) + DX[k], cz(i) + DZ[k]); if (d[j] < 0) { d[j] = d[i] + 1; q.add(j); } } }
        return d;
    }
    /** Shortest path (inclusive of both ends) from a cell to the nearest key. */
    public List<Integer> pathToNearestKey(int from) {
        return pathTo(from, i -> special[i] == SP_KEY);
    }
    /** Shortest open-cell path (inclusive of both ends) from a cell to the nearest cell matching
     *  a predicate; empty if none is reachable. */
    public List<Integer> pathTo(int from, IntPredicate goal) {
        java.util.List<Integer> out = new java.util.ArrayList<>(); if (from < 0) return out;
        int[] prev = new int[n * n]; java.util.Arrays.fill(prev, -2);
        // prev -2 marks unvisited cells and -1 marks the start. The goal is tested on dequeue, so
        // a matching start gives a one-cell path.
        java.util.ArrayDeque<Integer> q = new java.util.ArrayDeque<>(); prev[from] = -1; q.add(from); int found = -1;
        while (!q.isEmpty()) {
            int i = q.poll();
            if (goal.test(i)) { found = i; break; }
            for (int k = 0; k < 4; k++) if (isOpen(i, k)) { int j = idx(cx(i) + DX[k], cz(i) + DZ[k]); if (prev[j] == -2) { prev[j] = i; q.add(j); } }
        }
        // If nothing was found, found is -1 and the list stays empty.
        for (int c = found; c >= 0; c = prev[c]) out.add(0, c);
        return out;
    }

    /** Cells at path distance min..max from a start, outside the arena. */
    public List<Integer> cellsAtPathDistance(int from, int min, int max) {
        int[] d = bfs(from); List<Integer> out = new ArrayList<>();
        // Unreachable cells have d = -1, so they are included only when min is below zero.
        for (int i = 0; i < d.length; i++) if (d[i] >= min && d[i] <= max && special[i] != SP_ARENA) out.add(i);
        return out;
    }

    private int[] bfs(int from) {
        int[] d = new int[n * n]; Arrays.fill(d, -1); ArrayDeque<Integer> q = new ArrayDeque<>();
        d[from] = 0; q.add(from);
        // Only open bits are followed, so doors, false walls and floor shifts all count as
        // passable here.
        while (!q.isEmpty()) { int i = q.poll(); for (int k = 0; k < 4; k++) if (isOpen(i, k)) { int j = idx(cx(i) + DX[k], cz(i) + DZ[k]); if (d[j] < 0) { d[j] = d[i] + 1; q.add(j); } } }
        return d;
    }

    // — cell <-> building coordinates —
    public int idx(int cx, int cz)        { return cz * n + cx; }
    public int cx(int i)                  { return i % n; }
    public int cz(int i)                  { return i / n; }
    public boolean inside(int cx, int cz) { return cx >= 0 && cz >= 0 && cx < n && cz < n; }
    public boolean isOpen(int i, int d)   { return (open[i] & BIT[d]) != 0; }
    public int degree(int i)              { return Integer.bitCount(open[i]); }
    public byte special(int i)            { return special[i]; }
    public int room(int i)                { return room[i]; }
    public int hint(int i)                { return hint[i]; }
    public boolean lamp(int i)            { return lamp[i]; }
    public int distStart(int i)           { return distStart[i]; }
    public List<int[]> shiftEdges()       { return shiftEdges; }

    /** World coordinate of a cell's corridor centre, as integer block coordinates. */
    public int worldX(int i) { return theme.origin() + cx(i) * theme.pitch() + theme.wall + theme.corridor / 2; }
    public int worldZ(int i) { return theme.origin() + cz(i) * theme.pitch() + theme.wall + theme.corridor / 2; }

    /** Maps world position to a cell index, or -1 outside the grid. */
    public int cellAt(double wx, double wz) {
        int p = theme.pitch();
        // floorDiv sends positions before the origin to negative cells, which inside() then
        // rejects.
        int cx = Math.floorDiv((int) Math.floor(wx) - theme.origin(), p);
        int cz = Math.floorDiv((int) Math.floor(wz) - theme.origin(), p);
        return inside(cx, cz) ? idx(cx, cz) : -1;
    }
    /** World centre {x, z} of the arena, or null if there is none. */
    public int[] arenaCenter() {
        if (arena == null) return null;
        int p = theme.pitch();
        int wx = theme.origin() + arena[0] * p + arena[2] * p / 2;
        int wz = theme.origin() + arena[1] * p + arena[2] * p / 2;
        return new int[]{wx, wz};
    }

    /** The content of an edge on a side of a cell; WALL past the south/east border. */
    public Edge edge(int i, int d) {
        int x = cx(i), z = cz(i);
        // The south and east sides read the neighbour's north or west slot. Past the border the
        // result is always WALL.
        return switch (d) { case 0 -> edgeN[i]; case 1 -> z + 1 < n ? edgeN[idx(x, z + 1)] : Edge.WALL;
            case 3 -> edgeW[i]; default -> x + 1 < n ? edgeW[idx(x + 1, z)] : Edge.WALL; };
    }
    private void setEdge(int i, int d, Edge e) {
        int x = cx(i), z = cz(i);
        // A south or east edge on the border has no slot, and the write is dropped.
        switch (d) { case 0 -> edgeN[i] = e; case 1 -> { if (z + 1 < n) edgeN[idx(x, z + 1)] = e; }
            case 3 -> edgeW[i] = e; default -> { if (x + 1 < n) edgeW[idx(x + 1, z)] = e; } }
    }

    private void link(int a, int d, Edge content) {
        int b = idx(cx(a) + DX[d], cz(a) + DZ[d]);
        // Open bits are set on both cells, while the content is stored once in the shared edge
        // slot.
        open[a] |= BIT[d]; open[b] |= OPP[d];
        setEdge(a, d, content);
    }

    // — Blueprint cache (one instance per theme, seed and bonus flags) —
    private static final Map<Long, MazeLayout> CACHE = new ConcurrentHashMap<>();
    public static MazeLayout get(Theme t, long seed) { return get(t, seed, hasBonusAltars(t), hasBonusAltars2(t)); }
    public static MazeLayout get(Theme t, long seed, boolean bonusAltar) { return get(t, seed, bonusAltar, false); }
    public static MazeLayout get(Theme t, long seed, boolean b1, boolean b2) {
        // The two low bits hold the bonus flags. For example, seed 10, ordinal 2 and b1 only gives
        // (310 + 2) * 4 + 1 = 1249.
        long key = (seed * 31 + t.ordinal()) * 4 + (b1 ? 1 : 0) + (b2 ? 2 : 0);
        return CACHE.computeIfAbsent(key, k -> new MazeLayout(t, seed, b1, b2));
    }
}
