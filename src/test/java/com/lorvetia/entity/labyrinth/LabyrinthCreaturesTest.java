package com.lorvetia.entity.labyrinth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import com.lorvetia.TestWorld;
import com.lorvetia.entity.base.HorrorCreature;
import com.lorvetia.entity.base.Pose;
import com.lorvetia.item.VigilLanternItem;
import com.lorvetia.registry.ModEntities;
import com.lorvetia.registry.ModItems;
import com.lorvetia.registry.ModSounds;
import com.lorvetia.world.labyrinth.LabyrinthChunkGenerator;
import com.lorvetia.world.labyrinth.MazeLayout;
import com.lorvetia.world.labyrinth.Theme;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each labyrinth creature, spawned as LabyrinthDirector does (create, place, add, init), ticked until it acts. */
class LabyrinthCreaturesTest {
    @TempDir
    Path world;

    /** The player on the flat overworld at (0.5, 64, 0.5) looking along yaw (0 = +z). */
    static ServerPlayer stand(TestWorld w, float yaw) {
        ServerPlayer p = w.login();
        w.tick(1);
        p.f_8906_.m_9774_(0.5, 64, 0.5, yaw, 0);
        return p;
    }

    /** As the director: create, place, add to the level, then init on the player. */
    static <T extends HorrorCreature> T spawn(EntityType<T> type, ServerLevel l, double x, double y, double z, ServerPlayer p) {
        T mob = type.m_20615_(l);
        mob.m_7678_(x, y, z, 0f, 0f);
        l.m_7967_(mob);
        if (mob instanceof StitchedEntity e) e.init(p);
        else if (mob instanceof ArchivistEntity e) e.init(p);
        else if (mob instanceof JailerEntity e) e.init(p);
        else if (mob instanceof ChoirEntity e) e.init(p);
        else if (mob instanceof MimicEntity e) e.init(p);
        else if (mob instanceof WeaverEntity e) e.init(p);
        else if (mob instanceof RoachEntity e) e.init(p);
        return mob;
    }

    static boolean tickUntil(TestWorld w, int max, BooleanSupplier done) {
        for (int i = 0; i < max; i++) {
            if (done.getAsBoolean()) return true;
            w.tick(1);
        }
        return done.getAsBoolean();
    }

    static long sounds(ServerLevel l, SoundEvent s) {
        return l.recorded("sound").stream().filter(r -> r.what() == s).count();
    }

