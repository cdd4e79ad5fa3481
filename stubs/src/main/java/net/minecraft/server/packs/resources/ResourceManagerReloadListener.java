// Stand-in for the host's class net.minecraft.server.packs.resources.ResourceManagerReloadListener: only what the mod uses.
package net.minecraft.server.packs.resources;

/** Called with the resource manager each time resources are (re)loaded. */
public interface ResourceManagerReloadListener {
    void m_6213_(ResourceManager manager);
}
