// Stand-in for the host's class net.minecraftforge.common.MinecraftForge: only what the mod uses.
package net.minecraftforge.common;

public class MinecraftForge {
}
