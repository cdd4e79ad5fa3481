// Stand-in for the host's class net.minecraftforge.fml.DistExecutor: only what the mod uses.
package net.minecraftforge.fml;

public class DistExecutor {
}
