/*
 * Ships a square map window to one client: the theme, the side length, the grid origin cx0/cz0,
 * and size*size cell values, which ClientMap.show receives on the client thread.
 */
package com.lorvetia.network;

import com.lorvetia.client.ClientMap;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server -> one player: a square grid of map cells for the client map view. */
public record MapViewPacket(int theme, int size, int cx0, int cz0, short[] cells) {

    /**
     * Writes every cell with no count in front, so cells.length must equal size*size, or decode
     * will read the wrong number of shorts.
     */
    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(theme);
        buf.m_130130_(size);
        buf.m_130130_(cx0);
        buf.m_130130_(cz0);
        for (short c : cells) buf.writeShort(c);
    }

    public static MapViewPacket decode(FriendlyByteBuf buf) {
        int theme = buf.m_130242_();
        int size = Math.min(31, buf.m_130242_());   // cap the grid a client will allocate
        int cx0 = buf.m_130242_();
        int cz0 = buf.m_130242_();
        // With the cap in place, at most 31*31 = 961 shorts are read.
        short[] cells = new short[size * size];
        for (int i = 0; i < cells.length; i++) cells[i] = buf.readShort();
        return new MapViewPacket(theme, size, cx0, cz0, cells);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientMap.show(theme, size, cx0, cz0, cells)));
        ctx.get().setPacketHandled(true);
    }
}
