// Stand-in for the host's class net.minecraftforge.fml.config.ModConfig: only what the mod uses.
package net.minecraftforge.fml.config;

import java.nio.file.Path;

import net.minecraftforge.common.ForgeConfigSpec;

/** One registered config: its kind, spec, owning mod and file name under config/. */
public class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER }

    private final Type type;
    private final ForgeConfigSpec spec;
    private final String modId;
    private final String fileName;

    public ModConfig(Type type, ForgeConfigSpec spec, String modId, String fileName) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
        this.fileName = fileName;
    }

    public Type getType() {
        return type;
    }

    public ForgeConfigSpec getSpec() {
        return spec;
    }

    public String getModId() {
        return modId;
    }

    public String getFileName() {
        return fileName;
    }

    /** Loads (or creates with the defaults) this config's file in the given config folder. */
    public void load(Path configDir) {
        spec.load(configDir.resolve(fileName));
    }
}
