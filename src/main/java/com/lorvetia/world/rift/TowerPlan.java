package com.lorvetia.world.rift;

/**
 * The Rift Tower as a pure, <em>derivable</em> plan.
 *
 * <p>This class holds every measurement of the tower — the footprint, the floor heights,
 * the atrium, the ring hall — and the {@link #cell cell(x,y,z)} function that maps any
 * integer position to the {@link Cell} that belongs there.</p>
 *
 * <h3>Floors</h3>
 * Four storeys on a 13-block pitch, from the ground slab at y=63 to the roof slab at y=112.
 */
public final class TowerPlan {

    private TowerPlan() {}

    // ── The body measurements ────────────────────────────────────────────

    /** Footprint bounds, {@code MIN} inclusive, {@code MAX} exclusive. */
    public static final int MIN = 6, MAX = 90;
    /** The ground floor's slab; stone below it. */
    public static final int GROUND = 63;
    /** Rift wall up to and including this height. */
    public static final int BOTTOM_TOP = 2;
    /** The roof slab; rift wall above it. */
    public static final int ROOF_BOTTOM = 112, ROOF_TOP = 127;
    public static final int FLOORS = 4, STORY = 13;
    /** The atrium square, lower bound inclusive, upper bound exclusive. */
    public static final int AX0 = 34, AX1 = 62;
    /** The ring-hall band, lower bound inclusive, upper bound exclusive. */
    public static final int RX0 = 30, RX1 = 66;
    /** Thickness of the exterior shell. */
    public static final int WALL = 2;
    /** Width of a room along its row. */
    public static final int ROOM = 12;
    /** The plan's centre line. */
    public static final int CENTER = 48;
    /** Height of a doorway's opening. */
    public static final int DOOR_H = 5;

    /** What a single position of the tower holds. */
    public enum Cell {
        AIR,
        STONE,
        RIFT_WALL,
        FLOOR_A,
        FLOOR_B,
        FLOOR_CRACKED,
        OUTER,
        OUTER_DAMP,
        WINDOW,
        PARTITION,
        PARTITION_STAINED,
        FRAME,
        COLUMN,
        STAIR_N,
        STAIR_E,
        STAIR_S,
        STAIR_W,
        RAIL,
        DESK,
        LAMP,
        LAMP_RED,
        LANTERN,
        CHAIN;

        /** Anything but air. */
        public boolean solid() {
            return this != AIR;
        }

        /** False for air and the thin fixtures: rails, lamps, lanterns and chains. */
        public boolean support() {
            return switch (this) {
                case AIR, RAIL, LAMP, LAMP_RED, LANTERN, CHAIN -> false;
                default -> true;
            };
        }
    }

    /** The y of storey {@code f}'s floor slab. */
    public static int floorY(int f) { return GROUND + STORY * f; }

    // ── Primitive predicates (geometry, in terms of the metadata) ────────

    public static boolean inside(int x, int z) { return x >= MIN && x < MAX && z >= MIN && z < MAX; }

    /** The exterior shell walls. */
    private static boolean edge(int x, int z) {
        // The shell is two blocks thick: x or z of 6, 7, 88 or 89.
        return x < MIN + WALL || x >= MAX - WALL || z < MIN + WALL || z >= MAX - WALL;
    }

    /** The atrium square, open from the ground floor to the roof. */
    public static boolean atrium(int x, int z) { return x >= AX0 && x < AX1 && z >= AX0 && z < AX1; }

    /** The ring-hall band around the atrium, atrium excluded. */
    public static boolean ring(int x, int z) {
        return !atrium(x, z) && x >= RX0 && x < RX1 && z >= RX0 && z < RX1;
    }

    // ── Deterministic, position-keyed scatter ────────────────────────────

    /** A stable 0..1 value for an integer lattice point — the repeatable luck of wear. */
    static double hash(int x, int y, int z, int salt) {
        // The salt splits one position into independent streams: 3 for damp walls, 5 for stained
        // partitions, 9 for lanterns, 11 for cracks and 13 for room lamps.
        long h = x * -7046029254386353131L ^ y * -4417276706812531889L
                ^ z * 1609587929392839161L ^ salt * -2960836687051489901L;
        h ^= (h >>> 33); h *= -49064778989728563L; h ^= (h >>> 33);
        h *= -4265267296055464877L; h ^= (h >>> 33);
        // The top 53 bits scaled by 2^-53 give a value in [0,1), never 1.0.
        return (double) (h >>> 11) * 0x1.0p-53;
    }

