/*
 * Carries three values from the server to one player's client. encode writes them in field order
 * and decode reads them back in that order. handle queues the apply on the client's work queue,
 * runs it only on the client side, and marks the packet handled.
 */
package com.lorvetia.network;

import com.lorvetia.client.ClientProgress;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server -> one player: deepest labyrinth reached, the current theme and its awakening (0-100). */
public record ProgressPacket(int deepest, int theme, float awake) {

    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(deepest);
        buf.m_130130_(theme);
        buf.writeFloat(awake);
    }

    public static ProgressPacket decode(FriendlyByteBuf buf) {
        // Java evaluates constructor arguments left to right, so the three reads match the order
        // encode wrote them.
        return new ProgressPacket(buf.m_130242_(), buf.m_130242_(), buf.readFloat());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientProgress.apply(deepest, theme, awake)));
        ctx.get().setPacketHandled(true);
    }
}
