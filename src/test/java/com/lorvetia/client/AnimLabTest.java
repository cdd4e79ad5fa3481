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
import java.util.concurrent.TimeUnit;

import com.lorvetia.TestWorld;
import com.lorvetia.entity.overworld.VisitorEntity;
import com.lorvetia.registry.ModEntities;

import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Issue 18, job C9: the animation lab. Its switch is read once, when the client loads, so the game
 * runs in its own JVM started with -Dlorvetia.animlab=true (see main), as a developer starts it.
 */
class AnimLabTest {
    @TempDir
    Path dir;

    @Test
    void labDrivesNearbyCreatures() throws Exception {
        Process game = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dlorvetia.animlab=true", "-Dstandin.gameDir=" + dir, "-cp", classPath(),
                AnimLabTest.class.getName(), dir.resolve("world").toString())
                .redirectErrorStream(true).start();
        String out = new String(game.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(game.waitFor(120, TimeUnit.SECONDS));
        assertEquals(0, game.exitValue(), out);
        // after 100 ticks: the second step (every Loco first: IDLE, then WALK_FORWARD), shown in the action bar
        assertTrue(out.contains("visitor lab=true loco=WALK_FORWARD pose=NORMAL"), out);
        assertTrue(out.contains("[AnimLab] 1/") && out.contains("[AnimLab] 2/"), out);
        assertFalse(out.contains("message.lorvetia.thanks.title"), "the welcome stands down");
    }

    /** The lab's game: a Visitor beside the player, 100 ticks, then what it and the player show. */
    public static void main(String[] args) {
        try (TestWorld w = TestWorld.open(Path.of(args[0]))) {
            ServerPlayer p = w.login();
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
