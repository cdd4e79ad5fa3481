/*
 * Wraps one player's persisted horror record as typed getters and setters over a single
 * CompoundTag stored under KEY inside the PERSISTED_NBT_TAG compound of the player's persistent
 * data. Each call to of builds a fresh view, setters change only that tag, and save writes it back
 * through both levels.
 */
package com.lorvetia.horror;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

/**
 * Typed view over the per-player persisted horror data, stored under the "lorvetia"
 * compound in Forge's PlayerPersisted tag so it survives death and dimension changes.
 */
public final class PlayerHorror {

    private static final String KEY = "lorvetia";

    private final Player player;
    private final CompoundTag tag;

    private PlayerHorror(Player player) {
        this.player = player;
        // The view keeps whatever compound this lookup returns, so edits reach the player's data
        // through save, which stores this same instance.
        CompoundTag persisted = player.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG);
        this.tag = persisted.m_128469_(KEY);
    }

    public static PlayerHorror of(Player player) {
        return new PlayerHorror(player);
    }

    /** Write nested structures back to the player's persisted data. */
    public void save() {
        // Both levels are written back, so the record is stored whether or not the persisted
        // compound or the KEY entry already existed.
        CompoundTag root = player.getPersistentData();
        CompoundTag persisted = root.m_128469_(Player.PERSISTED_NBT_TAG);
        persisted.m_128365_(KEY, tag);
        root.m_128365_(Player.PERSISTED_NBT_TAG, persisted);
    }

    // --- Ambient scares -------------------------------------------------------------------

    public long nextAmbient() {
        return tag.m_128454_("nextAmbient");
    }

    public void setNextAmbient(long t) {
        tag.m_128356_("nextAmbient", t);
    }

    // --- Journal ---------------------------------------------------------------------------

    public CompoundTag hast() {
        // 10 = compound tag type
        if (!tag.m_128425_("hast", 10)) {
            tag.m_128365_("hast", new CompoundTag());
        }
        // A missing or differently typed entry is first replaced by an empty compound, so the one
        // returned is the one held in tag and edits to it are saved.
        return tag.m_128469_("hast");
    }

    public long firstSeen() {
        return tag.m_128454_("firstSeen");
    }

    public void setFirstSeen(long t) {
        tag.m_128356_("firstSeen", t);
    }

    public int encounters() {
        return tag.m_128451_("encounters");
    }

    public void addEncounter() {
        tag.m_128405_("encounters", encounters() + 1);
    }

    public int stares() {
        return tag.m_128451_("stares");
    }

    public void addStare() {
        tag.m_128405_("stares", stares() + 1);
    }

    public int deepest() {
        return tag.m_128451_("deepest");
    }

    public void setDeepest(int y) {
        tag.m_128405_("deepest", y);
    }

    /** Exposure counter for the labyrinth. */
    public int labyrinthTicks() {
        return tag.m_128451_("labTicks");
    }

    public void setLabyrinthTicks(int t) {
        tag.m_128405_("labTicks", t);
    }

    public long nextCreature() {
        return tag.m_128454_("nextCreature");
    }

    public void setNextCreature(long t) {
        tag.m_128356_("nextCreature", t);
    }

    public long nextLabEvent() {
        return tag.m_128454_("nextLabEvent");
    }

    public void setNextLabEvent(long t) {
        tag.m_128356_("nextLabEvent", t);
    }

    // --- Macabre chain ---------------------------------------------------------------------

    public long nextMacabre() {
        return tag.m_128454_("nextMacabre");
    }

    public void setNextMacabre(long t) {
        tag.m_128356_("nextMacabre", t);
    }

    public long nextVisitor() {
        return tag.m_128454_("nextVisitor");
    }

    public void setNextVisitor(long t) {
        tag.m_128356_("nextVisitor", t);
    }

    public long nextHanged() {
        return tag.m_128454_("nextHanged");
    }

    public void setNextHanged(long t) {
        tag.m_128356_("nextHanged", t);
    }

    // --- Memory fragments, one bit each ----------------------------------------------------

    public boolean hasFragment(int i) {
        // Fragment i is bit i of one int, so indexes 0 to 31 are distinct; Java masks the shift
        // amount, so 32 maps back to bit 0.
        return (tag.m_128451_("fragments") & (1 << i)) != 0;
    }

    public void giveFragment(int i) {
        // Giving fragment 3 when the value is 1 stores 1 | 8 = 9; giving one already held changes
        // nothing.
        tag.m_128405_("fragments", tag.m_128451_("fragments") | (1 << i));
    }

    // --- Dread, clamped to 0-100 -----------------------------------------------------------

    public float dread() {
        return tag.m_128457_("dread");
    }

    public void setDread(float v) {
        // Values are clamped before storing, so 150 becomes 100 and −5 becomes 0.
        tag.m_128350_("dread", Math.max(0F, Math.min(100F, v)));
    }

    // --- Return point ----------------------------------------------------------------------

    public boolean hasReturnPoint() {
        // Only retDim is checked; setReturnPoint writes the three coordinates together with it.
        return tag.m_128441_("retDim");
    }

    public String returnDim() {
        return tag.m_128461_("retDim");
    }

    public double retX() {
        return tag.m_128459_("retX");
    }

    public double retY() {
        return tag.m_128459_("retY");
    }

    public double retZ() {
        return tag.m_128459_("retZ");
    }

    public void setReturnPoint(String dim, double x, double y, double z) {
        tag.m_128359_("retDim", dim);
        tag.m_128347_("retX", x);
        tag.m_128347_("retY", y);
        tag.m_128347_("retZ", z);
    }

    public CompoundTag raw() {
        // Hands out the live tag, so edits bypass the typed setters and still need save.
        return tag;
    }
}
