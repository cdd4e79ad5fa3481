package com.lorvetia.anim.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One animation clip, loaded from a Blockbench .animation.json ({@code animations["animation..."]}). Pure data and
 * pure parsing: no Minecraft types.
 *
 * A clip holds one {@link Curve} per animated bone per channel. Each channel is optional (null when the clip does not
 * animate it); bones with no animated channel are left out.
 */
public final class Clip {

    public enum Loop { ONCE, LOOP, HOLD }

    /** Per-bone channel curves. A null channel = the clip does not animate it. */
    public static final class Track {
        public final Curve rot, pos, scl;
        Track(Curve rot, Curve pos, Curve scl) { this.rot = rot; this.pos = pos; this.scl = scl; }
    }

    public final String name;
    public final float length;
    public final Loop loop;
    public final Map<String, Track> tracks;

    public Clip(String name, float length, Loop loop, Map<String, Track> tracks) {
        this.name = name; this.length = length; this.loop = loop; this.tracks = tracks;
    }

    public boolean looping() { return loop == Loop.LOOP; }

    /** Maps a clip-local time into the clip: loop wraps modulo, the rest clamp to [0, length]. */
    public float wrap(float t) {
        // A zero or negative length maps every time to 0.
        if (length <= 0f) return 0f;
        if (loop == Loop.LOOP) {
            // Java's % keeps the dividend's sign. For t=-0.5 and length 2, m is -0.5 and the
            // result is 1.5.
            float m = t % length;
            return m < 0f ? m + length : m;
        }
        return t < 0f ? 0f : Math.min(t, length);
    }

    /** True once a ONCE/HOLD clip has played past its end. Looping clips never finish. */
    public boolean finished(float t) { return loop != Loop.LOOP && t >= length; }

    /** Parses a full .animation.json and returns every clip in it, keyed by clip name. */
    public static Map<String, Clip> parseFile(String json) {
        Map<String, Object> root = Json.object(Json.parse(json));
        Map<String, Clip> out = new LinkedHashMap<>();
        // A root that is not an object yields an empty map, not an exception.
        if (root == null) return out;
        Map<String, Object> anims = Json.object(root.get("animations"));
        if (anims == null) return out;
        for (Map.Entry<String, Object> e : anims.entrySet()) {
            Map<String, Object> a = Json.object(e.getValue());
            if (a != null) out.put(e.getKey(), parseClip(e.getKey(), a));
        }
        return out;
    }

    private static Clip parseClip(String name, Map<String, Object> a) {
        Object lv = a.get("loop");
        // true gives LOOP, "hold_on_last_frame" gives HOLD, and false, a missing value or anything
        // else gives ONCE.
        Loop loop = lv instanceof Boolean b ? (b ? Loop.LOOP : Loop.ONCE)
                  : "hold_on_last_frame".equals(lv) ? Loop.HOLD : Loop.ONCE;

        Map<String, Track> tracks = new LinkedHashMap<>();
        double maxT = 0;
        Map<String, Object> bones = Json.object(a.get("bones"));
        if (bones != null) {
            for (Map.Entry<String, Object> be : bones.entrySet()) {
                Map<String, Object> bd = Json.object(be.getValue());
                if (bd == null) continue;
                Curve rot = channel(bd.get("rotation"), 0f);
                Curve pos = channel(bd.get("position"), 0f);
                Curve scl = channel(bd.get("scale"), 1f);
                // Such bones add neither a track nor a key time to maxT.
                if (rot == null && pos == null && scl == null) continue;
                tracks.put(be.getKey(), new Track(rot, pos, scl));
                for (Curve c : new Curve[] { rot, pos, scl }) if (c != null) maxT = Math.max(maxT, c.lastTime());
            }
        }
        // An explicit animation_length wins over the last key time. Keys ending at 1.2 with a
        // length of 2.0 give a 2.0 clip.
        double len = Json.num(a.get("animation_length"), maxT);
        return new Clip(name, (float) len, loop, tracks);
    }

