// Stand-in for the host's class net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket: only what the mod uses.
package net.minecraft.network.protocol.game;

public class ClientboundSetSubtitleTextPacket implements net.minecraft.network.protocol.Packet<Object> {
}
