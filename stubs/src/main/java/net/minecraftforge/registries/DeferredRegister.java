// Stand-in for the host's class net.minecraftforge.registries.DeferredRegister: only what the mod uses.
package net.minecraftforge.registries;

public class DeferredRegister<T> {
}
