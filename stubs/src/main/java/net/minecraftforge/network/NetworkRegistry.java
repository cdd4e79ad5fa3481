// Stand-in for the host's class net.minecraftforge.network.NetworkRegistry: only what the mod uses.
package net.minecraftforge.network;

public class NetworkRegistry {
}
