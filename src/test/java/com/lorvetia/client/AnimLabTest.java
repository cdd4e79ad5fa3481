package com.lorvetia.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import com.lorvetia.TestWorld;
import com.lorvetia.entity.base.HorrorCreature;
import com.lorvetia.entity.overworld.VisitorEntity;
import com.lorvetia.registry.ModEntities;
import com.lorvetia.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The animation lab. Its switch is read once, when the client loads, so the game
 * runs in its own JVM started with -Dlorvetia.animlab=true (see main), as a developer starts it.
 */
class AnimLabTest {
    @TempDir
    Path dir;

    @Test
    void labDrivesNearbyCreatures() throws Exception {
        String out = game("visitor");
        // after 100 ticks: the second step (every Loco first: IDLE, then WALK_FORWARD), shown in the action bar
        assertTrue(out.contains("visitor lab=true loco=WALK_FORWARD pose=NORMAL"), out);
        assertTrue(out.contains("[AnimLab] 1/") && out.contains("[AnimLab] 2/"), out);
        assertFalse(out.contains("message.lorvetia.thanks.title"), "the welcome stands down");
    }

    /** The creatures of the 14 eggs, used beside the player, stay until the lab drives them. */
    @Test
    void labDrivesCreaturesFromEggs() throws Exception {
        String out = game("eggs");
        assertTrue(out.contains("driven from eggs: 14 "), out);
    }

    /** Runs the lab's game (the scene: "visitor" or "eggs") in its own JVM; returns what it printed. */
    private String game(String scene) throws Exception {
        Process game = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dlorvetia.animlab=true", "-Dstandin.gameDir=" + dir, "-cp", classPath(),
                AnimLabTest.class.getName(), dir.resolve("world").toString(), scene)
                .redirectErrorStream(true).start();
        String out = new String(game.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(game.waitFor(120, TimeUnit.SECONDS));
        assertEquals(0, game.exitValue(), out);
        return out;
    }

    /** The lab's game: a Visitor beside the player, 100 ticks, then what it and the player show; or each egg used beside the player. */
    public static void main(String[] args) {
        try (TestWorld w = TestWorld.open(Path.of(args[0]))) {
            ServerPlayer p = w.login();
            if (args[1].equals("eggs")) {
                BlockPos at = p.m_20183_();
                for (int i = 0; i < ModItems.EGGS.size(); i++) {
                    BlockPos ground = at.m_7918_(3 * i - 20, -1, 4);
                    w.overworld().m_46597_(ground, Blocks.f_50069_.m_49966_());
                    p.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.EGGS.get(i).get()));
                    TestWorld.use(p, ground);
                }
                w.tick(20);
                Set<String> driven = new TreeSet<>();
                for (HorrorCreature c : w.overworld().m_6443_(HorrorCreature.class, p.m_20191_().m_82400_(32), HorrorCreature::isLab))
                    driven.add(c.creatureId());
                System.out.println("driven from eggs: " + driven.size() + " " + driven);
                return;
            }
            VisitorEntity v = ModEntities.VISITOR.get().m_20615_(w.overworld());
            v.m_6034_(p.m_20185_() + 6, p.m_20186_(), p.m_20189_());
            v.setTarget(p);
            w.overworld().m_7967_(v);
            w.tick(100);
            System.out.println("visitor lab=" + v.isLab() + " loco=" + v.loco() + " pose=" + v.pose());
            p.messagesInternal().forEach(m -> System.out.println(m.text().getString()));
        }
    }

    /** This JVM's class path: the test loader's entries, then java.class.path. */
    private static String classPath() throws Exception {
        Set<String> cp = new LinkedHashSet<>();
        for (ClassLoader l = AnimLabTest.class.getClassLoader(); l != null; l = l.getParent()) {
            if (l instanceof URLClassLoader u) for (URL url : u.getURLs()) cp.add(Path.of(url.toURI()).toString());
        }
        for (String e : System.getProperty("java.class.path").split(File.pathSeparator)) if (!e.isEmpty()) cp.add(e);
        return String.join(File.pathSeparator, cp);
    }
}