    /**
     * Builds one Curve from a channel value: either a single value (a constant key at t=0) or a
     * {@code {"time": value}} map sorted by time. A map holding "post", "pre" or "vector" is read as a single key.
     */
    private static Curve channel(Object src, float scaleDefault) {
        if (src == null) return null;
        List<float[]> pre = new ArrayList<>(), post = new ArrayList<>();
        List<Float> times = new ArrayList<>();
        List<Byte> modes = new ArrayList<>();
        List<String> exprs = new ArrayList<>();

        Map<String, Object> m = Json.object(src);
        // A map holding post, pre or vector is one keyframe, not a time-keyed map.
        if (m != null && !m.containsKey("post") && !m.containsKey("pre") && !m.containsKey("vector")) {
            // keyframe map {"0": {...} | value, ...}
            List<Map.Entry<String, Object>> entries = new ArrayList<>(m.entrySet());
            // Sorted by numeric time, so "2" comes before "10". Keys that do not parse count as
            // time 0.
            entries.sort((x, y) -> Double.compare(parseTime(x.getKey()), parseTime(y.getKey())));
            for (Map.Entry<String, Object> e : entries) add((float) parseTime(e.getKey()), e.getValue(), pre, post, times, modes, exprs, scaleDefault);
        } else {
            // single value at t=0
            add(0f, src, pre, post, times, modes, exprs, scaleDefault);
        }

        int n = times.size();
        if (n == 0) return null;

        // When the next key jumps (its pre differs from its post) and this key's post already equals that pre,
        // the segment out of this key is marked mode 2 so it holds the value until the jump.
        for (int i = 0; i + 1 < n; i++) {
            float[] nextPre = pre.get(i + 1), nextPost = post.get(i + 1);
            // For example, key i with post (1,1,1) and key i+1 with pre (1,1,1) and post (5,5,5)
            // marks segment i as mode 2.
            boolean jump = (nextPre[0] != nextPost[0] || nextPre[1] != nextPost[1] || nextPre[2] != nextPost[2]);
            float[] cur = post.get(i);
            if (jump && cur[0] == nextPre[0] && cur[1] == nextPre[1] && cur[2] == nextPre[2]) {
                modes.set(i, (byte) 2);
            }
        }

        float[] T = new float[n], PRE = new float[n * 3], POST = new float[n * 3];
        byte[] MODE = new byte[n];
        // Stays null unless at least one key has an easing.
        String[] E = null;
        for (int i = 0; i < n; i++) {
            T[i] = times.get(i);
            System.arraycopy(pre.get(i), 0, PRE, i * 3, 3);
            System.arraycopy(post.get(i), 0, POST, i * 3, 3);
            MODE[i] = modes.get(i);
            if (exprs.get(i) != null) { if (E == null) E = new String[n]; E[i] = exprs.get(i); }
        }
        return new Curve(T, PRE, POST, MODE, E);
    }

    /**
     * An unparseable time key is treated as 0.
     */
    private static double parseTime(String s) { try { return Double.parseDouble(s); } catch (NumberFormatException e) { return 0; } }

    @SuppressWarnings("unchecked")
    private static void add(float t, Object v, List<float[]> pre, List<float[]> post, List<Float> times,
                            List<Byte> modes, List<String> exprs, float def) {
        byte mode = 0;
        String expr = null;
        float[] pv, vv;
        Map<String, Object> kf = Json.object(v);
        if (kf != null) {
            Object rawPre = kf.get("pre"), rawPost = kf.get("post");
            // "vector" stands in for "post" when no post is given
            Object rawVec = kf.get("vector");
            // The order matters. A key with only "pre" uses it for both sides. A key with neither
            // side reads the default for both.
            if (rawPost == null) rawPost = rawVec;
            if (rawPre == null) rawPre = rawPost;
            if (rawPost == null) rawPost = rawPre;
            pv = vec(rawPre, def);
            vv = vec(rawPost, def);
            // This can still be overwritten with mode 2 by the hold pass in channel.
            if ("catmullrom".equals(kf.get("lerp_mode"))) mode = 1;
            expr = Json.str(kf.get("easing"), null);
        } else {
            // bare value: same pre and post
            pv = vv = vec(v, def);
        }
        times.add(t); pre.add(pv); post.add(vv); modes.add(mode); exprs.add(expr);
    }

    /** A scalar or vector field (number, numeric string, or anything else - read as the default) into a 3-vector. */
    @SuppressWarnings("unchecked")
    private static float[] vec(Object o, float def) {
        List<Object> l = Json.list(o);
        // A list with fewer than three entries is neither Number nor String, so it reads as
        // the default on every axis.
        if (l != null && l.size() >= 3) {
            return new float[] { (float) one(l.get(0), def), (float) one(l.get(1), def), (float) one(l.get(2), def) };
        }
        double d = one(o, def);
        return new float[] { (float) d, (float) d, (float) d };
    }

    private static double one(Object o, double def) {
        if (o instanceof Number n) return n.doubleValue();
        // Surrounding whitespace is trimmed, so " 1.5 " reads as 1.5.
        if (o instanceof String s) { try { return Double.parseDouble(s.trim()); } catch (NumberFormatException e) { return def; } }
        return def;
    }
}
