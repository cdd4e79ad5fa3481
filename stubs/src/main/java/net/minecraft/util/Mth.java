// Stand-in for the host's class net.minecraft.util.Mth: only what the mod uses.
package net.minecraft.util;

public class Mth {
    private Mth() {}

    /** sine of an angle in radians */
    public static float m_14031_(float a) { return (float) Math.sin(a); }

    /** cosine of an angle in radians */
    public static float m_14089_(float a) { return (float) Math.cos(a); }

    /** clamp a float */
    public static float m_14036_(float v, float lo, float hi) { return v < lo ? lo : Math.min(v, hi); }

    /** clamp a double */
    public static double m_14008_(double v, double lo, double hi) { return v < lo ? lo : Math.min(v, hi); }

    /** clamp an int */
    public static int m_14045_(int v, int lo, int hi) { return v < lo ? lo : Math.min(v, hi); }

    /** floor of a double as an int */
    public static int m_14107_(double v) { return (int) Math.floor(v); }

    /** positive remainder of floats */
    public static float m_14091_(float a, float b) { return ((a % b) + b) % b; }

    /** positive remainder of doubles */
    public static double m_14109_(double a, double b) { return ((a % b) + b) % b; }

    /** move from toward to by at most step */
    public static float m_14121_(float from, float to, float step) {
        step = Math.abs(step);
        return from < to ? Math.min(from + step, to) : Math.max(from - step, to);
    }

    /** atan2(y, x) */
    public static double m_14136_(double y, double x) { return Math.atan2(y, x); }

    /** lerp of doubles: a + t * (b - a) */
    public static double m_14139_(double t, double a, double b) { return a + t * (b - a); }

    /** lerp of floats */
    public static float m_14179_(float t, float a, float b) { return a + t * (b - a); }

    /** angle toward another angle in degrees by at most step, taking the short way */
    public static float m_14148_(float from, float to, float step) {
        float d = m_14177_(to - from);
        return from + m_14036_(d, -Math.abs(step), Math.abs(step));
    }

    /** wraps degrees into [-180, 180) */
    public static float m_14177_(float deg) {
        float d = deg % 360.0F;
        if (d >= 180.0F) d -= 360.0F;
        if (d < -180.0F) d += 360.0F;
        return d;
    }

    /** lerp between angles in degrees, the short way */
    public static float m_14189_(float t, float a, float b) { return a + t * m_14177_(b - a); }

    /** square of a double */
    public static double m_144952_(double v) { return v * v; }
}
