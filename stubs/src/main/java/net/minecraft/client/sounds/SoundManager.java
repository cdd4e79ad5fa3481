// Stand-in for the host's class net.minecraft.client.sounds.SoundManager: only what the mod uses.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

/** Plays nothing: records every sound started and keeps the ones still "playing". */
public class SoundManager {
    private final List<SoundInstance> played = new ArrayList<>();
    private final List<SoundInstance> active = new ArrayList<>();
    private final java.util.Map<SoundInstance, Integer> ages = new java.util.IdentityHashMap<>();
    /** How long a one-shot sound counts as playing, in ticks. */
    public static final int ONE_SHOT_TICKS = 60;

    public SoundManager() {}

    public void m_120367_(SoundInstance sound) {
        played.add(sound);
        if (sound instanceof TickableSoundInstance t && t.isStopped()) return;
        active.add(sound);
    }

    /** Stops the sounds with this id (any when null) in this source (any when null). */
    public void m_120386_(ResourceLocation id, SoundSource source) {
        active.removeIf(s -> (id == null || id.equals(s.location())) && (source == null || source == s.source()));
    }

    public void m_120399_(SoundInstance sound) { active.remove(sound); }


    public boolean m_120403_(SoundInstance sound) { return active.contains(sound); }

    public void m_120405_() { active.clear(); }

    /** One client tick: tickable sounds tick; stopped and one-shot sounds end. */
    public void tick() {
        ages.keySet().retainAll(active);
        for (SoundInstance s : new ArrayList<>(active)) {
            if (s instanceof TickableSoundInstance t) {
                if (!t.isStopped()) t.m_7788_();
                if (t.isStopped()) active.remove(s);
            } else if (!s.looping()) {
                int age = ages.merge(s, 1, Integer::sum);
                if (age >= ONE_SHOT_TICKS) active.remove(s);
            }
        }
    }

    /** Every sound started, in order. */
    public List<SoundInstance> played() { return Collections.unmodifiableList(played); }

    /** Sounds still playing. */
    public List<SoundInstance> active() { return Collections.unmodifiableList(active); }

    public boolean wasPlayed(ResourceLocation id) {
        for (SoundInstance s : played) if (id.equals(s.location())) return true;
        return false;
    }

    public void clearRecord() { played.clear(); }
}
