// Stand-in for the host's class net.minecraft.world.entity.ai.navigation.GroundPathNavigation: only what the mod uses.
package net.minecraft.world.entity.ai.navigation;

public class GroundPathNavigation extends PathNavigation {
}
