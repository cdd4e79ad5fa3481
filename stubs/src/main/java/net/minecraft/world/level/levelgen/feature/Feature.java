// Stand-in for the host's class net.minecraft.world.level.levelgen.feature.Feature: only what the mod uses.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

/** A piece of world decoration placed once per chunk; m_142674_ places it and says whether it did. */
public abstract class Feature<FC extends FeatureConfiguration> {
    private final Codec<FC> configCodec;

    public Feature(Codec<FC> configCodec) { this.configCodec = configCodec; }

    public Codec<FC> configCodec() { return configCodec; }

    public abstract boolean m_142674_(FeaturePlaceContext<FC> ctx);
}
