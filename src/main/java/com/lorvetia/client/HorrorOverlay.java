/*
 * Runs the client-side scare overlays: creature jumpscares that pose a throwaway creature on
 * screen according to a per-type Style, three full-screen frame scares (types 11, 12 and 13) with
 * their own countdowns, and an event-driven vignette. startJumpscare and startHast set up the
 * shared static state. tick advances the timers, fires timed sounds and calls blast for the
 * reveal. render draws every layer each frame, using the partial tick for smooth motion. A
 * creature scare is active while jsType is 0 or more, and current and dummy are set before jsType
 * so tick and render can read them.
 */
package com.lorvetia.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.lorvetia.LorveTia;
import com.lorvetia.entity.base.HorrorCreature;
import com.lorvetia.registry.ModEntities;
import com.lorvetia.registry.ModSounds;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.client.gui.overlay.ForgeGui;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;

/**
 * Only static state and methods. There is a single creature-scare slot, so a new startJumpscare
 * replaces current, dummy and the timers of any scare already running, while the three frame
 * scares run on separate counters and can overlap it.
 */
public final class HorrorOverlay {
    private static final ResourceLocation STATIC_TEX = LorveTia.id("textures/misc/glitch.png");
    private static final ResourceLocation VIGNETTE_TEX = LorveTia.id("textures/misc/horror_vignette.png");
    private static final ResourceLocation HAST_FACE = LorveTia.id("textures/misc/hast_scare.png");
    //6-frame atlas layout, 3 columns x 2 rows (each frame 1024x576)
    private static final int FACE_W = 1024, FACE_H = 576, FACE_ATLAS_W = 3072, FACE_ATLAS_H = 1152;
    /**
     * One shared random source feeds the variant picks, the event seeds and the per-frame jitter.
     * Because render also draws from it, the shake and RGB-split positions change on every drawn
     * frame, not only once per tick.
     */
    private static final RandomSource RNG = RandomSource.m_216327_();

    //Per-jumpscare FX kinds (what is drawn around the creature)
    private static final int FX_NONE = 0, FX_CRACK = 3, FX_VEINS = 4, FX_DESAT = 5,
        FX_ROPE = 7, FX_STITCHES = 8, FX_MIRROR = 10;
    //Framework timing
    private static final int FADE = 24;          //ticks of fade-out after each scare
    /**
     * One jumpscare's settings. pre is how many ticks pass before the reveal and duration is how
     * long the reveal lasts. base plus grow times the entry's zoom gives the model height as a
     * fraction of the screen, and headY moves the model's anchor by that many model heights. shake
     * is the jitter amplitude in pixels, tint colours the vignette, sound and pitch are used on
     * reveal, fx picks the extra drawing, and phrase is the suffix of the text key, or null for no
     * text.
     */
    private record Style(Supplier<EntityType<? extends HorrorCreature>> type, int sub, int duration,
                         float headY, float base, float grow, float shake, int tint, boolean flipped,
                         Entry entry, int pre, Supplier<SoundEvent> sound, float pitch, int fx, String phrase) {}

    //Blot scare (type 12): full-screen frames, far -> face -> maw.
    private static final ResourceLocation BLOT_FAR = LorveTia.id("textures/misc/blot_scare_far.png");
    private static final ResourceLocation BLOT_FACE = LorveTia.id("textures/misc/blot_scare.png");
    private static final ResourceLocation BLOT_MAW = LorveTia.id("textures/misc/blot_scare_maw.png");
    //Editor scare (type 11): face frame.
    private static final ResourceLocation EDITOR_FACE = LorveTia.id("textures/misc/editor_scare.png");
    //Blot scare length, ~2.2s.
    private static final int BLOT_SCARE_TICKS = 44;
    /**
     * Counts down from BLOT_SCARE_TICKS in tick. drawBlotScare runs only while it is positive and
     * derives its elapsed time as 44 minus this, so restarting the scare rewinds it to the black
     * opening.
     */
    private static int blotTicks;
    /**
     * Phase that coverFrame adds to its shake sine and cosine, so each Blot scare shakes along a
     * different path.
     */
    private static float blotSeed;

    //Scarecrow scare (type 13): full-screen frames plus a crow scatter.
    private static final ResourceLocation SC_HANG = LorveTia.id("textures/misc/scarecrow_scare_a.png");
    private static final ResourceLocation SC_FACE = LorveTia.id("textures/misc/scarecrow_scare_b.png");
    private static final ResourceLocation SC_MAW = LorveTia.id("textures/misc/scarecrow_scare_c.png");
    private static final ResourceLocation SC_CROWS = LorveTia.id("textures/misc/scarecrow_crows.png");
    /**
     * Public length of the Scarecrow scare in ticks. scTicks starts here, and the crow scatter and
     * the maw fade are both timed inside this window.
     */
    public static final int SCARECROW_SCARE_TICKS = 46; //~2.3s
    /**
     * Scarecrow countdown. It is decremented in tick, and elapsed time is 46 minus this value.
     */
    private static int scTicks;
    /**
     * Per-event phase for the Scarecrow shake and the starting angle of the crow spiral.
     */
    private static float scSeed;
    //Editor scare (type 11), ~2.6s: body frame -> glitch bands -> white cut -> face/screen tear -> fade.
    private static final ResourceLocation EDITOR_BODY = LorveTia.id("textures/misc/editor_scare_body.png");
    private static final ResourceLocation EDITOR_SCREEN = LorveTia.id("textures/misc/editor_scare_screen.png");
    /**
     * Length of the Editor scare in ticks. drawEditorScare's stage thresholds (6, 8, 11, 16, 17,
     * 26, 40) all fall inside it, and the last fade reaches zero at 52.
     */
    private static final int EDITOR_SCARE_TICKS = 52;
    /**
     * Editor countdown, decremented in tick.
     */
    private static int editorTicks;
    /**
     * Shake phase that editorFrame reads directly instead of taking it as a parameter.
     */
    private static float editorSeed;
    //Per-creature jumpscare style, keyed by jumpscare type.
    @Nullable
    private static Style style(int type) {
        // Builds a new Style on every call. Types 0, 1, 3, 4, 5, 7 and 10 have a style and every
        // other type returns null, which makes startJumpscare do nothing for it.
        return switch (type) {
            // headY is read from hastEntry when this is called, so startHast has to set hastEntry
            // first. Hast's pre of 1 means the reveal fires on the very first tick.
            case 0 -> {
                //Hast: drawn from the face atlas; its entry is chosen by startHast.
                yield new Style(ModEntities.HAST::get, 6, 30, hastEntry == Entry.BELOW ? 1.45f : 1.9f, 1.0f, 0.55f, 54f, 0x5A0000, false, hastEntry, 1,
                    ModSounds.HAST_JUMPSCARE::get, 1.0f, FX_NONE, null);
            }
            // Eye: the lids close over the 12 pre-reveal ticks and reopen after the reveal. Its
            // headY of 4.6 places the model far below centre, so only the upper part of its body
            // reaches the screen.
            case 1 -> new Style(ModEntities.EYE::get, 0, 48, 4.6f, 0.55f, 0.8f, 60f, 0x7A0A30, false, Entry.LIDS, 12,
                ModSounds.EYE_JUMPSCARE::get, 1.0f, FX_VEINS, "eye");
            //Visitor: knocks behind a closed door, then the door parts.
            case 3 -> new Style(ModEntities.VISITOR::get, 0, 44, 2.6f, 0.5f, 0.42f, 30f, 0x202020, false, Entry.DOORWAY, 10,
                ModSounds.VISITOR_JUMPSCARE::get, 1.0f, FX_DESAT, "visitor");
            // Hanged uses creature sub-variant 2 and swings in as a pendulum with a rope effect.
            case 4 -> new Style(ModEntities.HANGED::get, 2, 34, 2.1f, 0.9f, 0.55f, 36f, 0x3A2A52, false, Entry.PENDULUM, 6,
                ModSounds.HANGED_JUMPSCARE::get, 1.0f, FX_ROPE, "hanged");
            case 5 -> new Style(ModEntities.STITCHED::get, 0, 32, 2.75f, 1.0f, 0.65f, 34f, 0x6A5A40, false, Entry.SHOULDER, 8,
                ModSounds.STITCHED_JUMPSCARE::get, 1.0f, FX_STITCHES, "stitched");
            // Jailer has the strongest shake, 70 pixels, to go with its impact zoom, cracks and
            // falling bars.
            case 7 -> new Style(ModEntities.JAILER::get, 0, 30, 3.1f, 0.75f, 0.5f, 70f, 0x8A3A06, false, Entry.IMPACT, 6,
                ModSounds.JAILER_JUMPSCARE::get, 1.0f, FX_CRACK, "jailer");
            // Mimic waits 18 ticks with its back turned, the longest build-up, and uses creature
            // sub-variant 3.
            case 10 -> new Style(ModEntities.MIMIC::get, 3, 30, 1.55f, 0.62f, 0.38f, 34f, 0x10101A, false, Entry.BACKTURNED, 18,
                ModSounds.MIMIC_JUMPSCARE::get, 1.0f, FX_MIRROR, "mimic");
            default -> null;
        };
    }

    /**
     * Chooses what renderJumpscare draws before the reveal, how the creature moves after it, which
     * extra sound blast plays and which colour flashes. A FLASH entry reveals at start, plays only
     * its own sound, and is skipped by tick's fade-and-tinnitus step.
     */
    private enum Entry { DOORWAY, PENDULUM, SHOULDER, IMPACT, LIDS, BACKTURNED, RUSH, BELOW, FLASH }
    //Entry used by the next Hast scare (set in startHast).
    private static Entry hastEntry = Entry.RUSH;

