// Stand-in for the host's class net.minecraft.network.protocol.game.ClientboundSoundPacket: only what the mod uses.
package net.minecraft.network.protocol.game;

public class ClientboundSoundPacket implements net.minecraft.network.protocol.Packet<Object> {
}
