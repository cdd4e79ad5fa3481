// Stand-in for the host's class net.minecraftforge.network.PacketDistributor: only what the mod uses.
package net.minecraftforge.network;

public class PacketDistributor<T> {
}