    // ── The atrium stairs ────────────────────────────────────────────────

    /** Stair flights, one between each pair of consecutive storeys. */
    private static final int FLIGHTS = FLOORS - 1;
    /** Treads per flight (steps 0..12); the steps past them form the landing. */
    private static final int RUN = STORY;

    /** The y of flight {@code flight}'s first step tread. */
    static int stairBase(int flight) { return floorY(flight) + 1; }

    /** The step a cell sits on for a flight, or -1. A flight marches ONE horizontal
     *  direction up 13 treads, then two steps of landing pad. */
    static int stepAt(int flight, int x, int z) {
        return switch (flight) {
            // flight 0: x 34-35, climbs toward -Z (north)
            case 0 -> (x == AX0 || x == AX0 + 1) && z >= AX0 + 12 && z <= AX1 - 2
                    ? (AX1 - 2 - z) : -1;
            // flight 1: z 34-35, climbs toward +X (east)
            case 1 -> (z == AX0 || z == AX0 + 1) && x >= AX0 && x <= AX0 + 14
                    ? (x - AX0) : -1;
            // flight 2: x 60-61, climbs toward +Z (south)
            case 2 -> (x == AX1 - 2 || x == AX1 - 1) && z >= AX0 && z <= AX0 + 14
                    ? (z - AX0) : -1;
            default -> -1;
        };
    }

    /** Which way a flight climbs — the facing its treads read from. */
    static Cell stairFacing(int flight) {
        // Any flight other than 0 or 1 reads as south.
        return flight == 0 ? Cell.STAIR_N : flight == 1 ? Cell.STAIR_E : Cell.STAIR_S;
    }

    /** The stair, landing and rail parts, consulted before the normal atrium rules.
     *  Null = no stair part here. */
    private static Cell stairCell(int x, int y, int z) {
        // Flights are tried in order and the first matching part wins. A position on a flight's
        // footprint whose height matches no part falls through to the next flight.
        for (int fl = 0; fl < FLIGHTS; fl++) {
            int k = stepAt(fl, x, z);
            if (k >= 0) {
                // Steps 13 and 14 are clamped to the top tread's height, which makes a flat
                // landing. Since stairBase(0) is 64, flight 0's top tread and its landing both sit
                // at y=76, which is floorY(1). So every flight ends level with the next storey's
                // slab.
                int yk = stairBase(fl) + Math.min(k, RUN - 1);
                if (k <= RUN - 1 && y == yk) return stairFacing(fl);
                if (k > RUN - 1 && y == yk) return Cell.FLOOR_B;       // upper landing pad
                if (k <= RUN - 1 && y == yk - 1) return Cell.COLUMN;   // stringer beneath the tread
                // posts down to the ground under every fourth tread
                if (k <= RUN - 1 && k % 4 == 0 && y < yk - 1 && y > GROUND) return Cell.COLUMN;
                continue;
            }
            // Height of the flight's top tread.
            int yTop = stairBase(fl) + RUN - 1;
            // Open-side rail along the flight, with lanterns on every fourth post.
            int sideK = openSideStep(fl, x, z);
            if (sideK >= 0) {
                int yk = stairBase(fl) + Math.min(sideK, RUN - 1);
                if (y == yk + 1) return Cell.RAIL;
                if (y == yk + 2 && sideK % 4 == 2) return Cell.LANTERN;
            }
            // End rails across each landing's open ends, so the threshold isn't a bare drop.
            if (endRail(fl, x, z) && y == yTop + 1) return Cell.RAIL;
        }
        return null;
    }

    /** The open-side line beside a flight, where its rail runs. Returns the step whose
     *  tread it flanks, or -1. */
    private static int openSideStep(int fl, int x, int z) {
        return switch (fl) {
            case 0 -> x == AX0 + 2 && z >= AX0 + 12 && z <= AX1 - 2 ? (AX1 - 2 - z) : -1;
            case 1 -> z == AX0 + 2 && x >= AX0 && x <= AX0 + 14 ? (x - AX0) : -1;
            case 2 -> x == AX1 - 3 && z >= AX0 && z <= AX0 + 14 ? (z - AX0) : -1;
            default -> -1;
        };
    }

