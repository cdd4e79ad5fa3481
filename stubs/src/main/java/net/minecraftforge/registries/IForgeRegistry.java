// Stand-in for the host's class net.minecraftforge.registries.IForgeRegistry: only what the mod uses.
package net.minecraftforge.registries;

public interface IForgeRegistry<V> {
}
