package com.lorvetia.anim.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Drives one rigged model: base locomotion state, optional overlay pose
 * layer, and overlapping one-shot actions - all blended per channel and
 * returned as a {@link BonePose}.
 *
 * <ul>
 *   <li><b>Inertialization</b>: on a base state change the offset between the
 *       previous output and the new clip is decayed to zero by a critically
 *       damped spring over the blend halflife.</li>
 *   <li><b>Phase matching</b> on loops: a fresh loop starts at the offset
 *       whose joint rotations best match the pose being left, penalized for
 *       distance from the carried phase.</li>
 *   <li><b>Actions</b> have a body mask, envelope and hold rule, cap at
 *       {@value #MAX_ACTS} overlapping layers, and honor a per-action rest.</li>
 *   <li>{@link Controller.Secondary} jiggle (fixed-substep spring-damper
 *       chains) runs last, after every blend.</li>
 * </ul>
 */
public final class Animator {

    /** Everything the controller reads from one frame of game state. */
    public static final class Input {
        /** Locomotion state name (see {@link Controller#loco}). */
        public String loco = "idle";
        /** Pose layer name; "normal" = none. */
        public String pose = "normal";
        /** Variant short name, or null. */
        public String variant;
        /** Door anim index: 1 open, 2 pass, 3 close; 0 = none. */
        public int door;
        /** Measured horizontal speed (clip-rate matching). */
        public float speed;
        /** True while the owner is moving. */
        public boolean moving;
        /** Smoothed forward acceleration. */
        public float fwdAccel;
        /** Smoothed sideways acceleration. */
        public float sideAccel;
        /** Yaw rate. */
        public float yawRate;
        /** While true, actions flagged holdDummy sustain. */
        public boolean dummy;

        // ---- ducking (honored only when the controller has a duck block) ----

        /** Progress along the door. */
        public float doorS;
        /** Start of the occluding zone along the door. */
        public float zoneA;
        /** End of the occluding zone along the door. */
        public float zoneB;
        /** Clearance above; NaN = unknown. */
        public float clear = Float.NaN;
        /**
         * Explicit tuck weight in [0..1], bypassing clearance.
         * Negative = off (clearance drives the tuck).
         */
        public float duckForce = -1f;
    }

    /** door-anim index -> door clip key (0 = none). */
    private static final String[] DOORS = {null, "open", "pass", "close"};
    /** Minimum seconds a base state holds before it may blend again. */
    private static final float MIN_DWELL = 0.16f;
    /** One-shot exit cross-fade, seconds. */
    private static final float ACTION_FADE = 0.12f;
    /** Hard cap on overlapping actions. */
    private static final int MAX_ACTS = 3;
    /** Actions treated as reactions: one shared slot, upper body only while moving. */
    private static final Set<String> REACTIONS =
        Set.of("spasm", "roar", "scream", "tip_hat", "flinch", "flinch_low", "hurt");
    /** Default seconds before a reaction may replay. */
    private static final float REACTION_REST = 0.6f;

    private final BonePose.BoneSet bones;
    private final int nb;
    private final Controller ctl;
    private final Map<String, Bound> bound = new HashMap<>();

    // bone -> group index, group index -> bones, for overlay/upper-body masks
    private final Map<String, int[]> groups = new LinkedHashMap<>();
    private final int[] boneGroup;            // per bone, -1 if none
    private final String[] groupName;
    // fixed group indices, resolved once for the blend loop
    private final int gCore, gArms, gHead, gLegs;

    // locomotion layer + optional overlay layer
    private final Layer base;
    private final Layer overlay;
    private String baseKey = "";
    private String overlayKey = "";
    private float baseDwell = 99f;
    private float phase;          // locomotion progress 0..1, carried across loops
    private float wCore, wArms, wHead;

    // one-shot actions
    private final List<Act> acts = new ArrayList<>();

    private final BonePose out;
    private final float[] stepScratch, sampleScratch;     // sample scratch, one trs block each

    // secondary jiggle
    private final Spring[] springs;
    private final int[][] springBones;   // indices into bones
    private final Controller.Secondary[] springSpec;

    // lifecycle
    private boolean started;
    private float actW;
    private float clock;
    private final Map<String, Float> lastEnd = new HashMap<>();
    private boolean curMoving;

    // duck (only when ctl.duck != null)
    private final Layer duck;            // crouch layer
    private Bound duckClip;
    private String duckWalkKey;
    private float wDuck, wTuck;          // spring-smoothed body / arm tuck weights
    private float vDuck, vTuck;          // spring velocities (crossing a door eases
                                         // up and out instead of snapping)
    private boolean duckOnWalk;          // duck layer follows the legs' phase

    public Animator(BonePose.BoneSet bones, Controller ctl,
                    Map<String, Clip> clips, String animPrefix) {
        this.bones = bones;
        this.nb = bones.size();
        this.ctl = ctl;

        // bind declared clips that actually exist in the pack
        for (var e : ctl.loco.entrySet()) bind(e.getValue().clip, clips, animPrefix);
        for (var p : ctl.pose.values()) bind(p.clip, clips, animPrefix);
        for (var vm : ctl.variants.values())
            for (var l : vm.values()) bind(l.clip, clips, animPrefix);
        for (var d : ctl.door.values()) bind(d, clips, animPrefix);
        for (var a : ctl.actions.values()) bind(a.clip, clips, animPrefix);
        if (ctl.duck != null) {
            bind(ctl.duck.clip, clips, animPrefix);
            duckClip = bound.get(ctl.duck.clip);
            var w = ctl.loco.get(ctl.duck.walk);
            duckWalkKey = w == null ? null : w.clip;
        }

        // bone groups
        List<String> names = new ArrayList<>(ctl.groups.keySet());
        groupName = names.toArray(new String[0]);
        boneGroup = new int[nb];
        Arrays.fill(boneGroup, -1);
        for (int gi = 0; gi < names.size(); gi++) {
            List<Integer> idx = new ArrayList<>();
            for (String b : ctl.groups.get(names.get(gi))) {
                int bi = bones.indexOf(b);
                // A bone listed in several groups takes the last group in boneGroup, but it stays
                // in every group's index array.
                if (bi >= 0) { idx.add(bi); boneGroup[bi] = gi; }
            }
            groups.put(names.get(gi), idx.stream().mapToInt(Integer::intValue).toArray());
        }
        // Each index is −1 when the controller lacks that group; the blend code checks g ≥ 0
        // before comparing.
        gCore = names.indexOf("core");
        gArms = names.indexOf("arms");
        gHead = names.indexOf("head");
        gLegs = names.indexOf("legs");

        base = new Layer(nb);
        overlay = new Layer(nb);
        duck = new Layer(nb);
        out = new BonePose(nb);
        // One trs block per scratch array: 9 floats per bone in the layout blendBone expects.
        stepScratch = new float[9 * nb];
        sampleScratch = new float[9 * nb];

        springSpec = ctl.secondary.toArray(new Controller.Secondary[0]);
        springBones = new int[springSpec.length][];
        springs = new Spring[springSpec.length];
        for (int i = 0; i < springSpec.length; i++) {
            List<Integer> l = new ArrayList<>();
            for (String b : springSpec[i].bones) {
                int bi = bones.indexOf(b);
                // Spring bones absent from the bone set are dropped; an emptied chain is skipped
                // in update.
                if (bi >= 0) l.add(bi);
            }
            springBones[i] = l.stream().mapToInt(Integer::intValue).toArray();
            springs[i] = new Spring(springBones[i].length);
        }
    }

    private void bind(String shortName, Map<String, Clip> clips, String prefix) {
        // Clips are keyed by short name, so a clip shared by several specs is bound once.
        if (shortName == null || bound.containsKey(shortName)) return;
        Clip c = clips.get(prefix + shortName);
        if (c != null) bound.put(shortName, new Bound(c, bones));
    }

    /** Bone set across every declared clip, group and spring (stable order). */
    public static BonePose.BoneSet boneSet(Controller ctl,
                                           Map<String, Clip> clips, String prefix) {
        // union over whatever the pack actually provides
        Set<String> s = new LinkedHashSet<>();
        for (var e : clips.entrySet())
            if (e.getKey().startsWith(prefix)) s.addAll(e.getValue().tracks.keySet());
        for (var l : ctl.groups.values()) s.addAll(l);
        for (var sec : ctl.secondary) s.addAll(sec.bones);
        return new BonePose.BoneSet(s);
    }

    // ---- public accessors ----------------------------------------------

    /** True if the pack defines this action and its clip is present. */
    public boolean hasAction(String name) {
        var a = ctl.actions.get(name);
        return a != null && bound.containsKey(a.clip);
    }

    public BonePose.BoneSet bones() { return bones; }
    public BonePose pose() { return out; }
    /** Current duck weights {body, arm tuck} (dev/telemetry). */
    public float[] duckWeights() { return new float[]{wDuck, wTuck}; }
    /** Strongest action body-mask weight this frame (0 = no action). */
    public float actionWeight() { return actW; }
    /** Active action names (dev/telemetry). */
    public String activeActions() {
        StringBuilder sb = new StringBuilder();
        // A "~" prefix marks an action that is fading out.
        for (Act a : acts) sb.append(sb.length() > 0 ? "," : "").append(a.fading ? "~" : "").append(a.spec.name);
        return sb.toString();
    }

    // ---- triggers ------------------------------------------------------

    /**
     * Start a one-shot. {@code age} back-dates the start (buffered input).
     * Ignored while the same action is live or in its rest window, while a
     * live death runs (unless this is death), and for reactions while a live
     * non-reaction action runs. Every live action starts fading; over the cap
     * the oldest is dropped.
     */
    public void trigger(String name, float age) {
        Controller.ActionSpec spec = ctl.actions.get(name);
        if (spec == null) return;
        Bound clip = bound.get(spec.clip);
        // The staleness cut below allows run time plus 0.3 s: length 2 at speed 1 gives 2.3 s, and
        // speed is floored at 0.1 so a tiny speed cannot blow up the limit.
        if (clip == null) return;
        // stale: older than its run + fade room (held actions are exempt)
        if (age > clip.length / Math.max(0.1f, (float) spec.speed) + 0.3f && !spec.hold) return;

        // Fading actions are skipped in this scan, so a death that is fading out blocks nothing.
        boolean reaction = REACTIONS.contains(name);
        for (Act a : acts) {
            if (a.fading) continue; // a fader may be displaced
            if (a.spec.name.equals("death") && !name.equals("death")) return; // death owns the body
            if (a.spec == spec) return; // already running
            if (reaction && !REACTIONS.contains(a.spec.name)) return; // reactions never interrupt other actions
        }
        Float ended = lastEnd.get(name);
        // A negative spec.rest means use the default: 0.6 s for reactions, none otherwise.
        float rest = spec.rest >= 0 ? (float) spec.rest : (reaction ? REACTION_REST : 0f);
        if (ended != null && clock - ended < rest) return;

        // everything live steps aside; over the cap the oldest goes
        for (Act a : acts) if (!a.fading) { a.fading = true; a.fadeT = 0f; }
        // The size is checked before add, so the list never holds more than MAX_ACTS; the dropped
        // entry is index 0, the oldest.
        if (acts.size() >= MAX_ACTS) acts.remove(0);

        Act a = new Act(spec, clip, nb);
        // age back-dates in clip time, scaled by speed, so a buffered trigger resumes partway in.
        a.t = Math.max(0f, age) * (float) spec.speed;
        // Leg-group bones are dropped for a reaction on the move even under the "all" mask. Bones
        // the clip does not animate are never masked, and ungrouped bones are included only by
        // "all".
        boolean upperOnly = reaction && curMoving;
        for (int b = 0; b < nb; b++) {
            if (!clip.animated[b]) continue;
            int g = boneGroup[b];
            if (upperOnly && g >= 0 && g == gLegs) continue;
            boolean all = spec.mask.contains("all");
            if (all) a.mask[b] = true;
            else if (g >= 0 && spec.mask.contains(groupName[g])) a.mask[b] = true;
        }
        acts.add(a);
    }

    // ---- update --------------------------------------------------------

    /** Advance one frame. The returned pose is owned and reused by the Animator. */
    public BonePose update(Input in, float dt) {
        // Only after the first frame is a zero dt treated as a pause; the first update always runs
        // so out is filled.
        if (dt <= 1e-5f && started) return out; // paused: hold every pose
        // The 0.1 s cap bounds every spring, fade and clip advance after a hitch.
        dt = Math.min(dt, 0.1f); // hitch guard
        baseDwell += dt;
        clock += dt;

        // --- locomotion layer ---------------------------------------------
        String key = null, state = null;
        Controller.LocoSpec spec = null;
        boolean duckMode = duckClip != null;
        // in duck mode the "pass" door anim is carried by the duck layer and
        // the base stays on locomotion
        boolean doorBase = in.door > 0 && in.door < DOORS.length
            && !(duckMode && in.door == 2);
        if (doorBase) {
            String d = ctl.door.get(DOORS[in.door]);
            if (d != null && bound.containsKey(d)) { key = d; state = "door_" + DOORS[in.door]; }
        }
        if (key == null) {
            state = resolveLoco(in.loco, in.variant);
            spec = locoSpec(state, in.variant);
            key = spec == null ? null : spec.clip;
        }
        if (key != null && bound.containsKey(key)) {
            // A first frame, or a move into or out of a door animation, switches at once even
            // inside MIN_DWELL. baseKey starts empty and baseDwell at 99, so the first valid key
            // always switches.
            boolean forced = !started
                || (doorBase != baseKey.startsWith("door"));
            if (!key.equals(baseKey) && (baseDwell >= MIN_DWELL || forced)) {
                Bound next = bound.get(key);
                float hl = (float) halflife(baseKey, key, state);
                // Only loops get phase matching; one-shot clips such as door animations start at
                // 0.
                float start = next.loop ? bestPhase(next, base, phase) : 0f;
                base.switchTo(next, start, hl);
                baseKey = key;
                baseDwell = 0f;
            }
        }

        // clip-rate matching on loops (speed relative to the locomotion spec)
        float rate = 1f;
        if (spec != null && spec.speed > 0 && in.moving
                && base.clip != null && base.clip.loop) {
            // For example, speed 3 against a spec speed of 2 gives 1.5, then clamps into [minRate,
            // maxRate].
            rate = Math.max((float) ctl.minRate,
                    Math.min((float) ctl.maxRate, in.speed / (float) spec.speed));
        }
        // no backward clip: play walk_forward in reverse
        if (spec != null && "walk_backward".equals(in.loco)
                && "walk_forward".equals(state)
                && ctl.loco.get("walk_backward") == null
                && (in.variant == null || locoSpec("walk_backward", in.variant) == null)) {
            // Reverse play applies only when neither the base table nor the variant has a
            // walk_backward entry.
            rate = -rate;
        }
        base.rate = rate;
        // The duck layer needs this pre-step time so it samples the exact instant the base sampled
        // this frame.
        float baseTime = base.time; // time sampled this frame
        base.step(dt, stepScratch);
        // base into the output; duck, overlay and actions blend on top
        System.arraycopy(base.out, 0, out.v, 0, out.v.length);
        // The double modulo wraps negative time from reverse play: time −0.3 on a 1 s clip gives
        // (−0.3 + 1) % 1 = 0.7.
        if (base.clip != null && base.clip.length > 0)
            phase = ((base.time / base.clip.length) % 1f + 1f) % 1f;

        // --- duck -----------------------------------------------------------
        stepDuck(in, dt, baseTime);

        // --- overlay layer (pose) -----------------------------------------
        String ovKey = null;
        Controller.PoseSpec ovSpec = "normal".equals(in.pose) ? null : ctl.pose.get(in.pose);
        if (ovSpec != null) ovKey = ovSpec.clip;
        boolean wantOv = ovKey != null && bound.containsKey(ovKey);
        if (wantOv && !ovKey.equals(overlayKey)) {
            Bound next = bound.get(ovKey);
            overlay.switchTo(next, overlay.clip == null ? 0f
                    : bestPhase(next, overlay, 0f), 0.14f);
            overlayKey = ovKey;
        }
        // Core and arms take the overlay only while standing, or when the pose spec allows moving;
        // the head takes it whenever the pose is active.
        float tCore = wantOv && (!in.moving || ovSpec.moving) ? 1f : 0f;
        float tHead = wantOv ? 1f : 0f;
        // k is the per-frame step of an exponential with a 0.14 s halflife (0.693 ≈ ln 2); at dt =
        // 0.14, k = 0.5. Arms and core share the same target.
        float k = 1f - (float) Math.exp(-dt * 0.693f / 0.14f);
        wCore += (tCore - wCore) * k;
        wArms += (tCore - wArms) * k;
        wHead += (tHead - wHead) * k;
        if (overlay.clip != null && (wCore > 0.002f || wArms > 0.002f || wHead > 0.002f)) {
            overlay.step(dt, stepScratch);
            Bound oc = overlay.clip;
            for (int b = 0; b < nb; b++) {
                if (!oc.animated[b]) continue;
                int g = boneGroup[b];
                if (g < 0) continue;
                float w = g == gCore ? wCore : g == gArms ? wArms : g == gHead ? wHead : 0f;
                if (w <= 0.002f) continue;
                blendBone(out.v, overlay.out, b, w);
            }
        }

        // --- one-shot actions ----------------------------------------------
        actW = 0f;
        // Reverse order lets remove(i) drop an entry without skipping the next, and the oldest
        // entry blends last.
        for (int i = acts.size() - 1; i >= 0; i--) {
            Act a = acts.get(i);
            a.t += dt * (float) a.spec.speed;
            if (a.fading) a.fadeT += dt;
            float len = a.clip.length;
            boolean hold = a.spec.hold || (a.spec.holdDummy && in.dummy);
            // envelope weight
            float w = a.spec.in <= 0 ? 1f : smooth(a.t / (float) a.spec.in);
            if (!hold) {
                // Non-held actions end at clip length and stamp lastEnd, which starts the rest
                // window in trigger.
                if (a.t >= len) { lastEnd.put(a.spec.name, clock); acts.remove(i); continue; }
                // The out-ramp covers the last out seconds: with length 1 and out 0.2, t = 0.9
                // gives smooth(0.5) = 0.5 weight.
                if (a.spec.out > 0)
                    w *= 1f - smooth((a.t - (len - (float) a.spec.out)) / (float) a.spec.out);
            }
            if (a.fading) {
                if (a.fadeT >= ACTION_FADE) { lastEnd.put(a.spec.name, clock); acts.remove(i); continue; }
                w *= 1f - smooth(a.fadeT / ACTION_FADE);
            }
            if (w <= 0.002f) continue;
            // actW reports the strongest envelope weight, whatever the mask covers.
            if (w > actW) actW = w;
            // Held actions keep advancing t, but sampling is capped at the clip length.
            a.clip.sample(Math.min(a.t, len), sampleScratch, nb);
            for (int b = 0; b < nb; b++) if (a.mask[b]) blendBone(out.v, sampleScratch, b, w);
        }

        // --- secondary jiggle (runs last, after every blend) ---------------
        for (int i = 0; i < springs.length; i++) {
            if (springBones[i].length == 0) continue;
            springs[i].apply(springSpec[i], springBones[i], out, in, dt);
        }

        started = true;
        curMoving = in.moving;
        return out;
    }

    // ---- duck ----------------------------------------------------------

    /**
     * Smoothstep gate in [0..1]: ramps up as the body's front reaches
     * {@code zoneA} and down as its back passes {@code zoneB}.
     */
    private float duckCover(Input in) {
        Controller.Duck d = ctl.duck;
        float front = in.doorS + (float) d.front;
        float back = in.doorS - (float) d.back;
        // up runs from 0 to 1 as front crosses [zoneA − ramp − margin, zoneA − margin]: with zoneA
        // 2, ramp 0.5 and margin 0.1, that is 1.4 to 1.9. down mirrors this past zoneB + margin.
        float up = smooth((front - (in.zoneA - (float) (d.ramp + d.margin))) / (float) d.ramp);
        float down = 1f - smooth((back - (in.zoneB + (float) d.margin)) / (float) d.ramp);
        return up * down;
    }

    /**
     * Crouch depth needed for the clearance: looked up on the descending
     * {@code curve} if given, else linear between {@code stand} and {@code full}.
     */
    private float duckNeed(Input in) {
        Controller.Duck d = ctl.duck;
        float target = in.clear - (float) d.clearance;
        double[] c = d.curve;
        if (c != null && c.length >= 2) {
            // curve lists clearances, descending, at evenly spaced depths from 0 to 1. With {1.0,
            // 0.8, 0.5} and target 0.65, f = 0.15 / 0.3 = 0.5, giving (1 + 0.5) / 2 = 0.75.
            if (c[0] <= target) return 0f;
            for (int i = 1; i < c.length; i++)
                if (c[i] <= target) {
                    double f = (c[i - 1] - target) / Math.max(1e-6, c[i - 1] - c[i]);
                    return clamp01((float) ((i - 1 + f) / (c.length - 1)));
                }
            return 1f;
        }
        // The 0.05 floor keeps the divisor positive when stand and full are close or inverted.
        return clamp01((float) ((d.stand - target) / Math.max(0.05, d.stand - d.full)));
    }

    /**
     * Advance the duck layer and its spring weights, and blend the crouch
     * into the locomotion pose with per-channel weights.
     */
    private void stepDuck(Input in, float dt, float baseTime) {
        // Ducking is only live on the door "pass" anim. duckForce ≥ 0 skips both the clearance and
        // the zone gate.
        boolean live = in.door == 2
            && (!Float.isNaN(in.clear) || in.duckForce >= 0f);
        float cover = live ? (in.duckForce >= 0f ? 1f : duckCover(in)) : 0f;
        float tBody = live ? (in.duckForce >= 0f ? in.duckForce : cover * duckNeed(in)) : 0f;

        // damped springs on the weights, integrated in fixed 60 Hz substeps
        int sub = Math.max(1, (int) Math.ceil(dt / (1f / 60f)));
        // The fixed 60 Hz substeps keep the explicit integration stable: dt 0.05 gives 3 substeps
        // of about 0.0167 s.
        float h = dt / sub;
        // Stiffness rises at 5 and falls at 3.6, so the crouch drops in faster than it releases.
        float wb = tBody >= wDuck ? 5f : 3.6f;
        float wt = cover >= wTuck ? 5f : 3.6f;
        for (int q = 0; q < sub; q++) {
            vDuck += (-2f * wb * vDuck - wb * wb * (wDuck - tBody)) * h;
            wDuck += vDuck * h;
            vTuck += (-2f * wt * vTuck - wt * wt * (wTuck - cover)) * h;
            wTuck += vTuck * h;
        }
        wDuck = clamp01(wDuck);
        wTuck = clamp01(wTuck);
        // Weights are still integrated without a duck clip, so duckWeights stays meaningful.
        if (duckClip == null) return;
        // Clearing hasPrev makes the next activation start without an inertialization offset and
        // re-run switchTo.
        if (wDuck <= 0.002f && wTuck <= 0.002f) { duck.hasPrev = false; return; }

        // on the duck walk clip the duck layer tracks the base phase;
        // otherwise it holds at the neutral phase
        boolean onWalk = base.clip != null && duckWalkKey != null
            && duckWalkKey.equals(baseKey);
        float len = duckClip.length;
        float want = onWalk ? baseTime : (float) ctl.duck.neutral * len;
        if (!duck.hasPrev || onWalk != duckOnWalk) {
            // Rate is zeroed before switchTo so its velocity estimate treats the crouch target as
            // static.
            duck.rate = 0f;
            duck.switchTo(duckClip, want, 0.12f);
            duckOnWalk = onWalk;
        }
        // Time is forced each frame and rate is 0, so the duck layer never advances on its own.
        duck.time = want;
        duck.rate = 0f;
        duck.step(dt, stepScratch);

        // legs and ungrouped bones take the body weight on every channel;
        // arm rotation is tucked; other grouped bones split by body and tuck
        for (int b = 0; b < nb; b++) {
            if (!duckClip.animated[b]) continue;
            boolean leg = boneGroup[b] >= 0 && "legs".equals(groupName[boneGroup[b]]);
            if (!leg && boneGroup[b] >= 0) {
                if (gArms >= 0 && boneGroup[b] == gArms) {
                    int ri = b * 3;
                    for (int q = 0; q < 3; q++)                          // arm rotation -> tuck
                        out.v[ri + q] = out.v[ri + q] * (1f - wTuck) + duck.out[ri + q] * wTuck;
                } else {
                    blendChannels(b, wDuck, wTuck, wTuck, wDuck);
                }
            } else {
                blendChannels(b, wDuck, wDuck, wDuck, wDuck);
            }
        }
    }

    /**
     * Blend one bone of the duck layer into out, with separate weights for
     * rotation x, rotation y/z, position x, and the remaining position and
     * scale channels.
     */
    private void blendChannels(int b, float wRx, float wRyz, float wPx, float wRest) {
        int n = nb;
        float[] d = duck.out;
        float[] o = out.v;
        int ri = b * 3, pi = 3 * n + b * 3, si = 6 * n + b * 3;
        if (wRx > 0.002f) o[ri] += (d[ri] - o[ri]) * wRx;
        if (wRyz > 0.002f) {
            o[ri + 1] += (d[ri + 1] - o[ri + 1]) * wRyz;
            o[ri + 2] += (d[ri + 2] - o[ri + 2]) * wRyz;
        }
        if (wPx > 0.002f) o[pi] += (d[pi] - o[pi]) * wPx;
        if (wRest > 0.002f) {
            o[pi + 1] += (d[pi + 1] - o[pi + 1]) * wRest;
            o[pi + 2] += (d[pi + 2] - o[pi + 2]) * wRest;
            for (int q = 0; q < 3; q++)
                o[si + q] += (d[si + q] - o[si + q]) * wRest;
        }
    }

    private static float clamp01(float x) { return x < 0 ? 0 : Math.min(x, 1f); }

    // ---- state resolution ----------------------------------------------

    private Controller.LocoSpec locoSpec(String state, String variant) {
        if (variant != null) {
            var v = ctl.variants.get(variant);
            Controller.LocoSpec sp = v == null ? null : v.get(state);
            // A variant entry wins only when its clip is bound; otherwise the plain loco spec is
            // used, which may itself be null.
            if (sp != null && sp.clip != null && bound.containsKey(sp.clip)) return sp;
        }
        return ctl.loco.get(state);
    }

    /** Walk the fallback chain until a state's clip is present. */
    private String resolveLoco(String state, String variant) {
        String s = state;
        // The four-hop limit stops cycles in ctl.fallback; the result is "idle" even if idle has
        // no bound clip. For example, run → walk_forward → idle.
        for (int hop = 0; hop < 4; hop++) {
            Controller.LocoSpec sp = locoSpec(s, variant);
            if (sp != null && sp.clip != null && bound.containsKey(sp.clip)) return s;
            String fb = ctl.fallback.get(s);
            if (fb == null) fb = defaultFallback(s);
            if (fb == null) break;
            s = fb;
        }
        return "idle";
    }

    private static String defaultFallback(String s) {
        return switch (s) {
            case "run", "crawl", "walk_backward", "walk_left", "walk_right" -> "walk_forward";
            case "walk_forward", "crawl_idle" -> "idle";
            default -> null;
        };
    }

    private double halflife(String prevKey, String nextKey, String nextState) {
        // Lookup order is an exact "prevClip>nextClip" pair, then the next state name, then the
        // default. On the first switch prevKey is empty.
        Double d = ctl.blend.get(prevKey + ">" + nextKey);
        if (d != null) return d;
        d = ctl.blend.get(nextState);
        if (d != null) return d;
        return ctl.halflife("default");
    }

    /**
     * Phase matching: the offset into {@code next} whose joint rotations best
     * match the pose being left, penalized for distance from the carried phase.
     */
    private float bestPhase(Bound next, Layer layer, float carried) {
        // With no previous pose, or a clip of 0.05 s or less, matching is skipped and play starts
        // at 0.
        if (!layer.hasPrev || next.length <= 0.05f) return 0f;
        float best = 0f, bestCost = Float.MAX_VALUE;
        // 16 evenly spaced candidates; only rotation channels count toward the cost.
        int steps = 16;
        for (int s = 0; s < steps; s++) {
            float t = next.length * s / steps;
            next.sample(t, sampleScratch, nb);
            float c = 0f;
            for (int b = 0; b < nb; b++) {
                int ri = b * 3;
                float wgt = 1f;
                for (int q = 0; q < 3; q++) {
                    float d = sampleScratch[ri + q] - layer.prev[ri + q];
                    c += d * d * wgt;
                }
            }
            // closest phase wins near a tie: stay in the gait you are in
            float dp = Math.abs((float) s / steps - carried);
            // The phase distance wraps around the loop: carried 0.9 against 0.0625 gives 0.1625.
            // The worst penalty, half a cycle away, is ×1.175.
            dp = Math.min(dp, 1f - dp);
            c *= 1f + 0.35f * dp;
            if (c < bestCost) { bestCost = c; best = t; }
        }
        return best;
    }

    // ---- blending -------------------------------------------------------

    /** Blend bone b (trs triples) of src over dst at weight w. */
    private static void blendBone(float[] dst, float[] src, int b, float w) {
        // The bone count is derived from dst, so dst and src must be full 9·nb blocks: rotations
        // in [0,3n), positions in [3n,6n), scales in [6n,9n).
        int n = dst.length / 9;
        for (int q = 0; q < 3; q++) {
            int ri = b * 3 + q, pi = 3 * n + b * 3 + q, si = 6 * n + b * 3 + q;
            dst[ri] += (src[ri] - dst[ri]) * w;
            dst[pi] += (src[pi] - dst[pi]) * w;
            dst[si] += (src[si] - dst[si]) * w;
        }
    }

    static float smooth(float x) {
        if (x <= 0) return 0f;
        if (x >= 1) return 1f;
        // 3x² − 2x³ with zero slope at both ends; smooth(0.5) = 0.5.
        return x * x * (3f - 2f * x);
    }

    // ---- inner classes --------------------------------------------------

    /**
     * A pose layer with optional incoming inertialization: the outgoing pose
     * {@link #prev} carries a two-frame velocity, which sets the initial offset
     * and velocity of a critically damped spring decaying to zero.
     */
    private static final class Layer {
        final int n9;
        Bound clip;
        float time;
        float rate = 1f;
        final float[] off, vel, out, prev, prev2;
        float dtPrev = 1f / 60f;
        boolean hasPrev;
        float omega = 12f;

        Layer(int nb) {
            this.n9 = 9 * nb;
            off = new float[n9]; vel = new float[n9];
            out = new float[n9]; prev = new float[n9]; prev2 = new float[n9];
        }

        void switchTo(Bound next, float startTime, float halflife) {
            // 1.3862 is 2·ln 2, so the offset's exponential envelope halves every halflife; 0.2 s
            // gives omega ≈ 6.93. The 0.02 s floor caps omega near 69.3.
            omega = 1.3862f / Math.max(0.02f, halflife);
            if (hasPrev && next != null) {
                // Two full 9·nb buffers are allocated on every switch with a prior pose, not
                // reused.
                float[] t0 = new float[n9], t1 = new float[n9];
                next.sample(startTime, t0, n9 / 9);
                float eps = 1f / 30f;
                // The second sample is eps·rate ahead, so the target velocity follows the new
                // playback direction; a rate of 0 gives zero target velocity.
                next.sample(startTime + eps * rate, t1, n9 / 9);
                for (int i = 0; i < n9; i++) {
                    float x0 = prev[i] - t0[i];
                    float vOld = (prev[i] - prev2[i]) / dtPrev;
                    float vTgt = (t1[i] - t0[i]) / eps;
                    float v0 = vOld - vTgt;
                    // This clamp keeps j = v0 + omega·x0 on the same side as x0, so (x0 +
                    // j·t)·e^(-omega·t) decays to zero without crossing it and overshooting the
                    // new clip.
                    if (x0 > 0) v0 = Math.max(v0, -omega * x0);
                    else v0 = Math.min(v0, -omega * x0);
                    off[i] = x0;
                    vel[i] = v0;
                }
            } else {
                Arrays.fill(off, 0f);
                Arrays.fill(vel, 0f);
            }
            clip = next;
            time = startTime;
        }

        /** Sample the clip, decay the offset, emit, then advance time by dt * rate. */
        void step(float dt, float[] scratch) {
            if (clip == null) return;
            clip.sample(time, scratch, n9 / 9);
            float e = (float) Math.exp(-omega * dt);
            for (int i = 0; i < n9; i++) {
                float o = off[i], v = vel[i];
                out[i] = scratch[i] + o;
                // These two lines are the closed-form critically damped solution, off(t) = (o +
                // j·t)·e^(-omega·t), so any dt is exact and needs no substeps.
                float j = v + omega * o;
                off[i] = (o + j * dt) * e;
                vel[i] = (v - omega * j * dt) * e;
            }
            // prev and prev2 keep the last two emitted frames and dtPrev their spacing; the next
            // switchTo derives the outgoing velocity from them.
            System.arraycopy(prev, 0, prev2, 0, n9);
            System.arraycopy(out, 0, prev, 0, n9);
            dtPrev = dt;
            hasPrev = true;
            // Time advances after sampling, so the frame that was just emitted sampled the time
            // held before this call.
            time += dt * rate;
        }
    }

    /** A running one-shot action with its body mask. */
    private static final class Act {
        final Controller.ActionSpec spec;
        final Bound clip;
        final boolean[] mask;
        float t, fadeT;
        boolean fading;

        Act(Controller.ActionSpec spec, Bound clip, int nb) {
            this.spec = spec; this.clip = clip;
            this.mask = new boolean[nb];
        }
    }

    /** A {@link Clip} resolved against the model's bone set. */
    private static final class Bound {
        final Clip clip;
        final float length;
        final boolean loop;
        final Curve[] rot, pos, scl;   // per bone index, null if not animated
        final boolean[] animated;

        Bound(Clip c, BonePose.BoneSet bs) {
            clip = c;
            length = c.length;
            loop = c.looping();
            int n = bs.size();
            rot = new Curve[n]; pos = new Curve[n]; scl = new Curve[n];
            animated = new boolean[n];
            for (var e : c.tracks.entrySet()) {
                int bi = bs.indexOf(e.getKey());
                if (bi < 0) continue;
                rot[bi] = e.getValue().rot;
                pos[bi] = e.getValue().pos;
                scl[bi] = e.getValue().scl;
                animated[bi] = true;
            }
        }

        /** Sample every bone's trs into v; missing curves give zero rotation/position and unit scale. */
        void sample(float t, float[] v, int n) {
            t = clip.wrap(t);
            // Missing curves write identity values, so unanimated bones read as zero rotation and
            // position and unit scale.
            float[] o = new float[3];
            for (int b = 0; b < n; b++) {
                int ri = b * 3, pi = 3 * n + b * 3, si = 6 * n + b * 3;
                if (rot[b] != null) { rot[b].sample(t, loop, length, o, 0); v[ri] = o[0]; v[ri + 1] = o[1]; v[ri + 2] = o[2]; }
                else { v[ri] = v[ri + 1] = v[ri + 2] = 0f; }
                if (pos[b] != null) { pos[b].sample(t, loop, length, o, 0); v[pi] = o[0]; v[pi + 1] = o[1]; v[pi + 2] = o[2]; }
                else { v[pi] = v[pi + 1] = v[pi + 2] = 0f; }
                if (scl[b] != null) { scl[b].sample(t, loop, length, o, 0); v[si] = o[0]; v[si + 1] = o[1]; v[si + 2] = o[2]; }
                else { v[si] = v[si + 1] = v[si + 2] = 1f; }
            }
        }
    }

    /**
     * Spring-damper per tracked bone's rotation channels, semi-implicit Euler
     * in fixed 90 Hz substeps, driven by acceleration and turn rate, kept
     * within 60 of the pose and mixed in by {@code follow}.
     */
    private static final class Spring {
        final float[] x, v;   // per tracked bone, xyz in rotation space
        boolean init;

        Spring(int n) { x = new float[n * 3]; v = new float[n * 3]; }

        void apply(Controller.Secondary s, int[] bones, BonePose pose,
                   Input in, float dt) {
            // drive is indexed by the spec's axes, which must be 0..2; axes that coincide add
            // together.
            float w0 = (float) (2.0 * Math.PI * s.freq);
            float zeta = (float) s.damping;
            float[] drive = new float[3];
            drive[s.accelFwdAxis] += in.fwdAccel * (float) s.accel;
            drive[s.accelSideAxis] += in.sideAccel * (float) s.accel;
            drive[s.turnAxis] += in.yawRate * (float) s.turn;

            // 90 Hz substeps: dt 0.05 gives 5 substeps of 0.01 s.
            int sub = Math.max(1, (int) Math.ceil(dt / (1f / 90f)));
            float h = dt / sub;
            for (int bi = 0; bi < bones.length; bi++) {
                int ri = pose.rot(bones[bi]);
                for (int k = 0; k < 3; k++) {
                    float target = pose.v[ri + k] + drive[k];
                    int si = bi * 3 + k;
                    // On the first apply, state snaps to the target so the chain does not spring
                    // in from zero.
                    if (!init) { x[si] = target; v[si] = 0f; }
                    for (int q = 0; q < sub; q++) {
                        float a = w0 * w0 * (target - x[si]) - 2f * zeta * w0 * v[si];
                        v[si] += a * h;
                        x[si] += v[si] * h;
                    }
                    // This keeps the spring within ±60 of the blended pose on each rotation
                    // channel, however large the drive or hitch.
                    float lim = 60f;
                    float d = x[si] - pose.v[ri + k];
                    if (d > lim) x[si] = pose.v[ri + k] + lim;
                    else if (d < -lim) x[si] = pose.v[ri + k] - lim;
                    pose.v[ri + k] += (x[si] - pose.v[ri + k]) * (float) s.follow;
                }
            }
            // The init flag is shared by the whole chain, so it is set only after every bone has
            // been seeded.
            init = true;
        }
    }
}
