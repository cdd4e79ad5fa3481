// Stand-in for the host's class net.minecraftforge.registries.MissingMappingsEvent: only what the mod uses.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

/** Fired when a saved world names registry ids that are no longer registered. */
public class MissingMappingsEvent extends Event {
    public enum Action { DEFAULT, IGNORE }

    private final List<Mapping<?>> all = new ArrayList<>();

    /** The missing ids, by registry key. */
    public MissingMappingsEvent(Map<ResourceKey<? extends Registry<?>>, List<ResourceLocation>> missing) {
        missing.forEach((key, ids) -> ids.forEach(id -> all.add(new Mapping<>(key, id))));
    }

    /** The missing entries of one registry whose id has this namespace. */
    @SuppressWarnings("unchecked")
    public <T> List<Mapping<T>> getMappings(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        List<Mapping<T>> out = new ArrayList<>();
        for (Mapping<?> m : all) {
            if (m.registryKey == registryKey && m.key.m_135827_().equals(namespace)) out.add((Mapping<T>) m);
        }
        return out;
    }

    /** Every mapping, with the action its listeners chose. */
    public List<Mapping<?>> getAllMappings() {
        return List.copyOf(all);
    }

    public static class Mapping<T> {
        private final ResourceKey<? extends Registry<?>> registryKey;
        private final ResourceLocation key;
        private Action action = Action.DEFAULT;

        Mapping(ResourceKey<? extends Registry<?>> registryKey, ResourceLocation key) {
            this.registryKey = registryKey;
            this.key = key;
        }

        public ResourceLocation getKey() {
            return key;
        }

        /** Drops the entry: the world loads without it. */
        public void ignore() {
            action = Action.IGNORE;
        }

        public Action getAction() {
            return action;
        }
    }
}
