// Stand-in for the host's class net.minecraft.tags.DamageTypeTags: only what the mod uses.
package net.minecraft.tags;

public class DamageTypeTags {
}
