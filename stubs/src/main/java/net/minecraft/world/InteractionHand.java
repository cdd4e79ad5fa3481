// Stand-in for the host's class net.minecraft.world.InteractionHand: only what the mod uses.
package net.minecraft.world;

public enum InteractionHand {
MAIN_HAND, OFF_HAND;
}
