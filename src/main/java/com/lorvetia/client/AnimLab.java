package com.lorvetia.client;

import com.lorvetia.entity.base.HorrorCreature;
import com.lorvetia.entity.base.Loco;
import com.lorvetia.entity.base.Pose;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Animation lab, on when the system property lorvetia.animlab is set (the
 * directors stand down then). In single player it takes every creature near
 * the player under lab control and steps them all through each Loco, each
 * Pose and the door phases, a few seconds each, so each animation can be
 * watched. The current step is shown in the action bar.
 */
public final class AnimLab {

    /** Ticks each step is held. */
    private static final int STEP_TICKS = 80;
    /** Creatures within this many blocks of the player are driven. */
    private static final double RADIUS = 32;
    /** Door phases in the order a passage plays them. */
    private static final int[] DOOR = {HorrorCreature.DOOR_APPROACH, HorrorCreature.DOOR_OPEN,
            HorrorCreature.DOOR_PASS, HorrorCreature.DOOR_CLOSE};
    private static final String[] DOOR_NAMES = {"approach", "open", "pass", "close"};

    private static int ticks;

    private AnimLab() {}

    public static void clientTick(Minecraft mc) {
        // Needs the single-player server; the step clock stops while paused.
        MinecraftServer server = mc.m_91092_();
        if (server == null || mc.f_91074_ == null || mc.m_91104_()) return;
        // Applied once a second, so creatures spawned mid-step join in.
        if (ticks++ % 20 != 0) return;
        int steps = Loco.values().length + Pose.values().length + DOOR.length;
        int step = ticks / STEP_TICKS % steps;
        UUID id = mc.f_91074_.m_20148_();
        // Entities belong to the server thread.
        server.execute(() -> apply(server, id, step));
    }

    /** Steps run every Loco (pose NORMAL), then every Pose (IDLE), then the door walk-through. */
    private static void apply(MinecraftServer server, UUID id, int step) {
        ServerPlayer sp = server.m_6846_().m_11259_(id);
        if (sp == null) return;
        int nl = Loco.values().length, np = Pose.values().length;
        Loco loco = step < nl ? Loco.values()[step] : step < nl + np ? Loco.IDLE : Loco.WALK_FORWARD;
        Pose pose = step >= nl && step < nl + np ? Pose.values()[step - nl] : Pose.NORMAL;
        int door = step >= nl + np ? DOOR[step - nl - np] : HorrorCreature.DOOR_NONE;
        for (HorrorCreature c : sp.m_284548_().m_6443_(HorrorCreature.class,
                sp.m_20191_().m_82400_(RADIUS), e -> e.m_6084_())) {
            c.setLab(loco, pose);
            c.labDoor(door);
        }
        String name = step < nl ? "loco " + loco.legs
                : step < nl + np ? "pose " + pose.name().toLowerCase(Locale.ROOT)
                : "door " + DOOR_NAMES[step - nl - np];
        sp.m_5661_(Component.m_237113_("[AnimLab] " + (step + 1) + "/" + (nl + np + DOOR.length) + " " + name), true);
    }
}
