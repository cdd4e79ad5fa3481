/*
 * Sends a single jumpscare code to one client, which passes it to ClientPacketHandler.jumpscare on
 * its main thread; the code is the only payload.
 */
package com.lorvetia.network;

import com.lorvetia.client.ClientPacketHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server -> one player: trigger a jumpscare. */
public record JumpscarePacket(int type) {
    /**
     * These codes pick which figure's scare plays; the int is sent as it is, so a value with no
     * constant here still reaches the client unchanged.
     */
    public static final int HAST = 0;
    public static final int BOSS = 1;
    public static final int VISITOR = 3;
    public static final int HANGED = 4;
    public static final int STITCHED = 5;
    public static final int ARCHIVIST = 6;
    public static final int JAILER = 7;
    public static final int CHOIR = 8;
    public static final int WEAVER = 9;
    public static final int MIMIC = 10;
    public static final int EDITOR = 11;
    public static final int BLOT = 12;
    public static final int SCARECROW = 13;

    public void encode(FriendlyByteBuf buf) { buf.m_130130_(type); }

    public static JumpscarePacket decode(FriendlyByteBuf buf) { return new JumpscarePacket(buf.m_130242_()); }

    /**
     * Enqueued so the scare runs on the main thread, and wrapped so the client-only class is
     * referenced only on the client.
     */
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPacketHandler.jumpscare(type)));
        ctx.get().setPacketHandled(true);
    }
}