    //Active jumpscare
    private static int jsType = -1;
    /**
     * Ticks since the creature scare started. Both the reveal (at jsTicks reaching pre) and the
     * end of the scare are measured on it.
     */
    private static int jsTicks;
    /**
     * Client-only creature instance built for the scare. It is drawn through the inventory entity
     * renderer and cleared when the scare ends.
     */
    private static HorrorCreature dummy;
    /**
     * pulse jumps to 1 and is multiplied by 0.82 each tick. pulsePrev keeps the previous value so
     * renderVignette can interpolate between them within a tick.
     */
    private static float pulse, pulsePrev;      //event-driven vignette pulse
    private static boolean blasted, faded;      //blasted = creature revealed, faded = aftermath started
    private static float impactX, impactY;      //per-event hit spot (jailer crack origin)
    private static long crackSeed;              //per-event crack variation

    //Trigger a jumpscare of the given type.
    public static void startJumpscare(int type) {
        // Types 11, 12 and 13 only reset their own countdown, pick a seed and play a sound; they
        // never touch jsType, so they can run on top of a creature scare.
        Minecraft mc = Minecraft.m_91087_();
        // Without a level nothing starts, since the creature built below needs one.
        if (mc.f_91073_ == null) return;
        if (type == 11) {                                       //editor scare
            editorTicks = EDITOR_SCARE_TICKS;
            // New shake phase for this Editor scare. Blot and Scarecrow do the same with their own
            // seeds.
            editorSeed = RNG.m_188501_() * 6.28f;
            // Editor, Blot and Scarecrow make the same call on the sound manager that the creature
            // branch makes before its reveal, and they make it right before their own sting.
            mc.m_91106_().m_120405_();
            playVariant(mc, ModSounds.EDITOR_JUMPSCARE.get(), 1.0f, 1.0f, false, 4);
            return;
        }
        if (type == 12) {                                       //Blot (frame scare)
            blotTicks = BLOT_SCARE_TICKS;
            blotSeed = RNG.m_188501_() * 6.28f;
            mc.m_91106_().m_120405_();
            playVariant(mc, ModSounds.BLOT_JUMPSCARE.get(), 1.0f, 1.0f, false, 3);
            return;
        }
        if (type == 13) {                                       //Scarecrow (frame scare + crows)
            scTicks = SCARECROW_SCARE_TICKS;
            scSeed = RNG.m_188501_() * 6.28f;
            mc.m_91106_().m_120405_();
            playVariant(mc, ModSounds.SCARECROW_JUMPSCARE.get(), 1.0f, 1.0f, false, 3);
            return;
        }
        // Any other type must have a Style, or the call returns having changed nothing.
        Style s = style(type);
        if (s == null) return;
        // If the entity type gives back no instance, the start is abandoned before any scare state
        // is touched.
        HorrorCreature e = s.type.get().m_20615_(mc.f_91073_);
        if (e == null) return;
        // The creature is marked client-only and given the style's sub-variant before it is
        // stored.
        e.clientOnly = true;
        e.setSub(s.sub);
        // Sets the creature's facing values to 180. tick reasserts the same values every tick for
        // the BACKTURNED Mimic.
        e.m_146922_(180);
        e.f_20884_ = 180;
        e.f_20883_ = 180;
        e.f_20886_ = 180;
        e.f_20885_ = 180;
        // dummy and current are assigned before jsType is set, because tick and render read both
        // as soon as jsType is zero or more.
        dummy = e;
        current = s;
        jsType = type;
        jsTicks = 0;
        faded = false;
        blasted = false;
        //Random off-center hit spot and crack seed for this event.
        impactX = 0.3f + RNG.m_188501_() * 0.4f;
        impactY = 0.3f + RNG.m_188501_() * 0.35f;
        // Seed for drawCracks. Jailer uses it as is and Mimic XORs it with a constant, so each
        // event gets one crack pattern that stays still from frame to frame.
        crackSeed = RNG.m_188505_();
        //FLASH blasts instantly
        if (s.entry == Entry.FLASH) blast(mc);
        else mc.m_91106_().m_120405_(); //silence everything before the reveal
    }

