/*
 * One test builds two walls two blocks high at x 33, false deepslate in row z 30 and stone in row
 * z 34, and walks the player east into each with walkInternal. It then fixes chalk to the stone
 * wall's west face and salt to the ground beside it, and breaks each support to see the attached
 * block go. Each walk is six steps of 0.5 along x starting from x 31.5.
 */
package com.lorvetia.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.lorvetia.TestWorld;
import com.lorvetia.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** False walls let players through; chalk and salt pop off without support. */
class WallBlocksTest {
    @TempDir
    Path world;

    @Test
    void falseWallsAndSupport() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            ServerLevel o = w.overworld();
            // a false wall two high at x 33 in row z 30, a stone wall at x 33 in row z 34
            for (int y = 64; y <= 65; y++) {
                o.m_46597_(new BlockPos(33, y, 30), ModBlocks.FALSE_DEEPSLATE.get().m_49966_());
                o.m_46597_(new BlockPos(33, y, 34), Blocks.f_50069_.m_49966_());
            }
            p.m_8999_(o, 31.5, 64, 30.5, 0, 0);
            for (int i = 0; i < 6; i++) p.walkInternal(new Vec3(0.5, 0, 0), false);
            // 31.5 + 6 × 0.5 = 34.5, so the walk met no collision at the false wall.
            assertEquals(34.5, p.m_20185_(), 1e-6, "walked through the false wall");
            p.m_8999_(o, 31.5, 64, 34.5, 0, 0);
            for (int i = 0; i < 6; i++) p.walkInternal(new Vec3(0.5, 0, 0), false);
            // The player's box is 0.6 wide, so its east edge meets the stone face at x 33 when its
            // centre is at 33 − 0.3 = 32.7.
            assertEquals(32.7, p.m_20185_(), 1e-6, "stopped by stone");

            // chalk on the stone wall's west face, salt on the ground beside it
            BlockPos chalk = new BlockPos(32, 65, 34), salt = new BlockPos(31, 64, 34);
            // The chalk at x 32 faces WEST and sits directly west of the stone block at (33, 65,
            // 34).
            o.m_46597_(chalk, ModBlocks.CHALK_MARK.get().m_49966_().m_61124_(ChalkMarkBlock.f_54117_, Direction.WEST));
            o.m_46597_(salt, ModBlocks.SALT_LINE.get().m_49966_());
            // Filling the air under the chalk changes one of its neighbours that is not its wall;
            // the next assertion checks that the chalk survives that update.
            o.m_46597_(chalk.m_7495_(), Blocks.f_50069_.m_49966_());
            assertEquals(ModBlocks.CHALK_MARK.get(), o.m_8055_(chalk).m_60734_(), "another neighbour going leaves the chalk");
            // This is the stone block the chalk hangs on, so breaking it must remove the chalk.
            assertTrue(p.gameMode.destroyBlock(new BlockPos(33, 65, 34)));
            assertTrue(o.m_8055_(chalk).m_60795_(), "the chalk goes with its wall");
            assertTrue(p.gameMode.destroyBlock(salt.m_7495_()));
            assertTrue(o.m_8055_(salt).m_60795_(), "the salt goes with its floor");
        }
    }
}
