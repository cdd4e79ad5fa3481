/*
 * Loads the mod, then checks the animation set named stitched: its walk clip, its bone order and
 * its controller groups. It then drives an Animator from that set in 1/20 s steps. Idle leaves the
 * left leg's rotation at 0, and forty walking steps swing it both ways but within 25.5. A known
 * action becomes active and has weight, while an unknown one is ignored.
 */
package com.lorvetia.anim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import com.lorvetia.TestWorld;
import com.lorvetia.anim.core.Animator;
import com.lorvetia.anim.core.BonePose;

import org.junit.jupiter.api.Test;

/** The animation library loaded from the mod's resources at client start, and an Animator posing from it. */
class AnimLibraryTest {

    @Test
    void loadsAndPoses() {
        TestWorld.load();
        AnimLibrary.CreatureSet set = AnimLibrary.get("stitched");
        assertNotNull(set, "stitched.animation.json and stitched.controller.json read");
        assertNull(AnimLibrary.get("blot"), "no files, no set");
        assertTrue(set.clips.containsKey("animation.stitched.walk_forward"));
        // bones in the files' order: the idle clip's first (body, right_arm), then the walk's legs
        assertEquals(List.of("body", "right_arm", "right_leg", "left_leg"), Arrays.asList(set.bones.names).subList(0, 4));
        assertEquals(List.of("core", "arms", "head", "legs"), List.copyOf(set.controller.groups.keySet()));

        Animator an = set.create();
        int leg = set.bones.indexOf("left_leg");
        Animator.Input in = new Animator.Input();
        // The index from idle.rot(leg) is reused to read every later pose, so the walk's values
        // are read from the same slot of v.
        BonePose idle = an.update(in, 1 / 20f);
        assertEquals(0f, idle.v[idle.rot(leg)], 1e-3, "idle: the legs at rest");

        in.loco = "walk_forward";
        in.moving = true;
        in.speed = 2f;
        float min = 0, max = 0;
        // Forty steps of 1/20 s give two seconds of walking at speed 2. min and max start at 0, so
        // the check needs the swing to pass -10 and +10.
        for (int i = 0; i < 40; i++) {
            float x = an.update(in, 1 / 20f).v[idle.rot(leg)];
            min = Math.min(min, x);
            max = Math.max(max, x);
        }
        assertTrue(min < -10 && max > 10 && min >= -25.5 && max <= 25.5, "the walk swings the leg: " + min + ".." + max);

        an.trigger("attack", 0f);
        // An unknown action name must not throw and must not show up, so after one update
        // activeActions reads just attack.
        an.trigger("no_such_action", 0f);
        an.update(in, 1 / 20f);
        assertEquals("attack", an.activeActions());
        assertTrue(an.actionWeight() > 0f);
    }
}
