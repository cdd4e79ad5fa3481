// Stand-in for the host's class net.minecraft.world.entity.ai.navigation.PathNavigation: only what the mod uses.
package net.minecraft.world.entity.ai.navigation;

public abstract class PathNavigation {
}
