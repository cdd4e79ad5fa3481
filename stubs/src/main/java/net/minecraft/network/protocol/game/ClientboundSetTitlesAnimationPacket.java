// Stand-in for the host's class net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket: only what the mod uses.
package net.minecraft.network.protocol.game;

public class ClientboundSetTitlesAnimationPacket implements net.minecraft.network.protocol.Packet<Object> {
}
