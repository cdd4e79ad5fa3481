// Stand-in for the host's class net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration: only what the mod uses.
package net.minecraft.world.level.levelgen.feature.configurations;

/** The settings a feature is placed with. */
public interface FeatureConfiguration {
}
