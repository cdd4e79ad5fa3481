// Stand-in for the host's class net.minecraft.nbt.CompoundTag: only what the mod uses.
package net.minecraft.nbt;

public class CompoundTag implements Tag {
}
