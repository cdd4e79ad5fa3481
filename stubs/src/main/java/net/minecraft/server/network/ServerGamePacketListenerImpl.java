// Stand-in for the host's class net.minecraft.server.network.ServerGamePacketListenerImpl: only what the mod uses.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

/** A player's connection: it records every packet sent to it (no sockets). */
public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    private final List<Packet<?>> sent = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void m_9829_(Packet<?> packet) {
        synchronized (sent) { sent.add(packet); }
    }

    /** Moves the player (the client accepts the new position and look at once). */
    public void m_9774_(double x, double y, double z, float yRot, float xRot) {
        player.m_7678_(x, y, z, yRot, xRot);
    }

    /** The packets sent so far, oldest first. */
    public List<Packet<?>> sentInternal() {
        synchronized (sent) { return new ArrayList<>(sent); }
    }

    public void clearSentInternal() {
        synchronized (sent) { sent.clear(); }
    }
}
