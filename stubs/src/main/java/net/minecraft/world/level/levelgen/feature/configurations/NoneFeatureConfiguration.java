// Stand-in for the host's class net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration: only what the mod uses.
package net.minecraft.world.level.levelgen.feature.configurations;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

/** A feature configuration with no settings. */
public class NoneFeatureConfiguration implements FeatureConfiguration {
    public static final NoneFeatureConfiguration INSTANCE = new NoneFeatureConfiguration();
    public static final Codec<NoneFeatureConfiguration> f_67815_ = Codec.of(j -> INSTANCE, c -> new JsonObject());
}
