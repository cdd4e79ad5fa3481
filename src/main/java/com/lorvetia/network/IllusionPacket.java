/*
 * Tells one client to show an illusion: an appearance type (DISTANT through LURE), a figure kind
 * that picks the model, a world position, a facing yaw and a duration. The fields are written and
 * read back in declaration order, then the whole record goes to ClientPacketHandler.illusion on
 * the client thread.
 */
package com.lorvetia.network;

import com.lorvetia.client.ClientPacketHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server -> one player: a client-side illusion at a position. */
public record IllusionPacket(int type, int kind, double x, double y, double z, float yaw, int duration) {
    // --- Illusion types ---
    public static final int DISTANT = 0;
    public static final int FLASH = 1;
    public static final int BEHIND = 2;
    public static final int PEEK = 3;
    public static final int CRAWLER = 4;
    public static final int MIMIC = 5;
    public static final int FOLLOW = 6;
    public static final int WANDER = 7;
    public static final int LURE = 8;
    /** The figure kind (which model to show). */
    public static final int KIND_VISITOR = 1;
    public static final int KIND_HANGED = 2;
    public static final int KIND_STITCHED = 3;
    public static final int KIND_ARCHIVIST = 4;
    public static final int KIND_JAILER = 5;
    public static final int KIND_CHOIR = 6;
    public static final int KIND_PLAYER = 7;

    /**
     * The write order here must match decode exactly; the position travels as three full doubles
     * and the yaw as a float.
     */
    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(type);
        buf.m_130130_(kind);
        buf.writeDouble(x);
        buf.writeDouble(y);
        buf.writeDouble(z);
        buf.writeFloat(yaw);
        buf.m_130130_(duration);
    }

    public static IllusionPacket decode(FriendlyByteBuf buf) {
        return new IllusionPacket(
                buf.m_130242_(), buf.m_130242_(),
                buf.readDouble(), buf.readDouble(), buf.readDouble(),
                buf.readFloat(), buf.m_130242_());
    }

    /**
     * The work is queued to the client's main thread, and the Dist.CLIENT check means nothing runs
     * on a dedicated server.
     */
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPacketHandler.illusion(this)));
        ctx.get().setPacketHandled(true);
    }
}
