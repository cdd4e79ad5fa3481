// Stand-in for the host's class net.minecraft.server.packs.resources.ResourceManager: only what the mod uses.
package net.minecraft.server.packs.resources;

import java.net.URL;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/** Finds resource files by id. */
public interface ResourceManager {
    /** The resource {@code <ns>/<path>} of this manager's packs, if present. */
    Optional<Resource> m_213713_(ResourceLocation id);

    /** Resources from the class path: assets/<ns>/<path>, else data/<ns>/<path>. */
    static ResourceManager classpath() {
        return id -> {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            if (cl == null) cl = ResourceManager.class.getClassLoader();
            for (String root : new String[] {"assets", "data"}) {
                URL url = cl.getResource(root + "/" + id.m_135827_() + "/" + id.m_135815_());
                if (url != null) return Optional.of(new Resource(root, url));
            }
            return Optional.empty();
        };
    }
}