    /** Stitched: a sprinting player is heard; it listens, hunts and strikes with Slowness; a sneaking one is not heard. */
    @Test
    void stitchedHearsAndStrikes() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = stand(w, 180);
            ServerLevel l = w.overworld();
            p.sneakInternal(true);
            StitchedEntity s = spawn(ModEntities.STITCHED.get(), l, 0.5, 64, 7.5, p);
            w.tick(60);
            assertEquals(20f, p.m_21223_(), "a sneaking player is not heard");
            p.sneakInternal(false);
            p.walkInternal(new net.minecraft.world.phys.Vec3(0, 0, -0.05), true); // sprints off
            assertTrue(tickUntil(w, 200, () -> p.m_21223_() < 20f), "heard, hunted and struck");
            assertEquals(13f, p.m_21223_(), 0.01);
            assertTrue(p.hasEffectInternal(MobEffects.f_19597_));
            assertTrue(s.actionsSent() >= 2, "listen and attack sent");
            assertTrue(sounds(l, ModSounds.STITCHED_HYMN.get()) > 0);
        }
    }

    /** Archivist: stared at it hisses and scuttles off; unseen in the dark it stalks in and drops onto the player. */
    @Test
    void archivistScuttlesThenDrops() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = stand(w, 0);
            ServerLevel l = w.overworld();
            ArchivistEntity a = spawn(ModEntities.ARCHIVIST.get(), l, 0.5, 64, 10.5, p);
            w.tick(2);
            assertEquals(1, sounds(l, ModSounds.ARCHIVIST_HISS.get()), "stared at, it hisses");
            double d0 = a.m_20270_(p);
            w.tick(30);
            assertTrue(a.m_20270_(p) > d0 + 2, "and scuttles away");
            assertTrue(a.onCeiling());
            p.f_8906_.m_9774_(0.5, 64, 0.5, 180, 0); // back turned
            assertTrue(tickUntil(w, 400, () -> !a.onCeiling()), "dropped down");
            assertTrue(p.m_21223_() < 20f && p.hasEffectInternal(MobEffects.f_216964_), "struck, in darkness");
        }
    }

    /** Choir: in view it hunts the player down and strikes (9) with Darkness and Slowness; its chorus sings. */
    @Test
    void choirHuntsAndStrikes() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = stand(w, 0);
            ServerLevel l = w.overworld();
            spawn(ModEntities.CHOIR.get(), l, 0.5, 64, 12.5, p);
            assertTrue(tickUntil(w, 300, () -> p.m_21223_() < 20f), "struck");
            assertEquals(11f, p.m_21223_(), 0.01);
            assertTrue(p.hasEffectInternal(MobEffects.f_216964_) && p.hasEffectInternal(MobEffects.f_19597_));
            assertTrue(tickUntil(w, 100, () -> sounds(l, ModSounds.CHOIR_CHORUS.get()) + sounds(l, ModSounds.CHOIR_WET.get()) > 0), "sings");
        }
    }

    /** Weaver: stared at it freezes and rears; unseen it pounces with Poison. */
    @Test
    void weaverRearsThenPounces() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = stand(w, 0);
            ServerLevel l = w.overworld();
            WeaverEntity wv = spawn(ModEntities.WEAVER.get(), l, 0.5, 64, 8.5, p);
            w.tick(40);
            assertEquals(Pose.OBSERVE, wv.pose());
            assertEquals(8.5, wv.m_20189_(), 0.05, "frozen while watched");
            assertEquals(1, sounds(l, ModSounds.WEAVER_HISS.get()), "reared");
            p.f_8906_.m_9774_(0.5, 64, 0.5, 180, 0);
            assertTrue(tickUntil(w, 200, () -> p.hasEffectInternal(MobEffects.f_19614_)), "pounced");
            assertTrue(p.m_21223_() < 20f);
        }
    }

    /** Weaver and Choir, wider than a block, spawned down a maze corridor of their theme, reach the player and strike. */
    @Test
    void wideCreaturesReachThePlayerInTheMaze() {
        for (Theme t : new Theme[]{Theme.ARCHIVE, Theme.FLESH})
            try (TestWorld w = TestWorld.open(world.resolve(t.id))) {
                ServerPlayer p = w.login();
                ServerLevel lab = w.server.m_129880_(t.dimension());
                MazeLayout m = LabyrinthChunkGenerator.layout(lab, t);
                p.m_8999_(lab, m.worldX(m.startCell) + 0.5, 49, m.worldZ(m.startCell) + 0.5, 0, 90); // eyes on the floor: a watched Weaver freezes
                w.tick(2);
                int c = m.cellsAtPathDistance(m.startCell, 4, 4).get(0);
                EntityType<? extends HorrorCreature> type = t == Theme.ARCHIVE ? ModEntities.WEAVER.get() : ModEntities.CHOIR.get();
                spawn(type, lab, m.worldX(c) + 0.5, 49, m.worldZ(c) + 0.5, p);
                assertTrue(tickUntil(w, 400, () -> p.m_21223_() < 20f), t + ": reached and struck");
            }
    }

    /** Mimic: outside a labyrinth it removes itself on arrival; in the dark maze it starts hidden (invisible, unpickable), then appears in the player's sight. */
    @Test
    void mimicOnlyInTheMazeHidesThenAppears() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = stand(w, 0);
            MimicEntity out = spawn(ModEntities.MIMIC.get(), w.overworld(), 0.5, 64, 8.5, p);
            assertTrue(out.m_213877_(), "no mimic outside the labyrinth");
            ServerLevel lab = w.server.m_129880_(Theme.DARK.dimension());
            MazeLayout m = LabyrinthChunkGenerator.layout(lab, Theme.DARK);
            double x = m.worldX(m.startCell) + 0.5, z = m.worldZ(m.startCell) + 0.5;
            p.m_8999_(lab, x, 49, z, 0, 0);
            w.tick(2);
            MimicEntity mi = spawn(ModEntities.MIMIC.get(), lab, x, 49, z + 12, p);
            w.tick(1);
            assertTrue(mi.m_6084_() && mi.m_20145_() && !mi.m_6087_(), "hidden, not pickable");
            assertEquals(MimicEntity.SUB_FLEE, mi.sub());
            assertTrue(tickUntil(w, 60 + 200, () -> !mi.m_20145_()), "appears after hiding (60 ticks)");
            assertTrue(mi.m_20270_(p) >= 7 && mi.m_20270_(p) <= 24, "7-24 blocks off: " + mi.m_20270_(p));
        }
    }

    /** Roach: watched in the dark it freezes; behind the player it bites (4) and drains the lit lantern. */
    @Test
    void roachFreezesThenBitesTheLantern() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = stand(w, 0);
            ServerLevel l = w.overworld();
            RoachEntity r = spawn(ModEntities.ROACH.get(), l, 0.5, 64, 6.5, p);
            w.tick(10);
            assertEquals(Pose.TILT, r.pose(), "frozen under the gaze");
            assertEquals(6.5, r.m_20189_(), 0.05);
            ItemStack lantern = new ItemStack(ModItems.VIGIL_LANTERN.get());
            p.m_8061_(EquipmentSlot.MAINHAND, lantern);
            p.gameMode.useItem(InteractionHand.MAIN_HAND);
            assertTrue(VigilLanternItem.isLit(p.m_21205_()), "lantern lit");
            int dmg0 = p.m_21205_().m_41773_();
            assertTrue(tickUntil(w, 120, () -> p.m_21223_() < 20f), "bitten (a lit lantern does not freeze it)");
            assertEquals(16f, p.m_21223_(), 0.01);
            assertTrue(p.m_21205_().m_41773_() >= dmg0 + 20, "lantern drained");
        }
    }
}
