/*
 * Checks that every spawn egg the mod registers spawns its own creature and is spent by one use.
 * Each egg gets its own ground block at y 120, 6 blocks further along x than the last. The player
 * stands in the level the creature belongs to, holding two eggs, and uses them on the block's top
 * face. Entities found just above the block count when their type id plus "_spawn_egg" equals the
 * egg's id. The set of counted types must reach 14.
 */
package com.lorvetia.item;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import com.lorvetia.TestWorld;
import com.lorvetia.registry.ModItems;
import com.lorvetia.world.labyrinth.Theme;
import com.lorvetia.world.rift.RedRiftTravel;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each spawn egg, used on the ground, spawns its own creature (and is spent). */
class SpawnEggsTest {
    @TempDir
    Path world;

    @Test
    void eachEggSpawnsItsCreature() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            ServerLevel lab = w.server.m_129880_(Theme.GALLERIES.dimension()), red = w.server.m_129880_(RedRiftTravel.DIM);
            Set<String> spawned = new HashSet<>();
            int x = 0;
            // x grows by 6 per egg (6, 12, 18, ...), so the search box of one egg never reaches
            // the creature spawned by the egg before it.
            for (RegistryObject<Item> egg : ModItems.EGGS) {
                String id = egg.getId().m_135815_();
                // the mimic keeps to the labyrinth and the scarecrow to the Red Rift
                ServerLevel o = id.startsWith("mimic") ? lab : id.startsWith("scarecrow") ? red : w.overworld();
                BlockPos ground = new BlockPos(x += 6, 120, 8);
                o.m_46597_(ground, Blocks.f_50069_.m_49966_());
                p.m_8999_(o, x + 0.5, 121, 4.5, 0, 0);
                // A stack of two makes a spent egg show as a count of 1 rather than an empty hand.
                p.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(egg.get(), 2));
                // The hit is on the top face at the block's centre, so the creature appears in the
                // block above the ground, which is where the box below searches.
                p.gameMode.useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(ground), Direction.UP, ground, false));
                assertEquals(1, p.m_21205_().getCount(), egg.getId() + " is spent");
                // The search box is the block above the ground grown by 0.5 on every side.
                for (Entity e : o.m_6249_(p, new AABB(ground.m_7494_()).m_82400_(0.5), e -> true)) {
                    String type = BuiltInRegistries.ENTITY_TYPE.getKey(e.getTypeInternal()).m_135815_();
                    // Only a live entity of the egg's own type counts, and the set records each
                    // type once even if it is found again.
                    if (id.equals(type + "_spawn_egg") && !e.m_213877_()) spawned.add(type);
                }
            }
            // 14 is the same egg count that ModLoadTest asserts.
            assertEquals(14, spawned.size(), "every creature type but the thrown pebble: " + spawned);
        }
    }
}
