package com.lorvetia.anim.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A creature's animation controller: bone groups, the clip each locomotion state and pose names, state variants,
 * door and fallback tables, the duck settings, layered actions with their masks, blend half-lives, playback rate
 * limits and secondary-motion channels. Pure data + parsing.
 */
public final class Controller {

    /** A locomotion state's clip and speed (0 when not given). */
    public static final class LocoSpec { public String clip; public double speed; }

    /** A pose: its clip and whether it is a moving pose. */
    public static final class PoseSpec { public String clip; public boolean moving; }

    /** A layered action: the clip, the bone mask (groups/bones), blend times, and end policy. */
    public static final class ActionSpec {
        public String name, clip;
        public List<String> mask = new ArrayList<>();   // group and/or bone names; "all" when none are given
        public double in = 0.08, out = 0.2;
        public boolean hold, holdDummy;
        public double speed = 1.0;
        public double rest = -1;
        public double cue = -1;
    }

    /** Duck settings: the duck clip, the reference walk clip, numeric anchors and an optional control-point curve. */
    public static final class Duck {
        public String clip;
        public String walk = "walk_forward";
        public double stand = 3.3, full = 1.9, front = 1.0, back = 0.6,
                neutral = 0, ramp = 0.9, margin = 0.1, clearance = 0.1;
        public double[] curve;   // only set when at least two points are given
    }

    /** A secondary-motion channel over bones: frequency, damping and how strongly acceleration / turning act on it. */
    public static final class Secondary {
        public List<String> bones = new ArrayList<>();
        public double freq = 3.0, damping = 0.35, accel = 0.0, turn = 0.0;
        public int accelFwdAxis = 0, accelSideAxis = 2, turnAxis = 1;   // axis index for each input
        public double follow = 1.0;
    }

    public String creature;
    public final Map<String, List<String>> groups = new LinkedHashMap<>();
    public final Map<String, LocoSpec> loco = new LinkedHashMap<>();
    public final Map<String, PoseSpec> pose = new LinkedHashMap<>();
    public final Map<String, Map<String, LocoSpec>> variants = new LinkedHashMap<>();
    public final Map<String, String> door = new LinkedHashMap<>();
    public Duck duck;
    public final Map<String, ActionSpec> actions = new LinkedHashMap<>();
    public final List<Secondary> secondary = new ArrayList<>();   // secondary-motion channels

    /** Blend half-life in seconds per target; "default" is the catch-all. */
    public final Map<String, Double> blend = new HashMap<>();
    /** Fallback name per name. Optional - a missing entry just means no fallback. */
    public final Map<String, String> fallback = new HashMap<>();

    /** Default blend half-life (seconds) when a target is not in the controller's "blend" table. */
    public static final double DEFAULT_HALFLIFE = 0.1;

    public double minRate = 0.55;
    public double maxRate = 1.6;

