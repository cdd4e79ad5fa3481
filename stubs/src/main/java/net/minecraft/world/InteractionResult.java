// Stand-in for the host's class net.minecraft.world.InteractionResult: only what the mod uses.
package net.minecraft.world;

public enum InteractionResult {
SUCCESS, CONSUME, CONSUME_PARTIAL, PASS, FAIL;
}
