// Stand-in for the host's class net.minecraft.server.MinecraftServer: only what the mod uses.
package net.minecraft.server;

public class MinecraftServer {
}
