/*
 * Builds a themed, sealed labyrinth into a chunk one block column at a time, from a MazeLayout and
 * its Theme. fill walks the chunk's 256 columns and lays the foundation. classify marks each
 * column as outside bulk, junction pillar, wall between two cells or cell interior, and the
 * matching builder fills it. buildWall and buildInterior add dressing through wallDetail,
 * corridorDetail, roomDetail and corridorFloorDetail; arena cells go to buildArenaColumn. All
 * randomness comes from hash and cellRand keyed on coordinates, cell index and a salt. seal runs
 * last on each column and overrides what the builders left at the bottom, below the floor and at
 * the roof.
 */
package com.lorvetia.world.labyrinth;

import com.lorvetia.block.FlickerLampBlock;
import com.lorvetia.block.MemoryAltarBlock;
import com.lorvetia.block.WatchingStoneBlock;
import com.lorvetia.lore.LoreBooks;
import com.lorvetia.registry.ModBlocks;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.LightningRodBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SkullBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.WallSignBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.LecternBlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.chunk.ChunkAccess;

/**
 * Stateless per-column labyrinth builder. Block placement is a pure function of
 * (layout, x, y, z), so chunks can generate in any order and any number of times
 * consistently.
 *
 * Per column it works out which part of the grid it sits on: the solid bulk
 * outside the maze, a block pillar at a corridor junction, a wall between two
 * cells, or open walkable space inside a cell. The solid ceiling is at
 * {@link #ceilingTop()} so the labyrinth is a sealed space.
 */
public final class LabyrinthBuilder {

    /** Labyrinth floor level. */
    public static final int F = Theme.FLOOR_Y;

    /**
     * The grid geometry is read once. classify puts the first wallThickness offsets of each pitch
     * tile into wall or pillar columns and the rest into the interior, and origin is the block
     * coordinate where tile 0 begins.
     */
    private final MazeLayout layout;
    private final Theme theme;
    private final int pitch;
    private final int wallThickness;
    private final int corridorWidth;
    private final int origin;
    private final long seed;
    /** Solid ceiling level so the labyrinth is a sealed space. */
    private final int ceilTop;

    /**
     * All fields are final and set only here, so every later call reads the same geometry and seed
     * whichever chunk is generated first.
     */
    public LabyrinthBuilder(MazeLayout layout) {
        this.layout = layout;
        this.theme = layout.theme;
        this.pitch = theme.pitch();
        this.wallThickness = theme.wall;
        this.corridorWidth = theme.corridor;
        this.origin = theme.origin();
        // Mixing the theme ordinal into the layout seed gives each theme its own noise even for
        // equal layout seeds. Every hash, cell roll and chest loot seed in this class derives from
        // this value.
        this.seed = layout.seed * 7919L + theme.ordinal();
        // The roof sits 18 blocks above the theme's nominal head-room. Every column loop stops
        // below ceilTop, and seal puts bedrock at ceilTop itself.
        this.ceilTop = F + theme.height + 18;
    }

    /** Highest solid ceiling block y. */
    public int ceilingTop() { return ceilTop; }

    /** Cheap deterministic per-block noise in [0,1). */
    private double hash(int x, int y, int z, int salt) {
        // Each coordinate and the salt is multiplied by its own 64-bit constant and XORed into the
        // seed, so a change of one in any input changes the mixed value. The shift-and-multiply
        // rounds that follow spread those changes across all bits.
        long v = seed ^ (x * 0x9E3779B97F4A7C15L) ^ (y * 0xC2B2AE3D27D4EB4FL)
                ^ (z * 0x165667B19E3779F9L) ^ (salt * 0xD6E8FEB86659FD93L);
        v ^= (v >>> 33); v *= 0xFF51AFD7ED558CCDL;
        v ^= (v >>> 33); v *= 0xC4CEB9FE1A85EC53L;
        v ^= (v >>> 33);
        // The top 53 bits are scaled by 2^-53, so the result lies in [0, 1) and never reaches 1.
        // Callers compare it against thresholds, such as 0.16 for a 16% share.
        return (v >>> 11) * (1.0 / (1L << 53));
    }

    /**
     * Deterministic per-cell random in [0,1). The 1000 offset keeps its salts
     * apart from the per-block noise salts.
     */
    private double cellRand(int cell, int salt) {
        // The cell index goes in as x, with y and z fixed at 0, so the value is the same for every
        // column of a cell. That lets height, scatterSpot and chest facing agree across chunk
        // borders.
        return hash(cell, 0, 0, 1000 + salt);
    }

    /**
     * In a {@code chance} share of cells, picks one spot of the cell (on its rim
     * when {@code edgeOnly}) and reports whether (lx, lz) is that spot.
     */
    private boolean scatterSpot(int cell, int lx, int lz, int kind, double chance, boolean edgeOnly) {
        // Cells outside the maze (index -1) never get a spot. The chance roll uses salt 200 + kind
        // and the position rolls 230 + kind and 240 + kind, so different kinds roll independently
        // in the same cell.
        if (cell < 0 || cellRand(cell, 200 + kind) >= chance) return false;
        int px, pz;
        if (edgeOnly) {
            // side 0 = north rim, 1 = south, 2 = east, 3 = west
            int side = (int) (cellRand(cell, 230 + kind) * 4.0);
            // (int) of a value in [0,1) times corridorWidth gives 0 to corridorWidth - 1; with
            // corridorWidth 3 the offset is 0, 1 or 2.
            int off = (int) (cellRand(cell, 240 + kind) * corridorWidth);
            // Side 2 pins x to the east rim and side 3 to the west rim, with z taken from off.
            // Sides 0 and 1 pin z to the north or south rim, with x taken from off. For
            // corridorWidth 3, side 2 and off 1, the spot is (2, 1).
            px = side == 2 ? corridorWidth - 1 : (side == 3 ? 0 : off);
            pz = side == 0 ? 0 : (side == 1 ? corridorWidth - 1 : off);
        } else {
            px = (int) (cellRand(cell, 230 + kind) * corridorWidth);
            pz = (int) (cellRand(cell, 240 + kind) * corridorWidth);
        }
        // Every column of the cell computes the same spot from cell-level rolls, so at most one
        // column per cell and kind returns true.
        return lx == px && lz == pz;
    }

    /** Cell head-room: the theme height, random per cell in Flesh, raised in rooms. */
    public int height(int cell) {
        int base = theme.height;
        if (theme == Theme.FLESH) {
            // (int)(roll * 3) yields 0, 1 or 2, so Flesh cells get 4 to 6 blocks of head-room
            // before any room bonus, and the theme height is ignored there.
            base = 4 + (int) (cellRand(cell, 1) * 3);     // 4..6
        }
        // Rooms get extra head-room.
        if (layout.room(cell) >= 0) base += (theme == Theme.FOUNDRY) ? 3 : 2;
        // Example: a Foundry room cell gets theme.height + 3, and a Flesh room cell gets 6 to 8.
        return base;
    }

    /** What a column is: plain rock, a junction pillar, a wall, or open floor. */
    private enum Kind { SOLID, PILLAR, WALL, INTERIOR }

    /**
     * Scratch record filled by classify. fill reuses one instance for all 256 columns, so dir,
     * along and depth keep stale values from earlier columns unless kind is WALL.
     */
    private static final class Col {
        Kind kind;
        int cell = -1;         // the grid cell of the column, -1 outside the maze
        MazeLayout.Edge edge;  // WALL: the edge state
        int dir;               // WALL: 0 = north wall, 3 = west wall
        int along;             // WALL: 0..corridor-1 along the wall
        int depth;             // WALL: 0..wall-1 across the wall
        int ox, oz;            // local offsets inside the pitch tile (0..pitch-1)
    }

    /** Classify one column into the fixed local tile pattern, with its role. */
    private void classify(int x, int z, Col c) {
        // Coordinates are made relative to origin and split with floorDiv and floorMod, so
        // negative values fall into the right tile. With origin 0 and pitch 5, x = -1 gives tile
        // -1 and offset 4, which then fails the inside test.
        int rx = x - origin, rz = z - origin;
        int cx = Math.floorDiv(rx, pitch), cz = Math.floorDiv(rz, pitch);
        c.ox = Math.floorMod(rx, pitch);
        c.oz = Math.floorMod(rz, pitch);
        c.edge = null;
        // There is no east or south wall case. A column past the last tile is outside the grid and
        // comes out SOLID, so the bulk closes those sides, while cx == 0 and cz == 0 close the
        // west and north.
        if (!layout.inside(cx, cz)) { c.kind = Kind.SOLID; c.cell = -1; return; }
        c.cell = layout.idx(cx, cz);
        // Arena cells are reported as SOLID but keep their cell index, which fill checks first to
        // route them to buildArenaColumn.
        if (layout.special(c.cell) == MazeLayout.SP_ARENA) { c.kind = Kind.SOLID; return; }   // arena is built separately
        // The corner where both offsets lie inside the wall band is the pillar shared by four
        // cells; with wallThickness 2, offsets 0..1 on both axes make a 2x2 pillar.
        if (c.ox < wallThickness && c.oz < wallThickness) {
            c.kind = Kind.PILLAR;
        } else if (c.ox < wallThickness) {
            c.kind = Kind.WALL; c.dir = 3;
            // West edge of this cell; the grid's outer rim is always wall.
            c.edge = (cx == 0) ? MazeLayout.Edge.WALL : layout.edge(c.cell, 3);
            // An edge alongside the arena is part of the arena face.
            if (cx > 0 && layout.special(layout.idx(cx - 1, cz)) == MazeLayout.SP_ARENA) c.edge = MazeLayout.Edge.WALL;
            // along and depth are measured from the tile start. Depth 0 is the face toward the
            // western neighbour and depth wallThickness - 1 the face toward this cell, which the
            // door placement and wallDetail rely on.
            c.along = c.oz - wallThickness;
            c.depth = c.ox;
        } else if (c.oz < wallThickness) {
            c.kind = Kind.WALL; c.dir = 0;
            // The north edge follows the same rules as the west edge: row 0 is always closed, and
            // an edge shared with an arena cell is forced closed.
            c.edge = (cz == 0) ? MazeLayout.Edge.WALL : layout.edge(c.cell, 0);
            if (cz > 0 && layout.special(layout.idx(cx, cz - 1)) == MazeLayout.SP_ARENA) c.edge = MazeLayout.Edge.WALL;
            c.along = c.ox - wallThickness;
            c.depth = c.oz;
        } else {
            // Interior columns set no along or depth; buildInterior derives its own cell-local
            // offsets from ox and oz.
            c.kind = Kind.INTERIOR;
        }
    }