    /**
     * Style of the active creature scare. It is set in startJumpscare and kept after the scare
     * ends, but it is only read while jsType is zero or more.
     */
    private static Style current;
    //Reveal: creature action, reveal sound and the entry's extra sound fire together.
    private static void blast(Minecraft mc) {
        // Setting blasted first stops tick's pre-reveal branches (knocks, breathing, the blast
        // check) and sends renderJumpscare to the reveal drawing from the next frame on.
        blasted = true;
        Style s = current;
        // The action string comes from the entry: "smile" for a doorway, which tick later turns
        // into "jumpscare" at the mid-scare cut, "pounce" for Hast's BELOW, and "jumpscare"
        // otherwise.
        if (dummy != null) dummy.action(s.entry == Entry.DOORWAY ? "smile"
            : s.entry == Entry.BELOW ? "pounce" : "jumpscare");
        if (s.entry == Entry.FLASH) { //sound only, no variant pick
            mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(s.sound.get(), 1.0f, s.pitch));
            return;
        }
        // Only Hast's sting plays in the hostile sound category; every other reveal uses the
        // master category.
        boolean hostile = jsType == 0;
        // The style pitch is multiplied by a factor of 0.96 plus up to 0.08, so repeated stings
        // differ slightly. variantsOf tells playVariant how many variants exist to choose from.
        playVariant(mc, s.sound.get(), s.pitch * (0.96f + RNG.m_188501_() * 0.08f), 1.0f, hostile, variantsOf(jsType));
        // Each entry adds its own layered sound at a fixed volume. RUSH, BELOW and FLASH fall to
        // the empty default.
        switch (s.entry) {
            case IMPACT -> mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(ModSounds.JAILER_CRASH.get(), 0.8f, 1.0f));
            case DOORWAY -> mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(ModSounds.VISITOR_CRACK.get(), 0.7f, 1.0f));
            case PENDULUM -> mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(ModSounds.HANGED_CREAK.get(), 0.8f, 1.0f));
            case SHOULDER -> mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(ModSounds.STITCHED_THREAD.get(), 0.9f, 1.0f));
            case LIDS -> mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(ModSounds.EYE_GAZE.get(), 0.7f, 1.0f));
            case BACKTURNED -> mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(ModSounds.WHISPER.get(), 0.5f, 1.0f));
            default -> {}
        }
        //screen effect on the reveal, longer for the jailer's impact
        ClientHorror.screenEffect(7, s.entry == Entry.IMPACT ? 40 : 30);
    }

    /**
     * True while a creature scare runs, including its fade. The frame scares do not count toward
     * it.
     */
    public static boolean active() { return jsType >= 0; }

    //Last variant picked per sound: consecutive plays of one sound never repeat a variant.
    private static final Map<String, Integer> LAST_VARIANT = new HashMap<>();

    //DEBUG: set true to skip the editor scare overlay.
    public static boolean debugNoScareOverlay = false;
    //Random source that forces the sound variant index to the given pick.
    private static final class PickSource extends net.minecraft.world.level.levelgen.LegacyRandomSource {
        private final int pick;
        /**
         * Stores the pick and seeds the parent from it, so each pick value always gives the same
         * seed.
         */
        PickSource(int pick) { super(pick * 7919L + 17L); this.pick = pick; }
        /**
         * Overrides the bounded-int call so it returns the pick modulo the bound. Pick 5 against a
         * bound of 4 gives 1, and a bound of 0 is treated as 1, which gives 0.
         */
        @Override public int m_188503_(int bound) { return Math.floorMod(pick, Math.max(1, bound)); }
    }
    /**
     * Variant counts per jumpscare type: 6 for Hast, 4 for the listed creatures, 3 for anything
     * else. Only the creature reveal in blast uses this; the frame scares and tinnitus pass their
     * own counts.
     */
    private static int variantsOf(int type) {
        return switch (type) {
            case 0 -> 6;
            case 5, 1, 3, 7, 10, 4 -> 4;
            default -> 3;
        };
    }
    /**
     * Picks a variant index, makes sure it differs from the last pick for the same sound, stores
     * it, then plays the sound with a PickSource that carries that index.
     */
    private static void playVariant(Minecraft mc, net.minecraft.sounds.SoundEvent ev, float pitch, float volume, boolean hostile, int n) {
        String key = ev.m_11660_().toString();
        // With n at 0 or below, Math.max keeps the bound at 1.
        int pick = RNG.m_188503_(Math.max(1, n));
        Integer last = LAST_VARIANT.get(key);
        // When the pick repeats, it is shifted by 1 to n-1 steps modulo n, so it can never land on
        // the last value. Example: n = 4, last = 2, pick = 2; the extra offset is 0, 1 or 2, which
        // gives 3, 0 or 1.
        if (n > 1 && last != null && last == pick) pick = (pick + 1 + RNG.m_188503_(n - 1)) % n;
        LAST_VARIANT.put(key, pick);
        // Built with no looping, no delay, no attenuation and a zero position with the relative
        // flag, so the sting plays at the same level wherever the player stands.
        mc.m_91106_().m_120367_(new SimpleSoundInstance(ev.m_11660_(), hostile ? SoundSource.HOSTILE : SoundSource.MASTER,
            volume, pitch, new PickSource(pick), false, 0, SoundInstance.Attenuation.NONE, 0, 0, 0, true));
    }

    //Hast scare with a chosen entry (0 rush / 1 below / 2 shoulder).
    public static void startHast(int style) {
        // 1 maps to BELOW, 2 to SHOULDER, and every other value, negatives included, to RUSH.
        hastEntry = style == 1 ? Entry.BELOW : style == 2 ? Entry.SHOULDER : Entry.RUSH;
        // hastEntry has to be set before this call, because style(0) reads it to choose both the
        // entry and headY.
        startJumpscare(0);
    }

    //Bump the peripheral vignette; decays in tick().
    public static void pulse() { pulse = 1f; }

    /**
     * Called once per client tick. The pulse and the frame-scare countdowns advance before the
     * early return, so they keep moving when no creature scare is active.
     */
    static void tick(Minecraft mc) {
        pulsePrev = pulse;
        // Exponential decay: after 10 ticks a full pulse has dropped to about 0.82^10 ≈ 0.14.
        pulse *= 0.82f;
        // Each countdown stops at zero instead of going negative, which also switches off its draw
        // call in render.
        if (blotTicks > 0) blotTicks--;
        if (editorTicks > 0) editorTicks--;
        if (scTicks > 0) scTicks--;
        //screen effect as the Blot / Scarecrow close-up frames cut in
        if (blotTicks == BLOT_SCARE_TICKS - 16 || scTicks == SCARECROW_SCARE_TICKS - 16) com.lorvetia.client.ClientHorror.screenEffect(7, 30);
        // Everything below applies only to a running creature scare.
        if (jsType < 0) return;
        // The tick count rises before the checks, so the first tick sees jsTicks = 1 and the
        // doorway knocks fall on ticks 2, 5 and 8.
        jsTicks++;
        Style s = current;
        //knocks before the reveal
        if (!blasted && s.entry == Entry.DOORWAY && (jsTicks == 2 || jsTicks == 5 || jsTicks == 8))
            mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(ModSounds.VISITOR_KNOCK.get(), 1.0f, 0.9f));
        // The Mimic's breathing plays once, on tick 2, well before its reveal on tick 18.
        if (!blasted && s.entry == Entry.BACKTURNED && jsTicks == 2) //Mimic breathing
            mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(ModSounds.BREATHING.get(), 1.0f, 0.8f));
        //blast (sound + creature pose together - see blast())
        if (!blasted && jsTicks >= s.pre) blast(mc);
        // The dummy's f_19797_ counter only moves after the reveal, so it stays still during the
        // build-up.
        if (blasted && dummy != null) dummy.f_19797_++;
        //mid-scare cut
        if (blasted && dummy != null && s.entry == Entry.DOORWAY && jsTicks == s.pre + s.duration / 2) {
            dummy.action("jumpscare");
            mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(ModSounds.VISITOR_CRACK.get(), 1.0f, 0.8f));
            com.lorvetia.client.ClientHorror.screenEffect(7, 20);
        }
        //Mimic keeps facing away
        if (dummy != null && s.entry == Entry.BACKTURNED) { dummy.f_20885_ = dummy.f_20886_ = 180; dummy.f_20883_ = dummy.f_20884_ = 180; }
        //fade to black, then aftermath
        int end = s.pre + s.duration;
        // faded makes the aftermath run once. FLASH entries skip it, so they end with no tinnitus.
        if (!faded && jsTicks > end && s.entry != Entry.FLASH) {
            faded = true;
            // Tinnitus uses a random pitch and volume, each 0.5 plus up to 0.3, and picks from
            // three variants.
            playVariant(mc, ModSounds.TINNITUS.get(), 0.5f + RNG.m_188501_() * 0.3f, 0.5f + RNG.m_188501_() * 0.3f, false, 3);
            com.lorvetia.client.ClientHorror.screenEffect(
                2, 140);
        }
        // Clearing jsType and dummy ends the scare. render switches back to the map, glitch and
        // ambient layers on the next frame.
        if (jsTicks > end + FADE) { jsType = -1; dummy = null; }
    }

    /**
     * Draws in order: blink black, ambient layers (only when no creature scare), Hast effects,
     * then either the creature scare or the ambient scares, and finally the three frame scares so
     * they sit above everything else.
     */
    public static void render(ForgeGui gui, GuiGraphics g, float pt, int width, int height) {

        // ClientHorror.blinkTicks fills the whole screen opaque black before anything else is
        // drawn.
        if (ClientHorror.blinkTicks > 0) g.m_280509_(0, 0, width, height, 0xFF000000);
        // The map, static and glitch layers are hidden while a creature scare is active.
        if (jsType < 0) ClientMap.render(g, pt, width, height);
        if (ClientHorror.staticTicks > 0 && jsType < 0) drawStatic(g, width, height, 0.55f + RNG.m_188501_() * 0.3f);
        if (jsType < 0) GlitchFx.render(g, pt, width, height);
        HastFx.render(g, pt, width, height);
        if (jsType >= 0) renderJumpscare(g, pt, width, height);
        else {
            ClientScares.render(g, pt, width, height);
        }
        // The frame scares are drawn last and each starts with its own full-screen backdrop, so
        // any of them covers a creature scare running underneath.
        if (blotTicks > 0) drawBlotScare(g, pt, width, height);
        if (scTicks > 0) drawScarecrowScare(g, pt, width, height);
        if (editorTicks > 0) drawEditorScare(g, pt, width, height);
    }

    //Blot: black gap -> far frame -> black beat -> face/maw cuts -> maw pushes in and fades.
    private static void drawBlotScare(GuiGraphics g, float pt, int width, int height) {
        // Elapsed ticks plus the partial tick. With blotTicks at 30 and pt at 0.5, t = 14.5, which
        // falls in the black beat.
        float t = (BLOT_SCARE_TICKS - blotTicks) + pt;
        g.m_280509_(0, 0, width, height, 0xFF000000);
        //black before the far frame and between far frame and face
        if (t < 4f || (t >= 13f && t < 16f)) return;
        if (t < 13f) { //far frame fades in and creeps closer
            // k runs from 0 to 1 across the far frame. Zoom rises from 1.0 to 1.16 and alpha
            // reaches full after 3 ticks.
            float k = (t - 4f) / 9f;
            coverFrame(g, BLOT_FAR, width, height, 1.0f + 0.16f * k, 0.12f, Math.min(1f, (t - 4f) / 3f), t, blotSeed);
            vignette(g, width, height, 0, 0, 0, 0.35f);
            return;
        }
        //close-up: face, face/maw flicker, then the maw zooms and fades out
        float fade = t < 36f ? 1f : Math.max(0f, 1f - (t - 36f) / 8f);
        // The black backdrop fades along with the frame, from full at t = 36 to nothing at t = 44,
        // when the countdown ends.
        g.m_280509_(0, 0, width, height, argb(fade, 0));
        // The face zooms from 1.2 and shakes hard, at 1.8 times coverFrame's base amplitude.
        if (t < 20f) coverFrame(g, BLOT_FACE, width, height, 1.2f + 0.05f * (t - 16f), 1.8f, 1f, t, blotSeed);
        else if (t < 26f) { //alternate face and maw every 2 ticks
            // Which frame shows depends on two-tick slots: the maw for t 20–22 and 24–26, the face
            // for 22–24.
            boolean maw = (((int) (t - 20f)) / 2 % 2) == 0;
            coverFrame(g, maw ? BLOT_MAW : BLOT_FACE, width, height, 1.25f + 0.05f * (t - 20f), 1.6f, 1f, t, blotSeed);
        } else coverFrame(g, BLOT_MAW, width, height, 1.3f + 0.35f * (t - 26f) / 18f, 1.3f * (1f - 0.5f * (t - 26f) / 18f), fade, t, blotSeed);
        // The black vignette builds from 0.25 to 0.75 over the 28 ticks after the close-up begins.
        vignette(g, width, height, 0, 0, 0, 0.25f + 0.5f * Math.min(1f, (t - 16f) / 28f));
    }

    //Scarecrow: black gap -> hanging frame -> black beat -> face/maw cuts -> maw pushes in,
    //with crows scattering after the face appears.
    private static void drawScarecrowScare(GuiGraphics g, float pt, int width, int height) {
        // Same layout as Blot with different timing: black 0–4, hanging frame 4–14, black 14–16,
        // face 16–19, flicker 19–23, maw 23–46.
        float t = (SCARECROW_SCARE_TICKS - scTicks) + pt;
        g.m_280509_(0, 0, width, height, 0xFF000000);
        if (t < 4) return;  //black before the hanging frame
        if (t >= 14 && t < 16) return; //black beat before the face
        // The hanging frame zooms from 1.02 to 1.12 and fades in over 4 ticks.
        if (t < 14) {
            float k = (t - 4) / 10f;
            coverFrame(g, SC_HANG, width, height, 1.02f + 0.10f * k, 0.18f, Math.min(1f, (t - 4f) / 4f), t, scSeed);
            vignette(g, width, height, 0, 0, 0, 0.4f);
            return;
        }
        // Fades from full at t = 38 to nothing at t = 46, matching SCARECROW_SCARE_TICKS.
        float fade = t < 38f ? 1f : Math.max(0f, 1f - (t - 38) / 8f);
        g.m_280509_(0, 0, width, height, argb(fade, 0));
        if (t < 19) coverFrame(g, SC_FACE, width, height, 1.22f + 0.04f * (t - 16), 1.9f, 1f, t, scSeed);
        else if (t < 23) {
            // Here the face comes first: t 19–21 shows the face and 21–23 the maw, the opposite
            // order to Blot.
            boolean maw = (((int) (t - 19)) / 2 % 2) == 1; //alternate face and maw every 2 ticks
            coverFrame(g, maw ? SC_MAW : SC_FACE, width, height, 1.30f, 1.7f, 1f, t, scSeed);
        } else coverFrame(g, SC_MAW, width, height, 1.18f + 0.40f * (t - 23) / 23f,
            1.2f * (1f - 0.5f * (t - 23) / 23f), fade, t, scSeed);
        vignette(g, width, height, 0, 0, 0, 0.25f + 0.45f * Math.min(1f, (t - 16f) / 30f));
        // Crows start at t = 19 with their own clock from 0. They share the close-up fade as
        // alpha, so they vanish with the maw.
        if (t >= 19) drawCrows(g, width, height, t - 19f, fade);
    }

    //28 crow sprites scattering outward from the center in staggered waves, flapping,
    //tilting and fading as they fly.
    private static void drawCrows(GuiGraphics g, int width, int height, float tt, float alpha) {
        // Blending stays enabled for the whole loop and is turned off once at the end.
        RenderSystem.enableBlend();
        // Each crow spends 20 ticks going from k = 0 to 1. Outside that window it is skipped.
        int flight = 20; //ticks each crow is in flight
        for (int i = 0; i < 28; i++) {
            // Stepping each crow by the same fixed angle spreads the 28 headings around the
            // centre, and scSeed rotates the whole spread per event.
            float a = scSeed + i * 2.399963f; //golden-angle spread around the center
            // i % 7 gives seven launch times from 0 to 5.4 ticks, four crows each. The last wave
            // lands at 25.4 ticks, just after the scare's 27 remaining ticks begin to run out.
            float spawn = (i % 7) * 0.9f;     //stagger into waves
            float k = (tt - spawn) / flight;
            if (k < 0 || k > 1) continue;
            float ease = k * k * (3f - 2f * k); //smoothstep
            // The radius goes from 5% to 80% of the larger screen side, eased with smoothstep.
            float r = (0.05f + 0.75f * ease) * Math.max(width, height);
            float cx = width / 2f + (float) Math.cos(a) * r * 0.9f;
            // The path is squashed vertically (0.9 by 0.55) and drifts upward by up to 12% of the
            // height as ease grows.
            float cy = height / 2f + (float) Math.sin(a) * r * 0.55f - 0.12f * height * ease;
            // Each crow gets a fixed size factor between 0.7 and 1.24: i = 1 gives 37 % 10 = 7, so
            // 0.7 + 0.42 = 1.12.
            float size = (0.05f + 0.17f * ease) * height * (0.7f + 0.6f * ((i * 37) % 10) / 10f);
            // Cycles through the 4 cells of the 512-wide strip at 1.4 cells per tick, offset per
            // crow so they don't flap in step.
            int frame = (int) ((tt * 1.4f + i) % 4);
            float flip = Math.cos(a) < 0 ? -1f : 1f; //mirror crows flying left
            // Alpha ramps in over the first eighth of the flight, then falls to 45% of its value
            // by the end.
            g.m_280246_(1, 1, 1, alpha * Math.min(1f, k * 8f) * (1f - 0.55f * k));
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(cx, cy, 0);
            //flutter tilt
            g.m_280168_().m_252781_(com.mojang.math.Axis.f_252403_.m_252977_(
                (float) Math.sin(a * 3 + tt * 0.5f) * 14f));
            // The 128x64 cell is drawn at −64..64 by −32..32 and scaled by size/64, so a crow ends
            // up 2·size wide and size tall. A negative x scale mirrors it.
            g.m_280168_().m_85841_(flip * size / 64f, size / 64f, 1);
            g.m_280163_(SC_CROWS, -64, -32, frame * 128, 0, 128, 64, 512, 64);
            g.m_280168_().m_85849_();
        }
        // Resetting the colour stops the last crow's alpha from carrying over into later draws.
        g.m_280246_(1, 1, 1, 1);
        RenderSystem.disableBlend();
    }

    //Full-screen "cover" blit for the 1024x576 scare frames, with screen shake.
    private static void coverFrame(GuiGraphics g, ResourceLocation tex, int width, int height,
                                   float zoom, float shake, float alpha, float t, float seed) {
        // Cover scaling: the larger of the two fit ratios, times zoom. At 1280x1024, max(1.25,
        // 1.78) = 1.78, so the frame is about 1820 px wide and about 270 px is cut off on each
        // side.
        float scale = Math.max(width / (float) FACE_W, height / (float) FACE_H) * zoom;
        float w = FACE_W * scale, h = FACE_H * scale;
        // The shake offset is proportional to the screen size. With shake 1.8 at 1920 wide, the x
        // swing reaches ±41 px. The high multipliers on t make it change quickly from frame to
        // frame.
        float sx = (float) Math.sin(seed + t * 61f) * shake * width * 0.012f;
        float sy = (float) Math.cos(seed * 2f + t * 73f) * shake * height * 0.012f;
        RenderSystem.enableBlend();
        g.m_280246_(1, 1, 1, alpha);
        g.m_280168_().m_85836_();
        // Centres the scaled frame and adds the shake; the whole 1024x576 texture is then drawn at
        // the pushed scale.
        g.m_280168_().m_252880_((width - w) / 2f + sx, (height - h) / 2f + sy, 0);
        g.m_280168_().m_85841_(scale, scale, 1);
        g.m_280163_(tex, 0, 0, 0, 0, FACE_W, FACE_H, FACE_W, FACE_H);
        g.m_280168_().m_85849_();
        g.m_280246_(1, 1, 1, 1);
        RenderSystem.disableBlend();
    }

    //coverFrame split at mid-height: the lower half slides sideways by splitFrac*width.
    private static void editorFrame(GuiGraphics g, ResourceLocation tex, int width, int height,
                                    float zoom, float shake, float alpha, float splitFrac, float t) {
        // Same cover scale and shake as coverFrame, but the phase comes from editorSeed.
        float scale = Math.max(width / (float) FACE_W, height / (float) FACE_H) * zoom;
        float w = FACE_W * scale, h = FACE_H * scale;
        float sx = (float) Math.sin(editorSeed + t * 61f) * shake * width * 0.012f;
        float sy = (float) Math.cos(editorSeed * 2f + t * 73f) * shake * height * 0.012f;
        RenderSystem.enableBlend();
        g.m_280246_(1, 1, 1, alpha);
        for (int half = 0; half < 2; half++) {
            // Splits the screen at height / 2. The top half stays in place and only the bottom
            // half moves sideways.
            int y0 = half == 0 ? 0 : height / 2, y1 = half == 0 ? height / 2 : height;
            // Clipped to one half. The clip is released after each pass so the next half and later
            // draws are not cut off.
            g.m_280588_(0, y0, width, y1);
            g.m_280168_().m_85836_();
            // With split 0.035 at 1920 wide, the lower half moves 67 px right. At −0.03 it moves
            // 58 px left.
            g.m_280168_().m_252880_((width - w) / 2f + sx + (half == 1 ? width * splitFrac : 0), (height - h) / 2f + sy, 0);
            g.m_280168_().m_85841_(scale, scale, 1);
            g.m_280163_(tex, 0, 0, 0, 0, FACE_W, FACE_H, FACE_W, FACE_H);
            g.m_280168_().m_85849_();
            g.m_280618_();
        }
        g.m_280246_(1, 1, 1, 1);
        RenderSystem.disableBlend();
    }

    //Editor scare: darkening -> black -> body frame -> glitch bands -> white cut ->
    //screen/face tear -> held face with scan tears -> fade.
    private static void drawEditorScare(GuiGraphics g, float pt, int width, int height) {
        if (debugNoScareOverlay) return;
        // Elapsed ticks 0–52 plus the partial tick. Each stage below returns early, so only one
        // stage draws per frame.
        float t = (EDITOR_SCARE_TICKS - editorTicks) + pt;
        if (t < 6f) { //0-6: screen darkens
            // Black overlay and black vignette both grow with t: at t = 3 the overlay alpha is 0.2
            // and the vignette is 0.275.
            g.m_280509_(0, 0, width, height, argb(0.4f * t / 6f, 0));
            vignette(g, width, height, 0, 0, 0, 0.55f * t / 6f);
            return;
        }
        if (t < 8f) { //6-8: black
            g.m_280509_(0, 0, width, height, 0xFF000000);
            return;
        }
        if (t < 11f) { //8-11: body frame, zooming in
            // The body frame zooms from 1.0 to 1.14 over its 3 ticks on an opaque black backdrop.
            float k = (t - 8f) / 3f;
            g.m_280509_(0, 0, width, height, 0xFF000000);
            editorFrame(g, EDITOR_BODY, width, height, 1.0f + 0.14f * k, 1.1f, 1f, 0, t);
            return;
        }
        if (t < 16f) { //11-16: glitch bands
            // Band strength goes from 0.55 to 1.05, and the last argument changes every half tick,
            // so the bands shift twice per tick.
            GlitchFx.drawEditorBands(g, width, height, 0.55f + 0.10f * (t - 11f), (int) (t * 2f));
            vignette(g, width, height, 0.25f, 0, 0, 0.55f);
            return;
        }
        if (t < 17f) { //hard cut to white
            g.m_280509_(0, 0, width, height, 0xFFFFFFFF);
            return;
        }
        if (t < 26f) { //screen and face frames alternate with a split jitter
            // Alternates in two-tick slots: the screen frame at t 17–19, 21–23 and 25–26, the face
            // at 19–21 and 23–25. Zoom climbs from 1.18 to 1.56.
            boolean screen = (((int) (t - 17f)) / 2 % 2) == 0;
            float k = (t - 17f) / 9f;
            // The lower-half split flips between +3.5% and −3% of the width every two ticks.
            float split = ((int) t % 4) < 2 ? 0.035f : -0.03f;
            g.m_280509_(0, 0, width, height, 0xFF000000);
            editorFrame(g, screen ? EDITOR_SCREEN : EDITOR_FACE, width, height,
                1.18f + 0.38f * k, 1.6f, 1f, split, t);
            return;
        }
        //held face with two tear moments, then fade
        float k = (t - 26f) / 26f;
        // The face holds at full until t = 40, then fades to zero over 12 ticks, reaching it
        // exactly as the countdown ends.
        float fade = t < 40f ? 1f : Math.max(0f, 1f - (t - 40f) / 12f);
        g.m_280509_(0, 0, width, height, argb(fade, 0));
        // Two tear windows, t 28–29.5 and 34–35.5. Each raises the shake, splits the halves by 6%
        // and draws a white bar.
        boolean snip = (t > 28f && t < 29.5f) || (t > 34f && t < 35.5f);
        editorFrame(g, EDITOR_FACE, width, height, 1.55f + 0.12f * k, snip ? 1.6f : 0.9f, fade, snip ? 0.06f : 0, t);
        if (snip) { //bright scan bar across the face
            // The bar's top sits between 30% and 70% of the height, moving as t cycles every 6
            // ticks. The bar is a tenth of the height tall.
            int y = (int) (height * (0.3f + 0.4f * ((t % 6f) / 6f)));
            g.m_280509_(0, y, width, y + height / 10, 0xE0FFFFFF);
        }
        vignette(g, width, height, 0, 0, 0, 0.3f + 0.5f * k);
    }

    /**
     * Packs an alpha fraction with a 24-bit colour. The alpha is limited to 0..1 and scaled to
     * 0..255, so 0.5 truncates to 127 and argb(0.5f, 0) is 0x7F000000.
     */
    private static int argb(float a, int rgb) {
        return ((int) (net.minecraft.util.Mth.m_14036_(a, 0, 1) * 255) << 24) | (rgb & 0xFFFFFF);
    }

    /**
     * Stretches the vignette texture over the screen with the given colour and alpha, then resets
     * the colour so later draws aren't tinted.
     */
    private static void vignette(GuiGraphics g, int width, int height, float r, float gr, float b, float a) {
        RenderSystem.enableBlend();
        g.m_280246_(r, gr, b, a);
        g.m_280163_(VIGNETTE_TEX, 0, 0, 0, 0, width, height, width, height);
        g.m_280246_(1, 1, 1, 1);
        RenderSystem.disableBlend();
    }

    /**
     * Draws the creature scare in three phases, all measured on time = jsTicks + pt: build-up
     * before blasted, the reveal for duration ticks after pre, then a FADE-tick aftermath.
     */
    private static void renderJumpscare(GuiGraphics g, float pt, int width, int height) {
        Style s = current;
        float time = jsTicks + pt;
        if (!blasted) {
            // Build-up progress from 0 to 1 over pre ticks. Math.max stops a pre of 0 from
            // dividing by zero.
            float k = net.minecraft.util.Mth.m_14036_(time / Math.max(1, s.pre), 0, 1);
            switch (s.entry) {
                case DOORWAY -> {
                    g.m_280509_(0, 0, width, height, 0xFF000000); //closed door
                    // The flashes match the ticks on which tick plays the knock sound.
                    int knock = (int) time;                       //flash on each knock
                    if (knock == 2 || knock == 5 || knock == 8)
                        g.m_280509_(0, 0, width, height, 0x30FFFFFF);
                }
                case LIDS -> {
                    // The lids close from the top and bottom edges as k grows and meet in the
                    // middle at k = 1.
                    int lid = (int) (height / 2f * k);
                    g.m_280509_(0, 0, width, lid, 0xFF000000);
                    g.m_280509_(0, height - lid, width, height, 0xFF000000);
                }
                case BACKTURNED -> { //standing with its back turned, darkening
                    // Dark blue-black overlay growing from 0.35 to 0.85 alpha while the Mimic
                    // stands small near the bottom, drawn with a grey-blue tint.
                    g.m_280509_(0, 0, width, height, argb(0.35f + k * 0.5f, 0x0A0A12));
                    if (dummy != null) drawModel(g, width / 2, (int) (height * 0.9f), (int) (height * 0.38f), 0, s, 0, 0, 0.75f, 0.75f, 0.8f);
                    vignette(g, width, height, 0.2f, 0.2f, 0.3f, k);
                }
                default -> { //darkening before the reveal
                    // The squared ramp keeps the screen nearly clear at first and makes it 97%
                    // black just before the reveal.
                    g.m_280509_(0, 0, width, height, argb(k * k * 0.97f, 0));
                    vignette(g, width, height, 0.4f, 0, 0, k);
                }
            }
            return;
        }
        // Ticks since the reveal, counted from pre rather than from the moment blast actually ran.
        float bt = time - s.pre;
        if (bt > s.duration) { //aftermath: fading black and tinted vignette
            // Aftermath strength falls from 1 to 0 over FADE ticks. The vignette's red is held at
            // 0.6 or higher whatever the tint.
            float f = 1f - (bt - s.duration) / (float) FADE;
            g.m_280509_(0, 0, width, height, argb(f * 0.9f, 0));
            float tr = ((s.tint >> 16) & 0xFF) / 255f, tg = ((s.tint >> 8) & 0xFF) / 255f, tb = (s.tint & 0xFF) / 255f;
            vignette(g, width, height, Math.max(0.6f, tr), tg * 0.5f, tb * 0.5f, f);
            return;
        }
        // Reveal progress from 0 to 1 over duration. Most entry motions below ease or decay on it.
        float t = net.minecraft.util.Mth.m_14036_(bt / s.duration, 0, 1);
        // The first tick after the reveal is opaque black. After that the backdrop is slightly
        // see-through.
        g.m_280509_(0, 0, width, height, bt < 1 ? 0xFF000000 : 0xF0000000); //frame 0: BLACKOUT

        //flash frames right after the reveal, per entry
        boolean flash = s.entry != Entry.FLASH;
        // A one-tick colour flash followed by a weaker afterglow, for bt 1 to 4. FLASH entries get
        // none.
        if (flash && bt >= 1 && bt < 4) {
            int fc = switch (s.entry) {
                case IMPACT -> bt < 2 ? 0xFFFFC080 : 0x00000000;
                // SHOULDER flashes white for Stitched but dark red for Hast, which uses SHOULDER
                // as its third entry.
                case SHOULDER -> jsType == 0 ? (bt < 2 ? 0xFF1A0000 : 0xA0500000) : 0xFFFFFFFF;
                case LIDS -> bt < 2 ? 0xFFFF2020 : 0x80600000;
                case BACKTURNED -> bt < 2 ? 0xFFC8C8D0 : 0x00000000;
                case RUSH, BELOW -> bt < 2 ? 0xFF1A0000 : 0xA0500000;
                // For other entries the flash is picked from bt 1–3: red-brown, then nothing, then
                // a faint white.
                default -> new int[]{0xFFFFFFFF, 0xC0A00000, 0x00000000, 0x90FFFFFF}[Math.min(3, (int) bt)];
            };
            // Colours with a zero alpha byte are skipped instead of drawn.
            if ((fc >>> 24) != 0) g.m_280509_(0, 0, width, height, fc);
        }

        // Each entry below sets some of these motion values. zoom then feeds the model scale and
        // the rest move the model.
        float zoom = 1f, ox = 0, oy = 0, roll = 0, spin = 0;
        boolean visible = true;
        // −1 means no door gap. Only DOORWAY sets a width, which turns on both the clipping and
        // the door edges.
        int scissorW = -1;
        switch (s.entry) {
            case IMPACT -> {
                // The model starts small (zoom 0.25 to 0.31) for 3 ticks, then jumps to 1.1 and
                // settles to 1.0 over 6 more ticks.
                zoom = bt < 3 ? 0.25f + bt * 0.03f : 1.1f - 0.1f * Math.min(1f, (bt - 3f) / 6f);
            }
            case DOORWAY -> {
                //door opens a crack for the first half, then swings wide
                float open = t < 0.5f ? 0.04f + (t / 0.5f) * 0.10f
                    : 0.14f + (float) Math.pow((t - 0.5f) / 0.5f, 0.3) * 0.86f;
                // At t = 0.75 the opening is 0.14 + 0.5^0.3 × 0.86 ≈ 0.84 of the width. It reaches
                // the full width at t = 1.
                scissorW = (int) (width * open); //door opening width
                // The zoom stays at 0.3 while the door is cracked, then rises to 1.0 along the
                // same fast-then-slow curve as the opening.
                zoom = t < 0.5f ? 0.3f : 0.30f + (float) Math.pow((t - 0.5f) / 0.5f, 0.35) * 0.7f;
            }
            case PENDULUM -> {
                // Drops in from 90% of the height above its resting spot over 4 ticks.
                float d = net.minecraft.util.Mth.m_14036_(bt / 4f, 0, 1);
                oy = -(1 - d) * height * 0.9f;
                // The swing's amplitude decays with (1 − t)², so the sway is widest right after
                // the drop and has died out by the end.
                float swing = (float) Math.sin(bt * 0.38f) * (1 - t) * (1 - t);
                ox = swing * width * 0.32f;
                roll = swing * -22f;
                zoom = 0.55f + 0.45f * t;
            }
            case SHOULDER -> {
                float d = net.minecraft.util.Mth.m_14036_(bt / 4f, 0, 1);
                // Ease-out over 4 ticks: the model slides in from the lower left with a 35° roll
                // and settles upright.
                float e = 1 - (1 - d) * (1 - d);
                ox = -(1 - e) * width * 0.45f;
                oy = (1 - e) * height * 0.5f;
                roll = (1 - e) * 35f;
                zoom = 0.8f + 0.3f * e;
            }
            case LIDS -> {
                float d = net.minecraft.util.Mth.m_14036_(bt / 6f, 0, 1);
                // Rises from 80% of the height below over 6 ticks with a quadratic ease, so most
                // of the rise happens early.
                oy = (1 - d) * (1 - d) * height * 0.8f;
                zoom = 0.5f + 0.5f * t;
            }
            case BACKTURNED -> {
                // Zoom goes from 0.6 to 1.15 over 3 ticks. The scale override below replaces the
                // resulting size anyway.
                zoom = 0.6f + Math.min(1f, bt / 3f) * 0.55f; //creeps forward
                spin = 0;
            }
            case RUSH -> {
                //rushes toward the viewer over 3 ticks, then keeps growing slowly
                float d = net.minecraft.util.Mth.m_14036_(bt / 3f, 0, 1);
                // At bt = 1.5 the zoom is 0.2 + 0.8 × 0.25 plus a little from t. At bt = 3 it is
                // 1.0 plus 0.2 × t.
                zoom = 0.2f + 0.8f * d * d + 0.2f * t;
                roll = (float) Math.sin(bt * 2.3f) * 5f * (1 - t);
            }
            case BELOW -> {
                //rises up from the bottom edge
                float d = net.minecraft.util.Mth.m_14036_(bt / 4f, 0, 1);
                // Rises from 85% of the height below over 4 ticks. Its roll decays to zero by the
                // end of the reveal.
                oy = (1 - d) * (1 - d) * height * 0.85f;
                zoom = 0.75f + 0.35f * d + 0.12f * t;
                roll = (float) Math.sin(bt * 1.9f) * -4f * (1 - t);
            }
            default -> zoom = 1f;
        }
        // Model height in pixels. For Jailer at bt = 0 (zoom 0.25) on a 1080 screen: 1080 × (0.75
        // + 0.5 × 0.25) = 945.
        int scale = (int) (height * (s.base + s.grow * zoom));
        //Mimic: grows from its feet at the bottom edge up to full size over 3 ticks.
        int forceY = Integer.MIN_VALUE;
        // The Mimic's size goes from 0.38 of the height up to base + grow (1.0) over 3 ticks on a
        // squared curve. Its anchor moves from 90% of the height to the usual headY position.
        if (s.entry == Entry.BACKTURNED) {
            float k = net.minecraft.util.Mth.m_14036_(bt / 3f, 0, 1);
            scale = (int) (height * net.minecraft.util.Mth.m_14179_(k * k, 0.38f, s.base + s.grow));
            forceY = (int) net.minecraft.util.Mth.m_14179_(k, height * 0.9f, height / 2f + s.headY * scale);
        }
        //shake decay (doorway stays quiet while the door is only cracked)
        float shakeK = s.entry == Entry.DOORWAY && t < 0.5f ? 0.06f : (bt < 6 ? 1f : Math.max(0.25f, 1f - t));
        // The doorway barely shakes (6%) while the door is only cracked. The other entries shake
        // fully for 6 ticks, then drop to 1 − t with a floor of 25%.
        float shake = s.shake * shakeK;

        if (scissorW >= 0) {
            // Clips the creature to a centred strip as wide as the door opening. The gradient
            // fills the strip behind it.
            g.m_280588_(width / 2 - scissorW / 2, 0, width / 2 + scissorW / 2, height);
            //dark gradient behind the door gap
            g.m_280024_(width / 2 - scissorW / 2, 0, width / 2 + scissorW / 2, height, 0xFF3A3830, 0xFF14130F);
        }
        // Hast never draws its creature model; its atlas face fills the screen instead.
        if (jsType == 0) { //Hast: screen-filling face from the atlas
            drawHastFace(g, width, height, bt, t, ox, oy, roll, shake);
        } else if (visible && dummy != null) {
            // The offsets come from the entry motion. A forced Y from the Mimic branch overrides
            // the headY-based anchor.
            int baseX = width / 2 + (int) ox;
            int baseY = forceY != Integer.MIN_VALUE ? forceY
                : (s.flipped ? height / 2 - (int) (s.headY * scale) : height / 2 + (int) (s.headY * scale)) + (int) oy;
            //red/cyan split copies, strong early, then only now and then
            float ab = (bt < 8 ? 7f : 2.5f) * (width / 480f);
            // Tinted copies are drawn every frame for 8 ticks, then on about a quarter of frames.
            // They are offset by 7, then 2.5, pixels per 480 of width: 28 px at 1920.
            if (flash && (bt < 8 || RNG.m_188501_() < 0.25f)) {
                drawModel(g, baseX - (int) ab + jitter(shake), baseY + jitter(shake * 0.5f), scale, bt, s, roll, spin, 1.0f, 0.1f, 0.1f);
                drawModel(g, baseX + (int) ab + jitter(shake), baseY + jitter(shake * 0.5f), scale, bt, s, roll, spin, 0.1f, 0.9f, 1.0f);
            }
            //clear depth so the main model draws over the split copies
            com.mojang.blaze3d.systems.RenderSystem.clear(256, Minecraft.f_91002_);
            // The main copy is drawn at full colour with its own jitter after the depth clear, so
            // it appears above the tinted copies.
            drawModel(g, baseX + jitter(shake), baseY + jitter(shake), scale, bt, s, roll, spin, 1, 1, 1);
        }
        if (scissorW >= 0) {
            // Releases the door clip before the dark edge strips, which sit just outside the gap.
            g.m_280618_();
            int l = width / 2 - scissorW / 2, r = width / 2 + scissorW / 2;
            g.m_280509_(l - 6, 0, l, height, 0xFF1A120C); //door edges
            g.m_280509_(r, 0, r + 6, height, 0xFF1A120C);
        }
        //per-creature FX (cracks / rope / veins ...)
        switch (s.fx) {
            case FX_CRACK -> {
                // Nine arms whose reach grows to the larger screen side over 2 ticks, starting
                // from the random hit spot.
                drawCracks(g, (int) (impactX * width), (int) (impactY * height),
                    Math.max(width, height) * net.minecraft.util.Mth.m_14036_(bt / 2f, 0, 1), 9, crackSeed, 0xD0FFFFFF);
                //cell bars dropping down over the screen
                float bars = net.minecraft.util.Mth.m_14036_((bt - 4) / 4f, 0, 1);
                // Six bars at sevenths of the width lower from the top between bt 4 and 8. Each
                // has a thin lighter stripe near its left edge.
                for (int i = 1; i < 7; i++) {
                    int bx = i * width / 7;
                    g.m_280509_(bx - 4, 0, bx + 4, (int) (height * bars), 0xF0201A16);
                    g.m_280509_(bx - 2, 0, bx - 1, (int) (height * bars), 0x60A08060);
                }
            }
            case FX_VEINS -> drawVeins(g, width, height, bt);
            // A flat 0x38 alpha black layer over the Visitor while it is on screen.
            case FX_DESAT -> g.m_280509_(0, 0, width, height, 0x38000000); //darken
            //Hanged: rope from the top of the screen to the neck.
            case FX_ROPE -> {
                // The rope runs from the top of the screen at x = width / 2 to just above the
                // model anchor, following the pendulum's ox and oy.
                int rx = width / 2 + (int) ox, top = width / 2, bottom = Math.max(0, height / 2 + (int) oy - (int) (s.headY * scale * 0.15f));
                line(g, top, 0, rx, bottom, 0xFF6A5A3A);
                line(g, top + 1, 0, rx + 1, bottom, 0xFF4A3E28);
            }
            case FX_STITCHES -> drawStitches(g, width, height, bt);
            //Mimic: shattered mirror behind it.
            case FX_MIRROR -> {
                // The mirror appears 2 ticks after the reveal and its cracks spread to full reach
                // over 3 ticks, centred a tenth of the height above the middle.
                if (bt >= 2) {
                    float r = Math.max(width, height) * net.minecraft.util.Mth.m_14036_((bt - 2) / 3f, 0, 1);
                    drawCracks(g, width / 2, height / 2 - height / 10, r, 14, crackSeed ^ 0x4dL, 0xC0D8E0F0);
                    //concentric rings
                    for (int ring = 1; ring < 4; ring++)
                        for (int i = 0; i < 14; i++) {
                            // Three rings at 1/5, 2/5 and 3/5 of the crack reach. Each 14-segment
                            // ring pulls its end points in to 92%, so the polygon looks bent and
                            // broken.
                            double a1 = i * Math.PI * 2 / 14, a2 = (i + 1) * Math.PI * 2 / 14;
                            float rr = r * ring / 5f;
                            line(g, width / 2 + (int) (Math.cos(a1) * rr), height / 2 - height / 10 + (int) (Math.sin(a1) * rr),
                                width / 2 + (int) (Math.cos(a2) * rr * 0.92f), height / 2 - height / 10 + (int) (Math.sin(a2) * rr * 0.92f), 0x80C8D0E0);
                        }
                }
            }
            default -> {}
        }

        //pulsing tinted vignette
        float red = 0.5f + 0.5f * (float) Math.sin(bt * 1.3);
        // Unpacks the style tint into 0..1 channels. Eye's 0x7A0A30 gives red ≈ 0.48. Adding up to
        // 0.3 from the pulsing sine (period about 4.8 ticks) makes the red breathe.
        float tr = ((s.tint >> 16) & 0xFF) / 255f, tg = ((s.tint >> 8) & 0xFF) / 255f, tb = (s.tint & 0xFF) / 255f;
        //Hast gets a lighter vignette
        vignette(g, width, height, Math.min(1f, tr + red * 0.3f), tg, tb, jsType == 0 ? 0.30f : 0.9f);
        // During the reveal the lids open over 7 ticks, with a flutter of up to 8% of the
        // half-height until tick 7.
        if (s.entry == Entry.LIDS) { //eyelids open with a flutter
            float open = net.minecraft.util.Mth.m_14036_(bt / 7f, 0, 1);
            float wob = bt < 7 ? (float) Math.abs(Math.sin(bt * 1.6)) * 0.08f : 0f;
            int lid = (int) (height / 2f * (1 - open + wob));
            g.m_280509_(0, 0, width, lid, 0xFF000000);
            g.m_280509_(0, height - lid, width, height, 0xFF000000);
        }
        //Creature phrase, drawn large over everything with a little jitter.
        if (s.phrase != null && phraseVisible(s, bt)) {
            // Clears depth again so the text is drawn above the model, and the text is pushed to z
            // = 400.
            com.mojang.blaze3d.systems.RenderSystem.clear(256, Minecraft.f_91002_);
            Component msg = Component.m_237115_("jumpscare.lorvetia." + s.phrase);
            // Text scale grows with the screen height: 1080 / 70 ≈ 15.4 times the font size.
            float ts = height / 70f;
            // Eye's phrase sits in the middle of the screen. Every other phrase sits at 80% of the
            // height.
            float py = s.entry == Entry.LIDS ? 0.50f : 0.80f;
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(width / 2f + jitter(8f), height * py + jitter(6f), 400f);
            g.m_280168_().m_85841_(ts, ts, 1);
            // The Mimic's text is pale grey. Every other creature's is red.
            int col = s.entry == Entry.BACKTURNED ? 0xFFD8D8E0 : 0xFFD01010;
            g.m_280653_(Minecraft.m_91087_().f_91062_, msg, 0, 0, col);
            g.m_280168_().m_85849_();
        }
    }

    //Hast scare: atlas face frames with shake, roll and an RGB split.
    private static void drawHastFace(GuiGraphics g, int width, int height, float bt, float t,
                                     float ox, float oy, float roll, float shake) {
        //keep the face near the center
        ox = net.minecraft.util.Mth.m_14036_(ox, -0.10f * width, 0.10f * width);
        // ox and oy are limited to ±10% of the screen and roll to ±8°, so the face never drifts
        // far from the centre.
        oy = net.minecraft.util.Mth.m_14036_(oy, -0.10f * height, 0.10f * height);
        roll = net.minecraft.util.Mth.m_14036_(roll, -8f, 8f);
        //frames 0-3 over the first 4 ticks, then flicker between frames 3, 4 and 5
        int k = (int) bt;
        // Frames 0–3 play on ticks 0–3. After that frame 3 shows when a six-way pick hits 0, and
        // frame 4 or 5 otherwise, chosen again every frame.
        int frame = k < 1 ? 0 : k < 2 ? 1 : k < 3 ? 2 : k < 4 ? 3
            : RNG.m_188503_(6) == 0 ? 3 : (4 + RNG.m_188503_(2));
        //zoom eases in over the first 3 ticks, then creeps slowly
        float cover = Math.max(width / (float) FACE_W, height / (float) FACE_H);
        float d = net.minecraft.util.Mth.m_14036_(bt / 3f, 0, 1);
        // Zoom eases from 1.04 to 1.26 over 3 ticks, then creeps up by 0.003 per tick until tick
        // 26, where it stops at 1.338.
        float want = 1.04f + 0.22f * (1 - (1 - d) * (1 - d)) + 0.003f * Math.min(bt, 26f);
        float tx = ox + jitter(shake * 0.7f), ty = oy + jitter(shake * 0.5f);
        // After tick 3 a ±2.5° sine wobble is added on top of the limited roll.
        float rot = roll + (bt > 3 ? (float) Math.sin(bt * 1.9) * 2.5f : 0);
        //scale up so the rotated, offset quad still covers every screen corner
        double rad = Math.toRadians(rot);
        // Rotates each screen corner, taken relative to the face centre, into the face's own
        // frame. The largest absolute x and y found are the half-extents the quad must reach.
        double cs = Math.cos(rad), sn = Math.sin(rad);
        double needX = 0, needY = 0;
        for (int sx = -1; sx <= 1; sx += 2)
            for (int sy = -1; sy <= 1; sy += 2) {
                double vx = sx * width / 2.0 - tx, vy = sy * height / 2.0 - ty;
                needX = Math.max(needX, Math.abs(vx * cs + vy * sn));
                needY = Math.max(needY, Math.abs(-vx * sn + vy * cs));
            }
        // The final scale is whichever is larger: the wanted zoom, or 2% more than what covers
        // every corner. With no roll and no offset the coverage term is at most 1.02, so want
        // wins.
        float s = (float) Math.max(want, 1.02 * Math.max(2 * needX / (FACE_W * cover), 2 * needY / (FACE_H * cover)));
        // Rounded up to whole pixels so the quad never falls a pixel short of an edge.
        int dw = (int) Math.ceil(FACE_W * cover * s), dh = (int) Math.ceil(FACE_H * cover * s);
        // Cell position in the 3x2 atlas: frame 4 gives u = 4 % 3 × 1024 = 1024 and v = 4 / 3 ×
        // 576 = 576.
        int u = (frame % 3) * FACE_W, v = (frame / 3) * FACE_H;
        Minecraft.m_91087_().m_91097_().m_118506_(HAST_FACE).m_117960_(true, false); //smooth filtering, no mipmaps
        com.mojang.blaze3d.systems.RenderSystem.enableBlend();
        com.mojang.blaze3d.systems.RenderSystem.defaultBlendFunc();
        drawFaceQuad(g, width / 2f + tx, height / 2f + ty, rot, dw, dh, u, v);
        // Until tick 14, two extra copies are added: a red one to the left and a blue one to the
        // right. They sit 9 px apart (4 px after tick 6) per 960 of width.
        if (bt < 14) { //additive red/blue split copies early in the reveal
            float ab = (bt < 6 ? 9f : 4f) * (width / 960f);
            com.mojang.blaze3d.systems.RenderSystem.blendFunc(
                com.mojang.blaze3d.platform.GlStateManager.SourceFactor.SRC_ALPHA,
                com.mojang.blaze3d.platform.GlStateManager.DestFactor.ONE);
            g.m_280246_(1f, 0.15f, 0.1f, 0.35f);
            drawFaceQuad(g, width / 2f + tx - ab, height / 2f + ty, rot, dw, dh, u, v);
            g.m_280246_(0.1f, 0.5f, 1f, 0.25f);
            drawFaceQuad(g, width / 2f + tx + ab, height / 2f + ty, rot, dw, dh, u, v);
            g.m_280246_(1, 1, 1, 1);
            // The default blend function is restored before blending is turned off, so later draws
            // don't inherit the additive mode.
            com.mojang.blaze3d.systems.RenderSystem.defaultBlendFunc();
        }
        com.mojang.blaze3d.systems.RenderSystem.disableBlend();
    }
    private static void drawFaceQuad(GuiGraphics g, float cx, float cy, float rotDeg,
                                     int dw, int dh, int u, int v) {
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(cx, cy, 0);
        g.m_280168_().m_252781_(com.mojang.math.Axis.f_252403_.m_252977_(rotDeg));
        // Draws the chosen 1024x576 cell of the 3072x1152 atlas, stretched to dw x dh and centred
        // on the origin after the rotation.
        g.m_280411_(HAST_FACE, -dw / 2, -dh / 2, dw, dh, u, v, FACE_W, FACE_H, FACE_ATLAS_W, FACE_ATLAS_H);
        g.m_280168_().m_85849_();
    }

    private static boolean phraseVisible(Style s, float bt) {
        return switch (s.entry) {
            // Visitor: bt from 22 to 26 for its 44-tick duration, lined up with tick's mid-scare
            // cut.
            case DOORWAY -> bt > s.duration * 0.5f && bt < s.duration * 0.5f + 4;
            case BACKTURNED -> bt >= 0 && bt < 3;
            // Other entries: right after the reveal (bt 1 to 3.5), then once more for 1.2 ticks at
            // 55% of the duration. For Eye that second window is bt 26.4 to 27.6.
            default -> (bt >= 1 && bt < 3.5f) || (bt > s.duration * 0.55f && bt < s.duration * 0.55f + 1.2f);
        };
    }

    /**
     * Subtracts 0.5 from the random value, scales by amount and truncates toward zero, so the
     * result centres on zero.
     */
    private static int jitter(float amount) { return (int) ((RNG.m_188501_() - 0.5f) * amount); }

    //Draws the dummy creature through the inventory entity renderer with a tint and
    //extra roll/spin applied to the pose.
    private static void drawModel(GuiGraphics g, int x, int y, int scale, float bt, Style s,
                                  float roll, float spin, float r, float gr, float b) {
        // The base pose is turned half a turn around Z unless the style is flipped. roll, the sway
        // and spin are then stacked on top.
        Quaternionf pose = new Quaternionf().rotateZ(s.flipped ? 0f : (float) Math.PI);
        if (roll != 0) pose.rotateZ((float) Math.toRadians(roll));
        // After tick 6 a ±5° sway is added, with a period of about 3.7 ticks.
        if (bt > 6) pose.rotateZ((float) Math.toRadians(5.0 * Math.sin(bt * 1.7))); //slow sway
        if (spin != 0) pose.rotateY((float) Math.toRadians(spin));
        // The camera is tilted −6° on X and folded into the pose. The same quaternion is also
        // passed separately to the renderer.
        Quaternionf cam = new Quaternionf().rotateX((float) Math.toRadians(-6.0));
        pose.mul(cam);
        // The shader colour tints the whole model for the red and cyan copies. The finally block
        // restores white even if the renderer throws.
        com.mojang.blaze3d.systems.RenderSystem.setShaderColor(r, gr, b, 1f);
        try {
            InventoryScreen.m_280432_(g, x, y, scale, pose, cam, dummy);
        } catch (Exception ex) {
            LorveTia.LOGGER.debug("jumpscare render failed", ex);
        } finally {
            com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1, 1, 1, 1f);
        }
    }

    //Jagged crack lines radiating from an origin; deterministic per seed.
    private static void drawCracks(GuiGraphics g, int cx, int cy, float maxR, int arms, long seed, int col) {
        // A new random source is seeded on every call, so the same seed draws the same arms each
        // frame and only maxR makes them grow.
        RandomSource r = RandomSource.m_216335_(seed);
        for (int a = 0; a < arms; a++) {
            // Arms are evenly spaced around the circle, each moved by up to ±0.25 rad.
            double ang = a * Math.PI * 2 / arms + (r.m_188501_() - 0.5) * 0.5;
            // Each arm reaches between 0.4 and 1.0 of maxR and is walked in 7 segments.
            float x = cx, y = cy, len = maxR * (0.4f + r.m_188501_() * 0.6f);
            int segs = 7;
            for (int sgm = 0; sgm < segs; sgm++) {
                ang += (r.m_188501_() - 0.5) * 0.7;
                float nx = x + (float) Math.cos(ang) * len / segs, ny = y + (float) Math.sin(ang) * len / segs;
                line(g, (int) x, (int) y, (int) nx, (int) ny, col);
                // About 30% of segments sprout a side branch of len/8, angled 0.8 rad to one side.
                if (r.m_188501_() < 0.3f) { //forks
                    double b = ang + (r.m_188499_() ? 0.8 : -0.8);
                    line(g, (int) nx, (int) ny, (int) (nx + Math.cos(b) * len / 8), (int) (ny + Math.sin(b) * len / 8), col);
                }
                x = nx;
                y = ny;
            }
        }
    }

    //Veins growing in from the screen edges toward the center.
    private static void drawVeins(GuiGraphics g, int width, int height, float bt) {
        // Veins reach full length 12 ticks after the reveal.
        float grow = net.minecraft.util.Mth.m_14036_(bt / 12f, 0, 1);
        // The fixed seed gives the same vein layout on every frame and in every Eye scare, so the
        // veins only grow.
        RandomSource r = RandomSource.m_216335_(4242L);
        for (int i = 0; i < 18; i++) {
            // i % 4 picks the start edge: left, right, top, then bottom. Random values are drawn
            // only for the free coordinate, which keeps the draw order and the layout stable.
            int side = i % 4;
            float x = side == 0 ? 0 : side == 1 ? width : r.m_188501_() * width;
            float y = side == 2 ? 0 : side == 3 ? height : r.m_188501_() * height;
            // Each vein starts out aimed at the screen centre, then wanders up to ±0.45 rad per
            // segment.
            double ang = Math.atan2(height / 2f - y, width / 2f - x);
            float len = Math.min(width, height) * 0.45f * grow;
            for (int sgm = 0; sgm < 9; sgm++) {
                ang += (r.m_188501_() - 0.5) * 0.9;
                float nx = x + (float) Math.cos(ang) * len / 9, ny = y + (float) Math.sin(ang) * len / 9;
                line(g, (int) x, (int) y, (int) nx, (int) ny, 0xE0900A0A);
                line(g, (int) x + 1, (int) y, (int) nx + 1, (int) ny, 0xA0600404);
                x = nx;
                y = ny;
            }
        }
    }

    //Stitch marks along the top and bottom edges that tear away over time.
    private static void drawStitches(GuiGraphics g, int width, int height, float bt) {
        // Stitches are at least 16 px apart, or width / 24 on wider screens, with one stitch on
        // the top edge and one on the bottom at each x.
        int step = Math.max(16, width / 24);
        int torn = (int) (bt * 3);
        int n = 0;
        for (int x = step / 2; x < width; x += step)
            for (int edge = 0; edge < 2; edge++) {
                n++;
                // A stitch disappears once torn (3 per tick) passes n × 7 mod 40, which scatters
                // the tearing. Stitch 6 (42 mod 40 = 2) goes first, at bt > 0.67, and stitch 1
                // goes at bt > 2.33. All are gone once torn reaches 40.
                if (n * 7 % 40 < torn) continue;
                int y = edge == 0 ? step / 2 : height - step / 2;
                int h = step / 3;
                line(g, x - h, y - h, x + h, y + h, 0xE0201812);
                line(g, x - h, y + h, x + h, y - h, 0xE0201812);
            }
    }

    private static void line(GuiGraphics g, int x0, int y0, int x1, int y1, int col) {
        // Plots one-pixel dots about every 2 px along the longer axis. A 100 px line gives 51
        // steps and 52 dots, and a zero-length line plots its point twice.
        int steps = Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0)) / 2 + 1;
        for (int i = 0; i <= steps; i++) {
            int x = x0 + (x1 - x0) * i / steps, y = y0 + (y1 - y0) * i / steps;
            g.m_280509_(x, y, x + 1, y + 1, col);
        }
    }

    public static void renderVignette(ForgeGui gui, GuiGraphics g, float pt, int width, int height) {
        //event pulse, hunt and gaze combine into one vignette
        float p = net.minecraft.util.Mth.m_14179_(pt, pulsePrev, pulse);
        float hunt = com.lorvetia.client.ClientHorror.hunt(pt);
        float gaze = com.lorvetia.client.ClientHorror.gaze(pt);
        // The strongest of the three sources sets the alpha. Gaze weighs most (0.8), then pulse
        // (0.55), then hunt (0.45).
        float alpha = Math.max(Math.max(p * 0.55f, hunt * 0.45f), gaze * 0.8f);
        //In a red rift the vignette is dark and capped low.
        net.minecraft.client.multiplayer.ClientLevel rvLvl = Minecraft.m_91087_().f_91073_;
        boolean rift = rvLvl != null && com.lorvetia.world.rift.RedRiftTravel.isAny(rvLvl);
        // In a red rift gaze is left out and the alpha is capped at 0.32.
        if (rift) alpha = Math.min(0.32f, Math.max(hunt * 0.30f, p * 0.12f));
        // Below 0.01 nothing is drawn.
        if (alpha <= 0.01f) return;
        RenderSystem.enableBlend();
        if (rift) {
            g.m_280246_(0.02f, 0.02f, 0.03f, alpha);    //near-black
        } else {
            // Red grows with hunt and gaze, and gaze adds a little blue. When pulse and hunt act
            // together the alpha gets a bonus, limited to 1.
            g.m_280246_(0.35f + hunt * 0.4f + gaze * 0.5f, 0f, gaze * 0.15f,
                net.minecraft.util.Mth.m_14036_(alpha + p * hunt * 0.3f, 0f, 1f));
        }
        g.m_280163_(VIGNETTE_TEX, 0, 0, 0, 0, width, height, width, height);
        g.m_280246_(1, 1, 1, 1);
        RenderSystem.disableBlend();
    }

    //Cheap screen-space static: two offset blits of the noise texture.
    private static void drawStatic(GuiGraphics g, int width, int height, float alpha) {
        if (alpha <= 0.01f) return;
        RenderSystem.enableBlend();
        g.m_280246_(1, 1, 1, alpha);
        // Two passes with random offsets into the 256x256 noise tile, re-rolled every frame. The
        // second pass uses 55% of the alpha.
        g.m_280163_(STATIC_TEX, 0, 0, RNG.m_188503_(256), RNG.m_188503_(256), width, height, 256, 256);
        g.m_280246_(1, 1, 1, alpha * 0.55f);
        g.m_280163_(STATIC_TEX, 0, 0, RNG.m_188503_(256), RNG.m_188503_(256), width, height, 256, 256);
        g.m_280246_(1, 1, 1, 1);
        RenderSystem.disableBlend();
    }

    /**
     * Private constructor, so the class cannot be instantiated.
     */
    private HorrorOverlay() {}
}
