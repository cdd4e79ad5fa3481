// Stand-in for the host's class net.minecraft.client.renderer.texture.AbstractTexture: only what the mod uses.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture {
    private boolean blur;
    private boolean mipmap;

    public void m_117960_(boolean blur, boolean mipmap) {
        this.blur = blur;
        this.mipmap = mipmap;
    }

    public boolean blur() { return blur; }

    public boolean mipmap() { return mipmap; }
}
