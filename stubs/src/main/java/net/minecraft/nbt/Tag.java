// Stand-in for the host's class net.minecraft.nbt.Tag: only what the mod uses.
package net.minecraft.nbt;

public interface Tag {
}
