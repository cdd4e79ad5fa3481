// Stand-in for the host's class net.minecraft.nbt.NbtUtils: only what the mod uses.
package net.minecraft.nbt;

public class NbtUtils {
}
