// Stand-in for the host's class net.minecraft.world.entity.Pose: only what the mod uses.
package net.minecraft.world.entity;

public enum Pose {
STANDING, FALL_FLYING, SLEEPING, SWIMMING, SPIN_ATTACK, CROUCHING, LONG_JUMPING, DYING;
}
