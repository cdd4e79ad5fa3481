package com.lorvetia.anim.core;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Rotation/position/scale per bone, stored in one flat float array indexed by bone index.
 */
public final class BonePose {

    /** Bones in this pose, fixed at construction. */
    public final int n;
    /** Layout: [rot(3*n) | pos(3*n) | scl(3*n)]. */
    public final float[] v;

    public BonePose(int n) {
        this.n = n;
        // Nine floats per bone. For n=2 the array has 18 entries, pos(1)=6+3=9 and scl(0)=12.
        this.v = new float[9 * n];
        reset();
    }

    public int rot(int bone) { return bone * 3; }
    public int pos(int bone) { return 3 * n + bone * 3; }
    public int scl(int bone) { return 6 * n + bone * 3; }

    /** Resets every channel to identity (rot/pos 0, scale 1). */
    public void reset() {
        Arrays.fill(v, 0, 6 * n, 0f);
        Arrays.fill(v, 6 * n, 9 * n, 1f);
    }

    public void copyFrom(BonePose other) {
        // Copies this pose's full length, so other must hold at least as many bones.
        System.arraycopy(other.v, 0, v, 0, v.length);
    }

    /** An ordered bone list with name-to-index lookup. */
    public static final class BoneSet {
        public final String[] names;
        private final Map<String, Integer> index = new HashMap<>();

        public BoneSet(Collection<String> ordered) {
            this.names = ordered.toArray(new String[0]);
            // With a duplicate name the later index wins in lookup, though both copies stay in
            // names.
            for (int i = 0; i < names.length; i++) index.put(names[i], i);
        }

        public int size() { return names.length; }
        /**
         * Unknown names give -1 rather than throwing.
         */
        public int indexOf(String name) { Integer i = index.get(name); return i == null ? -1 : i; }
    }
}
