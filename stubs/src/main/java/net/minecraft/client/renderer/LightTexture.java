// Stand-in for the host's class net.minecraft.client.renderer.LightTexture: only what the mod uses.
package net.minecraft.client.renderer;

import net.minecraft.client.multiplayer.ClientLevel;

import org.joml.Vector3f;

/** The 16x16 lightmap (block light x sky light), worked out each frame; nothing is uploaded. */
public class LightTexture {
    private final Vector3f[][] pixels = new Vector3f[16][16];

    public LightTexture() {
        for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) pixels[x][y] = new Vector3f(1f, 1f, 1f);
    }

    /** Packs block and sky light (0..15) the way the game's light coordinates are packed. */
    public static int pack(int block, int sky) { return block << 4 | sky << 20; }

    private static float brightness(int level) {
        float f = level / 15f;
        return f / (4f - 3f * f);
    }

    /** Recomputes the map for a level; its dimension effects may adjust each entry. */
    public void update(ClientLevel level, float partialTick) {
        DimensionSpecialEffects effects = level.effects();
        float skyDarken = level.m_104805_(partialTick);
        boolean skyLight = level.hasSkyLight();
        for (int block = 0; block < 16; block++) {
            for (int sky = 0; sky < 16; sky++) {
                float skyPart = skyLight ? brightness(sky) * skyDarken : 0f;
                float blockPart = brightness(block);
                Vector3f c = new Vector3f(Math.max(skyPart, blockPart * 1.0f), Math.max(skyPart, blockPart * 0.9f),
                        Math.max(skyPart, blockPart * 0.8f));
                if (effects != null) {
                    effects.adjustLightmapColors(level, partialTick, skyDarken, 1.5f, skyPart, block, sky, c);
                }
                c.set(clamp(c.x), clamp(c.y), clamp(c.z));
                pixels[block][sky] = c;
            }
        }
    }

    private static float clamp(float f) { return Math.max(0f, Math.min(1f, f)); }

    /** The colour for a block light and sky light level. */
    public Vector3f pixel(int block, int sky) { return new Vector3f(pixels[block][sky]); }
}