    /** A rail here closes the landing's far end. */
    private static boolean endRail(int fl, int x, int z) {
        return switch (fl) {
            case 0 -> z == AX0 + 11 && (x == AX0 || x == AX0 + 1);        // landing's north end
            case 1 -> x == AX0 + 15 && (z == AX0 || z == AX0 + 1);        // landing's east end
            case 2 -> z == AX0 + 15 && (x == AX1 - 2 || x == AX1 - 1);    // landing's south end
            default -> false;
        };
    }

    /** Gaps in the atrium rail where a flight lands or starts. */
    private static boolean railOpen(int f, int x, int z) {
        return switch (f) {
            // RX0+3 is 33, the rail line just west of the atrium. Flight 0 arrives at z 46 to 48
            // and flight 1 departs from z 34 to 35.
            case 1 -> x == RX0 + 3 && (z >= AX0 + 12 && z <= AX0 + 14 || z == AX0 || z == AX0 + 1);
            // z=33 is the north rail line. x 46 to 48 meets flight 1's landing, and x 60 to 61
            // meets flight 2's first treads.
            case 2 -> z == RX0 + 3 && (x >= AX0 + 12 && x <= AX0 + 14 || x == AX1 - 2 || x == AX1 - 1);
            // x=62 is the east rail line, beside flight 2's landing at z 46 to 48.
            case 3 -> x == RX1 - 4 && z >= AX0 + 12 && z <= AX0 + 14;
            default -> false;
        };
    }

    // ── The main derivation ──────────────────────────────────────────────

    /** The block the model wants at this position, derived from the plan. */
    public static Cell cell(int x, int y, int z) {
        // Outside the footprint every height is rift wall. Below the ground slab, y 0 to 2 is rift
        // wall and 3 to 62 is stone. y=112 is the roof slab.
        if (!inside(x, z)) return Cell.RIFT_WALL;
        // ── below the ground floor ──────────────────────────────────────
        if (y < GROUND) return y <= BOTTOM_TOP ? Cell.RIFT_WALL : Cell.STONE;
        // ── the roof slab, rift wall above it ───────────────────────────
        if (y >= ROOF_BOTTOM) return y == ROOF_BOTTOM ? ceiling(x, z) : Cell.RIFT_WALL;
        // ── the body ────────────────────────────────────────────────────
        int f = Math.min(FLOORS - 1, (y - GROUND) / STORY);
        // The storey index is (y-63)/13, so y=111 gives 3 and the top storey spans 102 to 111.
        // Storeys 0 to 2 have 12 rows above their slab. The top one stops under the roof at 112,
        // so it has only 9.
        int fy = floorY(f), dy = y - fy;
        int top = f == FLOORS - 1 ? ROOF_BOTTOM - 1 - fy : fy + STORY - 1 - fy;
        // The atrium: open air but for the stairs and the ground-floor slab.
        if (atrium(x, z)) {
            var s = stairCell(x, y, z);
            // Only the ground slab crosses the atrium. The storeys above leave it open, so the
            // slab rule further down never reaches atrium positions.
            return s != null ? s : (f == 0 && dy == 0 ? floor(x, z) : Cell.AIR);
        }
        // The structural slab closing this storey.
        if (dy == 0) return floor(x, z);
        // The exterior shell.
        if (edge(x, z)) return outer(x, y, z, dy);
        // ── the ring hall ───────────────────────────────────────────────
        if (ring(x, z)) {
            // Low hip rails round the atrium face.
            if (f > 0 && dy == 1 && railing(x, z) && !railOpen(f, x, z)) return Cell.RAIL;
            // The ground storey has no hip rail. On the others the rail stands at dy 1, on the
            // slab.
            Cell lc = ringLamp(x, z) ? lampColumn(dy, top) : null;
            if (lc != null) return lc;
            return beacon(x, z, f, dy);
        }
        // ── the rooms ───────────────────────────────────────────────────
        return room(x, z, f, dy, top);
    }

    private static Cell ceiling(int x, int z) {
        // This is a checker of 4x4 blocks. Unlike floor(), the roof slab gets no cracked tiles.
        return ((x >> 2) + (z >> 2)) % 2 == 0 ? Cell.FLOOR_A : Cell.FLOOR_B;
    }

