// Stand-in for the host's class net.minecraft.client.model.geom.builders.CubeListBuilder: only what the mod uses.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

/** Collects the boxes of one part. */
public class CubeListBuilder {
    /** One box: texture offset, mirror flag, origin and size. */
    public record Box(int u, int v, boolean mirror, float x, float y, float z, float w, float h, float d) {}

    private final List<Box> boxes = new ArrayList<>();
    private int u, v;
    private boolean mirror;

    public static CubeListBuilder m_171558_() { return new CubeListBuilder(); }

    public CubeListBuilder m_171514_(int u, int v) {
        this.u = u;
        this.v = v;
        return this;
    }

    public CubeListBuilder m_171480_() {
        this.mirror = true;
        return this;
    }

    public CubeListBuilder m_171481_(float x, float y, float z, float w, float h, float d) {
        boxes.add(new Box(u, v, mirror, x, y, z, w, h, d));
        return this;
    }

    public List<Box> boxes() { return boxes; }
}
