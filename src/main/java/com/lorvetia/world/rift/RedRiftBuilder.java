/*
 * Fills one generated chunk of a walled realm: a shell of rift wall, layered ground, and a set of
 * features placed at fixed absolute block coordinates (clearing, paths, pond, farm, barn, house,
 * well, a tree grid and scattered plants). fill() wraps the chunk in a Pen that clips every write
 * to the chunk and its height range. It paints terrain for every column, and only chunks
 * overlapping the 6..89 square go on to interior-only mode and the feature methods. Later features
 * overwrite earlier ones, so the call order matters. Each random choice comes from RedRiftLayout
 * hash or noise of the seed plus a per-use offset and coordinates, so each chunk independently
 * paints its own slice of any feature that crosses a chunk border. Chests, the lectern and signs
 * get block entities through Pen.be, which are then filled with loot tables, a book or sign text.
 */
package com.lorvetia.world.rift;

import com.lorvetia.block.WatchingStoneBlock;
import com.lorvetia.lore.LoreBooks;
import com.lorvetia.registry.ModBlocks;

import java.util.function.BiPredicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.BeetrootBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.FurnaceBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.StandingSignBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.LecternBlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.chunk.ChunkAccess;

/**
 * Writes the designed terrain + structures + props into one generated chunk.
 * The whole realm is deterministic from the world seed and the geometry
 * in {@link RedRiftLayout}, so the ground, the forest, the buildings
 * and even the scarecrow layout are reproducible without storing any blockdata.
 */
public final class RedRiftBuilder {

    /**
     * World seed that feeds every hash, noise, surfaceY and loot call below; the same seed always
     * yields the same blocks for a given chunk.
     */
    private final long seed;

    public RedRiftBuilder(long seed) {
        this.seed = seed;
    }

    /**
     * Shortcut for b.m_49966_(); the palette constants and the plain block choices below are built
     * from it.
     */
    private static BlockState defaultState(Block b) {
        return b.m_49966_();
    }

    /* ---------------------------- palette (shared) ---------------------------- */

    private static final BlockState AIR = defaultState(Blocks.f_50016_);
    /**
     * The mod's rift wall block, which sealed() checks for.
     */
    private static final BlockState RIFT_WALL = defaultState(ModBlocks.RIFT_WALL.get());
    /**
     * Built once when the class initialises and reused for every chunk filled.
     */
    private static final BlockState STONE = defaultState(Blocks.f_50069_);
    private static final BlockState DIRT = defaultState(Blocks.f_50493_);
    private static final BlockState WATER = defaultState(Blocks.f_49990_);

    /**
     * Side length of the square cells of the tree grid; trees() derives at most one tree candidate
     * per CELL×CELL cell.
     */
    private static final int CELL = 7;

    /**
     * Centre and semi-axes of the pond ellipse in blocks; pond() measures from block centres (x +
     * 0.5), so water spans roughly 2×5.4 blocks in x and 2×4.2 in z.
     */
    private static final double POND_CX = 71.0;
    private static final double POND_CZ = 46.0;
    private static final double POND_RX = 5.4;
    private static final double POND_RZ = 4.2;

    /* ------------------------------ state helpers ----------------------------- */

    private static BlockState stairs(Block b, Direction facing, boolean top) {
        // Each helper starts from a fresh default state and sets only the listed properties;
        // everything else stays at its default.
        return b.m_49966_()
                .m_61124_(StairBlock.f_56841_, facing)
                .m_61124_(StairBlock.f_56842_, top ? Half.TOP : Half.BOTTOM);
    }

    private static BlockState slab(Block b, boolean top) {
        return b.m_49966_().m_61124_(SlabBlock.f_56353_,
                top ? SlabType.TOP : SlabType.BOTTOM);
    }

    private static BlockState log(Block b, Direction.Axis axis) {
        return b.m_49966_().m_61124_(RotatedPillarBlock.f_55923_, axis);
    }

    /**
     * The hinge is fixed to LEFT; house() calls this twice, once for the lower half at F+1 and
     * once for the upper half at F+2.
     */
    private static BlockState door(Block b, Direction facing, boolean upper, boolean open) {
        return b.m_49966_()
                .m_61124_(DoorBlock.f_52726_, facing)
                .m_61124_(DoorBlock.f_52730_,
                        upper ? DoubleBlockHalf.UPPER : DoubleBlockHalf.LOWER)
                .m_61124_(DoorBlock.f_52728_, DoorHingeSide.LEFT)
                .m_61124_(DoorBlock.f_52727_, open);
    }

    /**
     * Always the bottom half; window() passes open=true and an outward facing to use these as
     * shutters.
     */
    private static BlockState trapdoor(Block b, Direction facing, boolean open) {
        return b.m_49966_()
                .m_61124_(TrapDoorBlock.f_54117_, facing)
                .m_61124_(TrapDoorBlock.f_57514_, open)
                .m_61124_(TrapDoorBlock.f_57515_, Half.BOTTOM);
    }

    private static BlockState lantern(Block b, boolean hanging) {
        return b.m_49966_().m_61124_(LanternBlock.f_153459_, hanging);
    }

    /**
     * n goes straight into CandleBlock.f_152790_; callers pass constants 1 to 3 or 1 + (int)(hash
     * × 4).
     */
    private static BlockState candle(Block b, int n, boolean lit) {
        return b.m_49966_().m_61124_(CandleBlock.f_152790_, n).m_61124_(CandleBlock.f_152791_, lit);
    }

    private static BlockState horizontal(Block b, Direction facing) {
        return b.m_49966_().m_61124_(HorizontalDirectionalBlock.f_54117_, facing);
    }

    /**
     * The four flags are the north, east, south and west connections; nothing in this class
     * recomputes them from neighbours, so callers must pass the shape they want.
     */
    private static BlockState pane(Block b, boolean n, boolean e, boolean south, boolean w) {
        return b.m_49966_()
                .m_61124_(IronBarsBlock.f_52309_, n).m_61124_(IronBarsBlock.f_52310_, e)
                .m_61124_(IronBarsBlock.f_52311_, south).m_61124_(IronBarsBlock.f_52312_, w);
    }

    /**
     * Same argument order as pane(); fenceAt() derives the four flags from a predicate, other
     * callers pass them by hand.
     */
    private static BlockState fence(Block b, boolean n, boolean e, boolean south, boolean w) {
        return b.m_49966_()
                .m_61124_(FenceBlock.f_52309_, n).m_61124_(FenceBlock.f_52310_, e)
                .m_61124_(FenceBlock.f_52311_, south).m_61124_(FenceBlock.f_52312_, w);
    }

    /* --------------------------- the pen/painter -------------------------- */

    private static final class Pen {

        /**
         * Target chunk; every write and read in this class goes through it.
         */
        final ChunkAccess chunk;
        /**
         * x0..x1 and z0..z1 are the chunk's inclusive block columns in absolute coordinates (x1 =
         * x0 + 15); minY is the lowest writable y and maxY is exclusive, as set, get and be reject
         * y >= maxY.
         */
        final int x0, z0, x1, z1, minY, maxY;
        /**
         * One mutable position shared by set, get and box; each use re-points it with m_122178_
         * just before the chunk call. be() builds its own BlockPos instead.
         */
        final BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();
        /**
         * When true, in() also requires RedRiftLayout.inside and box() clamps x and z to 6..89;
         * fill() turns it on after terrain so feature writes cannot reach the outer shell through
         * set().
         */
        boolean interiorOnly;

        Pen(ChunkAccess source) {
            chunk = source;
            x0 = source.m_7697_().m_45604_();
            z0 = source.m_7697_().m_45605_();
            x1 = x0 + 15; z1 = z0 + 15;
            minY = source.m_141937_();
            maxY = source.m_151558_();
        }

        /**
         * Column test shared by set, get and be. With interiorOnly false any column of this chunk
         * passes; with it true a column of this chunk outside RedRiftLayout.inside is refused.
         */
        boolean in(int x, int z) {
            return x >= x0 && x <= x1 && z >= z0 && z <= z1
                    && (!interiorOnly || RedRiftLayout.inside(x, z));
        }

        /**
         * Inclusive overlap test of [xa..xb]×[za..zb] with this chunk, ignoring y and
         * interiorOnly. Features call it first and return early, so chunks that miss a feature do
         * no per-block work. Zone callers pass x1-1 and z1-1 because zones are treated as
         * exclusive at their far edge.
         */
        boolean touches(int xa, int za, int xb, int zb) {
            return xb >= x0 && xa <= x1 && zb >= z0 && za <= z1;
        }

        /**
         * Refused positions are dropped silently, which lets features be drawn in absolute
         * coordinates without knowing which chunk is being filled. States whose block is an
         * EntityBlock go through be() so the block entity is created with them.
         */
        void set(int x, int y, int z, BlockState st) {
            if (!in(x, z) || y < minY || y >= maxY) return;
            if (st.m_60734_() instanceof EntityBlock) { be(x, y, z, st); return; }
            chunk.m_6978_(mp.m_122178_(x, y, z), st, false);
        }

        /**
         * Returns AIR for any position set() would refuse, so plants() treats columns outside this
         * chunk or the interior as empty.
         */
        BlockState get(int x, int y, int z) {
            if (!in(x, z) || y < minY || y >= maxY) return AIR;
            return chunk.m_8055_(mp.m_122178_(x, y, z));
        }

