// Stand-in for the host's class net.minecraft.world.item.UseAnim: only what the mod uses.
package net.minecraft.world.item;

public enum UseAnim {
NONE, EAT, DRINK, BLOCK, BOW, SPEAR, CROSSBOW, SPYGLASS, TOOT_HORN, BRUSH;
}
