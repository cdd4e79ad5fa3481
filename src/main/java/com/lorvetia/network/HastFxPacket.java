/*
 * Carries one Hast visual effect from the server to a single client as three ints: an effect type
 * (TENSION, STRIKE or RUSH), the id of the entity involved, and an extra argument. The client
 * receives it in ClientPacketHandler.hastFx on its main thread.
 */
package com.lorvetia.network;

import com.lorvetia.client.ClientPacketHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server -> one player: a visual effect for the Hast, handled on the client. */
public record HastFxPacket(int type, int entityId, int arg) {

    public static final int TENSION = 0;
    public static final int STRIKE = 1;
    public static final int RUSH = 2;

    public static final int HEAD_ON = 0;
    public static final int FROM_BELOW = 1;
    public static final int OVER_SHOULDER = 2;

    /**
     * Writes the fields in record order, and decode reads them back in that order, so the two must
     * change together.
     */
    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(type);
        buf.m_130130_(entityId);
        buf.m_130130_(arg);
    }

    public static HastFxPacket decode(FriendlyByteBuf buf) {
        return new HastFxPacket(buf.m_130242_(), buf.m_130242_(), buf.m_130242_());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPacketHandler.hastFx(this)));
        ctx.get().setPacketHandled(true);
    }
}
