package com.lorvetia.anim.core;

import java.util.Arrays;

/**
 * One animated channel of three components (x, y, z), keyed in time.
 *
 * <p>Each key stores a value reached when arriving at it ({@link #pre}) and a
 * value it leaves with ({@link #post}), so a key can jump.
 *
 * <h3>Interpolation</h3>
 * <ul>
 *   <li>{@link #STEP} — the key's {@link #post} value is held until the next key.</li>
 *   <li>{@link #LINEAR} — straight blend between keys, optionally eased by
 *       {@link Easings}. Used when the key before is linear and the key after is
 *       linear or step.</li>
 *   <li>{@link #CATMULL} — otherwise a Catmull-Rom spline through the neighbouring
 *       keys; a neighbour is only used where that key is continuous
 *       ({@code pre == post}).</li>
 * </ul>
 */
public final class Curve {

    /**
     * Stored per key in interp. The numbers matter, not only the names.
     */
    public static final byte LINEAR  = 0;
    public static final byte CATMULL = 1;
    public static final byte STEP    = 2;

    /** Key epsilon in seconds (1/1200 s). */
    private static final float EPS = 0.00083333335F;

    public final int n;
    public final float[] time;
    /** Value arriving at each key, flat x,y,z. */
    public final float[] pre;
    /** Value leaving each key, flat x,y,z. */
    public final float[] post;
    /** Interpolation mode of each key — {@link #LINEAR} / {@link #CATMULL} / {@link #STEP}. */
    public final byte[] interp;
    /** Easing name applied to a linear segment ending at key i; null = linear. */
    public final String[] easing;

    /** True where pre == post, i.e. the key has no jump. */
    private final boolean[] continuous;

    /**
     * @param time   key times, sorted ascending
     * @param pre    flat x,y,z — value arriving at each key
     * @param post   flat x,y,z — value leaving each key
     * @param interp interpolation mode of each key
     * @param easing easing name for the segment ending at each key, or null for linear
     */
    public Curve(float[] time, float[] pre, float[] post, byte[] interp, String[] easing) {
        this.n = time.length;
        this.time = time;
        this.pre = pre;
        this.post = post;
        this.interp = interp;
        this.easing = easing;
        this.continuous = new boolean[n];
        for (int k = 0; k < n; k++) {
            // Exact float comparison. Any difference in any component counts as a jump and removes
            // that key's neighbour from the spline.
            continuous[k] = pre[k * 3] == post[k * 3]
                && pre[k * 3 + 1] == post[k * 3 + 1] && pre[k * 3 + 2] == post[k * 3 + 2];
        }
    }

    public boolean isEmpty() { return n == 0; }

    public float firstTime() { return time[0]; }

    public float lastTime() { return time[n - 1]; }

    /**
     * Samples this curve at {@code t} into {@code out}.
     *
     * @param loop when true, brackets wrap across the ends instead of clamping:
     *             cubic segments get wrapped neighbours, and a neighbour is
     *             dropped where pre != post
     */
    public void sample(float t, boolean loop, float length, float[] out, int off) {
        // An empty curve writes NaN to all three slots rather than leaving out untouched.
        if (n == 0) { out[off] = out[off + 1] = out[off + 2] = Float.NaN; return; }
        // A single key ignores t and loop, and always yields its leaving value.
        if (n == 1) { copy(post, 0, out, off); return; }

        // bracketing keys
        int bi = -1, lo = 0, hi = n - 1;
        // Binary search for the last key strictly before t. A key exactly at t goes to ai. For
        // example, with times {0,1,2} and t=1, bi=0 and ai=1.
        while (lo <= hi) { int mid = (lo + hi) >>> 1; if (time[mid] < t) { bi = mid; lo = mid + 1; } else hi = mid - 1; }
        // ai is -1 when t lies beyond the last key.
        int ai = bi + 1 < n ? bi + 1 : -1;

        float beforeTime = 0f, afterTime = 0f; boolean wbi = false, wai = false;
        // When looping, the missing side wraps to the opposite end. The wrapped time is shifted by
        // length: with length 4, a last key at 3.5 and t=0.2, beforeTime is -0.5.
        if (loop && n >= 2) {
            if (bi < 0) { bi = n - 1; wbi = true; }
            if (ai < 0) { ai = 0; wai = true; }
        }
        if (bi >= 0) beforeTime = time[bi] - (wbi ? length : 0f);
        if (ai >= 0) afterTime = time[ai] + (wai ? length : 0f);
        // Within 1/1200 s of either bracket key, that key's arriving value is returned, even for
        // the key before t.
        if (bi >= 0 && Math.abs(beforeTime - t) < EPS) { copy(pre, bi, out, off); return; }
        if (ai >= 0 && Math.abs(afterTime - t) < EPS) { copy(pre, ai, out, off); return; }
        if (bi >= 0 && interp[bi] == STEP) { copy(post, bi, out, off); return; }
        // Without loop, times past the ends clamp to the end keys.
        if (bi >= 0 && ai < 0) { copy(post, bi, out, off); return; }
        if (ai >= 0 && bi < 0) { copy(pre, ai, out, off); return; }

        // Reached only with beforeTime < t < afterTime, so alpha lies strictly between 0 and 1.
        float alpha = (t - beforeTime) / (afterTime - beforeTime);

        if (interp[bi] == LINEAR && (interp[ai] == LINEAR || interp[ai] == STEP)) {
            // straight blend, eased by the closing key's easing if it has one
            if (easing != null && easing[ai] != null) alpha = Easings.apply(easing[ai], alpha);
            for (int i3 = 0; i3 < 3; i3++) {
                float p1 = post[bi * 3 + i3], p2 = pre[ai * 3 + i3];
                out[off + i3] = p1 + (p2 - p1) * alpha;
            }
            return;
        }

        // When looping, the neighbour before key 0 is key n-2 and the one after key n-1 is key 1.
        int pi = bi - 1, fi = bi + 2;
        if (loop && n >= 3) { if (pi < 0) pi = n - 2; if (fi >= n) fi = 1; }
        // A bracket key with a jump gets no neighbour. Its tangent then uses its own value, which
        // flattens that end.
        boolean hasP = pi >= 0 && pi < n && continuous[bi];
        boolean hasQ = fi >= 0 && fi < n && continuous[ai];
        for (int i3 = 0; i3 < 3; i3++) {
            float p1 = post[bi * 3 + i3];           // value leaving the key before t
            float p2 = pre[ai * 3 + i3];            // value arriving at the key after t
            float p0 = hasP ? post[pi * 3 + i3] : p1;
            float p3 = hasQ ? pre[fi * 3 + i3] : p2;
            // Catmull-Rom tangents in Hermite form. Alpha 0 gives p1 and alpha 1 gives p2.
            float v0 = (p2 - p0) * 0.5f, v1 = (p3 - p1) * 0.5f;
            float t2 = alpha * alpha, t3 = alpha * t2;
            out[off + i3] = (2f * p1 - 2f * p2 + v0 + v1) * t3
                + (-3f * p1 + 3f * p2 - 2f * v0 - v1) * t2 + v0 * alpha + p1;
        }
    }

    private static void copy(float[] src, int index, float[] out, int off) {
        out[off] = src[index * 3]; out[off + 1] = src[index * 3 + 1]; out[off + 2] = src[index * 3 + 2];
    }

    @Override public String toString() { return "Curve" + Arrays.toString(time); }
}