    private static Cell floor(int x, int z) {
        // y is fixed at 0, so the same tiles crack on every storey, about 7% of them.
        if (hash(x, 0, z, 11) < 0.07) return Cell.FLOOR_CRACKED;
        return ((x >> 2) + (z >> 2)) % 2 == 0 ? Cell.FLOOR_A : Cell.FLOOR_B;
    }

    private static Cell outer(int x, int y, int z, int dy) {
        boolean zWall = z < MIN + WALL || z >= MAX - WALL;
        int along = zWall ? x : z;
        boolean corner = (x < MIN + WALL || x >= MAX - WALL) && (z < MIN + WALL || z >= MAX - WALL);
        // Windows are 4 wide (along mod 8 in 2..5) and 5 tall (dy 3 to 7). They are kept off the
        // corners and within along 10 to 85.
        if (!corner && dy >= 3 && dy <= 7 && along % 8 >= 2 && along % 8 <= 5 && along > MIN + 3 && along < MAX - 4)
            return Cell.WINDOW;
        return hash(x, y, z, 3) < 0.28 ? Cell.OUTER_DAMP : Cell.OUTER;
    }

    // ── The atrium's hip rails ───────────────────────────────────────────

    /** The rail ring just outside the atrium square. */
    private static boolean railing(int x, int z) {
        return (x == AX0 - 1 && z >= AX0 && z < AX1) || (x == AX1 && z >= AX0 && z < AX1)
            || (z == AX0 - 1 && x >= AX0 && x < AX1) || (z == AX1 && x >= AX0 && x < AX1);
    }

    // ── The ground-floor south hall's lamp grid ──────────────────────────

    /** Lamp posts on an eight-block grid. */
    private static boolean hallLamp(int x, int z) {
        return x % 8 == 2 && z % 8 == 2;
    }

    // ── The ring-hall lamps ──────────────────────────────────────────────

    /** Every eighth block along the ring's outer rows. */
    private static boolean ringLamp(int x, int z) {
        // Lamps stand on the rows x 31, x 64, z 31 and z 64, at each coordinate along them that is
        // 2 mod 8.
        return ((x == RX0 + 1 || x == RX1 - 2) && z % 8 == 2) || ((z == RX0 + 1 || z == RX1 - 2) && x % 8 == 2);
    }

    /** A lamp hung at {@code dy} 8 (or at the ceiling, if lower) with chain up to the
        ceiling; null elsewhere. */
    private static Cell lampColumn(int dy, int top) {
        // On the 9-row top storey the lamp still hangs at 8, with one chain block above it. A
        // storey shorter than 8 rows would put the lamp in its ceiling row.
        int ly = Math.min(8, top);
        if (dy == ly) return Cell.LAMP;
        if (dy > ly && dy <= top) return Cell.CHAIN;
        return null;
    }

    // ── The beacon columns ───────────────────────────────────────────────

    /** Lantern-topped columns: four in the ground-floor south hall, four round the rift
        spot on the top floor. */
    private static Cell beacon(int x, int z, int f, int dy) {
        // The top-floor columns sit at x 48±3 and z 63 and 65, flanking the rift at (48, 64). The
        // ground-floor ones surround the arrival point at (48.5, 79.5).
        final int[][] spots = f == 0 ? new int[][]{{CENTER - 4, 76}, {CENTER + 4, 76}, {CENTER - 4, 82}, {CENTER + 4, 82}} :
            f == FLOORS - 1 ? new int[][]{{45, GROUND}, {51, GROUND}, {45, GROUND + 2}, {51, GROUND + 2}} : new int[0][];
        for (var sp : spots) {
            if (x != sp[0] || z != sp[1]) continue;
            if (dy >= 1 && dy <= 3) return Cell.COLUMN;
            if (dy == 4) return Cell.LANTERN;
        }
        return Cell.AIR;
    }

    // ── The rooms ────────────────────────────────────────────────────────