        /**
         * Sorts each pair of corners, so reversed bounds still fill (ya=10, yb=3 fills 3..10),
         * then clamps to the chunk, to the 6..89 square in interior mode (a rectangle, not
         * RedRiftLayout.inside), and to minY..maxY-1. Example: in a chunk spanning x 0..15 with
         * interiorOnly true, xa=2 and xb=20 fill x 6..15. Unlike set(), it writes states straight
         * into the chunk with no EntityBlock branch.
         */
        void box(int xa, int ya, int za, int xb, int yb, int zb, BlockState st) {
            int ax = Math.max(Math.min(xa, xb), interiorOnly ? Math.max(x0, 6) : x0);
            int bx = Math.min(Math.max(xa, xb), interiorOnly ? Math.min(x1, 89) : x1);
            int az = Math.max(Math.min(za, zb), interiorOnly ? Math.max(z0, 6) : z0);
            int bz = Math.min(Math.max(za, zb), interiorOnly ? Math.min(z1, 89) : z1);
            int ay = Math.max(Math.min(ya, yb), minY);
            int by = Math.min(Math.max(ya, yb), maxY - 1);
            for (int x = ax; x <= bx; x++)
                for (int z = az; z <= bz; z++)
                    for (int y = ay; y <= by; y++)
                        chunk.m_6978_(mp.m_122178_(x, y, z), st, false);
        }

        /**
         * Writes st and, when its block is an EntityBlock, asks that block for a new entity at pos
         * and adds it to the chunk. Returns null when the position is refused, the block is not an
         * EntityBlock or the factory yields null; every caller tests the result with instanceof,
         * which also covers null.
         */
        BlockEntity be(int x, int y, int z, BlockState st) {
            if (!in(x, z) || y < minY || y >= maxY) return null;
            BlockPos pos = new BlockPos(x, y, z);
            chunk.m_6978_(pos, st, false);
            if (st.m_60734_() instanceof EntityBlock eb) {
                BlockEntity be = eb.m_142194_(pos, st);
                if (be != null) chunk.m_142169_(be);
                return be;
            }
            return null;
        }
    }

    /* ================================ fill ================================= */

    public void fill(ChunkAccess chunk) {
        // A fresh Pen per call, so its mutable position and interiorOnly flag are per-chunk state.
        Pen p = new Pen(chunk);
        terrain(p); // the sealed shell + ground runs for every chunk

        // Chunks wholly outside the 6..89 square get only shell and ground; for example a chunk
        // spanning x 96..111 returns here.
        if (!p.touches(6, 6, 89, 89)) return;

        p.interiorOnly = true; // from here on only paint the walkable interior
        // Later steps overwrite earlier ones: paths() runs after pond() and clearing() and clears
        // y=64 on its cells, and trees() and plants() run last, keeping away from protected areas;
        // plants() also needs an unchanged surface block with free space above.
        pond(p);
        clearing(p);
        paths(p);
        farm(p);
        barn(p);
        house(p);
        well(p);
        trees(p);
        plants(p);
    }

    /* ------------------------------- terrain ------------------------------- */

    private void terrain(Pen p) {
        // Runs before interiorOnly is set, so box() here is clipped only by the chunk and height
        // and the shell columns outside RedRiftLayout.inside are written.
        for (int x = p.x0; x <= p.x1; x++) {
            for (int z = p.z0; z <= p.z1; z++) {
                if (!RedRiftLayout.inside(x, z)) {
                    p.box(x, p.minY, z, x, p.maxY - 1, z, RIFT_WALL); // sealed shell
                    continue;
                }
                // Inside columns, bottom to top: rift wall from minY to BOTTOM_TOP, STONE from y=3
                // to top-5, DIRT on the four blocks top-4..top-1, the surface block at top, and
                // rift wall again from ROOF_BOTTOM to ROOF_TOP. Example: top=63 gives stone 3..58,
                // dirt 59..62 and the surface at 63.
                int top = RedRiftLayout.surfaceY(seed, x, z);
                p.box(x, p.minY, z, x, RedRiftLayout.BOTTOM_TOP, z, RIFT_WALL);
                p.box(x, 3, z, x, top - 5, z, STONE);
                p.box(x, top - 4, z, x, top - 1, z, DIRT);
                p.set(x, top, z, surface(x, z));
                p.box(x, RedRiftLayout.ROOF_BOTTOM, z, x, RedRiftLayout.ROOF_TOP, z, RIFT_WALL); // sky ceiling
            }
        }
    }

    private BlockState surface(int x, int z) {
        // n is smooth noise sampled at a quarter of block scale, so patches span several blocks,
        // and m is a per-block hash that breaks up their edges. Example: n=0.8, m=0.5 picks the
        // first block; n=0.8, m=0.9 falls through to the last; n=0.1, m=0.3 picks the second.
        double n = RedRiftLayout.noise(seed + 3, x / 4.0, z / 4.0);
        double m = RedRiftLayout.hash(seed + 5, x, z);
        if (n > 0.72 && m < 0.7) return defaultState(Blocks.f_50546_);
        if (n < 0.2 && m < 0.7) return defaultState(Blocks.f_50599_);
        return defaultState(Blocks.f_50440_);
    }

    private void plants(Pen p) {
        // Visits only this chunk's columns, so no reach beyond the chunk needs handling.
        for (int x = p.x0; x <= p.x1; x++) {
            for (int z = p.z0; z <= p.z1; z++) {
                if (!RedRiftLayout.inside(x, z)) continue;
                // Keeps one block from the wall and two from protected areas, then keeps only
                // columns whose hash (seed+21) is at most 0.13.
                if (RedRiftLayout.wallDistance(x, z) < 1) continue;
                if (RedRiftLayout.protectedDistance(x, z) < 2) continue;
                double h = RedRiftLayout.hash(seed + 21, x, z);
                if (h > 0.13) continue;
                // Recomputes the ground height and requires the block there to still be one that
                // surface() can produce; columns whose top now holds some other block get no
                // plant.
                int top = RedRiftLayout.surfaceY(seed, x, z);
                if (!p.get(x, top, z).m_60713_(Blocks.f_50440_)
                        && !p.get(x, top, z).m_60713_(Blocks.f_50599_)
                        && !p.get(x, top, z).m_60713_(Blocks.f_50546_)) continue;
                if (!p.get(x, top + 1, z).m_60795_()) continue;
                // k picks among three plants: below 0.5 the first, below 0.85 the second,
                // otherwise the third; k=0.6 gives the second.
                double k = RedRiftLayout.hash(seed + 22, x, z);
                p.set(x, top + 1, z, k < 0.5 ? defaultState(Blocks.f_50034_)
                        : k < 0.85 ? defaultState(Blocks.f_50036_)
                        : defaultState(Blocks.f_50035_));
            }
        }
    }

    /* -------------------------------- trees -------------------------------- */

    private void trees(Pen p) {
        // Scans every cell whose candidate could reach this chunk: the range is widened by 6
        // blocks on each side because a tree's branches and tip blocks reach at most 5 blocks from
        // the trunk. Example: a chunk spanning x 16..31 scans cx = floorDiv(10,7)=1 through
        // floorDiv(37,7)=5.
        for (int cx = Math.floorDiv(p.x0 - 6, CELL); cx <= Math.floorDiv(p.x1 + 6, CELL); cx++) {
            for (int cz = Math.floorDiv(p.z0 - 6, CELL); cz <= Math.floorDiv(p.z1 + 6, CELL); cz++) {
                // Each cell gives one candidate, offset from the cell origin by (int)(hash × CELL)
                // from per-cell hashes, so every chunk that scans the cell derives the same tree.
                int x = cx * CELL + (int) (RedRiftLayout.hash(seed + 12, cx, cz) * CELL);
                int z = cz * CELL + (int) (RedRiftLayout.hash(seed + 13, cx, cz) * CELL);
                if (!RedRiftLayout.inside(x, z)) continue;
                // Candidates under 6 blocks from the wall or a protected area are dropped; within
                // 14 blocks of the wall a cell is kept when its hash is at most 0.85 instead of
                // 0.5, so the forest thickens toward the wall.
                if (RedRiftLayout.wallDistance(x, z) < 6) continue;
                if (RedRiftLayout.protectedDistance(x, z) < 6) continue;
                double density = RedRiftLayout.wallDistance(x, z) < 14 ? 0.85 : 0.5;
                if (RedRiftLayout.hash(seed + 11, cx, cz) > density) continue;
                // The hash r (seed+14) fixes the whole shape of that tree.
                tree(p, x, z, RedRiftLayout.hash(seed + 14, cx, cz));
            }
        }
    }

