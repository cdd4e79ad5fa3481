package com.lorvetia.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.lorvetia.LorveTia;

import java.io.InputStream;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.SimpleTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Repaints the vanilla moon texture as the stage rises, driven by the
 * nights passed and the deepest level reached. Stage 0 restores the
 * vanilla texture; higher stages repaint the disc pixel by pixel.
 */
@Mod.EventBusSubscriber(modid = "lorvetia", value = Dist.CLIENT)
public final class ClientMoon {

    private static final ResourceLocation MOON =
        new ResourceLocation("textures/environment/moon_phases.png");
    /** Days needed before each stage appears. */
    private static final int[] STAGE_DAY = {0, 2, 4, 6, 9, 12};

    /** Current stage, -1 = vanilla moon untouched. */
    private static int stage = -1;
    /** Fraction of the tile the disc actually occupies, measured off the pixels. */
    private static float discRatio = 0.25f;

    /** Stage currently on screen. */
    public static int stage() { return Math.max(0, stage); }
    /** Fraction of the moon tile holding the disc. */
    public static float discRatio() { return discRatio; }

    /** The stage a given day reaches. */
    static int stageFor(long day) {
        // This picks the highest stage whose day has been reached. For example, day 5 gives stage
        // 2. Negative days give 0.
        int s = 0;
        for (int i = 0; i < STAGE_DAY.length; i++) {
            if (day >= STAGE_DAY[i]) s = i;
        }
        return s;
    }
    /**
     * The stage this world owes: the later of the stage by nights (capped
     * at 2) and the stage by the deepest level taken.
     */
    static int stageFor(long day, int deepest) {
        // Nights alone never pass stage 2. Depth 1 gives stage 2, and depth 4 or more gives stage
        // 5.
        int byNights = Math.min(2, stageFor(day));
        int byDescent = deepest <= 0 ? 0 : Math.min(5, deepest + 1);
        return Math.max(byNights, byDescent);
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent e) {
        Minecraft mc = Minecraft.m_91087_();
        if (e.phase != TickEvent.Phase.END || mc.f_91073_ == null) return;
        // This runs on the END phase only, and only on ticks that are multiples of 40.
        if (mc.f_91073_.m_46467_() % 40L != 0L) return;
        // Rechecked every 40 ticks; a closed eye brings back the vanilla moon.
        int want = ClientWorldState.eyeClosed() ? 0
            : stageFor(mc.f_91073_.m_46468_() / 24000L, ClientProgress.deepest());
        // apply() only runs on a change, because it reloads and repaints the whole texture.
        if (want != stage) apply(mc, want);
    }

    @SubscribeEvent
    public static void onUnload(LevelEvent.Unload e) {
        // Leaving the world puts the vanilla moon back.
        if (!e.getLevel().m_5776_() || stage <= 0) return;
        Minecraft mc = Minecraft.m_91087_();
        mc.m_91097_().m_118495_(MOON, new SimpleTexture(MOON));
        stage = -1;
    }

    private static void apply(Minecraft mc, int s) {
        // The stage is recorded before loading, so a failed load is not retried until the wanted
        // stage changes.
        stage = s;
        if (s == 0) {
            mc.m_91097_().m_118495_(MOON, new SimpleTexture(MOON));
            return;
        }
        try {
            Optional<Resource> res = mc.m_91098_().m_213713_(MOON);
            if (res.isEmpty()) return;
            NativeImage img;
            try (InputStream in = res.get().m_215507_()) {
                img = NativeImage.m_85058_(in);
            }
            corrupt(img, s);
            mc.m_91097_().m_118495_(MOON, new DynamicTexture(img));
        } catch (Exception ex) {
            // On any failure the texture registered before stays in place.
            LorveTia.LOGGER.warn("[Silent Watcher] lua: {}", ex.toString());
        }
    }

    // ----- The paint. All of it from noise; no external assets. -----

