// Stand-in for the host's class net.minecraft.network.protocol.game.ClientboundStopSoundPacket: only what the mod uses.
package net.minecraft.network.protocol.game;

public class ClientboundStopSoundPacket implements net.minecraft.network.protocol.Packet<Object> {
}