    private void tree(Pen p, int x, int z, double r) {
        // Returns when the tree's ±5 reach misses this chunk; otherwise set() clips each block, so
        // neighbouring chunks each draw their part of the same tree.
        if (!p.touches(x - 5, z - 5, x + 5, z + 5)) return;
        int top = RedRiftLayout.surfaceY(seed, x, z);
        // Trunk height is 5 + (int)(r × 5), so 5..9 for r in [0,1); r below 0.7 picks the first
        // wood. Example r=0.5: h=7 and the trunk fills top+1..top+7.
        int h = 5 + (int) (r * 5.0);
        Block wood = r < 0.7 ? Blocks.f_50004_ : Blocks.f_50000_;
        for (int y = 1; y <= h; y++) p.set(x, top + y, z, log(wood, Direction.Axis.Y));
        // Branch count is 2 + (int)(r×37 mod 3), so 2 to 4 for non-negative r. Example r=0.5: 18.5
        // mod 3 = 0.5, giving 2 branches.
        int branches = 2 + (int) (r * 37.0 % 3);
        for (int k = 0; k < branches; k++) {
            // Branch k takes its direction from the fraction of r×(13+7k) scaled to an index 0..3,
            // starts 2k blocks below top+h-1, and is 2 to 4 logs laid along that direction's axis.
            // Example r=0.5, k=0: q=0.5 gives index 2, by=top+6, len=2+(int)(0.5×3)=3; k=1: q=0
            // gives index 0, by=top+4, len=3.
            double q = (r * (13 + k * 7)) % 1.0;
            Direction d = Direction.m_122407_((int) (q * 4));
            int by = top + h - 1 - k * 2;
            int len = 2 + (int) ((r * 91.0 + k) % 1.0 * 3);
            for (int i = 1; i <= len; i++)
                p.set(x + d.m_122429_() * i, by, z + d.m_122431_() * i, log(wood, d.m_122434_()));
            // At the tip a log rises one block, a second one when the fraction of r×53+k is below
            // 0.35, and one more block sits past the tip when the fraction of r×29+k is below 0.2;
            // for r=0.5 neither extra appears.
            int ex = x + d.m_122429_() * len, ez = z + d.m_122431_() * len;
            p.set(ex, by + 1, ez, log(wood, Direction.Axis.Y));
            if ((r * 53.0 + k) % 1.0 < 0.35) p.set(ex, by + 2, ez, log(wood, Direction.Axis.Y));
            if ((r * 29.0 + k) % 1.0 < 0.2) p.set(ex + d.m_122429_(), by, ez + d.m_122431_(), defaultState(Blocks.f_50033_));
        }
        // Caps the trunk at top+h+1, so the trunk is h+1 logs tall in total.
        p.set(x, top + h + 1, z, log(wood, Direction.Axis.Y));
    }

    /* ------------------------------ clearing ----------------------------- */

    private void clearing(Pen p) {
        RedRiftLayout.Zone c = RedRiftLayout.CLEARING;
        // Zones are treated as exclusive at x1/z1, hence the -1 here and in both loop bounds; the
        // loops also clip to this chunk.
        if (!p.touches(c.x0(), c.z0(), c.x1() - 1, c.z1() - 1)) return;
        for (int x = Math.max(p.x0, c.x0()); x <= Math.min(p.x1, c.x1() - 1); x++) {
            for (int z = Math.max(p.z0, c.z0()); z <= Math.min(p.z1, c.z1() - 1); z++) {
                // Every cell within 8.3 blocks of the fixed centre (24,48) is resurfaced at the
                // fixed height y=63: under 2.2 blocks a single centre block, otherwise one of four
                // blocks by hash thresholds 0.35, 0.7 and 0.85. Example: (24,50) lies 2.0 away and
                // gets the centre block; (30,48) lies 6.0 away and uses the hash.
                double d = Math.hypot(x - 24, z - 48);
                if (d > 8.3) continue;
                double n = RedRiftLayout.hash(seed + 31, x, z);
                BlockState surf = d < 2.2 ? defaultState(Blocks.f_50723_)
                        : n < 0.35 ? defaultState(Blocks.f_50136_)
                        : n < 0.7 ? defaultState(Blocks.f_50546_)
                        : n < 0.85 ? defaultState(Blocks.f_50599_) : defaultState(Blocks.f_50730_);
                p.set(x, 63, z, surf);
                // A ring 3.5 to 4.5 blocks out swaps its surface for an upright log; where hash
                // (seed+32) is below 0.34 it carries 1 + (int)(hash × 4) lit candles. Example:
                // (28,48) is exactly 4.0 away and lies on the ring.
                if (Math.abs(d - 4.0) < 0.5) {
                    p.set(x, 63, z, log(Blocks.f_50453_, Direction.Axis.Y));
                    if (RedRiftLayout.hash(seed + 32, x, z) < 0.34)
                        p.set(x, 64, z,
                                candle(Blocks.f_152524_, 1 + (int) (RedRiftLayout.hash(seed + 33, x, z) * 4), true));
                }
            }
        }
        /*stone pedestals, each topped by a watching stone facing the centre*/
        for (int k = 0; k < 6; k++) {
            // Six pedestals 60° apart, turned by 0.3 rad and rounded onto a 6-block circle;
            // heights alternate 2 and 3. Example k=0: cos 0.3×6≈5.73→6 and sin 0.3×6≈1.77→2 give
            // (30,50), stone at y 64..65 and the watching stone at 66.
            double a = k * Math.PI / 3 + 0.3;
            int ox = 24 + (int) Math.round(Math.cos(a) * 6.0);
            int oz = 48 + (int) Math.round(Math.sin(a) * 6.0);
            int hgt = 2 + (k % 2);
            for (int y = 1; y <= hgt; y++) p.set(ox, 63 + y, oz, defaultState(Blocks.f_50735_));
            // The facing comes from the horizontal vector back toward (24,48); when the result's
            // axis passes m_122478_, NORTH is used instead.
            Direction face = Direction.m_122372_(24 - ox, 0, 48 - oz);
            if (face.m_122434_().m_122478_()) face = Direction.NORTH;
            p.set(ox, 63 + hgt + 1, oz,
                    ModBlocks.WATCHING_STONE.get().m_49966_()
                            .m_61124_(WatchingStoneBlock.f_54117_, face));
        }

        // The sign sits east and north of the centre facing WEST; its lines come from the keys
        // sign.lorvetia.rift.arrive.1 to .4 via sign().
        sign(p, 27, 64, 45, Direction.WEST, "sign.lorvetia.rift.arrive");
    }

    /* ------------------------------ paths + lamps --------------------------------- */

    private void paths(Pen p) {
        // Three rectangular zones are paved in turn; cells inside the clearing's 8.3-block circle
        // are skipped so the clearing surface painted just before survives.
        for (RedRiftLayout.Zone z : new RedRiftLayout.Zone[]{
                RedRiftLayout.ROAD, RedRiftLayout.HOUSE_PATH, RedRiftLayout.FARM_PATH}) {
            if (!p.touches(z.x0(), z.z0(), z.x1() - 1, z.z1() - 1)) continue;
            for (int x = Math.max(p.x0, z.x0()); x <= Math.min(p.x1, z.x1() - 1); x++) {
                for (int zz = Math.max(p.z0, z.z0()); zz <= Math.min(p.z1, z.z1() - 1); zz++) {
                    if (RedRiftLayout.CLEARING.contains(x, zz)
                            && Math.hypot(x - 24, zz - 48) <= 8.3) continue;
                    // Paving mix by hash (seed+41): below 0.12 the first block, below 0.20 the
                    // second, the rest the main path block; n=0.15 gives the second.
                    double n = RedRiftLayout.hash(seed + 41, x, zz);
                    p.set(x, 63, zz,
                            n < 0.12 ? defaultState(Blocks.f_50546_)
                          : n < 0.20 ? defaultState(Blocks.f_49994_)
                            : defaultState(Blocks.f_152481_));
                    p.set(x, 64, zz, AIR); // keep the path clear
                }
            }
        }
        // Lamp posts are written after paving, so the air placed at y=64 does not remove them: x
        // 40, 46, 52, 58 on z=46, staggered x 43, 49, 55, 61 on z=50, and two more at z=38.
        for (int x = 40; x <= 58; x += 6) { lampPost(p, x, 46); lampPost(p, x + 3, 50); }
        lampPost(p, 48, 38); lampPost(p, 52, 38);
    }

    /**
     * Two unconnected fence posts at y 64 and 65 with a standing lantern at 66, set on fixed
     * heights above the y=63 ground the features use.
     */
    private void lampPost(Pen p, int x, int z) {
        p.set(x, 64, z, fence(Blocks.f_50483_, false, false, false, false));
        p.set(x, 65, z, fence(Blocks.f_50483_, false, false, false, false));
        p.set(x, 66, z, lantern(Blocks.f_50682_, false));
    }

    /* ---------------------------------- pond -------------------------------- */

