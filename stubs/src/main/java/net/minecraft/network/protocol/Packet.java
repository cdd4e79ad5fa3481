// Stand-in for the host's class net.minecraft.network.protocol.Packet: only what the mod uses.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