    // ---- theme palette ----

    /** The foundation under everything built. */
    BlockState foundation() {
        // DARK, GALLERIES and ARCHIVE all fall to the default foundation block.
        return switch (theme) {
            case FOUNDRY -> Blocks.f_50730_.m_49966_();
            case FLESH -> ModBlocks.FLESH.get().m_49966_();
            default -> Blocks.f_152550_.m_49966_();
        };
    }

    /** True where a Galleries corridor floor should creak — a small, fixed
     *  share of the plain corridor floor. */
    boolean creaks(int x, int z, int cell) {
        // Only Galleries cells inside the maze can creak; the checks below exclude specials and
        // rooms before any noise is read.
        if (theme != Theme.GALLERIES || cell < 0) return false;
        byte sp = layout.special(cell);
        // Never on special cells or in rooms.
        if (sp == MazeLayout.SP_START || sp == MazeLayout.SP_KEY || sp == MazeLayout.SP_EXIT || sp == MazeLayout.SP_ALTAR || layout.room(cell) >= 0) return false;
        // Sampled on a 2-block grid so planks come as 2x2 patches, ~16% of floor.
        return hash(Math.floorDiv(x, 2), 0, Math.floorDiv(z, 2), 77) < 0.16;
    }

    /**
     * Creaking planks are checked first, so a Galleries column that creaks never reaches the theme
     * palette.
     */
    BlockState floor(int x, int z, int cell) {
        if (creaks(x, z, cell)) return ModBlocks.CREAKING_PLANKS.get().m_49966_();
        // One roll per column, with y fixed at F and salt 1, drives a cumulative threshold chain.
        // For Foundry, r = 0.7 passes 0.45 and 0.65 and lands in the third block, which covers
        // 0.65 to 0.82.
        double r = hash(x, F, z, 1);
        boolean room = cell >= 0 && layout.room(cell) >= 0;
        return switch (theme) {
            case FOUNDRY -> r < 0.45 ? Blocks.f_50734_.m_49966_()
                    : (r < 0.65 ? ModBlocks.SCORCHED_BLACKSTONE.get().m_49966_()
                    : (r < 0.82 ? Blocks.f_50735_.m_49966_()
                    : (r < 0.94 ? Blocks.f_50736_.m_49966_()
                    : ModBlocks.EMBER_GRATE.get().m_49966_())));
            case FLESH -> r < 0.42 ? ModBlocks.SINEW.get().m_49966_()
                    : (r < 0.82 ? ModBlocks.FLESH.get().m_49966_()
                    : (r < 0.92 ? ModBlocks.TEETH_FLOOR.get().m_49966_()
                    : Blocks.f_50451_.m_49966_()));
            // Galleries and Archive switch palettes depending on whether the cell belongs to a
            // room; the other themes ignore room.
            case GALLERIES -> room
                    ? (r < 0.6 ? Blocks.f_50745_.m_49966_()
                    : (r < 0.85 ? ModBlocks.VOTIVE_TILES.get().m_49966_()
                    : Blocks.f_50741_.m_49966_()))
                    : (r < 0.5 ? Blocks.f_152559_.m_49966_()
                    : (r < 0.68 ? ModBlocks.VOTIVE_TILES.get().m_49966_()
                    : (r < 0.88 ? Blocks.f_152595_.m_49966_()
                    : Blocks.f_152551_.m_49966_())));
            case DARK -> r < 0.45 ? ModBlocks.ASH_FLOOR.get().m_49966_()
                    : (r < 0.75 ? Blocks.f_152597_.m_49966_()
                    : (r < 0.93 ? Blocks.f_50505_.m_49966_()
                    : Blocks.f_50734_.m_49966_()));
            case ARCHIVE -> room
                    ? (r < 0.75 ? Blocks.f_50745_.m_49966_() : ModBlocks.INKED_PLANKS.get().m_49966_())
                    : (r < 0.6 ? Blocks.f_50741_.m_49966_()
                    : (r < 0.85 ? ModBlocks.INKED_PLANKS.get().m_49966_() : Blocks.f_50045_.m_49966_()));
        };
    }

    /**
     * Walls roll with salt 2 per block, so each height in a wall column can pick a different
     * block.
     */
    BlockState wall(int x, int y, int z) {
        double r = hash(x, y, z, 2);
        return switch (theme) {
            // The row just above the floor always uses the first Foundry block. At F + 2, any r
            // below 0.3 is caught by the riveted plate test, so the generic r < 0.3 branch below
            // it never applies on that row.
            case FOUNDRY -> y == F + 1
                    ? Blocks.f_50734_.m_49966_()
                    : (y == F + 2 && r < 0.3 ? ModBlocks.RIVETED_PLATE.get().m_49966_()
                    : (r < 0.3 ? Blocks.f_50735_.m_49966_()
                    : (r < 0.45 ? ModBlocks.SCORCHED_BLACKSTONE.get().m_49966_()
                    : (r < 0.58 ? Blocks.f_50736_.m_49966_()
                    : (r < 0.66 ? ModBlocks.RIVETED_PLATE.get().m_49966_()
                    : (r < 0.72 ? Blocks.f_50730_.m_49966_()
                    : (r < 0.80 ? Blocks.f_152502_.m_49966_()
                    : (r < 0.86 ? Blocks.f_152507_.m_49966_()
                    : (r < 0.95 ? Blocks.f_50706_.m_49966_()
                    : Blocks.f_152503_.m_49966_())))))))));
            // Sinew appears twice in the chain, at 0.55 to 0.7 and at 0.9 to 0.96, so it takes
            // about 21% of Flesh wall blocks.
            case FLESH -> r < 0.4 ? ModBlocks.FLESH.get().m_49966_()
                    : (r < 0.55 ? ModBlocks.VEINED_FLESH.get().m_49966_()
                    : (r < 0.7 ? ModBlocks.SINEW.get().m_49966_()
                    : (r < 0.8 ? ModBlocks.BONE_WALL.get().m_49966_()
                    : (r < 0.9 ? Blocks.f_50451_.m_49966_()
                    : (r < 0.96 ? ModBlocks.SINEW.get().m_49966_()
                    : Blocks.f_50697_.m_49966_())))));
            // Height is tested before the roll: F + 1 gets its own palette, F + 2 gets eyed bricks
            // for r < 0.12, and every other height falls through to the general chain.
            case GALLERIES -> {
                if (y == F + 1) {
                    // A band of prayer-work at floor level.
                    yield r < 0.35 ? ModBlocks.PRAYER_PANEL.get().m_49966_()
                            : (r < 0.7 ? Blocks.f_152551_.m_49966_()
                            : Blocks.f_152589_.m_49966_());
                }
                // A sparse band of eyed bricks above it — art that happens to watch.
                if (y == F + 2 && r < 0.12) yield ModBlocks.EYED_SLATE_BRICKS.get().m_49966_();
                yield r < 0.45 ? Blocks.f_152589_.m_49966_()
                        : (r < 0.72 ? Blocks.f_152594_.m_49966_()
                        : (r < 0.9 ? Blocks.f_152559_.m_49966_()
                        : Blocks.f_152555_.m_49966_()));
            }
            case DARK -> {
                if (y == F + 1) {
                    yield r < 0.55 ? ModBlocks.SOOT_BRICKS.get().m_49966_()
                            : Blocks.f_152555_.m_49966_();
                }
                // Mirrors at shoulder height.
                if (y == F + 2 && r < 0.04) yield Blocks.f_152498_.m_49966_();
                // This test runs after the r < 0.04 one, so black mirrors take r from 0.04 to
                // 0.16, about 12% of the F + 2 row.
                if (y == F + 2 && r < 0.16) yield ModBlocks.BLACK_MIRROR.get().m_49966_();
                yield r < 0.62 ? Blocks.f_50505_.m_49966_()
                        : (r < 0.92 ? ModBlocks.SOOT_BRICKS.get().m_49966_()
                        : Blocks.f_50497_.m_49966_());
            }
            case ARCHIVE -> {
                // Shelving between the floor band and the ceiling.
                if (y != F + 1 && y < F + theme.height) {
                    yield r < 0.45 ? Blocks.f_50078_.m_49966_()
                            : (r < 0.7 ? ModBlocks.ROTTEN_BOOKSHELF.get().m_49966_()
                            : (r < 0.82 ? ModBlocks.PAPER_WALL.get().m_49966_()
                            : (r < 0.92 ? Blocks.f_244299_.m_49966_()
                            : Blocks.f_50745_.m_49966_())));
                }
                // The floor row and everything from F + theme.height up to the roof use this plain
                // mix instead of shelving.
                yield r < 0.7 ? Blocks.f_50745_.m_49966_() : Blocks.f_50741_.m_49966_();
            }
        };
    }

    /** Junction pillar block. */
    BlockState pillar(int x, int y, int z) {
        return switch (theme) {
            case FOUNDRY -> Blocks.f_50138_.m_49966_();
            // Counting from the floor, Flesh pillars switch block at F + 3, F + 6 and so on,
            // Galleries at F + 2, F + 6 and so on, and Dark at F + 1, F + 4 and so on; Foundry and
            // Archive pillars are uniform.
            case FLESH -> ((y - F) % 3 == 0) ? ModBlocks.BONE_WALL.get().m_49966_()
                    : ModBlocks.SINEW.get().m_49966_();
            case GALLERIES -> ((y - F) % 4 == 2) ? Blocks.f_152593_.m_49966_()
                    : Blocks.f_152555_.m_49966_();
            case DARK -> ((y - F) % 3 == 1) ? ModBlocks.BLACK_MIRROR.get().m_49966_()
                    : Blocks.f_50080_.m_49966_();
            case ARCHIVE -> Blocks.f_50000_.m_49966_();
        };
    }

