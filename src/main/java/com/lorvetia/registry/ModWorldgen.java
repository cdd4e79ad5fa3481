package com.lorvetia.registry;

import com.mojang.serialization.Codec;
import com.lorvetia.world.feature.RiftFeature;
import com.lorvetia.world.labyrinth.LabyrinthChunkGenerator;
import com.lorvetia.world.rift.RedRiftChunkGenerator;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Geradores de chunk e features do mod. */
public final class ModWorldgen {

    private ModWorldgen() {}

    /**
     * Entries are codecs, not generator instances. A saved dimension's generator is decoded
     * through the codec registered here.
     */
    public static final DeferredRegister<Codec<? extends ChunkGenerator>> CHUNK_GENERATORS =
            DeferredRegister.create(Registries.f_256783_, "lorvetia");

    public static final DeferredRegister<Feature<?>> FEATURES =
            DeferredRegister.create(ForgeRegistries.FEATURES, "lorvetia");

    /**
     * Dimension data names this generator type lorvetia:labyrinth. Renaming the string breaks
     * those references.
     */
    public static final RegistryObject<Codec<? extends ChunkGenerator>> LABYRINTH =
            CHUNK_GENERATORS.register("labyrinth", () -> LabyrinthChunkGenerator.CODEC);

    /** RED_RIFT: gerador de chunk do Red Rift. */
    public static final RegistryObject<Codec<? extends ChunkGenerator>> RED_RIFT =
            CHUNK_GENERATORS.register("red_rift", () -> RedRiftChunkGenerator.CODEC);

    /** RIFT_SITE: feature que coloca sítios de rift no mundo. */
    public static final RegistryObject<Feature<NoneFeatureConfiguration>> RIFT_SITE =
            FEATURES.register("rift_site", () -> new RiftFeature(NoneFeatureConfiguration.f_67815_));
}
