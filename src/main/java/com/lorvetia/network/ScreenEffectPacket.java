/*
 * Asks one client to play a screen effect for a given duration; both values travel as ints and
 * reach ClientPacketHandler.screenEffect on the client's main thread.
 */
package com.lorvetia.network;

import com.lorvetia.client.ClientPacketHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server -> one player: a screen effect with a duration. */
public record ScreenEffectPacket(int effect, int duration) {
    /**
     * Effect ids for the effect field; the client decides what each one does, and an id with no
     * constant here is still sent unchanged.
     */
    public static final int STATIC = 0;
    public static final int FOG_CLOSE = 1;
    public static final int HEARTBEAT = 2;
    public static final int HUNT_START = 3;
    public static final int HUNT_END = 4;
    public static final int BLINK = 5;
    public static final int RIFT_WARP = 6;
    public static final int SHAKE = 7;
    public static final int GAZE = 8;
    public static final int BOSS_START = 9;
    public static final int BOSS_END = 10;
    public static final int ARRIVE = 12;
    public static final int PAGE = 13;
    public static final int SCARE_IMAGE = 15;
    public static final int SCARE_MINOR = 16;
    public static final int GLITCH = 17;

    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(effect);
        buf.m_130130_(duration);
    }

    public static ScreenEffectPacket decode(FriendlyByteBuf buf) {
        return new ScreenEffectPacket(buf.m_130242_(), buf.m_130242_());
    }

    /**
     * Queued to the main thread; the nested supplier keeps the client-only handler from being
     * touched on a dedicated server.
     */
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPacketHandler.screenEffect(effect, duration)));
        ctx.get().setPacketHandled(true);
    }
}
