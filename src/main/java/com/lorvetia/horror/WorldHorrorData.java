package com.lorvetia.horror;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;

/** Estado a nivel mundo (persiste entre sesiones). */
public class WorldHorrorData extends SavedData
{
    /** Un punto rojo encendido en el mundo: dimensión, posición y cuándo se encendió. */
    public record RedSite(ResourceKey<Level> dimension, BlockPos pos, long litAt) {}

    /**
     * This is the storage name; renaming it leaves existing worlds' saved state behind.
     */
    private static final String NAME = "lorvetia_horror";

    /** Máscara de bonus del altar para este mundo. {@code -1} = aún no tirada. */
    private int altarBonus = -1;
    /** Segunda máscara de bonus del altar para este mundo. {@code -1} = aún no tirada. */
    private int altarBonus2 = -1;
    private boolean bossDefeated;
    private long bossDefeatedAt = -1; // -1 = sin dato
    @Nullable private UUID bossId;   // jefe registrado
    /**
     * Kept only in memory: save never writes it and readFrom never reads it, so after a load it is
     * 0.
     */
    private long bossSeen;            // última vez que se lo vio vivo

    private final List<RedSite> redSites = new ArrayList<>();
    /** Capítulo de la historia roja por el que va este mundo. */
    private int redChapter;
    /** El mundo llegó a su fin. */
    private boolean ended;
    /** Estado chico de las historias (clave -> entero). */
    private CompoundTag redStory = new CompoundTag();
    /** Grietas ya conocidas (BlockPos empaquetado). */
    private final Set<Long> knownRifts = new LinkedHashSet<>();

    public static WorldHorrorData get(MinecraftServer server)
    {
        // One instance per server, taken from a single level's storage, so every dimension shares
        // it. It is loaded if saved, or created empty otherwise.
        return server.m_129783_().m_8895_()
                .m_164861_(WorldHorrorData::load, WorldHorrorData::new, NAME);
    }

    /** -1 si aún no se tiró. */
    public int altarBonus() { return altarBonus; }

    public void setAltarBonus(int mask)
    {
        altarBonus = mask;
        m_77762_();
    }

    /** -1 si aún no se tiró. */
    public int altarBonus2() { return altarBonus2; }

    public void setAltarBonus2(int mask)
    {
        altarBonus2 = mask;
        m_77762_();
    }

    public static WorldHorrorData load(CompoundTag tag)
    {
        WorldHorrorData d = new WorldHorrorData();
        d.readFrom(tag);
        return d;
    }

    /** Lee el estado desde un CompoundTag (usado por load y por restore). */
    public void readFrom(CompoundTag tag)
    {
        bossDefeated = tag.m_128471_("bossDefeated");
        // A missing key reads as -1 ("no data"). Save always writes the field, -1 included.
        bossDefeatedAt = tag.m_128441_("bossDefeatedAt") ? tag.m_128454_("bossDefeatedAt") : -1L;
        bossId = tag.m_128403_("bossId") ? tag.m_128342_("bossId") : null;
        // Save omits negative masks, so their absence reads back as -1, "not rolled yet".
        altarBonus = tag.m_128441_("altarBonus") ? tag.m_128451_("altarBonus") : -1;
        altarBonus2 = tag.m_128441_("altarBonus2") ? tag.m_128451_("altarBonus2") : -1;
        redSites.clear();
        // Type 10 means only compound entries are listed.
        for (Tag t : tag.m_128437_("redSites", 10))
        {
            CompoundTag c = (CompoundTag) t;
            ResourceLocation dim = ResourceLocation.m_135820_(c.m_128461_("dim"));
            // A site whose dimension id does not parse is dropped, and the next save omits it.
            if (dim == null) continue; // id de dimensión inválido: se salta
            redSites.add(new RedSite(ResourceKey.m_135785_(Registries.f_256858_, dim),
                    NbtUtils.m_129239_(c.m_128469_("pos")), c.m_128454_("at")));
        }
        redChapter = tag.m_128451_("redChapter");
        ended = tag.m_128471_("ended");
        redStory = tag.m_128469_("redStory");
        knownRifts.clear();
        // The linked set keeps the saved order and drops duplicate positions.
        for (long l : tag.m_128467_("knownRifts")) knownRifts.add(l);
    }

