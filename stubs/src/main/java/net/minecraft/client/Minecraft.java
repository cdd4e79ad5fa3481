// Stand-in for the host's class net.minecraft.client.Minecraft: only what the mod uses.
package net.minecraft.client;

public class Minecraft {
}
