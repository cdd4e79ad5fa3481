// Stand-in for the host's class net.minecraft.client.model.geom.builders.LayerDefinition: only what the mod uses.
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.ModelPart;

/** A mesh with its texture size. */
public class LayerDefinition {
    private final MeshDefinition mesh;
    private final int texWidth;
    private final int texHeight;

    private LayerDefinition(MeshDefinition mesh, int texWidth, int texHeight) {
        this.mesh = mesh;
        this.texWidth = texWidth;
        this.texHeight = texHeight;
    }

    public static LayerDefinition m_171565_(MeshDefinition mesh, int texWidth, int texHeight) {
        return new LayerDefinition(mesh, texWidth, texHeight);
    }

    /**
     * Texture size is ignored when baking, whereas the real bake uses it for UVs.
     */
    public ModelPart bakeRoot() { return mesh.m_171576_().bake(); }

    public MeshDefinition mesh() { return mesh; }

    public int texWidth() { return texWidth; }

    public int texHeight() { return texHeight; }
}