    /** The rooms outside the ring: rows of cells along each side, opening onto the ring
        through doorways. */
    private static Cell room(int x, int z, int f, int dy, int top) {
        boolean north = z < RX0, south = z >= RX1;
        // "along" runs the length of the side; "across" is the depth, 0 at the row
        // bordering the ring.
        boolean west = !north && !south && x < RX0, east = !north && !south && x >= RX1;
        // ── the ground-floor south hall: pillars, a row of desks, lamps and beacons
        if (f == 0 && south) {
            // Pillars on a ten-block grid.
            if ((x - MIN - WALL) % 10 < 2 && (z - RX1) % 10 < 2 && z >= RX1 && dy >= 1) return Cell.COLUMN;
            // The 2x2 pillars tested just above take precedence over the desks, lamps and beacons
            // here. Desks stand on even x from 40 to 56 along z=74.
            if (dy == 1 && z == RX1 + STORY - 5 && x >= AX0 + 6 && x <= AX1 - 6 && (x & 1) == 0) return Cell.DESK;
            Cell lc = hallLamp(x, z) ? lampColumn(dy, top) : null;
            if (lc != null) return lc;
            return beacon(x, z, f, dy);
        }
        if (!north && !south && !west && !east) return Cell.AIR;
        boolean alongX = north || south;
        int along = alongX ? x - MIN - WALL : z - RX0;
        // Depth 0 is the row touching the ring. For example, a north row at z=29 has across 0.
        int across = north ? (RX0 - 1 - z) : south ? (z - RX1) : west ? (RX0 - 1 - x) : (x - RX1);
        // The double modulo keeps a negative along inside 0..11.
        int inRoom = ((along % ROOM) + ROOM) % ROOM;
        // Partitions fall every 12 blocks, the first at along=12, for example x=20 on a north or
        // south row.
        boolean partition = along > 0 && along % ROOM == 0;
        Cell wall = hash(x, dy, z, 5) < 0.30 ? Cell.PARTITION_STAINED : Cell.PARTITION;
        // ── the row bordering the ring: room doors ──────────────────────
        if (across == 0) {
            boolean fits = (!alongX || x >= RX0 && x < RX1) && ringDoorFits(north || south, x);
            // The doorway is 4 wide at inRoom 4 to 7. It is open for dy 1 to 5, the DOOR_H rows,
            // under a frame lintel at dy 6. inRoom 3 and 8 are its jambs.
            if (fits && inRoom >= WALL + 2 && inRoom <= WALL + 5) {
                if (dy <= STORY - 8) return Cell.AIR;
                if (dy == STORY - 7) return Cell.FRAME;
            } else if (fits && (inRoom == WALL + 1 || inRoom == WALL + 6) && dy <= STORY - 7) {
                return Cell.FRAME;
            }
            return wall;
        }
        // ── the partition between two cells ─────────────────────────────
        if (partition) {
            // This doorway through the partition sits at depth 12 to 15 and matches the ring
            // doors' height. It links neighbouring cells.
            if (across >= ROOM && across <= ROOM + 3) {
                if (dy <= STORY - 8) return Cell.AIR; // passable up to the frame
                if (dy == STORY - 7) return Cell.FRAME;
            } else if ((across == ROOM - 1 || across == ROOM + 4) && dy <= STORY - 7) {
                return Cell.FRAME;
            }
            return wall;
        }
        // ── the cell interior ───────────────────────────────────────────
        // A desk with an occasional lantern, and an occasional hanging lamp deeper in.
        if (inRoom == WALL + 4 && across == ROOM - 4) {
            if (dy == 1) return Cell.DESK;
            if (dy == 2 && hash(x + f, 0, z, 9) < 0.5) return Cell.LANTERN;
        }
        if (inRoom == WALL + 4 && across == ROOM + 2 && hash(x, f, z, 13) < 0.45) {
            Cell lc = lampColumn(dy, top);
            if (lc != null) return lc;
        }
        return Cell.AIR;
    }

    /** Whether a doorway at this position along a north or south row lies within the
        ring's span. */
    private static boolean ringDoorFits(boolean alongX, int pos) {
        if (!alongX) return true; // west and east rows always fit
        // base is where the 12-wide cell holding pos begins. Counting from x=8, cells start at 8,
        // 20, 32, 44, 56 and 68. Only the cells at 32, 44 and 56 put their doorway, base+4 to
        // base+7, inside 30..65.
        int base = MIN + WALL + ((pos - (MIN + WALL)) / ROOM) * ROOM;
        return base + WALL + 2 >= RX0 && base + WALL + 5 < RX1;
    }

    // ── Fixed points ─────────────────────────────────────────────────────

    /** The arrival point, in the ground-floor south hall. */
    public static double[] arrival() { return new double[] { CENTER + 0.5, GROUND + 1, 79.5 }; }

    /** Where the rift sits, one block above the top floor's slab. */
    public static int[] riftPos() { return new int[] { CENTER, floorY(FLOORS - 1) + 1, 64 }; }
}