    private static double hash(int x, int y, int z) {
        // The bits are mixed so neighbouring lattice points differ. The top 53 bits times 2^-53
        // give a value in [0, 1).
        long h = 0x9E3779B97F4A7C15L ^ x * 7146057691288625177L ^ y * 2232777461L
            ^ z * 2146121005L;
        h ^= h >>> 31;
        h *= -4658895280553007687L;
        h ^= h >>> 29;
        return (h >>> 11) * (1.0 / (1L << 53));
    }

    /** Smooth value noise on a grid of three cells per unit. */
    private static double noise(double u, double v, int z) {
        double x = u * 3 + 10, y = v * 3 + 10;
        int xi = (int) Math.floor(x), yi = (int) Math.floor(y);
        double fx = x - xi, fy = y - yi;
        // Smoothstep (3f² - 2f³) gives zero slope at cell edges, so the noise shows no grid seams.
        fx = fx * fx * (3 - 2 * fx); fy = fy * fy * (3 - 2 * fy);
        double a = hash(xi, yi, z), b = hash(xi + 1, yi, z);
        double c = hash(xi, yi + 1, z), d = hash(xi + 1, yi + 1, z);
        // This interpolates the four corner values bilinearly with the smoothed weights.
        return a + fx * (b - a) + fy * ((c + fx * (d - c)) - (a + fx * (b - a)));
    }

    private static void corrupt(NativeImage img, int s) {
        int W = img.m_84982_(), H = img.m_85084_();
        int cw = W / 4, ch = H / 2; // the phases sit in a 4x2 grid of tiles
        // Find the disc once (by luminance) to know its center and radius.
        int minX = cw, minY = ch, maxX = -1, maxY = -1;
        for (int y = 0; y < ch; y++)
            for (int x = 0; x < cw; x++)
                if (lum(img.m_84985_(x, y)) > 24) {
                    minX = Math.min(minX, x); maxX = Math.max(maxX, x);
                    minY = Math.min(minY, y); maxY = Math.max(maxY, y);
                }
        // With no pixel above luminance 24, the image and discRatio are left unchanged.
        if (maxX < 0) return;
        // For example, minX 10 and maxX 21 give centre x 16 and R 6.
        double cx = (minX + maxX + 1) / 2.0, cy = (minY + maxY + 1) / 2.0;
        double R = Math.max(maxX - minX + 1, maxY - minY + 1) / 2.0;
        discRatio = (float) (R / cw);

        for (int cell = 0; cell < 8; cell++) {
            int ox = (cell % 4) * cw, oy = (cell / 4) * ch;
            for (int y = 0; y < ch; y++) {
                for (int x = 0; x < cw; x++) {
                    int abgr = img.m_84985_(ox + x, oy + y);
                    // The threshold of 10 is below the 24 used for measuring, so dim rim pixels
                    // are repainted too.
                    if (lum(abgr) <= 10) continue; // sky stays sky
                    // u and v are pixel centres in disc radii. Every phase is painted with the
                    // same pattern positions.
                    double u = (x + 0.5 - cx) / R, v = (y + 0.5 - cy) / R;
                    // Pixels are ABGR. Alpha is kept as it is, and only the colour changes.
                    int a = (abgr >>> 24) & 0xff;
                    int b = (abgr >>> 16) & 0xff, g = (abgr >>> 8) & 0xff, r = abgr & 0xff;
                    double[] c = paint(r, g, b, u, v, s);
                    img.m_84988_(ox + x, oy + y,
                        (a << 24) | (clamp(c[2]) << 16) | (clamp(c[1]) << 8) | clamp(c[0]));
                }
            }
        }
    }