    private void pond(Pen p) {
        RedRiftLayout.Zone z = RedRiftLayout.POND;
        if (!p.touches(z.x0(), z.z0(), z.x1() - 1, z.z1() - 1)) return;
        for (int x = Math.max(p.x0, z.x0()); x <= Math.min(p.x1, z.x1() - 1); x++) {
            for (int zz = Math.max(p.z0, z.z0()); zz <= Math.min(p.z1, z.z1() - 1); zz++) {
                // Normalised ellipse distance from block centres: d ≤ 1 is water, 1 < d ≤ 1.25 is
                // shore. Example: (71,46) gives dx=0.5/5.4≈0.09 and dz=0.5/4.2≈0.12, so d≈0.15,
                // depth 3, the bed at y=59 and water in 60..62.
                double dx = (x + 0.5 - POND_CX) / POND_RX;
                double dz = (zz + 0.5 - POND_CZ) / POND_RZ;
                double d = Math.sqrt(dx * dx + dz * dz);
                if (d <= 1.0) {
                    // Depth grows toward the middle: 1 at the edge, 2 below d=0.75, 3 below
                    // d=0.45; the surface at 63 turns to air so the water lies one block below the
                    // ground.
                    int depth = d < 0.45 ? 3 : d < 0.75 ? 2 : 1;
                    int bed = 62 - depth;
                    p.box(x, bed + 1, zz, x, 62, zz, WATER);
                    p.set(x, 63, zz, AIR);
                    p.set(x, bed, zz, RedRiftLayout.hash(seed + 51, x, zz) < 0.5
                            ? defaultState(Blocks.f_50129_) : defaultState(Blocks.f_49994_));
                } else if (d <= 1.25) {
                    // Shore cells get the first block where hash (seed+52) is below 0.6; in the
                    // inner shore (d < 1.12) a hash below 0.3 also stacks 2 or 3 blocks from y=64
                    // up.
                    p.set(x, 63, zz,
                            RedRiftLayout.hash(seed + 52, x, zz) < 0.6 ?
                                    defaultState(Blocks.f_49992_) : defaultState(Blocks.f_50546_));
                    if (d < 1.12 && RedRiftLayout.hash(seed + 53, x, zz) < 0.3) {
                        int h = 2 + (int) (RedRiftLayout.hash(seed + 54, x, zz) * 2);
                        for (int y = 1; y <= h; y++)
                            p.set(x, 63 + y, zz, defaultState(Blocks.f_50130_));
                    }
                }
            }
        }

        /*slab jetty with a post on either side of its south end*/
        for (int zz = 50; zz >= 47; zz--) p.set(71, 63, zz, slab(Blocks.f_50399_, false));
        // The jetty slabs at x=71, z 47..50 are written after the loop and replace the air or
        // shore at y=63; z=50 lies on the shore ring, and these posts stand either side of it at x
        // 70 and 72.
        p.set(70, 64, 50, fence(Blocks.f_50479_, false, false, false, false));
        p.set(72, 64, 50, fence(Blocks.f_50479_, false, false, false, false));
    }

    /* --------------------------------- the well ------------------------------ */

    private void well(Pen p) {
        RedRiftLayout.Zone z = RedRiftLayout.WELL;
        if (!p.touches(z.x0(), z.z0(), z.x1() - 1, z.z1() - 1)) return;
        // The well is drawn around the fixed centre (59,42); the WELL zone only decides whether
        // this chunk does the work.
        int cx = 59, cz = 42;
        for (int dx = -1; dx <= 1; dx++)
            for (int dz = -1; dz <= 1; dz++) {
                // A 3×3 rim at y 63 and 64 around the centre cell, which gets water at 63 and air
                // at 64; the water goes on down to y=62 over a floor block at 61, so the shaft
                // holds two water blocks.
                boolean centre = dx == 0 && dz == 0;
                p.set(cx + dx, 63, cz + dz,
                        centre ? WATER : defaultState(Blocks.f_50222_));
                p.set(cx + dx, 64, cz + dz,
                        centre ? AIR : defaultState(Blocks.f_50652_));
            }
        p.set(cx, 62, cz, WATER);
        p.set(cx, 61, cz, defaultState(Blocks.f_50222_));
        // The four diagonal cells get two-high fence posts at y 65..66 that carry a 3×3 slab roof
        // at 67; the centre column at 65..66 gets one more block in each cell.
        for (int dx = -1; dx <= 1; dx += 2)
            for (int dz = -1; dz <= 1; dz += 2) {
                p.set(cx + dx, 65, cz + dz,
                        fence(Blocks.f_50483_, false, false, false, false));
                p.set(cx + dx, 66, cz + dz,
                        fence(Blocks.f_50483_, false, false, false, false));
            }
        for (int dx = -1; dx <= 1; dx++)
            for (int dz = -1; dz <= 1; dz++)
                p.set(cx + dx, 67, cz + dz, slab(Blocks.f_50403_, false));
        p.set(cx, 66, cz, defaultState(Blocks.f_50184_));
        p.set(cx, 65, cz, defaultState(Blocks.f_50184_));
    }

    /* ----------------------------------- farm ----------------------------------- */

    private static boolean farmFence(int x, int z) {
        // True only on the one-block ring at the farm zone's edges (the far edges at x1-1 and
        // z1-1), with a four-block gap on the z0 side at x 49..52. Example: (50, z0) gives false
        // and (48, z0) gives true.
        RedRiftLayout.Zone f = RedRiftLayout.FARM;
        if (!f.contains(x, z)) return false;
        boolean ring = x == f.x0() || x == f.x1() - 1 || z == f.z0() || z == f.z1() - 1;
        if (!ring) return false;
        return !(z == f.z0() && x >= 49 && x <= 52); // the gate onto the farm track
    }

    /**
     * Joins the fence to each neighbour for which isFence holds, in the north (z-1), east (x+1),
     * south (z+1), west (x-1) order fence() takes, so ring pieces link up and end open at the
     * gate.
     */
    private static BlockState fenceAt(Block b, BiPredicate<Integer, Integer> isFence, int x, int z) {
        return fence(b, isFence.test(x, z - 1), isFence.test(x + 1, z),
                isFence.test(x, z + 1), isFence.test(x - 1, z));
    }

    /* farm plot geometry — inclusive block bounds of each plot column and row */
    private static final int[][] COLS = {{38, 47}, {50, 60}, {63, 73}};
    /**
     * Plots leave two-block gaps between them: x 48..49 and 61..62, and z 66..67, where the farm's
     * side lamp posts stand.
     */
    private static final int[][] ROWS = {{58, 65}, {68, 74}};

    /* barn footprint and wall top */
    private static final int BX0 = 63;
    /**
     * The barn footprint is inclusive on all four bounds (x 63..75, z 24..35); BWALL is the top
     * wall course at y=69, which also carries the hayloft floor.
     */
    private static final int BX1 = 75;
    private static final int BZ0 = 24;
    private static final int BZ1 = 35;
    private static final int BWALL = 69;

    private void farm(Pen p) {
        RedRiftLayout.Zone f = RedRiftLayout.FARM;
        if (!p.touches(f.x0(), f.z0(), f.x1() - 1, f.z1() - 1)) return;
        // Ring cells get a fence at y=64 with joins from fenceAt and keep their ground; other
        // cells are resurfaced at y=63, the first block where hash (seed+61) is below 0.2, else
        // the main one.
        for (int x = Math.max(p.x0, f.x0()); x <= Math.min(p.x1, f.x1() - 1); x++) {
            for (int z = Math.max(p.z0, f.z0()); z <= Math.min(p.z1, f.z1() - 1); z++) {
                if (farmFence(x, z)) {
                    p.set(x, 64, z, fenceAt(Blocks.f_50479_, FarmFence.INSTANCE, x, z));
                } else {
                    p.set(x, 63, z,
                            RedRiftLayout.hash(seed + 61, x, z) < 0.2 ?
                                    defaultState(Blocks.f_50546_) : defaultState(Blocks.f_152481_));
                }
            }
        }

        // Plots are drawn after the ground pass, so they replace the resurfaced cells inside their
        // bounds.
        for (int r = 0; r < ROWS.length; r++)
            for (int c = 0; c < COLS.length; c++)
                plot(p, c, r);
        /* lamp posts on the corners, beside the gate and along the fence */
        int[][] posts = {{f.x0(), f.z0()}, {f.x1() - 1, f.z0()},
                {f.x0(), f.z1() - 1}, {f.x1() - 1, f.z1() - 1},
                {48, f.z0()}, {53, f.z0()},
                {f.x0(), 66}, {f.x1() - 1, 66},
                {55, f.z1() - 1}, {40, f.z1() - 1}, {70, f.z1() - 1}};
        // Lamp posts overwrite the fence at ring positions they land on, leaving unconnected posts
        // there; the two posts flanking the gate at x 48 and 53 then have their lanterns at y=66
        // replaced by a north-facing block.
        for (int[] q : posts) lampPost(p, q[0], q[1]);
        for (int[] q : new int[][]{{48, f.z0()}, {53, f.z0()}})
            p.set(q[0], 66, q[1],
                    horizontal(Blocks.f_50144_, Direction.NORTH));
        // The sign stands one block outside the fence on the gate side (z0 - 1), beside the gate
        // post at x=48.
        sign(p, 47, 64, f.z0() - 1, Direction.NORTH,
                "sign.lorvetia.rift.farm");

        /* a small stack of bales */
        p.set(73, 64, 75, log(Blocks.f_50335_, Direction.Axis.Y));
        p.set(74, 64, 75, log(Blocks.f_50335_, Direction.Axis.Y));
        p.set(74, 64, 74, log(Blocks.f_50335_, Direction.Axis.Z));
        p.set(74, 65, 75, log(Blocks.f_50335_, Direction.Axis.X));
    }

    /**
     * Singleton adapter so farmFence can be passed to fenceAt as a BiPredicate; its Integer
     * arguments are boxed on each call.
     */
    private enum FarmFence implements BiPredicate<Integer, Integer> {
        INSTANCE;
        @Override public boolean test(Integer x, Integer z) { return farmFence(x, z); }
    }

