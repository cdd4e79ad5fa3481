// Stand-in for the host's class net.minecraft.world.InteractionResult: only what the mod uses.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, CONSUME_PARTIAL, PASS, FAIL;

    /** SUCCESS on the client, CONSUME on the server */
    public static InteractionResult m_19078_(boolean clientSide) { return clientSide ? SUCCESS : CONSUME; }

    /** whether the action happened (success or consume) */
    public boolean consumesAction() { return this == SUCCESS || this == CONSUME || this == CONSUME_PARTIAL; }
}
