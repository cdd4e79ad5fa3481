// Stand-in for the host's class net.minecraft.server.packs.resources.Resource: only what the mod uses.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** One resource file found in a pack (here: on the class path). */
public class Resource {
    private final String sourceName;
    private final URL url;

    public Resource(String sourceName, URL url) {
        this.sourceName = sourceName;
        this.url = url;
    }

    /** Opens the file's content; the caller closes the stream. */
    public InputStream m_215507_() throws IOException {
        return url.openStream();
    }

    public String sourcePackId() {
        return sourceName;
    }

    @Override
    public String toString() {
        return "Resource[" + url + "]";
    }
}
