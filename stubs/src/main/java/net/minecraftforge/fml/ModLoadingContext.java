// Stand-in for the host's class net.minecraftforge.fml.ModLoadingContext: only what the mod uses.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

/** The loading context of the mod being constructed: it collects the configs the mod registers. */
public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    private volatile String activeModId = "minecraft";
    private final List<ModConfig> configs = new ArrayList<>();

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public String getActiveNamespace() {
        return activeModId;
    }

    public void setActiveModId(String modId) {
        activeModId = modId;
    }

    /** Registers a config under the file name {@code <modid>-<type>.toml}; the loader reads it. */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        registerConfig(type, spec, activeModId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml");
    }

    public synchronized void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        configs.add(new ModConfig(type, spec, activeModId, fileName));
    }

    public synchronized List<ModConfig> getConfigs() {
        return List.copyOf(configs);
    }
}
