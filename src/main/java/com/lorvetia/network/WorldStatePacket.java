/*
 * Carries two flags from the server to clients. encode writes closed and then animate, and decode
 * reads them back in that order. handle applies them through ClientWorldState on the client only.
 */
package com.lorvetia.network;

import com.lorvetia.client.ClientWorldState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server -> players: whether the eye is closed, and whether to play the closing. */
public record WorldStatePacket(boolean closed, boolean animate) {

    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(closed);
        buf.writeBoolean(animate);
    }

    public static WorldStatePacket decode(FriendlyByteBuf buf) {
        return new WorldStatePacket(buf.readBoolean(), buf.readBoolean());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // enqueueWork defers the apply to the main game thread, so ClientWorldState is not touched
        // from the network thread.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientWorldState.apply(closed, animate)));
        ctx.get().setPacketHandled(true);
    }
}
