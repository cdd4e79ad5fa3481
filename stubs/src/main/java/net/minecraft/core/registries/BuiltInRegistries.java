// Stand-in for the host's class net.minecraft.core.registries.BuiltInRegistries: only what the mod uses.
package net.minecraft.core.registries;

public class BuiltInRegistries {
}