    /** r,g,b in [0,255]; u,v relative to the disc center, in disc radii. */
    private static double[] paint(double r, double g, double b, double u, double v, int s) {
        double d = Math.sqrt(u * u + v * v);
        // Per-stage tint, warming toward red.
        double[][] tint = {
            {1.00, 1.00, 1.00}, {1.00, 0.98, 0.96}, {1.03, 0.93, 0.88},
            {1.06, 0.86, 0.80}, {1.12, 0.76, 0.70}, {1.20, 0.66, 0.60}
        };
        // s must be 0-5 to index the tables; stageFor never returns more.
        r *= tint[s][0]; g *= tint[s][1]; b *= tint[s][2];
        // Patches: darker continents, rising with the stage.
        double spots = noise(u * 1.6, v * 1.6, 3);
        // At stage 0 the threshold of 2.0 exceeds any noise value, so no patches appear.
        double thr = (new double[] {2.0, 0.80, 0.72, 0.64, 0.60, 0.56})[s];
        if (spots > thr) {
            // Patches darken by at most half.
            double k = 1.0 - Math.min(0.5, (spots - thr) * (1.4 + s * 0.3));
            r *= k; g *= k; b *= k;
        }
        if (s >= 3) { // darkness
            double dark = noise(u * 0.9 + 4, v * 0.9 - 2, 7);
            if (dark > 0.62) { double k = 0.62 + (1 - dark) * 0.5; r *= k; g *= k * 0.95; b *= k * 0.95; }
        }
        if (s >= 2) { // reddish blots
            double blot = noise(u * 2.2 - 1, v * 2.2 + 3, 11);
            if (blot > 0.78 && d < 0.8) { r = r * 0.8 + 70; g *= 0.7; b *= 0.7; }
        }
        if (s >= 3) { // the crack
            double ang = Math.atan2(v, u);
            double crack = Math.abs(Math.sin(ang * 5 + noise(u * 3, v * 3, 13) * 4));
            if (crack < 0.06 + 0.02 * s && d > 0.15 && d < 0.95) {
                r = 150; g = 18; b = 20;
            }
        }
        // The eye: shut at stage 4, open from stage 5
        double ex = u / 0.62, ey = v / 0.62; // normalize to the eye's half-length
        if (s == 4) { // shut: a red seam
            if (Math.abs(ey) < 0.09 && Math.abs(ex) < 0.8) {
                r = 40; g = 8; b = 10;
            } else if (Math.abs(ey + 0.16) < 0.06 && Math.abs(ex) < 0.6
                    && ((int) Math.floor((ex + 1) * 5) % 2 == 0)) {
                r = 50; g = 12; b = 14; // eyelashes
            }
            if (Math.abs(u - 0.12) < 0.07 && v > 0.08 && v < 0.75) {
                r = 140; g = 10; b = 14; // the streaming line, already falling
            }
        }
        if (s >= 5) { // open: the eye, sized to the eye
            // The lid gap is 0.4 at the centre and closes to zero at ex = ±1.
            double open = Math.max(0, 1 - ex * ex) * (0.4); // lid gap in normalized units
            if (Math.abs(ex) < 1.0 && Math.abs(ey) < open) {
                double ir = Math.sqrt(u * u + v * v) / 0.62; // iris/pupil by radius
                if (ir < 0.32) {
                    // iris, and the standing pupil
                    if (Math.abs(u) / 0.62 < 0.08) { r = 0; g = 0; b = 0; }
                    else { r = 230; g = 50 + 60 * (1 - ir); b = 20; }
                } else {
                    r = Math.max(r, 215); g = Math.min(g, 185); b = Math.min(b, 160);
                }
            } else if (Math.abs(ex) < 1.08 && Math.abs(ey) < open + 0.10) {
                r = 60; g = 14; b = 16; // lids and shadow folds
            }
            // Red streaks running down from the eye
            for (double sx : new double[] {-0.3, -0.05, 0.22}) {
                if (Math.abs(u - sx) < 0.06 && v > 0.15 && v < 0.55 + Math.abs(sx)) {
                    r = 160; g = 8; b = 12;
                }
            }
        }
        return new double[] {r, g, b};
    }

    private static int lum(int abgr) {
        int b = (abgr >>> 16) & 0xff, g = (abgr >>> 8) & 0xff, r = abgr & 0xff;
        // Weights of 0.3, 0.6 and 0.1 are applied in integer arithmetic.
        return (r * 3 + g * 6 + b) / 10;
    }

    /**
     * The value is rounded, then clamped to 0-255.
     */
    private static int clamp(double v) { return (int) Math.max(0, Math.min(255, Math.round(v))); }

    private ClientMoon() {}
}
