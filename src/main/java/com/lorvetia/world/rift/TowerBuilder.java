/*
 * Turns TowerPlan's grid of cells into block states and writes them into a tower chunk. The static
 * constants and helpers pass on TowerPlan's values, converting arrays into Vec3 and BlockPos. In
 * fill, every column of the chunk picks a cell per height: outside the footprint or below y 3 it
 * is RIFT_WALL, above ROOF_TOP it is AIR, and otherwise it is the plan's cell. state maps each
 * cell to a block state; stairs get their facing, and rails get their connections from
 * neighbouring plan cells.
 */
package com.lorvetia.world.rift;

import com.lorvetia.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.WallSide;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.phys.Vec3;

/** Paints {@link TowerPlan} into the chunks of the tower dimension. */
public final class TowerBuilder {

    public static final int FLOORS = TowerPlan.FLOORS;
    public static final int STORY = TowerPlan.STORY;
    public static final int AX0 = TowerPlan.AX0;
    public static final int AX1 = TowerPlan.AX1;
    public static final int RX0 = TowerPlan.RX0;
    public static final int RX1 = TowerPlan.RX1;
    public static final int CENTER = TowerPlan.CENTER;

    public static int floorY(int floor) { return TowerPlan.floorY(floor); }

    public static Vec3 arrival() {
        // The array holds x, y, z in that order.
        double[] a = TowerPlan.arrival();
        return new Vec3(a[0], a[1], a[2]);
    }

    public static BlockPos riftPos() {
        int[] p = TowerPlan.riftPos();
        return new BlockPos(p[0], p[1], p[2]);
    }

    private final long seed;

    public TowerBuilder(long worldSeed) {
        this.seed = worldSeed;
    }

    private static BlockState defaultState(Block block) {
        return block.m_49966_();
    }

    /**
     * The switch covers every Cell with no default. The coordinates are used only by RAIL, which
     * needs its neighbours.
     */
    public static BlockState state(TowerPlan.Cell cell, int x, int y, int z) {
        return switch (cell) {
            case AIR -> Blocks.f_50016_.m_49966_();
            case STONE -> defaultState(Blocks.f_152550_);
            case RIFT_WALL -> defaultState(ModBlocks.RIFT_WALL.get());
            case FLOOR_A -> defaultState(ModBlocks.TOWER_FLOOR_A.get());
            case FLOOR_B -> defaultState(ModBlocks.TOWER_FLOOR_B.get());
            case FLOOR_CRACKED -> defaultState(ModBlocks.TOWER_FLOOR_CRACKED.get());
            case OUTER -> defaultState(ModBlocks.TOWER_WALL.get());
            case OUTER_DAMP -> defaultState(ModBlocks.TOWER_WALL_DAMP.get());
            case WINDOW -> defaultState(ModBlocks.TOWER_WINDOW.get());
            case PARTITION -> defaultState(ModBlocks.TOWER_PARTITION.get());
            case PARTITION_STAINED -> defaultState(ModBlocks.TOWER_PARTITION_STAINED.get());
            case FRAME -> defaultState(ModBlocks.TOWER_FRAME.get());
            case COLUMN -> defaultState(ModBlocks.TOWER_COLUMN.get());
            case STAIR_N -> stairs(Direction.NORTH);
            case STAIR_E -> stairs(Direction.EAST);
            case STAIR_S -> stairs(Direction.SOUTH);
            case STAIR_W -> stairs(Direction.WEST);
            case RAIL -> rail(x, y, z);
            case DESK -> defaultState(ModBlocks.TOWER_DESK.get());
            case LAMP -> defaultState(ModBlocks.TOWER_LAMP.get());
            case LAMP_RED -> defaultState(ModBlocks.TOWER_LAMP_RED.get());
            case LANTERN -> defaultState(Blocks.f_50681_);
            case CHAIN -> defaultState(Blocks.f_50184_);
        };
    }

    /** Tower stairs facing the direction you ascend. */
    private static BlockState stairs(Direction ascend) {
        return ModBlocks.TOWER_STAIRS.get().m_49966_()
                .m_61124_(StairBlock.f_56841_, ascend);
    }

    private static boolean isRail(int x, int y, int z) {
        return TowerPlan.cell(x, y, z) == TowerPlan.Cell.RAIL;
    }

    /**
     * Resolve the guardrail's connections from its neighbours in the plan. Reading
     * the plan instead of the world means a rail still knows its line when half a
     * floor has not been generated yet.
     */
    private static BlockState rail(int x, int y, int z) {
        boolean n = isRail(x, y, z - 1);
        boolean e = isRail(x + 1, y, z);
        boolean s = isRail(x, y, z + 1);
        boolean w = isRail(x - 1, y, z);
        // only straight runs go without the post
        boolean post = !((n && s && !e && !w) || (e && w && !n && !s));
        // Rails running north and south with nothing east or west are straight and get no post. A
        // corner with north and east rails, a T-junction, or a lone rail all keep the post. Each
        // side that has a rail neighbour is set LOW; the other sides are set NONE.
        return ModBlocks.TOWER_RAIL.get().m_49966_()
                .m_61124_(WallBlock.f_57951_, n ? WallSide.LOW : WallSide.NONE)
                .m_61124_(WallBlock.f_57950_, e ? WallSide.LOW : WallSide.NONE)
                .m_61124_(WallBlock.f_57952_, s ? WallSide.LOW : WallSide.NONE)
                .m_61124_(WallBlock.f_57953_, w ? WallSide.LOW : WallSide.NONE)
                .m_61124_(WallBlock.f_57949_, post);
    }

    /** Fill one chunk from the plan. */
    public void fill(ChunkAccess chunk) {
        int minY = chunk.m_141937_();
        int maxY = chunk.m_151558_();
        int x0 = chunk.m_7697_().m_45604_();
        int z0 = chunk.m_7697_().m_45605_();

        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int x = x0; x <= x0 + 15; x++) {
            for (int z = z0; z <= z0 + 15; z++) {
                for (int y = minY; y < maxY; y++) {
                    TowerPlan.Cell cell;
                    if (!TowerPlan.inside(x, z)) {
                        cell = TowerPlan.Cell.RIFT_WALL; // everything outside the tower's footprint is solid
                    } else if (y < 3) {
                        // Floors below y 3 inside the footprint are filled so the tower stands on
                        // solid ground.
                        cell = TowerPlan.Cell.RIFT_WALL; // solid below the tower
                    } else if (y > TowerPlan.ROOF_TOP) {
                        cell = TowerPlan.Cell.AIR;
                    } else {
                        cell = TowerPlan.cell(x, y, z);
                    }
                    // AIR cells are never written, so whatever the chunk already holds at those
                    // positions is left unchanged.
                    if (cell != TowerPlan.Cell.AIR) {
                        chunk.m_6978_(pos.m_122178_(x, y, z), state(cell, x, y, z), false);
                    }
                }
            }
        }
    }
}
