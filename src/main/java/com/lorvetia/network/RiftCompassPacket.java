/*
 * Gives one client the rift compass target: a valid flag, an x and z position and a kind, which
 * ClientRiftCompass.update receives on the client thread.
 */
package com.lorvetia.network;

import com.lorvetia.client.ClientRiftCompass;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server -> one player: target position for the rift compass item. */
public record RiftCompassPacket(boolean valid, int x, int z, int kind) {

    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(valid);
        // The coordinates go as plain fixed-width ints, and decode must read them in this same
        // order after the boolean.
        buf.writeInt(x);
        buf.writeInt(z);
        buf.m_130130_(kind);
    }

    public static RiftCompassPacket decode(FriendlyByteBuf buf) {
        return new RiftCompassPacket(buf.readBoolean(), buf.readInt(), buf.readInt(), buf.m_130242_());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientRiftCompass.update(valid, x, z, kind)));
        ctx.get().setPacketHandled(true);
    }
}
