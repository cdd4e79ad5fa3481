// Stand-in for the host's class net.minecraft.nbt.NbtOps: only what the mod uses.
package net.minecraft.nbt;

public class NbtOps {
}
