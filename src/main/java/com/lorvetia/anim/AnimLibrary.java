/*
 * On every resource reload, reads an animation file and a controller file for each creature in a
 * fixed id list, parses them into clips and a controller, and derives a bone set from both. The
 * parsed entries are collected in a fresh map, then swapped into the shared map inside one
 * synchronized block that also bumps the generation counter. The static get lookup reads that
 * shared map on the single instance, and each CreatureSet builds Animators over its parsed data.
 */
package com.lorvetia.anim;

import com.lorvetia.LorveTia;
import com.lorvetia.anim.core.Animator;
import com.lorvetia.anim.core.BonePose;
import com.lorvetia.anim.core.Clip;
import com.lorvetia.anim.core.Controller;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

import org.jetbrains.annotations.Nullable;

/**
 * The animation library: clips, controllers and bone sets, re-read whenever resources reload. Each entry groups
 * what the runtime needs per creature: the {@link Controller}, the {@link Clip}s from its animation file, and a
 * {@link BonePose.BoneSet} that fixes the bone order.
 *
 * Creatures are read from a fixed id list; a creature whose clip file or controller file is missing is skipped.
 */
public final class AnimLibrary implements ResourceManagerReloadListener {

    public static final AnimLibrary INSTANCE = new AnimLibrary();

    /** Bumped on every reload. */
    public static volatile int generation;

    /**
     * Only these ids are ever loaded; files for other creatures are ignored.
     */
    private static final String[] IDS = {"visitor", "hanged", "stitched", "archivist", "jailer", "choir", "eye",
            "weaver", "roach", "mimic", "hast", "scarecrow"};

    public static final class CreatureSet {
        public final String id;
        public final Controller controller;
        public final Map<String, Clip> clips;
        public final BonePose.BoneSet bones;
        public final String prefix;

        CreatureSet(String id, Controller controller, Map<String, Clip> clips, BonePose.BoneSet bones) {
            this.id = id; this.controller = controller; this.clips = clips; this.bones = bones;
            this.prefix = "animation." + id + ".";
        }

        /**
         * Each call makes a new Animator that shares this set's controller, clips and bone set.
         */
        public Animator create() { return new Animator(bones, controller, clips, prefix); }
    }

    private final Map<String, CreatureSet> sets = new HashMap<>();

    /**
     * Null for an id outside the list or one skipped on the last reload.
     */
    @Nullable
    public static CreatureSet get(String id) { return INSTANCE.sets.get(id); }

    @Override
    public void m_6213_(ResourceManager manager) {
        // Building into a separate map keeps the live map untouched while files are read and
        // parsed.
        Map<String, CreatureSet> fresh = new HashMap<>();
        for (String id : IDS) {
            try {
                Optional<Resource> af = manager.m_213713_(LorveTia.id("animations/entity/" + id + ".animation.json"));
                Optional<Resource> cf = manager.m_213713_(LorveTia.id("anim/" + id + ".controller.json"));
                // A missing file skips the creature without logging anything.
                if (af.isEmpty() || cf.isEmpty()) continue;

                Map<String, Clip> clips = Clip.parseFile(read(af.get()));
                Controller controller = Controller.parse(read(cf.get()));
                String prefix = "animation." + id + ".";
                fresh.put(id, new CreatureSet(id, controller, clips, Animator.boneSet(controller, clips, prefix)));
            } catch (Exception e) {
                LorveTia.LOGGER.error("[Anim] nao consegui ler as animacoes de '{}'", id, e);
            }
        }
        // Old entries are always replaced, so a creature that failed this time disappears from the
        // live map.
        synchronized (this) {
            sets.clear();
            sets.putAll(fresh);
            generation++;
        }
        LorveTia.LOGGER.info("[Anim] {} criaturas animadas: {}", fresh.size(), fresh.keySet());
    }

    private static String read(Resource resource) throws IOException {
        try (InputStream in = resource.m_215507_()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