    /**
     * Salt 3 keeps ceiling rolls apart from the floor (salt 1) and wall (salt 2) rolls at the same
     * position.
     */
    BlockState ceiling(int x, int y, int z) {
        double r = hash(x, y, z, 3);
        return switch (theme) {
            case FOUNDRY -> r < 0.6 ? Blocks.f_50735_.m_49966_() : Blocks.f_152597_.m_49966_();
            case FLESH -> r < 0.6 ? ModBlocks.FLESH.get().m_49966_()
                    : ModBlocks.SINEW.get().m_49966_();
            // Every fourth column in x, counted from origin, becomes a pillar block laid along the
            // Z axis, forming beams that run north-south across the Galleries ceiling.
            case GALLERIES -> (Math.floorMod(x - origin, 4) == 0)
                    ? Blocks.f_50004_.m_49966_().m_61124_(RotatedPillarBlock.f_55923_, Direction.Axis.Z)
                    : Blocks.f_50745_.m_49966_();
            case DARK -> Blocks.f_50505_.m_49966_();
            case ARCHIVE -> r < 0.8 ? Blocks.f_50745_.m_49966_()
                    : Blocks.f_50741_.m_49966_();
        };
    }

    /** The theme-faithful illusionary wall block ("false_" mimic). */
    BlockState falseWall() {
        return switch (theme) {
            case FOUNDRY -> ModBlocks.FALSE_BLACKSTONE.get().m_49966_();
            case FLESH -> ModBlocks.FALSE_FLESH.get().m_49966_();
            case GALLERIES -> ModBlocks.FALSE_DEEPSLATE.get().m_49966_();
            case DARK -> ModBlocks.FALSE_BLACK_CONCRETE.get().m_49966_();
            case ARCHIVE -> ModBlocks.FALSE_BOOKSHELF.get().m_49966_();
        };
    }

    /** The theme-faithful lamp. */
    BlockState lamp() {
        return switch (theme) {
            case FOUNDRY -> ModBlocks.LAMP_INDUSTRIAL.get().m_49966_();
            case FLESH -> ModBlocks.LAMP_BULB.get().m_49966_();
            case GALLERIES -> ModBlocks.LAMP_VOTIVE.get().m_49966_();
            case DARK -> ModBlocks.LAMP_OIL.get().m_49966_();
            case ARCHIVE -> ModBlocks.LAMP_OIL.get().m_49966_();
        };
    }

    /** The theme-faithful bespoke key block. */
    BlockState key() {
        return switch (theme) {
            case FOUNDRY -> ModBlocks.KEY_HEART.get().m_49966_();
            case FLESH -> ModBlocks.KEY_CORD.get().m_49966_();
            case GALLERIES -> ModBlocks.KEY_RELIQUARY.get().m_49966_();
            case DARK -> ModBlocks.KEY_MIRROR.get().m_49966_();
            case ARCHIVE -> ModBlocks.KEY_INDEX.get().m_49966_();
        };
    }

    /** The theme-faithful door block. */
    Block door() {
        // Returns a Block rather than a state because buildWall sets the facing, the half and the
        // ajar flag itself.
        return switch (theme) {
            case FOUNDRY -> Blocks.f_50488_;
            case FLESH -> Blocks.f_50671_;
            case GALLERIES -> Blocks.f_50488_;
            case DARK -> Blocks.f_50488_;
            case ARCHIVE -> Blocks.f_50484_;
        };
    }

    /** The theme-faithful watching eye, facing the given way. */
    BlockState eye(Direction facing) {
        // Flesh uses its own eye block and every other theme the watching stone; both are set
        // through the WatchingStoneBlock facing property.
        return (theme == Theme.FLESH ? ModBlocks.FLESH_EYE.get() : ModBlocks.WATCHING_STONE.get())
                .m_49966_().m_61124_(WatchingStoneBlock.f_54117_, facing);
    }

    /** Generate one chunk's labyrinth. */
    public void fill(ChunkAccess chunk) {
        ChunkPos cp = chunk.m_7697_();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        Col c = new Col();
        for (int lx = 0; lx < 16; lx++) for (int lz = 0; lz < 16; lz++) {
            // World x and z are the chunk's base coordinate plus the chunk-local offset. These lx
            // and lz are unrelated to the cell-local offsets used in buildInterior.
            int x = cp.m_45604_() + lx, z = cp.m_45605_() + lz;
            // classify fills the shared Col for this column, and every branch below reads it, so
            // it must run first.
            classify(x, z, c);
            // Solid foundation under everything.
            for (int y = chunk.m_141937_(); y < F; y++) {
                set(chunk, pos.m_122178_(x, y, z), foundation());
            }
            // The arena check comes before the kind switch because classify reports arena columns
            // as SOLID; without it they would be filled as bulk.
            boolean arena = c.cell >= 0 && layout.special(c.cell) == MazeLayout.SP_ARENA;
            if (arena) {
                buildArenaColumn(chunk, pos, x, z);
                // Arena columns are sealed with outside false, so their bedrock goes only at the
                // bottom, under the floor and at the roof.
                seal(chunk, pos, x, z, false);
                continue;
            }
            switch (c.kind) {
                case SOLID -> {
                    // SOLID columns get foundation at floor level and wall blocks up to just under
                    // the roof. This covers both the bulk outside the grid and the margin that
                    // seal leaves standing.
                    for (int y = F; y < ceilTop; y++) {
                        set(chunk, pos.m_122178_(x, y, z),
                                y == F ? foundation() : wall(x, y, z));
                    }
                }
                case PILLAR -> {
                    set(chunk, pos.m_122178_(x, F, z), foundation());
                    // Pillars use the pillar palette up to F + theme.height + 3 and ordinary wall
                    // blocks above that, up to the roof.
                    for (int y = F + 1; y < ceilTop; y++) {
                        set(chunk, pos.m_122178_(x, y, z),
                                y <= F + theme.height + 3 ? pillar(x, y, z) : wall(x, y, z));
                    }
                }
                case WALL -> buildWall(chunk, pos, x, z, c);
                case INTERIOR -> buildInterior(chunk, pos, x, z, c);
            }
            // Sealing runs after the column is built, so its bedrock at ceilTop, and at F - 1
            // except under vents and hatches, overwrites whatever the builders put there.
            seal(chunk, pos, x, z, c.cell < 0);
        }
    }

    /**
     * Close off a column's vertical extents: bedrock at the bottom of the world,
     * under the floor and at the roof, and — outside the maze footprint beyond a
     * small margin — bedrock all the way up.
     */
    private void seal(ChunkAccess chunk, BlockPos.MutableBlockPos pos, int x, int z, boolean outside) {
        BlockState bedrock = Blocks.f_50752_.m_49966_();
        set(chunk, pos.m_122178_(x, chunk.m_141937_(), z), bedrock);
        // F - 1 is read before writing, so vent and hatch columns keep the block
        // corridorFloorDetail laid under them. Every other column gets bedrock there, replacing
        // the top foundation block from fill.
        pos.m_122178_(x, F - 1, z);
        if (!chunk.m_8055_(pos).m_60713_(Blocks.f_50450_)) set(chunk, pos, bedrock);   // caps the foundation
        set(chunk, pos.m_122178_(x, ceilTop, z), bedrock);                        // the roof
        if (outside) {
            // end is one past the last block of the grid, so the maze spans origin to end - 1 on
            // both axes.
            int end = origin + layout.n * pitch;
            // dist is how far the column lies beyond the grid square, taking the larger overshoot
            // of the two axes. For x = end + 2 with z inside the grid, dist is 3; for x = end + 3
            // it is 4.
            int dist = Math.max(Math.max(origin - x, x - (end - 1)),
                    Math.max(origin - z, z - (end - 1)));
            // Columns up to 3 blocks out keep the SOLID fill built earlier; further out,
            // everything from F to the roof becomes bedrock.
            if (dist > 3) {   // a small margin of ordinary wall around the maze
                for (int y = F; y < ceilTop; y++) set(chunk, pos.m_122178_(x, y, z), bedrock);
            }
        }
    }

    /**
     * Single write path for plain blocks; be is the only other placement route in this class.
     */
    private void set(ChunkAccess chunk, BlockPos pos, BlockState s) {
        chunk.m_6978_(pos, s, false);
    }

    /** Place a block-entity block: state first, then seat a fresh entity. */
    private BlockEntity be(ChunkAccess chunk, BlockPos pos, BlockState s) {
        // The state is written before the entity is created, so the entity matches the placed
        // block. Blocks that are not an EntityBlock get no entity and return null, and callers
        // screen the result with instanceof before using it.
        chunk.m_6978_(pos, s, false);
        if (s.m_60734_() instanceof EntityBlock eb) {
            BlockEntity be = eb.m_142194_(pos.m_7949_(), s);
            // A null entity is not added to the chunk and is still returned, so callers see null
            // as well.
            if (be != null) chunk.m_142169_(be);
            return be;
        }
        return null;
    }

    /** The wall's height: the taller of its two cells. */
    private int wallCellHeight(Col c) {
        int a = height(c.cell);
        int cx = layout.cx(c.cell), cz = layout.cz(c.cell);
        // For a west wall (dir 3) the neighbour is the cell to the west, and for a north wall (dir
        // 0) the cell to the north. On the grid's rim there is no neighbour, so the cell's own
        // height is used.
        int nx = cx + (c.dir == 3 ? -1 : 0), nz = cz + (c.dir == 0 ? -1 : 0);
        if (layout.inside(nx, nz)) a = Math.max(a, height(layout.idx(nx, nz)));
        return a;
    }

    // ---- walls ----

