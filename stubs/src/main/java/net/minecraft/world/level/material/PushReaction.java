// Stand-in for the host's class net.minecraft.world.level.material.PushReaction: only what the mod uses.
package net.minecraft.world.level.material;

public enum PushReaction {
NORMAL, DESTROY, BLOCK, IGNORE, PUSH_ONLY;
}