    public static Controller parse(String json) {
        Map<String, Object> root = Json.object(Json.parse(json));
        Controller c = new Controller();
        c.creature = Json.str(root.get("creature"), "?");

        Map<String, Object> g = Json.object(root.get("groups"));
        // Non-string entries in a group list are dropped.
        if (g != null) for (Map.Entry<String, Object> e : g.entrySet()) c.groups.put(e.getKey(), strings(e.getValue()));

        Map<String, Object> loco = Json.object(root.get("loco"));
        if (loco != null) for (Map.Entry<String, Object> e : loco.entrySet()) c.loco.put(e.getKey(), locoSpec(e.getValue()));

        Map<String, Object> pose = Json.object(root.get("pose"));
        if (pose != null) for (Map.Entry<String, Object> e : pose.entrySet()) {
            PoseSpec p = new PoseSpec();
            // The string shorthand sets only the clip, so moving stays false.
            if (e.getValue() instanceof String s) p.clip = s;
            else { Map<String, Object> o = Json.object(e.getValue()); p.clip = Json.str(o.get("clip"), null); p.moving = Json.bool(o.get("moving"), false); }
            c.pose.put(e.getKey(), p);
        }

        Map<String, Object> variants = Json.object(root.get("variants"));
        if (variants != null) for (Map.Entry<String, Object> ve : variants.entrySet()) {
            Map<String, LocoSpec> m = new LinkedHashMap<>();
            Map<String, Object> inner = Json.object(ve.getValue());
            // A variant whose value is not an object is still registered, with an empty map.
            if (inner != null) for (Map.Entry<String, Object> se : inner.entrySet()) m.put(se.getKey(), locoSpec(se.getValue()));
            c.variants.put(ve.getKey(), m);
        }

        strMap(root.get("door"), c.door);

        Map<String, Object> duck = Json.object(root.get("duck"));
        if (duck != null) {
            Duck d = new Duck();
            d.clip = Json.str(duck.get("clip"), null);
            d.walk = Json.str(duck.get("walk"), d.walk);
            d.stand = Json.num(duck.get("stand"), d.stand);
            d.full = Json.num(duck.get("full"), d.full);
            d.front = Json.num(duck.get("front"), d.front);
            d.back = Json.num(duck.get("back"), d.back);
            d.neutral = Json.num(duck.get("neutral"), d.neutral);
            d.ramp = Json.num(duck.get("ramp"), d.ramp);
            d.margin = Json.num(duck.get("margin"), d.margin);
            d.clearance = Json.num(duck.get("clearance"), d.clearance);
            List<Object> curve = Json.list(duck.get("curve"));
            // Fewer than two points leaves curve null.
            if (curve != null && curve.size() >= 2) {
                d.curve = new double[curve.size()];
                // A non-numeric point falls back to stand. stand is read earlier, so a custom
                // stand applies here.
                for (int i = 0; i < d.curve.length; i++) d.curve[i] = Json.num(curve.get(i), d.stand);
            }
            // A duck block without a clip is dropped entirely, and duck stays null.
            if (d.clip != null) c.duck = d;
        }

        strMap(root.get("fallback"), c.fallback);

        Map<String, Object> actions = Json.object(root.get("actions"));
        if (actions != null) for (Map.Entry<String, Object> e : actions.entrySet()) {
            ActionSpec a = new ActionSpec();
            a.name = e.getKey();
            // The string shorthand keeps every default: in 0.08, out 0.2, speed 1, rest and cue
            // -1.
            if (e.getValue() instanceof String s) { a.clip = s; }
            else {
                Map<String, Object> o = Json.object(e.getValue());
                a.clip = Json.str(o.get("clip"), null);
                Object m = o.get("mask");
                // The mask may be one name or a list. Non-string list entries are skipped.
                if (m instanceof String ms) a.mask.add(ms); else a.mask.addAll(strings(m));
                a.in = Json.num(o.get("in"), a.in);
                a.out = Json.num(o.get("out"), a.out);
                a.hold = Json.bool(o.get("hold"), false);
                a.holdDummy = Json.bool(o.get("holdDummy"), false);
                a.speed = Json.num(o.get("speed"), 1.0);
                a.rest = Json.num(o.get("rest"), -1);
                a.cue = Json.num(o.get("cue"), -1);
            }
            // Both forms end with a non-empty mask. The shorthand always becomes "all".
            if (a.mask.isEmpty()) a.mask.add("all");
            c.actions.put(a.name, a);
        }

        Map<String, Object> rate = Json.object(root.get("rate"));
        // min and max fall back separately, so a block giving only max keeps minRate at 0.55.
        if (rate != null) { c.minRate = Json.num(rate.get("min"), c.minRate); c.maxRate = Json.num(rate.get("max"), c.maxRate); }

        Map<String, Object> blend = Json.object(root.get("blend"));
        // A non-numeric entry is stored as DEFAULT_HALFLIFE.
        if (blend != null) for (Map.Entry<String, Object> e : blend.entrySet()) c.blend.put(e.getKey(), Json.num(e.getValue(), DEFAULT_HALFLIFE));

        List<Object> sec = Json.list(root.get("secondary"));
        if (sec != null) for (Object so : sec) {
            Map<String, Object> s = Json.object(so);
            Secondary e = new Secondary();
            e.bones.addAll(strings(s.get("bones")));
            e.freq = Json.num(s.get("freq"), e.freq);
            e.damping = Json.num(s.get("damping"), e.damping);
            e.accel = Json.num(s.get("accel"), e.accel);
            e.turn = Json.num(s.get("turn"), e.turn);
            // Axis values are truncated to int, so 1.9 becomes axis 1.
            e.accelFwdAxis = (int) Json.num(s.get("accelFwdAxis"), e.accelFwdAxis);
            e.accelSideAxis = (int) Json.num(s.get("accelSideAxis"), e.accelSideAxis);
            e.turnAxis = (int) Json.num(s.get("turnAxis"), e.turnAxis);
            e.follow = Json.num(s.get("follow"), e.follow);
            c.secondary.add(e);
        }
        return c;
    }

    private static LocoSpec locoSpec(Object v) {
        LocoSpec l = new LocoSpec();
        if (v instanceof String s) { l.clip = s; }
        else { Map<String, Object> o = Json.object(v); l.clip = Json.str(o.get("clip"), null); l.speed = Json.num(o.get("speed"), 0); }
        return l;
    }

    /** Half-life for a target, falling back to the "default" entry, then {@link #DEFAULT_HALFLIFE}. */
    public double halflife(String target) {
        // Exact target first, then "default", then DEFAULT_HALFLIFE. With blend {"default":0.2},
        // halflife("walk") is 0.2. With an empty table it is 0.1.
        Double d = blend.get(target);
        if (d != null) return d;
        d = blend.get("default");
        return d != null ? d : DEFAULT_HALFLIFE;
    }

    private static List<String> strings(Object v) {
        List<String> out = new ArrayList<>();
        List<Object> l = Json.list(v);
        // A value that is not a list gives an empty list.
        if (l != null) for (Object o : l) if (o instanceof String s) out.add(s);
        return out;
    }

    private static void strMap(Object v, Map<String, String> into) {
        Map<String, Object> m = Json.object(v);
        // Only string values are copied. Keys already present in into are overwritten.
        if (m != null) for (Map.Entry<String, Object> e : m.entrySet()) if (e.getValue() instanceof String s) into.put(e.getKey(), s);
    }
}
