// Stand-in for the host's class net.minecraft.tags.TagKey: only what the mod uses.
package net.minecraft.tags;

public final class TagKey<T> {
}
