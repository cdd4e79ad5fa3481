package com.lorvetia.anim.core;

/**
 * Named timing curves: "linear", or "easeIn", "easeOut" and "easeInOut"
 * followed by a kind (sine, quad, cubic, quart, quint, expo, circ, back).
 * Unknown names and kinds fall back to linear.
 */
final class Easings {

    private Easings() {}

    static float apply(String name, float t) {
        if (name == null) return t;
        name = name.toLowerCase();
        if (name.equals("linear")) return t;
        // "easeinout" must be tested before "easein", which is its prefix. The substring lengths
        // equal the prefix lengths (9, 6, 7).
        if (name.startsWith("easeinout")) return inOut(name.substring(9), t);
        if (name.startsWith("easein")) return in(name.substring(6), t);
        // easeOut mirrors easeIn: at t=0.25 with quad, 1 - 0.75² = 0.4375.
        if (name.startsWith("easeout")) return 1f - in(name.substring(7), 1f - t);
        return t;
    }

    private static float inOut(String kind, float t) {
        // Both halves give 0.5 at t=0.5, so the curve has no step there.
        return t < 0.5f ? in(kind, t * 2f) * 0.5f : 1f - in(kind, (1f - t) * 2f) * 0.5f;
    }

    private static float in(String kind, float t) {
        return switch (kind) {
            case "quad" -> t * t;
            case "cubic" -> t * t * t;
            case "quart" -> t * t * t * t;
            case "quint" -> t * t * t * t * t;
            case "sine" -> 1f - (float) Math.cos(t * Math.PI / 2.0);
            case "expo" -> t == 0f ? 0f : (float) Math.pow(2.0, 10f * t - 10f);
            case "circ" -> 1f - (float) Math.sqrt(1f - t * t);
            // With back, the result dips below 0 for small t before rising to 1.
            case "back" -> { final float c1 = 1.70158f, c3 = c1 + 1f; yield c3 * t * t * t - c1 * t * t; }
            default -> t;
        };
    }
}
