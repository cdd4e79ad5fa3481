// Stand-in for the host's class net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket: only what the mod uses.
package net.minecraft.network.protocol.game;

public class ClientboundSetTitleTextPacket implements net.minecraft.network.protocol.Packet<Object> {
}
