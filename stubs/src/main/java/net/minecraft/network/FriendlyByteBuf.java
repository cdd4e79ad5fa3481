// Stand-in for the host's class net.minecraft.network.FriendlyByteBuf: only what the mod uses.
package net.minecraft.network;

public class FriendlyByteBuf {
}