    private void plot(Pen p, int c, int r) {
        // c and r index COLS and ROWS, whose pairs are the plot's inclusive bounds.
        int x0 = COLS[c][0], x1 = COLS[c][1], z0 = ROWS[r][0], z1 = ROWS[r][1];
        if (!p.touches(x0, z0, x1, z1)) return;
        // The irrigation row is the middle row, rounded down: row 0 (z 58..65) waters z=61 and row
        // 1 (z 68..74) waters z=71.
        int water = (z0 + z1) / 2 - ((z1 - z0) % 2 == 0 ? 0 : 0);
        // Crop by plot index r×3+c: indices 0..3 and 5 get a fixed crop state; index 4 (c=1, r=1)
        // gets AIR and is drawn as the pumpkin plot below.
        BlockState crop = switch (r * 3 + c) {
            case 0 -> defaultState(Blocks.f_50092_).m_61124_(CropBlock.f_52244_, 7);
            case 1 -> defaultState(Blocks.f_50249_).m_61124_(CropBlock.f_52244_, 7);
            case 2 -> defaultState(Blocks.f_50250_).m_61124_(CropBlock.f_52244_, 7);
            case 3 -> defaultState(Blocks.f_50444_).m_61124_(BeetrootBlock.f_49657_, 3);
            case 5 -> defaultState(Blocks.f_50092_).m_61124_(CropBlock.f_52244_, 7);
            default -> AIR; // 4 is the pumpkin plot
        };
        boolean pumpkins = c == 1 && r == 1;
        for (int x = x0; x <= x1; x++)
            for (int z = z0; z <= z1; z++) {
                if (z == water) {
                    //irrigation channel across the plot, with two crossings
                    boolean bridge = x == x0 + 2 || x == x1 - 2;
                    // Two crossings at x0+2 and x1-2 break the water, and air at y=64 keeps the
                    // channel open; column 0 (x 38..47) has crossings at x 40 and 45.
                    p.set(x, 63, z, bridge ? defaultState(Blocks.f_50741_) : WATER);
                    p.set(x, 64, z, AIR);
                } else if (pumpkins) {
                    // The pumpkin plot keeps mixed ground instead of farmland and scatters three
                    // kinds of block at y=64 by hash (seed+72) thresholds 0.17, 0.30 and 0.38;
                    // cells at 0.38 or above are left as they are.
                    p.set(x, 63, z,
                            RedRiftLayout.hash(seed + 71, x, z) < 0.5
                                    ? defaultState(Blocks.f_50599_) : defaultState(Blocks.f_50546_));
                    double h = RedRiftLayout.hash(seed + 72, x, z);
                    if (h < 0.17) p.set(x, 64, z, defaultState(Blocks.f_50133_));
                    else if (h < 0.30) p.set(x, 64, z, horizontal(Blocks.f_50144_, Direction.NORTH));
                    else if (h < 0.38) p.set(x, 64, z, horizontal(Blocks.f_50143_, Direction.NORTH));
                } else {
                    // Other cells become farmland with FarmBlock.f_53243_ at 7, topped by the
                    // plot's crop, except where hash (seed+73) is below 0.04, which puts a
                    // different block there.
                    p.set(x, 63, z,
                            defaultState(Blocks.f_50093_).m_61124_(FarmBlock.f_53243_, 7));
                    if (RedRiftLayout.hash(seed + 73, x, z) < 0.04)
                        p.set(x, 64, z, defaultState(Blocks.f_50070_));
                    else p.set(x, 64, z, crop);
                }
            }
        /* The scarecrow spots come from RedRiftLayout; the seed picks the real one */
        BlockPos[] spots = RedRiftLayout.scarecrowSpots();
        // Each plot handles only the spots inside its own bounds; plots do not overlap, so a spot
        // is drawn by at most one plot, and only the spot at index real gets the plain layout.
        int real = RedRiftLayout.scarecrowIndex(seed);
        for (int i = 0; i < spots.length; i++) {
            BlockPos sc = spots[i];
            if (sc.m_123341_() < x0 || sc.m_123341_() > x1 || sc.m_123343_() < z0 || sc.m_123343_() > z1) continue;
            // Every spot is cleared first: its ground at y=63 is replaced and y=64 emptied, before
            // either layout is added.
            p.set(sc.m_123341_(), 63, sc.m_123343_(), defaultState(Blocks.f_50546_));
            p.set(sc.m_123341_(), 64, sc.m_123343_(), AIR);
            if (i == real) {
                /*the real one: no cross, only a column of bales beside a cleared spot*/
                for (int dy = 1; dy <= 3; dy++)
                    p.set(sc.m_123341_() + 2, 63 + dy, sc.m_123343_() + 1,
                            log(Blocks.f_50335_, Direction.Axis.Y));
                // The column beside the bales at (x+2, z) is cleared up to y=65, while the bales
                // themselves stand one block south at (x+2, z+1), y 64..66.
                p.set(sc.m_123341_() + 2, 63, sc.m_123343_(), defaultState(Blocks.f_50546_));
                p.set(sc.m_123341_() + 2, 64, sc.m_123343_(), AIR);
                p.set(sc.m_123341_() + 2, 65, sc.m_123343_(), AIR);
            } else {
                // Decoys get a post at y 64..66 whose top is then replaced by a crossbar centre
                // joined east and west, with an arm on each side joined back toward it and a bale
                // lying at (x+1, 64, z+1).
                for (int dy = 1; dy <= 3; dy++)
                    p.set(sc.m_123341_(), 63 + dy, sc.m_123343_(),
                            fence(Blocks.f_50483_, false, false, false, false));
                /* the crossbar */
                p.set(sc.m_123341_() - 1, 66, sc.m_123343_(),
                        fence(Blocks.f_50483_, false, true, false, false));
                p.set(sc.m_123341_() + 1, 66, sc.m_123343_(),
                        fence(Blocks.f_50483_, false, false, false, true));
                p.set(sc.m_123341_(), 66, sc.m_123343_(),
                        fence(Blocks.f_50483_, false, true, false, true));
                p.set(sc.m_123341_() + 1, 64, sc.m_123343_() + 1,
                        log(Blocks.f_50335_, Direction.Axis.Z));
            }
        }
    }

    /* ----------------------------------- barn ----------------------------------- */

    private void barn(Pen p) {
        RedRiftLayout.Zone zn = RedRiftLayout.BARN;
        if (!p.touches(zn.x0(), zn.z0(), zn.x1() - 1, zn.z1() - 1)) return;
        BlockState wall = defaultState(Blocks.f_50301_), trim = defaultState(Blocks.f_50287_);
        BlockState beam = log(Blocks.f_50004_, Direction.Axis.Y);
        // Footprint pass: resurfaces y=63 (below 0.3 on hash seed+81 picks the first block),
        // clears y 64..72, and raises edge columns to BWALL. Posts stand at corners and every
        // fourth block from BX0/BZ0, x 63, 67, 71, 75 and z 24, 28, 32, with a plinth block at
        // y=64 under plain wall.
        for (int x = BX0; x <= BX1; x++)
            for (int z = BZ0; z <= BZ1; z++) {
                boolean edge = x == BX0 || x == BX1 || z == BZ0 || z == BZ1;
                p.set(x, 63, z, RedRiftLayout.hash(seed + 81, x, z) < 0.3
                        ? defaultState(Blocks.f_220843_) : defaultState(Blocks.f_50493_));
                p.box(x, 64, z, x, 72, z, AIR);
                if (edge) {
                    boolean corner = (x == BX0 || x == BX1) && (z == BZ0 || z == BZ1);
                    boolean post = corner
                            || (x == BX0 || x == BX1) && (z - BZ0) % 4 == 0
                            || (z == BZ0 || z == BZ1) && (x - BX0) % 4 == 0;
                    for (int y = 64; y <= BWALL; y++)
                        p.set(x, y, z, post ? beam : y == 64 ? defaultState(Blocks.f_50079_) : wall);
                }
            }

        /* front wall (south): the door opening between two posts, under a lintel */
        for (int x = 67; x <= 70; x++) for (int y = 64; y <= 68; y++) p.set(x, y, BZ1, AIR);
        // The lintel spans x 66..71 at y=69, one block wider on each side than the 67..70 opening,
        // over the door posts at x 66 and 71.
        for (int x = 66; x <= 71; x++) p.set(x, 69, BZ1, log(Blocks.f_50004_, Direction.Axis.X));
        for (int y = 64; y <= 68; y++) {
            p.set(66, y, BZ1, beam); p.set(71, y, BZ1, beam); // door posts
        }
        // The trim course at y=68 skips x 66..71 on both the front and back walls.
        for (int x = BX0 + 1; x < BX1; x++) {
            if (x < 66 || x > 71) {
                p.set(x, 68, BZ1, trim); // trim band on the front
                p.set(x, 68, BZ0, trim); // matching band on the back
            }
        }
        /* windows in the two side walls */
        for (int z : new int[]{27, 32}) {
            // Panes join north and south, along the side walls they sit in.
            for (int x : new int[]{BX0, BX1})
                for (int y = 66; y <= 67; y++)
                    p.set(x, y, z, pane(Blocks.f_50185_, true, false, true, false));
        }

        /* gable roof with a ridge line, closed at both ends */
        int cx = 69;
        // Each course k moves one block inward from both sides and one up, from y=70 at x 62/76 to
        // y=76 at x 68/70, running z 23..36 for a one-block overhang at each end; the ridge at
        // x=69, y=76 closes the gap.
        for (int k = 0; k <= 6; k++) {
            int y = 70 + k;
            for (int z = BZ0 - 1; z <= BZ1 + 1; z++) {
                p.set(BX0 - 1 + k, y, z, stairs(Blocks.f_50373_, Direction.EAST, false));
                p.set(BX1 + 1 - k, y, z, stairs(Blocks.f_50373_, Direction.WEST, false));
            }
        }
        for (int z = BZ0 - 1; z <= BZ1 + 1; z++)
            p.set(cx, 76, z, defaultState(Blocks.f_50745_));
        // Gable ends fill the triangle in the BZ0 and BZ1 walls: course k spans x BX0+k..BX1-k at
        // y=70+k, narrowing to the single ridge block at k=6; on the front the centre of course 3
        // (x=69, y=73) holds a lantern instead.
        for (int k = 0; k <= 6; k++)
            for (int x = BX0 + k; x <= BX1 - k; x++) {
                int y = 70 + k;
                p.set(x, y, BZ1, k == 3 && x == cx
                        ? lantern(Blocks.f_50681_, false) : defaultState(Blocks.f_50745_));
                p.set(x, y, BZ0, defaultState(Blocks.f_50745_));
            }

        /* interior */
        // hayloft floor over the northern part
        for (int x = BX0 + 1; x < BX1; x++)
            for (int z = BZ0 + 1; z <= 32; z++)
                p.set(x, BWALL, z, defaultState(Blocks.f_50741_));
        // The ladder column at (64, 31) runs up to BWALL and so replaces the hayloft board at
        // y=69, which leaves the opening to climb through.
        for (int y = 64; y <= BWALL; y++)
            p.set(BX0 + 1, y, 31, ladder(Direction.EAST)); // the ladder up to the hayloft

        // bales along the north wall and the east wall
        for (int i = 0; i < 6; i++) p.set(65 + i % 3, 64 + i / 3, BZ0 + 1, log(Blocks.f_50335_, Direction.Axis.X));
        for (int i = 0; i < 5; i++) p.set(BX1 - 1, 64 + i / 3, 26 + i % 3 * 2, log(Blocks.f_50335_, Direction.Axis.Z));
        // Barrels at x=74, z 31..33 facing up, with three lit candles on the middle one at y=65.
        for (int i = 0; i < 3; i++)
            p.set(BX1 - 1, 64, 31 + i, defaultState(Blocks.f_50618_).m_61124_(BarrelBlock.f_49042_, Direction.UP));
        p.set(BX1 - 1, 65, 32, candle(Blocks.f_152482_, 3, true));

        /* lanterns */
        p.set(67, 68, 28, lantern(Blocks.f_50681_, true));
        p.set(71, 68, 28, lantern(Blocks.f_50681_, true));
        p.set(cx, 70, 26, lantern(Blocks.f_50681_, false));
        p.set(cx, 73, 33, lantern(Blocks.f_50682_, true));
        p.set(64, 72, 25, defaultState(Blocks.f_50033_));
        p.set(74, 72, 25, defaultState(Blocks.f_50033_));
        p.set(cx, 74, 25, defaultState(Blocks.f_50033_));

        // Placed through be() so the entity exists for loot(); the fixed salt 2353 keeps its loot
        // seed apart from the house chests.
        BlockEntity chest = p.be(BX1 - 1, 64, 28,
                defaultState(Blocks.f_50087_).m_61124_(ChestBlock.f_51478_, Direction.WEST));
        loot(chest, "chests/red_rift_barn", 2353);
    }

