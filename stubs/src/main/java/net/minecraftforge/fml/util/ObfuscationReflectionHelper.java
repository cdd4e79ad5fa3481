// Stand-in for the host's class net.minecraftforge.fml.util.ObfuscationReflectionHelper: only what the mod uses.
package net.minecraftforge.fml.util;

public class ObfuscationReflectionHelper {
}
