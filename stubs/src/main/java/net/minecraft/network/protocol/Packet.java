// Stand-in for the host's class net.minecraft.network.protocol.Packet: only what the mod uses.
package net.minecraft.network.protocol;

/** A message to a client; the stand-in keeps packets as objects (no bytes). */
public interface Packet<T> {
}