    /** Reemplaza el estado en vivo por el del tag y lo marca para guardar. */
    public void restore(CompoundTag tag)
    {
        readFrom(tag);
        // Unlike load, restore replaces live state, so it must be marked dirty or the change would
        // not be saved.
        m_77762_();
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag)
    {
        // -1 is left out on purpose; readFrom turns the absent key back into -1.
        if (altarBonus >= 0) tag.m_128405_("altarBonus", altarBonus);
        if (altarBonus2 >= 0) tag.m_128405_("altarBonus2", altarBonus2);
        tag.m_128379_("bossDefeated", bossDefeated);
        tag.m_128356_("bossDefeatedAt", bossDefeatedAt);
        if (bossId != null) tag.m_128362_("bossId", bossId);
        ListTag sites = new ListTag();
        for (RedSite r : redSites)
        {
            CompoundTag c = new CompoundTag();
            c.m_128359_("dim", r.dimension().m_135782_().toString());
            c.m_128365_("pos", NbtUtils.m_129224_(r.pos()));
            c.m_128356_("at", r.litAt());
            sites.add(c);
        }
        tag.m_128365_("redSites", sites);
        tag.m_128405_("redChapter", redChapter);
        tag.m_128379_("ended", ended);
        tag.m_128365_("redStory", redStory);
        tag.m_128388_("knownRifts", knownRifts.stream().mapToLong(Long::longValue).toArray());
        return tag;
    }

    // ---- Jefe derrotado ----

    public boolean bossDefeated() { return bossDefeated; }

    /** Game time de la derrota. -1 si no hay dato. */
    public long bossDefeatedAt() { return bossDefeatedAt; }

    /** Marca al jefe derrotado en el game time dado y suelta el jefe registrado. */
    public void markBossDefeated(long gameTime)
    {
        this.bossDefeated = true;
        this.bossDefeatedAt = gameTime;
        // Defeat also releases the registered boss, so bossRecentlySeen turns false.
        this.bossId = null;
        m_77762_();
    }

    // ---- Puntos rojos ----

    public List<RedSite> redSites() { return Collections.unmodifiableList(redSites); }

    /** Grietas conocidas (solo lectura). */
    public Set<Long> knownRifts() { return Collections.unmodifiableSet(knownRifts); }

    /** Anota una grieta; {@code true} la PRIMERA vez. */
    public boolean addKnownRift(BlockPos pos)
    {
        // Rifts are compared by packed position, so a repeat returns false and does not mark
        // dirty.
        boolean added = knownRifts.add(pos.m_121878_());
        if (added) m_77762_();
        return added;
    }

    public boolean isRedLit(ResourceKey<Level> dimension, BlockPos pos)
    {
        for (RedSite r : redSites)
            if (r.dimension().equals(dimension) && r.pos().equals(pos)) return true;
        return false;
    }

    /** Anota un punto rojo; {@code true} si no estaba anotado. */
    public boolean markRedLit(ResourceKey<Level> dimension, BlockPos pos, long gameTime)
    {
        if (isRedLit(dimension, pos)) return false;
        // The position is stored in its immutable form, so a mutable position passed in cannot
        // later move the stored site.
        redSites.add(new RedSite(dimension, pos.m_7949_(), gameTime));
        m_77762_();
        return true;
    }

    /** Lo saca de la lista. */
    public void forgetRedSite(ResourceKey<Level> dimension, BlockPos pos)
    {
        // Dirty only when something was actually removed.
        if (redSites.removeIf(r -> r.dimension().equals(dimension) && r.pos().equals(pos))) m_77762_();
    }

    /** Capítulo actual de la historia roja. */
    public int redChapter() { return redChapter; }

    public boolean ended() { return ended; }

    public void markEnded()
    {
        // Repeated calls do nothing and don't mark dirty.
        if (!ended)
        {
            ended = true;
            m_77762_();
        }
    }

    /** Cambia el capítulo de la historia roja. */
    public void setRedChapter(int chapter)
    {
        // Setting the same chapter does not mark dirty.
        if (chapter != redChapter)
        {
            redChapter = chapter;
            m_77762_();
        }
    }

    /** Copia del estado de las historias. */
    public CompoundTag redStory() { return redStory.m_6426_(); }

    public void setRedStory(String key, int value)
    {
        // Overwrites any previous value under the key.
        redStory.m_128405_(key, value);
        m_77762_();
    }
    // ---- Jefe registrado ----

    /** UUID del jefe registrado, o null. */
    @Nullable public UUID bossId() { return bossId; }

    public void registerBoss(UUID id, long now)
    {
        this.bossId = id;
        this.bossSeen = now;
        m_77762_();
    }

    /** No marca para guardar: se llama seguido. */
    public void bossAlive(long now)
    {
        this.bossSeen = now;
    }

    /** ¿Hay un jefe registrado visto hace menos de {@code grace} ticks? */
    public boolean bossRecentlySeen(long now, long grace)
    {
        // For example, now 1000, seen 900, grace 200 gives true; seen 700 gives false. With no
        // registered boss it is always false.
        return bossId != null && (now - bossSeen) < grace;
    }

    /** Suelta el jefe registrado. NO resetea {@code bossDefeated}. */
    public void clearBoss()
    {
        bossId = null;
        m_77762_();
    }
}
