/*
 * Builds a closed 7x7 stone hut around the player, makes the night visitor due at once, and checks
 * the whole visit within one TestWorld. It asserts that exactly one visitor appears outside the
 * door, knocks at least nine times, ends up inside the hut, hurts the player and leaves the door
 * shut. The schedule is changed through PlayerHorror and saved before any further ticks. A
 * nextVisitor later than the current game time shows the visit was used up and a new one set.
 */
package com.lorvetia.entity.overworld;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import com.lorvetia.TestWorld;
import com.lorvetia.horror.PlayerHorror;
import com.lorvetia.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** At night the director puts a visitor at the door of the player's house; unanswered he knocks, lets himself in and attacks. */
class VisitorEntityTest {
    @Test
    void knocksEntersAndAttacks(@TempDir Path dir) {
        try (TestWorld w = TestWorld.open(dir)) {
            ServerPlayer p = w.login();
            ServerLevel l = w.overworld();
            // A stone hut 7x7 with a roof at y 67 and a door in its south wall.
            for (int x = -3; x <= 3; x++)
                for (int z = -3; z <= 3; z++)
                    for (int y = 64; y <= 67; y++)
                        if (y == 67 || Math.abs(x) == 3 || Math.abs(z) == 3) l.m_46597_(new BlockPos(x, y, z), Blocks.f_50069_.m_49966_());
            // The door faces north, and both halves below share that facing; they differ only in
            // the half property.
            BlockState door = Blocks.f_50484_.m_49966_().m_61124_(DoorBlock.f_52726_, Direction.NORTH);
            // Lower and upper halves are placed separately at y 64 and 65 so the door fills the
            // wall's doorway at z 3.
            l.m_46597_(new BlockPos(0, 64, 3), door.m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.LOWER));
            l.m_46597_(new BlockPos(0, 65, 3), door.m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.UPPER));
            // Puts the player at z -1.5, inside the walls that run from z -2 to 2, turned with yaw
            // 180.
            p.f_8906_.m_9774_(0.5, 64, -1.5, 180, 0);
            w.tick(21);
            // 18000 is the night time the class comment relies on, so the visitor may come.
            l.setDayTime(18000);
            PlayerHorror h = PlayerHorror.of(p);
            // Setting the next visit to the current game time makes it due on the director's next
            // check; the 20 ticks below give it that chance.
            h.setNextVisitor(l.m_46467_());
            h.save();
            w.tick(20);
            // The box reaches 20 blocks past the hut on each side, so a visitor placed by the door
            // is counted.
            List<VisitorEntity> vs = l.m_45976_(VisitorEntity.class, new AABB(-20, 50, -20, 20, 80, 20));
            assertEquals(1, vs.size());
            VisitorEntity v = vs.get(0);
            assertTrue(v.isKnocking());
            // The door row is z 3, so a larger z is south of the wall, outside.
            assertTrue(v.m_20189_() > 3, "outside the door");
            assertTrue(PlayerHorror.of(p).nextVisitor() > l.m_46467_());
            float health = p.m_21223_();
            int knocks = 0;
            // The loop stops at the first loss of health, at the visitor's death, or after 2400
            // ticks. The knock count is recomputed from all recorded sounds each tick, so it holds
            // the running total.
            for (int i = 0; i < 2400 && p.m_21223_() >= health && v.m_6084_(); i++) {
                w.tick(1);
                knocks = (int) l.recorded("sound").stream().filter(r -> r.what() == ModSounds.VISITOR_KNOCK.get()).count();
            }
            // Nine knocks are read as three rounds of three.
            assertTrue(knocks >= 9, "three rounds of knocks: " + knocks);
            // A z below 3 is north of the door row, inside the hut.
            assertTrue(v.m_20189_() < 3, "he came in: " + v.m_20182_());
            assertTrue(p.m_21223_() < health, "and attacked");
            // The lower half's open property must be false again once he is inside.
            assertFalse(l.m_8055_(new BlockPos(0, 64, 3)).m_61143_(DoorBlock.f_52727_), "closing the door behind him");
        }
    }
}
