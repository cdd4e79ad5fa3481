// Stand-in for the host's class net.minecraft.nbt.StringTag: only what the mod uses.
package net.minecraft.nbt;

public class StringTag implements Tag {
}