    private void buildWall(ChunkAccess chunk, BlockPos.MutableBlockPos pos, int x, int z, Col c) {
        // Walled up to the roof unless the edge is open, a false wall or a door.
        MazeLayout.Edge e = c.edge;
        // hh is the taller cell's head-room and is used for false walls and wallDetail; open edges
        // use the lower of the two heights instead.
        int hh = wallCellHeight(c);
        // SHIFT edges are built exactly like OPEN ones here.
        boolean open = e == MazeLayout.Edge.OPEN || e == MazeLayout.Edge.SHIFT;
        if (open) {
            // Open passage across the full wall thickness, ceiling at the lower
            // of the two cells.
            int ownH = Math.min(height(c.cell), neighborHeight(c));
            set(chunk, pos.m_122178_(x, F, z), floor(x, z, c.cell));
            // The passage is hollow from F + 1 to F + ownH. Between cells of height 5 and 7 the
            // gap is 5 blocks tall, and the taller cell's two extra levels meet ceiling blocks at
            // the passage.
            for (int y = F + 1; y <= F + ownH; y++) {
                set(chunk, pos.m_122178_(x, y, z), air(x, y, z, c.cell));
            }
            for (int y = F + ownH + 1; y < ceilTop; y++) {
                set(chunk, pos.m_122178_(x, y, z), ceiling(x, y, z));
            }
            // Open passages are floored like the cell, so Foundry hatches and vents can also land
            // in them.
            corridorFloorDetail(chunk, pos, x, z, c.cell);
            return;
        }
        set(chunk, pos.m_122178_(x, F, z), floor(x, z, c.cell));
        // A false wall fills the taller cell's full head-room with the mimic block and uses
        // ordinary wall above. It gets no wallDetail, so no hint eyes appear on it.
        if (e == MazeLayout.Edge.FALSE) {
            // The same wall, faithfully — unless you know the tell.
            for (int y = F + 1; y <= F + hh; y++) set(chunk, pos.m_122178_(x, y, z), falseWall());
            for (int y = F + hh + 1; y < ceilTop; y++) set(chunk, pos.m_122178_(x, y, z), wall(x, y, z));
            return;
        }
        if (e == MazeLayout.Edge.DOOR) {
            // Only the middle column along the wall carries the doorway; with corridorWidth 3 that
            // is along 1.
            boolean doorCol = c.along == corridorWidth / 2;
            // West walls get doors facing east and north walls get doors facing south, toward this
            // cell.
            Direction facing = c.dir == 3 ? Direction.EAST : Direction.SOUTH;
            for (int y = F + 1; y < ceilTop; y++) {
                BlockState s;
                // The doorway is two blocks tall. The door sits in the last depth row, on this
                // cell's side, as the lower half at F + 1 and the upper half at F + 2. Shallower
                // depth rows are emptied, so the opening runs through the whole thickness.
                if (doorCol && y <= F + 2) {
                    if (c.depth == wallThickness - 1) {
                        // The ajar roll uses y 0 in the hash, so the lower and upper halves of one
                        // door read the same value and agree.
                        s = door().m_49966_()
                                .m_61124_(DoorBlock.f_52726_, facing)
                                .m_61124_(DoorBlock.f_52730_, y == F + 1 ? DoubleBlockHalf.LOWER : DoubleBlockHalf.UPPER)
                                .m_61124_(DoorBlock.f_52727_, hash(x, 0, z, 9) < 0.25);    // some doors hang ajar
                    } else {
                        s = Blocks.f_50016_.m_49966_();          // doorway recess
                    }
                } else {
                    s = wall(x, y, z);
                }
                set(chunk, pos.m_122178_(x, y, z), s);
            }
            return;
        }
        // SOLID
        for (int y = F + 1; y < ceilTop; y++) set(chunk, pos.m_122178_(x, y, z), wall(x, y, z));
        // wallDetail runs only for fully solid edges and after the wall is laid, so its blocks
        // replace wall blocks.
        wallDetail(chunk, pos, x, z, c, hh);
    }

    /**
     * On the rim the cell's own height is returned, so Math.min in buildWall yields that height.
     */
    private int neighborHeight(Col c) {
        int nb = neighborCell(c);
        return nb >= 0 ? height(nb) : height(c.cell);
    }

    /**
     * Returns -1 when the western or northern neighbour would lie off the grid.
     */
    private int neighborCell(Col c) {
        int cx = layout.cx(c.cell), cz = layout.cz(c.cell);
        int nx = cx + (c.dir == 3 ? -1 : 0), nz = cz + (c.dir == 0 ? -1 : 0);
        return layout.inside(nx, nz) ? layout.idx(nx, nz) : -1;
    }

    private void wallDetail(ChunkAccess chunk, BlockPos.MutableBlockPos pos, int x, int z, Col c, int hh) {
        // neighbor is -1 on the west or north rim, which turns off the neighbour-face eyes and the
        // Foundry insets.
        int cx = layout.cx(c.cell), cz = layout.cz(c.cell);
        int nx = cx + (c.dir == 3 ? -1 : 0), nz = cz + (c.dir == 0 ? -1 : 0);
        int neighbor = layout.inside(nx, nz) ? layout.idx(nx, nz) : -1;
        boolean center = c.along == corridorWidth / 2;
        // (1) Hint eyes: on this cell's face of the wall when its hint points here…
        int ownHint = layout.hint(c.cell);
        // Depth wallThickness - 1 is this cell's face, so own-hint eyes look into this cell: south
        // from a north wall when the hint is 1, and east from a west wall when it is 2.
        if (center && c.depth == wallThickness - 1) {
            if (c.dir == 0 && ownHint == 1) set(chunk, pos.m_122178_(x, F + 2, z), eye(Direction.SOUTH));
            if (c.dir == 3 && ownHint == 2) set(chunk, pos.m_122178_(x, F + 2, z), eye(Direction.EAST));
        }
        //     … and on the neighbor's face when the neighbor's hint points here.
        if (center && c.depth == 0 && neighbor >= 0) {
            // Depth 0 is the neighbour's face: its eye looks north when the neighbour's hint is 0
            // and west when it is 3, into that neighbour.
            int nh = layout.hint(neighbor);
            if (c.dir == 0 && nh == 0) set(chunk, pos.m_122178_(x, F + 2, z), eye(Direction.NORTH));
            if (c.dir == 3 && nh == 3) set(chunk, pos.m_122178_(x, F + 2, z), eye(Direction.WEST));
        }
        // One roll with salt 11 serves all three theme rules below, and only one theme applies per
        // builder. Galleries candles need r above 0.9925, about 0.75% of face columns, and carry 1
        // to 3 candles.
        double r = hash(x, 7, z, 11);
        // (2) Foundry: rare inset blocks in two-block-thick walls.
        if (theme == Theme.FOUNDRY && wallThickness == 2 && r < 0.035 && neighbor >= 0) {
            set(chunk, pos.m_122178_(x, F + 2, z), Blocks.f_50183_.m_49966_());
            set(chunk, pos.m_122178_(x, F + 3, z), Blocks.f_50183_.m_49966_());
        }
        // (3) Flesh: an occasional watcher face in the wall.
        if (theme == Theme.FLESH && r < 0.05 && (c.depth == 0 || c.depth == wallThickness - 1)) {
            // Flesh faces appear only on the outer faces of the wall and look into whichever cell
            // that face borders. A second roll sets the height to F + 2 or F + 3.
            Direction face = c.dir == 0 ? (c.depth == 0 ? Direction.NORTH : Direction.SOUTH)
                    : (c.depth == 0 ? Direction.WEST : Direction.EAST);
            set(chunk, pos.m_122178_(x, F + 2 + (int) (hash(x, 1, z, 12) * 2.0), z), eye(face));
        }
        // (4) Galleries: rare candles set into the wall face.
        if (theme == Theme.GALLERIES && r > 0.9925 && (c.depth == 0 || c.depth == wallThickness - 1)) {
            set(chunk, pos.m_122178_(x, F + 2, z),
                    Blocks.f_152482_.m_49966_().m_61124_(CandleBlock.f_152790_,
                            1 + (int) (hash(x, 2, z, 13) * 3.0)));
        }
    }

    // ---- interior ----

    private BlockState air(int x, int y, int z, int cell) {
        // Every open block is plain air; the position and cell arguments do not change the result.
        return Blocks.f_50016_.m_49966_();
    }

