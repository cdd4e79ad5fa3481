// Stand-in for the host's class net.minecraftforge.network.NetworkDirection: only what the mod uses.
package net.minecraftforge.network;

public enum NetworkDirection {
    PLAY_TO_SERVER, PLAY_TO_CLIENT
}
