// Stand-in for the host's class net.minecraftforge.registries.DeferredRegister: only what the mod uses.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

/**
 * Entries of one mod for one registry. register(name, supplier) hands out a RegistryObject at
 * once; the supplier runs when the mod bus fires the RegisterEvent for that registry.
 */
public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String modid;
    private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean attached;
    private boolean registered;

    private DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String modid) {
        this.registryKey = registryKey;
        this.modid = modid;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> key, String modid) {
        return new DeferredRegister<>(key, modid);
    }

    public static <T> DeferredRegister<T> create(IForgeRegistry<T> registry, String modid) {
        return new DeferredRegister<>(registry.getRegistryKey(), modid);
    }

    @SuppressWarnings("unchecked")
    public synchronized <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> sup) {
        if (registered) {
            throw new IllegalStateException(
                    "Cannot register new entries to DeferredRegister after RegisterEvent has been fired.");
        }
        ResourceLocation id = new ResourceLocation(modid, name);
        for (RegistryObject<T> ro : entries.keySet()) {
            if (ro.getId().equals(id)) throw new IllegalArgumentException("Duplicate registration " + name);
        }
        RegistryObject<I> ro = new RegistryObject<>(id, registryKey);
        entries.put((RegistryObject<T>) ro, sup);
        return ro;
    }

    /** Attaches this register to the mod bus, so the registry registration adds its entries. */
    public void register(IEventBus bus) {
        if (attached) throw new IllegalStateException("Cannot register DeferredRegister to more than one event bus.");
        attached = true;
        bus.addListener(EventPriority.NORMAL, false, RegisterEvent.class, this::addEntries);
    }

    private synchronized void addEntries(RegisterEvent event) {
        if (event.getRegistryKey() != registryKey) return;
        registered = true;
        // Unlike Forge, which adds entries through the RegisterEvent and so also reaches
        // registries that mods create, this stub writes straight into the game's built-in registry
        // for the key and throws when there is none.
        Registry<T> registry = BuiltInRegistries.registry(registryKey);
        if (registry == null) throw new IllegalStateException("No registry " + registryKey);
        for (Map.Entry<RegistryObject<T>, Supplier<? extends T>> e : entries.entrySet()) {
            T value = e.getValue().get();
            Registry.register(registry, e.getKey().getId(), value);
            e.getKey().updateReference(value);
        }
    }

    public synchronized Collection<RegistryObject<T>> getEntries() {
        return List.copyOf(entries.keySet());
    }

    public ResourceKey<? extends Registry<T>> getRegistryKey() {
        return registryKey;
    }
}