    private void buildInterior(ChunkAccess chunk, BlockPos.MutableBlockPos pos, int x, int z, Col c) {
        int cell = c.cell;
        // hh is per cell, so neighbouring cells can have different ceiling heights.
        int hh = height(cell);
        set(chunk, pos.m_122178_(x, F, z), floor(x, z, cell));
        for (int y = F + 1; y <= F + hh; y++) set(chunk, pos.m_122178_(x, y, z), air(x, y, z, cell));
        for (int y = F + hh + 1; y < ceilTop; y++) set(chunk, pos.m_122178_(x, y, z), ceiling(x, y, z));

        // lx and lz count from the first interior block of the cell; center needs both to equal
        // corridorWidth / 2, which is (1, 1) for width 3.
        int lx = c.ox - wallThickness, lz = c.oz - wallThickness;
        boolean center = lx == corridorWidth / 2 && lz == corridorWidth / 2;
        byte sp = layout.special(cell);

        // Cobwebs in webbed cells, low on the floor and under the ceiling.
        if (layout.webbed(cell)) {
            // wr below 0.15 puts a web at F + 2, 0.15 to 0.4 at F + 1, and above 0.75 under the
            // ceiling at F + hh; 0.4 to 0.75 leaves the column bare.
            double wr = hash(x, 4, z, 71);
            if (wr < 0.4) set(chunk, pos.m_122178_(x, F + 1 + (wr < 0.15 ? 1 : 0), z), Blocks.f_50033_.m_49966_());
            if (wr > 0.75) set(chunk, pos.m_122178_(x, F + hh, z), Blocks.f_50033_.m_49966_());
        }
        // The cell's lamp, centered and hanging from the ceiling (on a chain
        // when there is head-room).
        if (center && layout.lamp(cell) && sp != MazeLayout.SP_KEY && sp != MazeLayout.SP_BELL) {
            // The lamp is forced lit through FlickerLampBlock.LIT, so each theme lamp block needs
            // that property. Key and bell cells are skipped; the bell takes the centre ceiling
            // block.
            BlockState lamp = lamp().m_61124_(FlickerLampBlock.LIT, true);
            // With hh 5 the chain takes F + 5 and the lamp F + 4; lower cells hang the lamp
            // directly at F + hh.
            if (hh >= 4) {
                set(chunk, pos.m_122178_(x, F + hh, z), Blocks.f_50184_.m_49966_());
                set(chunk, pos.m_122178_(x, F + hh - 1, z), lamp);
            } else {
                set(chunk, pos.m_122178_(x, F + hh, z), lamp);
            }
        }

        // Cell specials at the center of the floor.
        if (center) {
            // Each special uses the centre column. The hidden-cell chest passes secret = true on
            // to LabyrinthLoot.fill.
            switch (sp) {
                case MazeLayout.SP_KEY -> set(chunk, pos.m_122178_(x, F + 1, z), key());
                case MazeLayout.SP_SECRET -> placeChest(chunk, pos.m_122178_(x, F + 1, z), true, cell);
                // The altar block's THEME property carries the theme's number.
                case MazeLayout.SP_ALTAR -> set(chunk, pos.m_122178_(x, F + 1, z),
                        ModBlocks.MEMORY_ALTAR.get().m_49966_()
                                .m_61124_(MemoryAltarBlock.THEME, theme.number));
                case MazeLayout.SP_BELL -> set(chunk, pos.m_122178_(x, F + hh, z), ModBlocks.VIGIL_BELL.get().m_49966_());  // hangs from the ceiling
                default -> {}
            }
        }

        // Dressing around the memory altar.
        if (sp == MazeLayout.SP_ALTAR && !center) altarDressing(chunk, pos, x, z, lx, lz);

        // A rare oil chest at the end of a far dead end in the dark.
        if (center && theme == Theme.DARK && sp == MazeLayout.SP_NONE && layout.room(cell) < 0
                && layout.degree(cell) == 1 && layout.distStart(cell) > 8 && cellRand(cell, 91) < 0.04) {
            // Only plain non-room cells of degree 1 with distStart above 8 qualify, and then only
            // 4% of them by a per-cell roll, so the chest position is fixed for the cell.
            placeOilChest(chunk, pos.m_122178_(x, F + 1, z), cell);
        }

        // The intro lectern, and in the Archive the catalogue lectern one cell
        // east of the start.
        if (sp == MazeLayout.SP_START && lx == (corridorWidth / 2 + 1) % corridorWidth && lz == corridorWidth / 2) {
            // The intro lectern stands one block east of the centre, wrapping to lx 0 when
            // corridorWidth / 2 + 1 equals corridorWidth. With width 3 it sits at (2, 1), facing
            // west toward the centre.
            BlockEntity lec = be(chunk, pos.m_122178_(x, F + 1, z),
                    Blocks.f_50624_.m_49966_().m_61124_(LecternBlock.f_54465_, Direction.WEST)
                            .m_61124_(LecternBlock.f_54467_, true));
            // The book is set only when a lectern entity was actually created.
            if (lec instanceof LecternBlockEntity lbe) lbe.m_59536_(LoreBooks.labyrinthIntro(theme));
        }
        // The catalogue lectern goes on the centre of the cell whose grid x is one past the start
        // cell's, in the same row.
        if (theme == Theme.ARCHIVE && center && cell == layout.idx(layout.cx(layout.startCell) + 1, layout.cz(layout.startCell))) {
            BlockEntity lec = be(chunk, pos.m_122178_(x, F + 1, z),
                    Blocks.f_50624_.m_49966_().m_61124_(LecternBlock.f_54465_, Direction.WEST)
                            .m_61124_(LecternBlock.f_54467_, true));
            if (lec instanceof LecternBlockEntity lbe) lbe.m_59536_(LoreBooks.catalogue(layout));
        }

        // Lit candles in a checker pattern around the key.
        if (sp == MazeLayout.SP_KEY && !center && ((lx + lz) % 2 == 0)) {
            set(chunk, pos.m_122178_(x, F + 1, z), Blocks.f_152524_.m_49966_()
                    .m_61124_(CandleBlock.f_152790_, 1 + (lx % 3)).m_61124_(CandleBlock.f_152791_, true));
        }

        // Archive: wing signs at corridor junctions.
        if (theme == Theme.ARCHIVE && sp == MazeLayout.SP_NONE && layout.room(cell) < 0) {
            // wingSign decides for each column on its own whether the column is the midpoint of a
            // closed side.
            wingSign(chunk, pos, x, z, cell, lx, lz);
        }

        // Room or corridor dressing.
        int room = layout.room(cell);
        // Rooms and plain corridors are dressed only when the cell has no special, so special
        // cells keep just their own pieces.
        if (room >= 0 && sp == MazeLayout.SP_NONE) {
            roomDetail(chunk, pos, x, z, cell, room, hh);
        } else if (sp == MazeLayout.SP_NONE) {
            corridorDetail(chunk, pos, x, z, cell, hh, lx, lz);
        }

        // Foundry floor vents and hatches.
        corridorFloorDetail(chunk, pos, x, z, cell);
    }

    /** Dressing around the memory altar: a candle ring in the Galleries,
     *  scattered blocks outside the ring in the Archive. */
    private void altarDressing(ChunkAccess chunk, BlockPos.MutableBlockPos pos, int x, int z, int lx, int lz) {
        // dx and dz measure the distance from the centre. ring is the 3x3 block around the altar,
        // whose centre the caller already excludes.
        int dx = Math.abs(lx - corridorWidth / 2), dz = Math.abs(lz - corridorWidth / 2);
        boolean ring = dx <= 1 && dz <= 1;
        switch (theme) {
            // The centre has an even lx + lz because both offsets equal corridorWidth / 2, so the
            // odd-sum spots in the ring are the four orthogonal neighbours; each gets two lit
            // candles.
            case GALLERIES -> {
                // a vigil circle: lit candles alternating around the altar ring
                if ((lx + lz) % 2 == 1 && ring) {
                    set(chunk, pos.m_122178_(x, F + 1, z), Blocks.f_152482_.m_49966_()
                            .m_61124_(CandleBlock.f_152790_, 2).m_61124_(CandleBlock.f_152791_, true));
                }
            }
            case ARCHIVE -> {
                // Archive places blocks only outside the ring, in about 25% of those columns.
                if (!ring && hash(x, 3, z, 61) < 0.25) {
                    set(chunk, pos.m_122178_(x, F + 1, z), Blocks.f_50078_.m_49966_());
                }
            }
            default -> {}
        }
    }

    /** A waxed wall sign naming the cell's wing, on a closed side of a junction. */
    private void wingSign(ChunkAccess chunk, BlockPos.MutableBlockPos pos, int x, int z, int cell, int lx, int lz) {
        // Cells with degree under 3, and about 40% of the rest by a per-cell roll, get no sign.
        // The roll is per cell, so all columns of the cell agree.
        if (layout.degree(cell) < 3 || cellRand(cell, 40) > 0.6) return;   // not every junction gets a sign
        for (int wall = 0; wall < 4; wall++) {   // N(0) S(1) E(2) W(3)
            if (layout.isOpen(cell, wall)) continue;
            boolean atWall = switch (wall) {
                case 0 -> lz == 0;
                case 1 -> lz == corridorWidth - 1;
                case 2 -> lx == corridorWidth - 1;
                default -> lx == 0;
            };
            // A column matches a side when it lies on that side's edge row at the midpoint, so
            // each closed side has a single candidate column, such as (1, 0) for the north side
            // with width 3.
            boolean mid = wall < 2 ? lx == corridorWidth / 2 : lz == corridorWidth / 2;
            if (!atWall || !mid) continue;
            Direction face = Direction.m_122407_(ArchitectEvents.horiz(wall)).m_122424_();   // faces into the cell
            // The sign hangs at F + 2, and its facing is derived from the wall index through
            // ArchitectEvents.horiz.
            BlockEntity be = be(chunk, pos.m_122178_(x, F + 2, z),
                    Blocks.f_50159_.m_49966_().m_61124_(WallSignBlock.f_58064_, face));
            if (be instanceof SignBlockEntity sign) {
                Component label = Component.m_237113_(layout.wingLabel(cell));
                // Entry 1 holds the component made from "sign.lorvetia.wing", and entry 2 the
                // layout's wing label in bold.
                SignText text = new SignText()
                        .m_276913_(1, Component.m_237115_("sign.lorvetia.wing"))
                        .m_276913_(2, label.m_6881_().m_130940_(ChatFormatting.BOLD));
                // Write the text as NBT and wax the sign so players can't edit it.
                CompoundTag tag = new CompoundTag();
                // The text is encoded to NBT through SignText.f_276558_ with NbtOps and stored
                // under "front_text". If encoding gives no result, the tag carries only the
                // is_waxed flag.
                SignText.f_276558_
                        .encodeStart(NbtOps.f_128958_, text).result()
                        .ifPresent(t -> tag.m_128365_("front_text", t));
                tag.m_128379_("is_waxed", true);
                sign.m_142466_(tag);
            }
            // Returns after one sign, so a column never gets two even if several closed sides
            // match it.
            return;
        }
    }


    /** True for a straight, plain Foundry corridor cell picked (15%) for a vent row. */
    boolean ventRow(int cell) {
        // Only plain Foundry corridor cells of degree 2 qualify; rooms, specials and cells outside
        // the maze are rejected before any roll.
        if (theme != Theme.FOUNDRY || cell < 0 || layout.special(cell) != MazeLayout.SP_NONE
                || layout.room(cell) >= 0 || layout.degree(cell) != 2) return false;
        // Straight means north and south (0 and 1) are both open, or east and west (2 and 3) are;
        // a bend has degree 2 but fails this test.
        boolean straight = (layout.isOpen(cell, 0) && layout.isOpen(cell, 1))
                || (layout.isOpen(cell, 2) && layout.isOpen(cell, 3));
        // 15% of straight cells qualify by a per-cell roll, so the whole cell agrees.
        return straight && cellRand(cell, 30) < 0.15;
    }

