// Stand-in for the host's class net.minecraft.nbt.CompoundTag: only what the mod uses.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** A map from names to tags, kept in insertion order. */
public class CompoundTag implements Tag {
    private final Map<String, Tag> map = new LinkedHashMap<>();

    public CompoundTag() {}

    @Override public byte typeId() { return TYPE_COMPOUND; }

    /** the names present */
    public Set<String> keys() { return map.keySet(); }

    /** the tag under a name, or null */
    public Tag tag(String key) { return map.get(key); }

    // ---- writing ----

    /** put: stores a tag, returning the one it replaced */
    public Tag m_128365_(String key, Tag value) {
        if (value == null) throw new NullPointerException("Invalid null NBT value with key " + key);
        return map.put(key, value);
    }

    public void m_128405_(String key, int v) { map.put(key, new ValueTag(TYPE_INT, v)); }

    public void m_128356_(String key, long v) { map.put(key, new ValueTag(TYPE_LONG, v)); }

    public void m_128350_(String key, float v) { map.put(key, new ValueTag(TYPE_FLOAT, v)); }

    public void m_128347_(String key, double v) { map.put(key, new ValueTag(TYPE_DOUBLE, v)); }

    /** booleans are stored as a byte 0 or 1 */
    public void m_128379_(String key, boolean v) { map.put(key, new ValueTag(TYPE_BYTE, (byte) (v ? 1 : 0))); }

    public void m_128359_(String key, String v) { map.put(key, StringTag.m_129297_(v)); }

    public void m_128382_(String key, byte[] v) { map.put(key, new ValueTag(TYPE_BYTE_ARRAY, v)); }

    public void m_128385_(String key, int[] v) { map.put(key, new ValueTag(TYPE_INT_ARRAY, v)); }

    public void m_128388_(String key, long[] v) { map.put(key, new ValueTag(TYPE_LONG_ARRAY, v)); }

    /** a UUID is stored as four ints */
    public void m_128362_(String key, UUID id) {
        long hi = id.getMostSignificantBits(), lo = id.getLeastSignificantBits();
        m_128385_(key, new int[]{(int) (hi >> 32), (int) hi, (int) (lo >> 32), (int) lo});
    }

    /** remove */
    public void m_128473_(String key) { map.remove(key); }

    // ---- reading ----

    /** contains */
    public boolean m_128441_(String key) { return map.containsKey(key); }

    /** contains with a type id (99: any number) */
    public boolean m_128425_(String key, int type) {
        Tag t = map.get(key);
        if (t == null) return false;
        int id = t.typeId();
        return id == type || (type == TYPE_ANY_NUMERIC && id >= TYPE_BYTE && id <= TYPE_DOUBLE);
    }

    /** hasUUID */
    public boolean m_128403_(String key) {
        return map.get(key) instanceof ValueTag v && v.value() instanceof int[] a && a.length == 4;
    }

    /** getUUID */
    public UUID m_128342_(String key) {
        int[] a = m_128465_(key);
        if (a.length != 4) throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + a.length);
        return new UUID((long) a[0] << 32 | (a[1] & 0xFFFFFFFFL), (long) a[2] << 32 | (a[3] & 0xFFFFFFFFL));
    }

    private Number num(String key) {
        return map.get(key) instanceof ValueTag v && v.isNumber() ? v.number() : 0;
    }

    public int m_128451_(String key) { return num(key).intValue(); }

    public long m_128454_(String key) { return num(key).longValue(); }

    public float m_128457_(String key) { return num(key).floatValue(); }

    public double m_128459_(String key) { return num(key).doubleValue(); }

    public boolean m_128471_(String key) { return num(key).byteValue() != 0; }

    public String m_128461_(String key) { return map.get(key) instanceof StringTag s ? s.text() : ""; }

    public byte[] m_128463_(String key) { return map.get(key) instanceof ValueTag v && v.value() instanceof byte[] a ? a : new byte[0]; }

    public int[] m_128465_(String key) { return map.get(key) instanceof ValueTag v && v.value() instanceof int[] a ? a : new int[0]; }

    public long[] m_128467_(String key) { return map.get(key) instanceof ValueTag v && v.value() instanceof long[] a ? a : new long[0]; }

    /** getCompound: the stored compound, or a new empty one (not stored) */
    public CompoundTag m_128469_(String key) { return map.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    /** getList: the stored list when its elements have the type asked for (or it is empty), else a new empty one */
    public ListTag m_128437_(String key, int type) {
        if (map.get(key) instanceof ListTag l && (l.isEmpty() || l.elementType() == type)) return l;
        return new ListTag();
    }

    @Override
    public CompoundTag m_6426_() {
        CompoundTag c = new CompoundTag();
        map.forEach((k, v) -> c.map.put(k, v.m_6426_()));
        return c;
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.map.equals(map); }

    @Override public int hashCode() { return map.hashCode(); }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("{");
        map.forEach((k, v) -> b.append(b.length() > 1 ? "," : "").append(k).append(':').append(v));
        return b.append('}').toString();
    }
}
