// Stand-in for the host's class net.minecraft.server.packs.resources.ResourceManagerReloadListener: only what the mod uses.
package net.minecraft.server.packs.resources;

public interface ResourceManagerReloadListener {
}