    /** Foundry floor detail: vent rows down straight corridors, plus scattered
     *  hatches and single vents. */
    private void corridorFloorDetail(ChunkAccess chunk, BlockPos.MutableBlockPos pos, int x, int z, int cell) {
        // Called from both buildWall and buildInterior. The special check keeps vents and hatches
        // off special cells, including the open passages on their west and north edges.
        if (theme != Theme.FOUNDRY || layout.special(cell) != MazeLayout.SP_NONE) return;
        // The column is classified again because callers pass only the cell; vent rows apply only
        // to interior columns.
        Col c = new Col();
        classify(x, z, c);
        // A vent row along the middle line of the corridor.
        if (c.kind == Kind.INTERIOR && ventRow(cell)) {
            int lx = c.ox - wallThickness, lz = c.oz - wallThickness;
            boolean northSouth = layout.isOpen(cell, 0);   // the corridor runs along z
            // In north-south cells the row takes columns whose lz is the middle value, otherwise
            // columns whose lx is. Those columns get the under-block at F - 1 and a vent at F, and
            // skip the hatch roll.
            if ((northSouth ? lz : lx) == corridorWidth / 2) {
                set(chunk, pos.m_122178_(x, F - 1, z), Blocks.f_50450_.m_49966_());
                set(chunk, pos.m_122178_(x, F, z), ModBlocks.VENT.get().m_49966_());
                return;
            }
        }
        // A hatch takes r below 0.06 and also sets F - 1, which stops seal from putting bedrock
        // there. A lone vent takes r from 0.06 to 0.066 and leaves F - 1 to seal.
        double r = hash(x, 3, z, 21);
        if (r < 0.06) {
            set(chunk, pos.m_122178_(x, F - 1, z), Blocks.f_50450_.m_49966_());
            set(chunk, pos.m_122178_(x, F, z), Blocks.f_50376_.m_49966_()
                    .m_61124_(TrapDoorBlock.f_57515_, Half.TOP));
        } else if (r < 0.066) {
            set(chunk, pos.m_122178_(x, F, z), ModBlocks.VENT.get().m_49966_());
        }
    }

    /** Theme dressing for plain corridor cells. */
    private void corridorDetail(ChunkAccess chunk, BlockPos.MutableBlockPos pos, int x, int z, int cell, int hh, int lx, int lz) {
        // edge marks the outer ring of the cell interior, where several themes confine their
        // dressing.
        double r = hash(x, 5, z, 31);
        boolean edge = lx == 0 || lz == 0 || lx == corridorWidth - 1 || lz == corridorWidth - 1;
        switch (theme) {
            case FOUNDRY -> {
                // With hh 4 the chain length is 1 + (int)(roll * 3), so 1 to 3 blocks hang from F
                // + 4 down and F + 1 always stays free.
                if (r > 0.95 && hh >= 4) {
                    int len = 1 + (int) (hash(x, 1, z, 32) * (hh - 1));
                    for (int k = 0; k < len; k++) set(chunk, pos.m_122178_(x, F + hh - k, z),
                            Blocks.f_50184_.m_49966_());
                } else if (edge && r < 0.12) {
                    // The rod faces along the rim it sits on: SOUTH on west or east rim columns,
                    // EAST on north or south ones.
                    Direction along = (lx == 0 || lx == corridorWidth - 1) ? Direction.SOUTH : Direction.EAST;
                    set(chunk, pos.m_122178_(x, F + hh, z), Blocks.f_152587_.m_49966_().m_61124_(LightningRodBlock.f_52588_, along));
                }
            }
            // The three Flesh options are tried in order: ceiling growths for r < 0.07, then the
            // cell's skull spot, then a ceiling block on every ninth x column from origin when hh
            // is at least 4.
            case FLESH -> {
                if (r < 0.07) {
                    // One to three blocks hang from the ceiling, and the lowest one (k = len - 1)
                    // uses a different block from the rest.
                    int len = 1 + (int) (hash(x, 1, z, 33) * 3);
                    for (int k = 0; k < len; k++) set(chunk, pos.m_122178_(x, F + hh - k, z),
                            k == len - 1 ? Blocks.f_50702_.m_49966_() : Blocks.f_50703_.m_49966_());
                } else if (scatterSpot(cell, lx, lz, 1, 0.10, false)) {
                    // The SkullBlock property value is (int)(r * 1000) % 16, from 0 to 15; r =
                    // 0.5123 gives 512 % 16 = 0.
                    be(chunk, pos.m_122178_(x, F + 1, z),
                            Blocks.f_50310_.m_49966_().m_61124_(SkullBlock.f_56314_, (int) (r * 1000) % 16));
                } else if (Math.floorMod(x - origin, 9) == 0 && hh >= 4) {
                    set(chunk, pos.m_122178_(x, F + hh, z), ModBlocks.SINEW.get().m_49966_());
                }
            }
            case GALLERIES -> {
                // Each branch runs only if the earlier ones fail, so a column that gets a ceiling
                // web is never used as the skull or candle spot, even when scatterSpot would pick
                // it.
                if (edge && r < 0.06) set(chunk, pos.m_122178_(x, F + hh, z), Blocks.f_50033_.m_49966_());
                else if (scatterSpot(cell, lx, lz, 1, 0.045, false)) {
                    be(chunk, pos.m_122178_(x, F + 1, z),
                            Blocks.f_50310_.m_49966_().m_61124_(SkullBlock.f_56314_, (int) (r * 1000) % 16));
                }
                else if (scatterSpot(cell, lx, lz, 2, 0.092, true)) {   // a candle on the corridor rim
                    set(chunk, pos.m_122178_(x, F + 1, z), Blocks.f_152482_.m_49966_()
                            .m_61124_(CandleBlock.f_152790_, 1 + (int) (hash(x, 9, z, 3) * 4)));
                }
                else if (r > 0.960 && r <= 0.992 && !(edge && r > 0.975) && hh >= 4) {   // rare hanging chains
                    // Chains need r in (0.960, 0.992], except rim columns above 0.975. Their
                    // length is 1 to hh - 2, so with hh 4 they reach down to F + 3 at most.
                    int len = 1 + (int) (hash(x, 1, z, 32) * (hh - 2));
                    for (int k = 0; k < len; k++) set(chunk, pos.m_122178_(x, F + hh - k, z), Blocks.f_50184_.m_49966_());
                }
            }
            case DARK -> {
                // A Dark cell rolls a rim candle spot (12.8% of cells) before a skull spot (2.2%).
                // A cell can have both, but the candle wins if both fall on the same column.
                if (scatterSpot(cell, lx, lz, 2, 0.128, true)) {
                    set(chunk, pos.m_122178_(x, F + 1, z),
                            Blocks.f_152524_.m_49966_().m_61124_(CandleBlock.f_152790_, 1 + (int) (hash(x, 9, z, 3) * 3)));
                } else if (scatterSpot(cell, lx, lz, 1, 0.022, false)) {
                    be(chunk, pos.m_122178_(x, F + 1, z),
                            Blocks.f_50310_.m_49966_().m_61124_(SkullBlock.f_56314_, (int) (r * 1000) % 16));
                } else if (edge && r < 0.006) {
                    set(chunk, pos.m_122178_(x, F + 1, z),
                            Blocks.f_50373_.m_49966_().m_61124_(StairBlock.f_56841_, Direction.m_122407_((int) (hash(x, 2, z, 4) * 4))));
                }
            }
            case ARCHIVE -> {
                // Archive rim columns may get a ceiling web for r < 0.08 before the 4.5% per-cell
                // chance of a floor candle pair is checked.
                if (edge && r < 0.08) set(chunk, pos.m_122178_(x, F + hh, z), Blocks.f_50033_.m_49966_());
                else if (scatterSpot(cell, lx, lz, 2, 0.045, false)) {   // a pair of reading candles
                    set(chunk, pos.m_122178_(x, F + 1, z), Blocks.f_152482_.m_49966_().m_61124_(CandleBlock.f_152790_, 2));
                }
            }
        }
    }

