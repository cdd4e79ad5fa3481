/*
 * Checks sample blocks of the two built dimensions, the Red Rift (DIM) and the tower (DIM2), right
 * after the world opens and without any player entering. Most Red Rift checks read one block at
 * hard-coded coordinates, so moving a building, the well or the pond means updating these
 * positions. The tower checks use TowerBuilder's own values (FLOORS, floorY, AX0, AX1, arrival,
 * riftPos) where they exist, and hard-coded points only for the shell and the ceiling.
 */
package com.lorvetia.world.rift;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.lorvetia.TestWorld;
import com.lorvetia.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Red Rift's terrain (phase 1, RedRiftBuilder) and the tower (phase 2, TowerBuilder) are built in their chunks. */
class RedRiftBuilderTest {
    @TempDir
    Path world;

    @Test
    void terrainAndTowerBuilt() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerLevel red = w.server.m_129880_(RedRiftTravel.DIM);
            // the sealed shell: outside the square, under the ground and the sky ceiling
            assertSame(ModBlocks.RIFT_WALL.get(), block(red, 3, 70, 40));
            assertSame(ModBlocks.RIFT_WALL.get(), block(red, 40, 1, 40));
            assertSame(ModBlocks.RIFT_WALL.get(), block(red, 40, 120, 40));
            assertSame(Blocks.f_50069_, block(red, 40, 30, 40));
            // the house (floorboards, a wall, the loft), the barn's chest, the well and the pond
            assertSame(Blocks.f_50741_, block(red, 50, 64, 30), "house floor");
            assertTrue(red.m_8055_(new BlockPos(50, 66, 30)).m_60795_(), "room inside the house");
            assertSame(Blocks.f_50741_, block(red, 47, 69, 27), "loft floor");
            assertTrue(red.m_7702_(new BlockPos(74, 64, 28)) instanceof ChestBlockEntity, "barn chest");
            assertSame(Blocks.f_49990_, block(red, 59, 62, 42), "well water");
            assertSame(Blocks.f_49990_, block(red, 71, 61, 46), "pond water");
            // The pond's column, like the centre's at y 1, ends in rift wall at the bottom.
            assertSame(ModBlocks.RIFT_WALL.get(), block(red, 71, 0, 46));

            ServerLevel tower = w.server.m_129880_(RedRiftTravel.DIM2);
            // every storey's slab, the shell, the open atrium with its stair flights, the arrival hall and the rift's spot
            int stairs = 0;
            // Each storey's slab at (32, 48) may be any of the three floor kinds, so the builder
            // is free to choose one per storey.
            for (int f = 0; f < TowerBuilder.FLOORS; f++) {
                Block slab = block(tower, 32, TowerBuilder.floorY(f), 48);
                assertTrue(slab == ModBlocks.TOWER_FLOOR_A.get() || slab == ModBlocks.TOWER_FLOOR_B.get()
                        || slab == ModBlocks.TOWER_FLOOR_CRACKED.get(), "storey " + f + " slab: " + slab);
            }
            // The box spans the atrium from AX0 to AX1 - 1 in x and z and from y 63 to 111; at
            // least 39 stair blocks, thirteen per flight, must be found, so extra stairs pass but
            // a short flight fails.
            for (BlockPos q : BlockPos.m_121940_(new BlockPos(TowerBuilder.AX0, 63, TowerBuilder.AX0), new BlockPos(TowerBuilder.AX1 - 1, 111, TowerBuilder.AX1 - 1)))
                if (tower.m_8055_(q).m_60713_(ModBlocks.TOWER_STAIRS.get())) stairs++;
            assertTrue(stairs >= 3 * 13, "three flights of stairs: " + stairs);
            Block shell = block(tower, 6, 70, 49);
            assertTrue(shell == ModBlocks.TOWER_WALL.get() || shell == ModBlocks.TOWER_WALL_DAMP.get(), "shell: " + shell);
            assertSame(ModBlocks.RIFT_WALL.get(), block(tower, 48, 120, 48));
            // Both the arrival point and the rift spot need two air blocks to stand in and a block
            // below for which m_280296_ holds.
            BlockPos at = BlockPos.m_274446_(TowerBuilder.arrival()), rift = TowerBuilder.riftPos();
            for (BlockPos p : new BlockPos[]{at, rift}) {
                assertTrue(tower.m_8055_(p).m_60795_() && tower.m_8055_(p.m_7494_()).m_60795_(), "room to stand at " + p);
                assertTrue(tower.m_8055_(p.m_7495_()).m_280296_(), "a floor under " + p);
            }
            // The rift stands one block above the slab of storey 3, counting storeys from 0.
            assertEquals(TowerBuilder.floorY(3) + 1, rift.m_123342_());
        }
    }

    /**
     * Returns only the block type, dropping the state's properties, so assertSame compares Block
     * identity.
     */
    private static Block block(ServerLevel level, int x, int y, int z) {
        return level.m_8055_(new BlockPos(x, y, z)).m_60734_();
    }
}
