// Stand-in for the host's class net.minecraft.nbt.ListTag: only what the mod uses.
package net.minecraft.nbt;

public class ListTag extends java.util.AbstractList<Tag> implements Tag {
}