    /** Furnishing for room cells, by theme and room type. */
    private void roomDetail(ChunkAccess chunk, BlockPos.MutableBlockPos pos, int x, int z, int cell, int room, int hh) {
        // The code uses rr[0] and rr[1] as the room's first tile, rr[2] and rr[3] as its size in
        // tiles and rr[4] as the type; a negative type leaves the room bare.
        int[] rr = layout.roomRect(room);
        int type = rr[4];
        if (type < 0) return;
        // The room's open interior in block coordinates.
        int rx0 = origin + rr[0] * pitch + wallThickness;
        int rz0 = origin + rr[1] * pitch + wallThickness;
        int rw = rr[2] * pitch - wallThickness;
        int rhz = rr[3] * pitch - wallThickness;
        int ix = x - rx0, iz = z - rz0;
        // Columns outside that rectangle are left undressed; border is its outermost ring.
        if (ix < 0 || iz < 0 || ix >= rw || iz >= rhz) return;
        boolean border = ix == 0 || iz == 0 || ix == rw - 1 || iz == rhz - 1;
        double r = hash(x, 6, z, 41);
        // cxr and czr are the room's middle offsets, where chests and centrepieces go; with rw 8,
        // cxr is 4.
        int cxr = rw / 2, czr = rhz / 2;
        switch (theme) {
            case FOUNDRY -> {
                switch (type) {
                    case 0 -> {
                        // Border blocks face into the room: EAST on the west side, WEST on the
                        // east side, otherwise SOUTH or NORTH, and corners take the x rule. The
                        // second property is set for r < 0.1, a quarter of the picked columns.
                        if (border && r < 0.4) {
                            set(chunk, pos.m_122178_(x, F + 1, z), Blocks.f_50620_.m_49966_()
                                    .m_61124_(AbstractFurnaceBlock.f_48683_,
                                            ix == 0 ? Direction.EAST
                                            : (ix == rw - 1 ? Direction.WEST : (iz == 0 ? Direction.SOUTH : Direction.NORTH)))
                                    .m_61124_(AbstractFurnaceBlock.f_48684_, r < 0.1));
                        } else if (!border && r < 0.04) {
                            set(chunk, pos.m_122178_(x, F + 1, z), Blocks.f_152477_.m_49966_());
                        } else if (!border && r > 0.97) {
                            set(chunk, pos.m_122178_(x, F + 1, z), Blocks.f_50324_.m_49966_());
                        }
                    }
                    case 1 -> {
                        // Columns with ix divisible by 4 in the north half get 3-high stacks. The
                        // row at iz = rhz / 2 gets stacks too, with gaps where ix % 4 == 2, and
                        // entity blocks may sit at iz 1 in those gap columns.
                        if (ix % 4 == 0 && iz < rhz / 2) {
                            for (int y = F + 1; y <= F + 3; y++) set(chunk, pos.m_122178_(x, y, z), Blocks.f_50183_.m_49966_());
                        } else if (iz == rhz / 2 && ix % 4 != 2) {
                            for (int y = F + 1; y <= F + 3; y++) set(chunk, pos.m_122178_(x, y, z), Blocks.f_50183_.m_49966_());
                        } else if (iz == 1 && ix % 4 == 2 && r < 0.2) {
                            be(chunk, pos.m_122178_(x, F + 1, z), Blocks.f_50310_.m_49966_());
                        }
                    }
                    case 2 -> {
                        if (r < 0.2) {
                            // Chains hang hh - 1 blocks from F + hh, so only F + 1 stays clear.
                            // The centre chest appears only when its own roll is at least 0.2.
                            for (int k = 0; k < hh - 1; k++) set(chunk, pos.m_122178_(x, F + hh - k, z), Blocks.f_50184_.m_49966_());
                        } else if (ix == cxr && iz == czr) {
                            placeChest(chunk, pos.m_122178_(x, F + 1, z), false, cell);
                        }
                    }
                    default -> {
                        // The 3x3 around the middle replaces the floor block at F, and the ring at
                        // distance 2 raises one block at F + 1.
                        int dx = Math.abs(ix - cxr), dz = Math.abs(iz - czr);
                        if (dx <= 1 && dz <= 1) {
                            set(chunk, pos.m_122178_(x, F, z), Blocks.f_49991_.m_49966_());
                        } else if (dx <= 2 && dz <= 2) {
                            set(chunk, pos.m_122178_(x, F + 1, z), Blocks.f_50183_.m_49966_());
                        }
                    }
                }
            }
            case FLESH -> {
                switch (type) {
                    case 0 -> {
                        // Every third ix column gets a ceiling block, and 8% of columns also hang
                        // a chain down to F + 2.
                        if (ix % 3 == 0) set(chunk, pos.m_122178_(x, F + hh, z), ModBlocks.SINEW.get().m_49966_());
                        if (r < 0.08) {
                            for (int k = 0; k < hh - 1; k++) set(chunk, pos.m_122178_(x, F + hh - k, z), Blocks.f_50184_.m_49966_());
                        }
                    }
                    case 1 -> {
                        // The centre gets two blocks, the upper one an entity block with
                        // SkullBlock value 8. The eight columns at Manhattan distance 2 get four
                        // lit candles each.
                        if (ix == cxr && iz == czr) {
                            set(chunk, pos.m_122178_(x, F + 1, z), Blocks.f_50723_.m_49966_());
                            be(chunk, pos.m_122178_(x, F + 2, z),
                                    Blocks.f_50310_.m_49966_().m_61124_(SkullBlock.f_56314_, 8));
                        } else if (Math.abs(ix - cxr) + Math.abs(iz - czr) == 2) {
                            set(chunk, pos.m_122178_(x, F + 1, z), Blocks.f_152523_.m_49966_()
                                    .m_61124_(CandleBlock.f_152790_, 4).m_61124_(CandleBlock.f_152791_, true));
                        }
                    }
                    case 2 -> {
                        // A quarter of columns get a floor block, split at 0.12 between two kinds.
                        // The centre chest appears only when its own roll is at least 0.25.
                        if (r < 0.25) {
                            set(chunk, pos.m_122178_(x, F + 1, z),
                                    r < 0.12 ? ModBlocks.FLESH.get().m_49966_() : Blocks.f_50451_.m_49966_());
                        } else if (ix == cxr && iz == czr) {
                            placeChest(chunk, pos.m_122178_(x, F + 1, z), false, cell);
                        }
                    }
                    default -> {
                        // r < 0.1 keeps r * 40 below 4, so the facing index (int)(r * 40) % 4 is 0
                        // to 3; r = 0.06 gives 2.
                        if (r < 0.1) {
                            set(chunk, pos.m_122178_(x, F + hh, z), ModBlocks.FLESH_EYE.get().m_49966_()
                                    .m_61124_(WatchingStoneBlock.f_54117_, Direction.m_122407_((int) (r * 40.0) % 4)));
                        }
                    }
                }
            }
            case GALLERIES -> {
                switch (type) {
                    case 0 -> {
                        // The lectern stands one row in from the north side at the middle column,
                        // facing south, with a book drawn from a RandomSource seeded with x * 31 +
                        // z, so the book is the same on every generation.
                        if (iz == 1 && ix == cxr) {
                            BlockEntity lec = be(chunk, pos.m_122178_(x, F + 1, z),
                                    Blocks.f_50624_.m_49966_().m_61124_(LecternBlock.f_54465_, Direction.SOUTH)
                                            .m_61124_(LecternBlock.f_54467_, true));
                            if (lec instanceof LecternBlockEntity lbe) {
                                lbe.m_59536_(LoreBooks.labyrinthFragment(theme, RandomSource.m_216335_(x * 31L + z)));
                            }
                        } else if (iz >= 3 && iz % 2 == 1 && ix != cxr && !border) {
                            set(chunk, pos.m_122178_(x, F + 1, z),
                                    Blocks.f_50373_.m_49966_().m_61124_(StairBlock.f_56841_, Direction.NORTH));
                        } else if (border && (ix + iz) % 3 == 0 && r < 0.3) {
                            set(chunk, pos.m_122178_(x, F + 1, z), Blocks.f_152524_.m_49966_()
                                    .m_61124_(CandleBlock.f_152790_, 3).m_61124_(CandleBlock.f_152791_, true));
                        }
                    }
                    case 1 -> {
                        // Columns with ix % 3 == 0 in the first three rows, off the border, become
                        // 3-high stacks. The remaining tests cover the north border row, row 1,
                        // the far-corner chest and a 5% ceiling web.
                        if (ix % 3 == 0 && iz < 3 && !border) {
                            for (int y = F + 1; y <= F + 3; y++) set(chunk, pos.m_122178_(x, y, z), Blocks.f_50483_.m_49966_());
                        } else if (ix % 3 == 1 && iz == 0) {
                            set(chunk, pos.m_122178_(x, F + 1, z),
                                    Blocks.f_50373_.m_49966_().m_61124_(StairBlock.f_56841_, Direction.NORTH));
                        } else if (ix % 3 == 2 && iz == 1 && r < 0.4) {
                            set(chunk, pos.m_122178_(x, F + 1, z), Blocks.f_152482_.m_49966_()
                                    .m_61124_(CandleBlock.f_152790_, 1).m_61124_(CandleBlock.f_152791_, r < 0.3));
                        } else if (ix == rw - 1 && iz == rhz - 1) {
                            placeChest(chunk, pos.m_122178_(x, F + 1, z), false, cell);
                        } else if (r < 0.05) {
                            set(chunk, pos.m_122178_(x, F + hh, z), Blocks.f_50033_.m_49966_());
                        }
                    }
                    case 2 -> {
                        // The first four outcomes need border columns and are split by r ranges
                        // with gaps (0.14 to 0.3 and 0.45 to 0.5 stay bare); r above 0.985 places
                        // a skull anywhere in the room.
                        if (border && r < 0.14) {
                            be(chunk, pos.m_122178_(x, F + 1, z),
                                    Blocks.f_50310_.m_49966_().m_61124_(SkullBlock.f_56314_, (int) (r * 1000) % 16));
                        } else if (border && r >= 0.3 && r < 0.4) {
                            set(chunk, pos.m_122178_(x, F + 1, z), Blocks.f_50033_.m_49966_());
                        } else if (border && r >= 0.4 && r < 0.45) {
                            set(chunk, pos.m_122178_(x, F + 1, z), Blocks.f_152482_.m_49966_()
                                    .m_61124_(CandleBlock.f_152790_, 3).m_61124_(CandleBlock.f_152791_, true));
                        } else if (border && r >= 0.5 && r < 0.54) {
                            // Here the value uses r * 100, so r in [0.5, 0.54) gives 50 to 53 and
                            // SkullBlock values 2 to 5, placed at F + 2.
                            be(chunk, pos.m_122178_(x, F + 2, z),
                                    Blocks.f_50310_.m_49966_().m_61124_(SkullBlock.f_56314_, (int) (r * 100) % 16));
                        } else if (r > 0.985) {
                            be(chunk, pos.m_122178_(x, F + 1, z),
                                    Blocks.f_50310_.m_49966_().m_61124_(SkullBlock.f_56314_, (int) (r * 100) % 16));
                        }
                    }
                    default -> {
                        // As in the Foundry type 2 room, the centre chest needs its own roll of at
                        // least 0.12; otherwise a chain takes the column.
                        if (r < 0.12) {
                            for (int k = 0; k < hh - 1; k++) set(chunk, pos.m_122178_(x, F + hh - k, z), Blocks.f_50184_.m_49966_());
                        } else if (ix == cxr && iz == czr) {
                            placeChest(chunk, pos.m_122178_(x, F + 1, z), false, cell);
                        }
                    }
                }
            }
            case DARK -> {
                switch (type) {
                    case 0 -> {
                        // Columns on a 3-by-3 lattice, off the border, become full-height pillars
                        // from F + 1 to the ceiling.
                        if (ix % 3 == 1 && iz % 3 == 1 && !border) {
                            for (int y = F + 1; y <= F + hh; y++) set(chunk, pos.m_122178_(x, y, z), Blocks.f_152498_.m_49966_());
                        }
                    }
                    case 1 -> {
                        // Border columns with an even ix + iz get a block facing into the room,
                        // alternating along the rim.
                        if (border && (ix + iz) % 2 == 0) {
                            set(chunk, pos.m_122178_(x, F + 1, z), Blocks.f_50373_.m_49966_()
                                    .m_61124_(StairBlock.f_56841_,
                                            ix == 0 ? Direction.EAST
                                            : (ix == rw - 1 ? Direction.WEST : (iz == 0 ? Direction.SOUTH : Direction.NORTH))));
                        }
                    }
                    case 2 -> {
                        if (ix == cxr && iz == czr) placeChest(chunk, pos.m_122178_(x, F + 1, z), false, cell);
                    }
                    default -> {
                        // r above 0.99 gives (int)(r * 100) = 99, so the SkullBlock value is 99 %
                        // 16 = 3.
                        if (r > 0.99) {
                            be(chunk, pos.m_122178_(x, F + 1, z),
                                    Blocks.f_50310_.m_49966_().m_61124_(SkullBlock.f_56314_, (int) (r * 100) % 16));
                        }
                    }
                }
            }
            case ARCHIVE -> {
                switch (type) {
                    case 0 -> {
                        // Lecterns sit where ix and iz are both 2 mod 4. About half (r < 0.5) hold
                        // a book seeded with x * 17 + z, and the column east of each gets a block
                        // topped with three candles.
                        if (ix % 4 == 2 && iz % 4 == 2 && !border) {
                            BlockEntity lec = be(chunk, pos.m_122178_(x, F + 1, z),
                                    Blocks.f_50624_.m_49966_().m_61124_(LecternBlock.f_54465_, Direction.NORTH)
                                            .m_61124_(LecternBlock.f_54467_, r < 0.5));
                            if (r < 0.5 && lec instanceof LecternBlockEntity lbe) {
                                lbe.m_59536_(LoreBooks.labyrinthFragment(theme, RandomSource.m_216335_(x * 17L + z)));
                            }
                        } else if (ix % 4 == 3 && iz % 4 == 2 && !border) {
                            set(chunk, pos.m_122178_(x, F + 1, z), Blocks.f_50479_.m_49966_());
                            set(chunk, pos.m_122178_(x, F + 2, z), Blocks.f_152482_.m_49966_()
                                    .m_61124_(CandleBlock.f_152790_, 3).m_61124_(CandleBlock.f_152791_, r < 0.3));
                        }
                    }
                    case 1 -> {
                        // Shelves stand on every third ix column, broken every fourth iz row, and
                        // rise from F + 1 to F + hh - 2, leaving the top two levels open.
                        if (!border && ix % 3 == 1 && iz % 4 != 0) {
                            for (int y = F + 1; y < F + hh - 1; y++) set(chunk, pos.m_122178_(x, y, z), Blocks.f_50078_.m_49966_());
                        }
                    }
                    case 2 -> {
                        if (border && r < 0.3) {
                            set(chunk, pos.m_122178_(x, F + 1, z), Blocks.f_50618_.m_49966_());
                        } else if (ix == cxr && iz == czr) {
                            placeChest(chunk, pos.m_122178_(x, F + 1, z), false, cell);
                        }
                    }
                    default -> {
                        // r below 0.1 puts a web at F + hh, 0.1 to 0.22 at F + hh - 1 and 0.22 to
                        // 0.3 on the floor. The skull band (0.3 to 0.315) and the off-border
                        // candle band (0.33 to 0.345) follow.
                        if (r < 0.22) {
                            set(chunk, pos.m_122178_(x, F + hh - (r < 0.1 ? 0 : 1), z), Blocks.f_50033_.m_49966_());
                        } else if (r < 0.3) {
                            set(chunk, pos.m_122178_(x, F + 1, z), Blocks.f_50033_.m_49966_());
                        } else if (r < 0.315) {
                            be(chunk, pos.m_122178_(x, F + 1, z),
                                    Blocks.f_50310_.m_49966_().m_61124_(SkullBlock.f_56314_, (int) (r * 1000) % 16));
                        } else if (r >= 0.33 && r < 0.345 && !border) {
                            set(chunk, pos.m_122178_(x, F + 1, z), Blocks.f_152482_.m_49966_()
                                    .m_61124_(CandleBlock.f_152790_, 2).m_61124_(CandleBlock.f_152791_, true));
                        }
                    }
                }
            }
        }
    }

