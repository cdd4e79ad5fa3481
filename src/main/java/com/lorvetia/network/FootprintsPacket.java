package com.lorvetia.network;

import com.lorvetia.client.ClientDecals;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server -> one player: a trail of footprints that appear one after another. */
public record FootprintsPacket(float[] xs, float[] ys, float[] zs, float[] yaws, int interval, int life) {

    /**
     * The count goes first, then each print's x, y, z and yaw together. All four arrays are
     * written xs.length long, so ys, zs and yaws must be at least that long.
     */
    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(xs.length);
        for (int i = 0; i < xs.length; i++) {
            buf.writeFloat(xs[i]);
            buf.writeFloat(ys[i]);
            buf.writeFloat(zs[i]);
            buf.writeFloat(yaws[i]);
        }
        buf.m_130130_(interval);
        buf.m_130130_(life);
    }

    public static FootprintsPacket decode(FriendlyByteBuf buf) {
        int n = buf.m_130242_();
        float[] xs = new float[n];
        float[] ys = new float[n];
        float[] zs = new float[n];
        float[] yaws = new float[n];
        for (int i = 0; i < n; i++) {
            xs[i] = buf.readFloat();
            ys[i] = buf.readFloat();
            zs[i] = buf.readFloat();
            yaws[i] = buf.readFloat();
        }
        return new FootprintsPacket(xs, ys, zs, yaws, buf.m_130242_(), buf.m_130242_());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientDecals.footprints(this)));
        ctx.get().setPacketHandled(true);
    }
}
