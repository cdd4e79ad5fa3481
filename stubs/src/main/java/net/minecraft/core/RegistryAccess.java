// Stand-in for the host's class net.minecraft.core.RegistryAccess: only what the mod uses.
package net.minecraft.core;

public interface RegistryAccess {
}