    /** A chest stocked with the dark theme's oil loot. */
    private void placeOilChest(ChunkAccess chunk, BlockPos pos, int cell) {
        // The facing index is (int)(roll * 4), from 0 to 3, with salt 8, so every chest in a cell
        // faces the same way.
        Direction face = Direction.m_122407_((int) (cellRand(cell, 8) * 4.0));
        BlockEntity be = be(chunk, pos, Blocks.f_50087_.m_49966_().m_61124_(ChestBlock.f_51478_, face));
        if (be instanceof ChestBlockEntity chest) {
            // Because + binds tighter than ^, the loot seed is seed XOR (x times one constant plus
            // z times another), fixed for each position.
            LabyrinthLoot.oilChest(chest,
                    RandomSource.m_216335_(seed ^ pos.m_123341_() * 341873128712L + pos.m_123343_() * 132897987541L));
        }
    }

    /** A theme loot chest; {@code secret} marks the hidden-cell chest. */
    private void placeChest(ChunkAccess chunk, BlockPos pos, boolean secret, int cell) {
        Direction face = Direction.m_122407_((int) (cellRand(cell, 8) * 4.0));
        BlockEntity be = be(chunk, pos, Blocks.f_50087_.m_49966_().m_61124_(ChestBlock.f_51478_, face));
        if (be instanceof ChestBlockEntity chest) {
            // Same seed formula as the oil chest, so a position always gets the same loot roll.
            RandomSource r = RandomSource.m_216335_(seed
                    ^ pos.m_123341_() * 341873128712L + pos.m_123343_() * 132897987541L);
            LabyrinthLoot.fill(chest, theme, r, secret);
        }
    }

    /** Radius of the arena's round footprint in blocks, 0 without an arena. */
    public int arenaRadius() {
        // Integer arithmetic: an arena 3 tiles across with pitch 5 gives 15 / 2 = 7, minus 3, so a
        // radius of 4 blocks.
        return layout.arena == null ? 0 : layout.arena[2] * pitch / 2 - 3;
    }

    /** One column of the arena: a round, domed hall. */
    private void buildArenaColumn(ChunkAccess chunk, BlockPos.MutableBlockPos pos, int x, int z) {
        int[] ac = layout.arenaCenter();
        double R = arenaRadius();
        // The +0.5 measures from the column's centre to the coordinate ac, the corner between two
        // blocks, so x = ac and x = ac - 1 both sit 0.5 away and the footprint is
        // mirror-symmetric.
        double dx = x - ac[0] + 0.5, dz = z - ac[1] + 0.5;
        double d = Math.sqrt(dx * dx + dz * dz);
        // Arena columns beyond R are filled exactly like the SOLID bulk.
        if (d > R) {   // outside the footprint: plain filled bulk, blends with the wall
            for (int y = F; y < ceilTop; y++) set(chunk, pos.m_122178_(x, y, z), y == F ? foundation() : wall(x, y, z));
            return;
        }
        // A domed ceiling, highest at the center.
        int dome = 7 + (int) (9.0 * Math.sqrt(Math.max(0, 1.0 - (d / R) * (d / R))));
        set(chunk, pos.m_122178_(x, F, z), arenaFloor(dx, dz, d, R));
        // The dome height is 7 plus (int)(9 * sqrt(1 - (d/R)^2)): 16 at the centre, 7 at the rim,
        // and 14 at d = 0.6R, where the root is 0.8.
        for (int y = F + 1; y <= F + dome; y++) set(chunk, pos.m_122178_(x, y, z), Blocks.f_50016_.m_49966_());
        // Ceiling blocks fill from above the hollow to the roof. Columns within half a block of
        // radius R - 2.5 later get a lit lamp at F + dome - 1 in 40% of cases.
        for (int y = F + dome + 1; y < ceilTop; y++) set(chunk, pos.m_122178_(x, y, z), ceiling(x, y, z));
        // Scattered blocks set into the dome.
        if (hash(x, 0, z, 53) < 0.07) {
            set(chunk, pos.m_122178_(x, F + dome + 1, z), Blocks.f_50701_.m_49966_());
        }

        // Four ribs on the diagonals, each with an eye facing the center.
        for (int k = 0; k < 4; k++) {
            // The ribs stand at 45, 135, 225 and 315 degrees, 0.62R from the centre. Any column
            // within 1.1 of a rib point on both axes joins that rib, giving a footprint of up to
            // 3x3.
            double a = Math.PI / 4 + k * Math.PI / 2;
            double px = Math.cos(a) * R * 0.62, pz = Math.sin(a) * R * 0.62;
            if (Math.abs(dx - px) < 1.1 && Math.abs(dz - pz) < 1.1) {
                for (int y = F + 1; y <= F + dome; y++) {
                    // Counting from the floor, every third level uses a different block, the top
                    // level gets the capstone and F + 4 holds the eye.
                    BlockState s = (y - F) % 3 == 0 ? Blocks.f_50697_.m_49966_()
                            : ModBlocks.SINEW.get().m_49966_();
                    if (y == F + dome) s = Blocks.f_50701_.m_49966_();   // capstone
                    if (y == F + 4) {
                        // The eye faces back toward the centre along whichever axis the rib point
                        // lies farther out on.
                        Direction toward = Math.abs(px) > Math.abs(pz)
                                ? (px > 0 ? Direction.WEST : Direction.EAST)
                                : (pz > 0 ? Direction.NORTH : Direction.SOUTH);
                        s = ModBlocks.FLESH_EYE.get().m_49966_().m_61124_(WatchingStoneBlock.f_54117_, toward);
                    }
                    set(chunk, pos.m_122178_(x, y, z), s);
                }
            }
        }
        // Lamps in a ring just inside the rim.
        if (Math.abs(d - (R - 2.5)) < 0.5 && hash(x, 0, z, 51) < 0.4) {
            set(chunk, pos.m_122178_(x, F + dome - 1, z), lamp().m_61124_(FlickerLampBlock.LIT, true));
        }
    }

    /** The arena floor: center discs, an almond-shaped inlay with a margin, and a rim band. */
    private BlockState arenaFloor(double dx, double dz, double d, double R) {
        // Dividing by 0.75R and 0.40R makes almond < 1 an ellipse reaching 0.75R in x and 0.40R in
        // z; with R = 20 that is 15 and 8 blocks from the centre.
        double ex = dx / (R * 0.75), ez = dz / (R * 0.40);   // an almond, ~1.9:1
        double almond = ex * ex + ez * ez;
        // Tests run in order and the first match wins. The discs inside 0.12R and 0.28R override
        // the inlay, the inlay and its margin (almond up to 1.25) override the rim band beyond R -
        // 1.5, and everything else gets the base block.
        if (d < R * 0.12) return Blocks.f_50505_.m_49966_();
        if (d < R * 0.28) return Blocks.f_50504_.m_49966_();
        if (almond < 1.0) return Blocks.f_50542_.m_49966_();          // the almond inlay
        if (almond < 1.25) return Blocks.f_50723_.m_49966_();         // its margin
        if (d > R - 1.5) return Blocks.f_50452_.m_49966_();           // the rim
        return Blocks.f_50080_.m_49966_();
    }

}