    private static BlockState ladder(Direction facing) {
        return defaultState(Blocks.f_50155_).m_61124_(LadderBlock.f_54337_, facing);
    }

    /* --------------------------------- house --------------------------------- */

    /*
       Footprint block bounds: walls on the rectangle's edge, interior the 1..12 ×
       1..9 block. One big room plus a loft floor at F2, with a stairwell hole
       in its east part.

       The door sits in the south wall. */
    private static final int HX = 43, HZ = 24;
    private static final int HI = 13; // footprint is HX..HX+HI (14 wide)
    private static final int HJ = 10; // footprint is HZ..HZ+HJ (11 deep)
    private static final int F = 64; // the ground floor
    private static final int F2 = 69; // the loft floor
    private static final int T = 73; // roof base: the eaves

    /**
     * Turn footprint offsets into absolute coordinates; negative offsets and offsets past HI or HJ
     * reach the ring, porch and roof overhang. Example: hx(7)=50 and hz(HJ)=34 give the door
     * column.
     */
    private static int hx(int i) { return HX + i; }
    private static int hz(int j) { return HZ + j; }

    private void house(Pen p) {
        RedRiftLayout.Zone zn = RedRiftLayout.HOUSE;
        if (!p.touches(zn.x0(), zn.z0(), zn.x1() - 1, zn.z1() - 1)) return;
        BlockState plaster = defaultState(Blocks.f_50287_);
        BlockState plaster2 = defaultState(Blocks.f_50295_);
        BlockState timber = log(Blocks.f_50004_, Direction.Axis.Y); // posts
        /* ground: floor and cleared air inside, a ring of ground around it */
        for (int i = -1; i <= HI + 1; i++)
            for (int j = -1; j <= HJ + 1; j++) {
                // The body covers x 43..56, z 24..34: a base block at y=63, floorboards at F and
                // air up to F+17=81; the ring around it only gets hashed ground at y=63.
                int x = hx(i), z = hz(j);
                boolean body = i >= 0 && i <= HI && j >= 0 && j <= HJ;
                if (body) {
                    p.set(x, F - 1, z, defaultState(Blocks.f_50652_));
                    p.set(x, F, z, defaultState(Blocks.f_50741_)); // floorboards
                    p.box(x, F + 1, z, x, F + 17, z, AIR); // room to 81
                } else {
                    p.set(x, F - 1, z, RedRiftLayout.hash(seed + 91, x, z) < 0.5
                            ? defaultState(Blocks.f_50546_) : defaultState(Blocks.f_50599_));
                }
            }

        /* walls: stone plinth, plaster, timber posts, a beam band at loft height */
        for (int i = 0; i <= HI; i++)
            for (int j = 0; j <= HJ; j++) {
                boolean edge = i == 0 || i == HI || j == 0 || j == HJ;
                if (!edge) continue;
                int x = hx(i), z = hz(j);
                boolean corner = (i == 0 || i == HI) && (j == 0 || j == HJ);
                // Posts stand at the corners, at offsets 4, 8 and 12 on the north and south walls
                // (i % HI excludes the corner offsets 0 and 13), and at the middle (j=5) of each
                // side wall.
                boolean post = corner || (j == 0 || j == HJ) && i % 4 == 0 && i % HI != 0
                        || (i == 0 || i == HI) && j == HJ / 2;
                // Each wall column runs F..T-1 (64..72): a mixed plinth at F, then post or wall,
                // with a beam at F2 laid along the wall (axis X on north and south, Z on the
                // sides). The plaster hash folds y into its x input so each row mottles
                // differently; below 0.18 picks the second plaster.
                for (int y = F; y <= T - 1; y++) {
                    BlockState st;
                    if (y == F) st = RedRiftLayout.hash(seed + 92, x, z) < 0.4
                            ? defaultState(Blocks.f_50079_) : defaultState(Blocks.f_50652_);
                    else if (post) st = timber;
                    else if (y == F2) st = log(Blocks.f_50004_,
                            j == 0 || j == HJ ? Direction.Axis.X : Direction.Axis.Z);
                    else st = RedRiftLayout.hash(seed + 93, x * 3 + y, z) < 0.18
                                ? plaster2 : plaster; // mottled plaster
                    p.set(x, y, z, st);
                }
            }

        /* loft floor, with the hole for the stairs */
        for (int i = 1; i < HI; i++)
            for (int j = 1; j < HJ; j++) {
                // The stairwell hole is x=54 for z 30..33; interior() climbs to it with five
                // north-facing stairs from z 33 at y 65 to z 29 at y 69, the last replacing the
                // board beside the hole.
                boolean hole = i == HI - 2 && j >= HJ - 4; // the stairwell
                p.set(hx(i), F2, hz(j), hole ? AIR : defaultState(Blocks.f_50741_));
            }

        // Order: walls and loft floor, then roof, then openings cut into the finished walls, then
        // furniture, so later writes win where they overlap.
        roof(p);

        /* the door in the south wall, with windows around the house */
        int dx = hx(7), dz = hz(HJ);
        // The door stands in the south wall at x=50, z=34; its halves are placed separately at F+1
        // and F+2, both open, with a block above at F+3, while F stays the wall plinth.
        p.set(dx, F + 1, dz, door(Blocks.f_50484_, Direction.NORTH, false, true));
        p.set(dx, F + 2, dz, door(Blocks.f_50484_, Direction.NORTH, true, true));
        p.set(dx, F + 3, dz, defaultState(Blocks.f_50745_));
        // Each window is two panes tall; ground-floor ones start at F+2 and loft ones at F+7,
        // filling 71..72, the top wall course.
        for (int i : new int[]{3, HI - 2}) {// south windows flank the door
            window(p, hx(i), F + 2, hz(HJ), false);
            window(p, hx(i), F + 7, hz(HJ), false);
        }
        // north wall windows
        for (int i : new int[]{3, 7, 11}) {
            window(p, hx(i), F + 2, hz(0), false);
        }
        window(p, hx(7), F + 7, hz(0), false);
        // Side windows at j 3 and 7; the loft windows at j=HJ/2 replace the timber post that
        // stands at that offset.
        for (int j : new int[]{3, 7}) {
            window(p, hx(0), F + 2, hz(j), true);
            window(p, hx(HI), F + 2, hz(j), true);
        }
        window(p, hx(0), F + 7, hz(HJ / 2), true);
        window(p, hx(HI), F + 7, hz(HJ / 2), true);

        /* porch: boards, steps and two posts */
        for (int i = 4; i <= 10; i++)
            for (int j = HJ + 1; j <= HJ + 2; j++) p.set(hx(i), F, hz(j), defaultState(Blocks.f_50741_));
        // Three steps at z=37, one block south of the porch boards on z 35..36, centred on the
        // door's offset 7.
        for (int i = 6; i <= 8; i++)
            p.set(hx(i), F, hz(HJ + 3), stairs(Blocks.f_50269_, Direction.NORTH, false));
        int pz = hz(HJ + 2);
        // Porch posts at offsets 4 and 10 on z=36 run F+2..F+4; the joined fence pieces written at
        // F+1 below complete each post and link it to the lantern holders at offsets 5 and 9.
        for (int i : new int[]{4, 10}) {
            for (int y = 2; y <= 4; y++) p.set(hx(i), F + y, pz,
                    fence(Blocks.f_50483_, false, false, false, false));
        }
        /*porch roof*/
        for (int i = 3; i <= 11; i++) p.set(hx(i), F + 5, hz(HJ + 2), slab(Blocks.f_50403_, false));
        // The porch roof is bottom slabs at F+5 over both porch rows, one block wider than the
        // boards on each side (offsets 3..11), above the posts ending at F+4.
        for (int i = 3; i <= 11; i++) p.set(hx(i), F + 5, hz(HJ + 1), slab(Blocks.f_50403_, false));
        /*lantern pair framing the doorway*/
        p.set(hx(4), F + 1, pz, fence(Blocks.f_50483_, false, true, false, false));
        p.set(hx(5), F + 1, pz, fence(Blocks.f_50479_, false, false, false, true));
        p.set(hx(9), F + 1, pz, fence(Blocks.f_50479_, false, true, false, false));
        p.set(hx(10), F + 1, pz, fence(Blocks.f_50483_, false, false, false, true));
        p.set(hx(5), F + 2, pz, lantern(Blocks.f_50681_, false));
        p.set(hx(9), F + 2, pz, lantern(Blocks.f_50682_, false));
        // The door sign stands on the porch at x=51, z=35, next to the door and facing SOUTH.
        sign(p, hx(8), F + 1, hz(HJ + 1), Direction.SOUTH,
                "sign.lorvetia.rift.door");

        // Furniture runs after the shell so its blocks replace wall, floor or air where they
        // overlap; chimney() goes last.
        interior(p);
        upstairs(p);
        chimney(p);
    }

