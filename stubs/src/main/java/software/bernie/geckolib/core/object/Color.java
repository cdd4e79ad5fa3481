// Stand-in for the host's class software.bernie.geckolib.core.object.Color: only what the mod uses.
package software.bernie.geckolib.core.object;

/** An ARGB colour. */
public class Color {
    public static final Color WHITE = new Color(0xFFFFFFFF);

    private final int argb;

    public Color(int argb) {
        this.argb = argb;
    }

    public static Color ofRGBA(float r, float g, float b, float a) {
        return new Color(to255(a) << 24 | to255(r) << 16 | to255(g) << 8 | to255(b));
    }

    private static int to255(float f) {
        return Math.max(0, Math.min(255, Math.round(f * 255f)));
    }

    public int getColor() { return argb; }

    public int getAlpha() { return argb >>> 24; }

    public int getRed() { return (argb >> 16) & 0xFF; }

    public int getGreen() { return (argb >> 8) & 0xFF; }

    public int getBlue() { return argb & 0xFF; }

    public float getRedFloat() { return getRed() / 255f; }

    public float getGreenFloat() { return getGreen() / 255f; }

    public float getBlueFloat() { return getBlue() / 255f; }

    public float getAlphaFloat() { return getAlpha() / 255f; }

    @Override
    public boolean equals(Object o) { return o instanceof Color c && c.argb == argb; }

    @Override
    public int hashCode() { return argb; }

    @Override
    public String toString() { return String.format("Color[#%08X]", argb); }
}
