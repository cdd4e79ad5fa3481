// Stand-in for the host's class net.minecraftforge.registries.RegistryObject: only what the mod uses.
package net.minecraftforge.registries;

public final class RegistryObject<T> implements java.util.function.Supplier<T> {
}