    private void window(Pen p, int x, int y, int z, boolean sideWall) {
        // Panes join along the wall they sit in: east and west in the north and south walls, north
        // and south in the side walls.
        BlockState pn = sideWall ? pane(Blocks.f_50185_, true, false, true, false)
                : pane(Blocks.f_50185_, false, true, false, true);
        p.set(x, y, z, pn);
        p.set(x, y + 1, z, pn);
        //shutters: trapdoors outside each jamb
        if (sideWall) {
            // A side-wall window with x below hx(HI/2)=49 takes shutters on the WEST, else the
            // EAST, one block out at z-1 and z+1; window(hx(0), ...) at x=43 puts them at x=42.
            Direction out = x < hx(HI / 2) ? Direction.WEST : Direction.EAST;
            p.set(x + out.m_122429_(), y, z - 1, trapdoor(Blocks.f_50217_, out, true));
            p.set(x + out.m_122429_(), y, z + 1, trapdoor(Blocks.f_50217_, out, true));
        } else {
            // In the north and south walls the outside is NORTH when z < hz(HJ/2)=29, so the north
            // wall (z 24) gets shutters at z 23 and the south wall (z 34) at z 35, flanking the
            // window at x-1 and x+1.
            Direction out = z < hz(HJ / 2) ? Direction.NORTH : Direction.SOUTH;
            p.set(x - 1, y, z + out.m_122431_(), trapdoor(Blocks.f_50217_, out, true));
            p.set(x + 1, y, z + out.m_122431_(), trapdoor(Blocks.f_50217_, out, true));
        }
    }

    private void roof(Pen p) {
        // Courses k = 0..mid rise from y 73 to 78, stepping in from the overhangs at z 23 and 35
        // toward the centre row z=29, across x 42..57 for a one-block overhang at each gable.
        int mid = HJ / 2;
        for (int k = 0; k <= mid; k++) {
            int y = T + k;
            for (int i = -1; i <= HI + 1; i++) {
                p.set(hx(i), y, hz(-1 + k), stairs(Blocks.f_50373_, Direction.SOUTH, false));
                p.set(hx(i), y, hz(HJ + 1 - k), stairs(Blocks.f_50373_, Direction.NORTH, false));
            }
            //the gable ends, with a timber post up the middle
            for (int j = k; j <= HJ - k; j++) {
                p.set(hx(0), y, hz(j), k == 0 ? log(Blocks.f_50004_, Direction.Axis.Z)
                        : j == mid ? timber() : defaultState(Blocks.f_50287_));
                p.set(hx(HI), y, hz(j), k == 0 ? log(Blocks.f_50004_, Direction.Axis.Z)
                        : j == mid ? timber() : defaultState(Blocks.f_50287_));
            }
        }
        // The ridge at y=T+mid=78 along z=29, with a bottom slab above at 79, closes the gap
        // between the last stair courses at z 28 and 30.
        for (int i = -1; i <= HI + 1; i++) {
            p.set(hx(i), T + mid, hz(mid), defaultState(Blocks.f_50745_));
            p.set(hx(i), T + mid + 1, hz(mid), slab(Blocks.f_50403_, false));
        }
        /* gable windows over the house's short ends */
        p.set(hx(0), T + 2, hz(mid), pane(Blocks.f_50185_, true, false, true, false));
        p.set(hx(HI), T + 2, hz(mid), pane(Blocks.f_50185_, true, false, true, false));
    }

    private static BlockState timber() { return log(Blocks.f_50004_, Direction.Axis.Y); }

    private void interior(Pen p) {
        /* the hearth against the west wall, under the chimney */
        int wx = hx(1);
        // Hearth at x=44, z 28..30, one block in from the west wall: the centre row opens at F+1
        // (a campfire) and F+2 (air) under a solid F+3 and continues at F+4 to meet the chimney
        // from F+5; the side rows stop at F+3.
        for (int z = hz(4); z <= hz(6); z++) {
            p.set(wx, F, z, defaultState(Blocks.f_50222_)); //fireplace
            p.set(wx, F + 1, z, z == hz(5) ? defaultState(Blocks.f_50684_).m_61124_(CampfireBlock.f_51227_, true)
                    : defaultState(Blocks.f_50222_));
            p.set(wx, F + 2, z, z == hz(5) ? AIR : defaultState(Blocks.f_50222_));
            p.set(wx, F + 3, z, defaultState(Blocks.f_50222_));
            p.set(wx, F + 4, z, z == hz(5) ? defaultState(Blocks.f_50222_) : AIR);
        }

        /* along the north wall: the work corner */
        p.set(hx(1), F + 1, hz(1), horizontal(Blocks.f_50094_, Direction.SOUTH).m_61124_(FurnaceBlock.f_48684_, true));
        p.set(hx(2), F + 1, hz(1), horizontal(Blocks.f_50619_, Direction.SOUTH));
        p.set(hx(3), F + 1, hz(1), defaultState(Blocks.f_50256_));
        p.set(hx(4), F + 1, hz(1), defaultState(Blocks.f_50618_).m_61124_(BarrelBlock.f_49042_, Direction.UP));
        p.set(hx(5), F + 1, hz(1), defaultState(Blocks.f_50091_));
        p.set(hx(4), F + 2, hz(1), defaultState(Blocks.f_50244_));
        p.set(hx(2), F + 4, hz(2), lantern(Blocks.f_50681_, true));
        // table: slabs on posts
        for (int i = 3; i <= 5; i++) for (int j = 4; j <= 5; j++) p.set(hx(i), F + 2, hz(j), slab(Blocks.f_50399_, true));
        for (int i : new int[]{3, 5}) for (int j : new int[]{4, 5}) p.set(hx(i), F + 1, hz(j), fence(Blocks.f_50479_, false, false, false, false));
        for (int i : new int[]{3, 5}) for (int j : new int[]{4, 5}) p.set(hx(i), F + 3, hz(j), defaultState(Blocks.f_50165_));
        p.set(hx(4), F + 3, hz(4), candle(Blocks.f_152523_, 3, true));
        p.set(hx(4), F + 3, hz(5), defaultState(Blocks.f_50237_));
        //seats around the table
        p.set(hx(3), F + 1, hz(3), stairs(Blocks.f_50269_, Direction.NORTH, false));
        p.set(hx(5), F + 1, hz(3), stairs(Blocks.f_50269_, Direction.NORTH, false));
        p.set(hx(3), F + 1, hz(6), stairs(Blocks.f_50269_, Direction.SOUTH, false));
        p.set(hx(4), F + 1, hz(6), stairs(Blocks.f_50269_, Direction.NORTH, false));
        p.set(hx(2), F + 1, hz(5), stairs(Blocks.f_50269_, Direction.WEST, false));
        p.set(hx(6), F + 1, hz(4), stairs(Blocks.f_50269_, Direction.EAST, false));
        p.set(hx(4), F + 4, hz(4), lantern(Blocks.f_50681_, true));

        p.set(hx(2), F + 1, hz(5), stairs(Blocks.f_50269_, Direction.WEST, false));
        for (int j = 8; j <= 9; j++) p.set(hx(7), F + 1, hz(j), defaultState(Blocks.f_50350_));

        /* the stairs up to the loft hole */
        for (int j = 9; j >= 5; j--)
            p.set(hx(11), F + 1 + (9 - j), hz(j), stairs(Blocks.f_50269_, Direction.NORTH, false));

        /* shelves against the east wall */
        for (int j = 1; j <= 4; j++) {
            // East-wall shelves at x=55, z 25..28: two full layers, and a third at F+3 only on
            // even offsets (z 26 and 28).
            p.set(hx(12), F + 1, hz(j), defaultState(Blocks.f_50078_));
            p.set(hx(12), F + 2, hz(j), defaultState(Blocks.f_50078_));
            p.set(hx(12), F + 3, hz(j), j % 2 == 0 ? defaultState(Blocks.f_50078_) : AIR);
        }

        /* the lectern holds the farm book */
        BlockEntity lec = p.be(hx(11), F + 1, hz(2),
                defaultState(Blocks.f_50624_).m_61124_(LecternBlock.f_54465_, Direction.WEST)
                        .m_61124_(LecternBlock.f_54467_, true));
        // be() returns null when this chunk does not hold the lectern's column; the instanceof
        // test then skips the book, so the book is set only in the chunk that writes the lectern.
        if (lec instanceof LecternBlockEntity l) {
            l.m_59536_(LoreBooks.farmBook());
        }
        p.set(hx(11), F + 4, hz(2), lantern(Blocks.f_50681_, true));

        // Ground-floor chest at (55, 65, 31), facing WEST into the room; its salt is 55×17+31 =
        // 966.
        BlockEntity chest = p.be(hx(12), F + 1, hz(7),
                defaultState(Blocks.f_50087_).m_61124_(ChestBlock.f_51478_, Direction.WEST));
        loot(chest, "chests/red_rift_house", hx(12) * 17 + hz(7));
        p.set(hx(7), F + 4, hz(7), lantern(Blocks.f_50681_, true));
        p.set(hx(9), F + 4, hz(3), lantern(Blocks.f_50682_, true));
        p.set(hx(6), F + 1, hz(1), candle(Blocks.f_152482_, 2, true));

        p.set(hx(9), F + 1, hz(5), defaultState(Blocks.f_50336_));
        p.set(hx(9), F + 1, hz(4), defaultState(Blocks.f_50336_));
        p.set(hx(8), F + 1, hz(5), defaultState(Blocks.f_50336_));
    }

