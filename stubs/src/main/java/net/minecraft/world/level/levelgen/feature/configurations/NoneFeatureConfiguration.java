// Stand-in for the host's class net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration: only what the mod uses.
package net.minecraft.world.level.levelgen.feature.configurations;

public class NoneFeatureConfiguration implements FeatureConfiguration {
}
