// Stand-in for the host's class net.minecraft.world.entity.ai.navigation.WallClimberNavigation: only what the mod uses.
package net.minecraft.world.entity.ai.navigation;

public class WallClimberNavigation extends GroundPathNavigation {
}