    private void upstairs(Pen p) {
        // Loft furniture stands on the loft floor, so it starts at y = F2+1 = 70.
        int y = F2 + 1;
        /* the double bed */
        for (int i : new int[]{4, 5}) {
            // Beds are written half by half: the foot at z=hz(2) and the head one block north at
            // hz(1), both facing NORTH; two such columns at offsets 4 and 5 make the double bed.
            p.set(hx(i), y, hz(2), defaultState(Blocks.f_50028_).m_61124_(BedBlock.f_54117_, Direction.NORTH)
                    .m_61124_(BedBlock.f_49440_, BedPart.FOOT));
            p.set(hx(i), y, hz(1), defaultState(Blocks.f_50028_).m_61124_(BedBlock.f_54117_, Direction.NORTH)
                    .m_61124_(BedBlock.f_49440_, BedPart.HEAD));
        }
        // bedside barrels
        p.set(hx(3), y, hz(1), defaultState(Blocks.f_50618_).m_61124_(BarrelBlock.f_49042_, Direction.UP));
        p.set(hx(3), y + 1, hz(1), defaultState(Blocks.f_50244_));
        p.set(hx(6), y, hz(1), defaultState(Blocks.f_50618_).m_61124_(BarrelBlock.f_49042_, Direction.UP));
        p.set(hx(6), y + 1, hz(1), candle(Blocks.f_152524_, 2, true));
        // a second, single bed
        p.set(hx(9), y, hz(2), defaultState(Blocks.f_50066_).m_61124_(BedBlock.f_54117_, Direction.NORTH)
                .m_61124_(BedBlock.f_49440_, BedPart.FOOT));
        p.set(hx(9), y, hz(1), defaultState(Blocks.f_50066_).m_61124_(BedBlock.f_54117_, Direction.NORTH)
                .m_61124_(BedBlock.f_49440_, BedPart.HEAD));
        // Loft chest at (55, 70, 31) with salt 55×31+31+5 = 1741; the chest beside it at z=32 goes
        // through set(), which still creates its entity but assigns no loot table.
        BlockEntity c1 = p.be(hx(12), y, hz(7),
                defaultState(Blocks.f_50087_).m_61124_(ChestBlock.f_51478_, Direction.WEST));
        loot(c1, "chests/red_rift_house", hx(12) * 31 + hz(7) + 5);
        p.set(hx(12), y, hz(8), defaultState(Blocks.f_50087_).m_61124_(ChestBlock.f_51478_, Direction.WEST));
        /* the run up the middle of the loft */
        for (int i = 4; i <= 9; i++)for (int j = 4; j <= 6; j++){p.set(hx(i), y, hz(j), defaultState(Blocks.f_50350_));}
        p.set(hx(4), y + 3, hz(4), lantern(Blocks.f_50681_, true));
        p.set(hx(8), y + 3, hz(5), lantern(Blocks.f_50682_, true));
        p.set(hx(1), y + 2, hz(9), defaultState(Blocks.f_50033_));
        p.set(hx(12), y + 2, hz(1), defaultState(Blocks.f_50033_));
        p.set(hx(2), 74, hz(5), defaultState(Blocks.f_50033_));
        // A three-block stack at offset 8 against the north wall, y 70..72.
        p.set(hx(8), y, hz(1), defaultState(Blocks.f_50745_));
        p.set(hx(8), y + 1, hz(1), defaultState(Blocks.f_50215_));
        p.set(hx(8), y + 2, hz(1), defaultState(Blocks.f_50745_));
        p.set(hx(11), y, hz(4), candle(Blocks.f_152482_, 1, true));
    }

    private void chimney(Pen p) {
        /* the chimney rises off the hearth, capped with an unlit campfire */
        int wx = hx(1), wz = hz(5);
        // The stack rises from F+5 (69) to F2+11 (80) over the hearth centre at (44, 29), through
        // the roof; the cap at F2+12 = 81 sits at the top of the air cleared over the footprint
        // (F+17).
        for (int y = F + 5; y <= F2 + 11; y++) p.set(wx, y, wz, defaultState(Blocks.f_50222_));
        p.set(wx, F2 + 12, wz, defaultState(Blocks.f_50683_).m_61124_(CampfireBlock.f_51227_, false));
    }

    private void sign(Pen p, int x, int y, int z, Direction facing, String key) {
        // The rotation is the value facing.m_122416_() returns times 4, so the four horizontal
        // facings land on rotation values four apart.
        BlockEntity be = p.be(x, y, z, defaultState(Blocks.f_50095_)
                .m_61124_(StandingSignBlock.f_56987_, facing.m_122416_() * 4));
        if (be instanceof SignBlockEntity sign) {
            // Builds front_text from four translatable lines key.1..key.4, each serialised through
            // Component.Serializer, with black text and no glow, and loads it into the sign
            // entity; sign.lorvetia.rift.farm yields sign.lorvetia.rift.farm.1 through .4. The
            // back text is not written.
            ListTag messages = new ListTag();
            for (int i = 1; i <= 4; i++) {
                messages.add(StringTag.m_129297_(Component.Serializer.m_130703_(Component.m_237115_(key + "." + i))));
            }
            CompoundTag front = new CompoundTag();
            front.m_128365_("messages", messages);
            front.m_128359_("color", "black");
            front.m_128379_("has_glowing_text", false);
            CompoundTag tag = new CompoundTag();
            tag.m_128365_("front_text", front);
            sign.m_142466_(tag);
        }
    }

    private void loot(BlockEntity be, String table, long salt) {
        if (be instanceof RandomizableContainerBlockEntity r) {
            // Only RandomizableContainerBlockEntity instances get a table; null and other entities
            // are ignored. The loot seed is the world seed XORed with the salt, so each container
            // in a world draws differently while staying reproducible.
            r.m_59626_(new ResourceLocation("lorvetia", table), seed ^ salt);
        }
    }

    /**
     * @return whether the column at the given block coordinates holds rift wall
     * both at y=0 and at y=127
     */
    public static boolean sealed(ChunkAccess chunk, int x, int z) {
        // Reads only two cells of the column, y=0 and RedRiftLayout.ROOF_TOP; for columns outside
        // RedRiftLayout.inside, terrain() fills the whole chunk height with RIFT_WALL, which
        // covers both reads when they lie inside that height.
        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();
        return chunk.m_8055_(mp.m_122178_(x, 0, z)).m_60713_(ModBlocks.RIFT_WALL.get())
                && chunk.m_8055_(mp.m_122178_(x, RedRiftLayout.ROOF_TOP, z)).m_60713_(ModBlocks.RIFT_WALL.get());
    }
}
