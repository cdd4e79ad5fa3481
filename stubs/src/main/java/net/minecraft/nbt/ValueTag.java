// Stand-in for the host's number and array tag classes (ByteTag, ShortTag, IntTag, LongTag, FloatTag, DoubleTag, ByteArrayTag, IntArrayTag, LongArrayTag), merged into one: only what the stand-in needs.
package net.minecraft.nbt;

import java.util.Arrays;
import java.util.Objects;

/** A number (byte, short, int, long, float, double) or a primitive array, with its NBT type id. */
public final class ValueTag implements Tag {
    private final byte type;
    private final Object value;

    public ValueTag(int type, Object value) {
        this.type = (byte) type;
        this.value = value;
    }

    public Object value() { return value; }

    @Override public byte typeId() { return type; }

    public boolean isNumber() { return value instanceof Number; }

    public Number number() { return value instanceof Number n ? n : 0; }

    @Override
    public Tag m_6426_() {
        if (value instanceof byte[] a) return new ValueTag(type, a.clone());
        if (value instanceof int[] a) return new ValueTag(type, a.clone());
        if (value instanceof long[] a) return new ValueTag(type, a.clone());
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ValueTag v) || v.type != type) return false;
        return Objects.deepEquals(value, v.value);
    }

    @Override
    public int hashCode() { return Arrays.deepHashCode(new Object[]{type, value}); }

    @Override
    public String toString() {
        if (value instanceof byte[] a) return "[B;" + Arrays.toString(a) + "]";
        if (value instanceof int[] a) return "[I;" + Arrays.toString(a) + "]";
        if (value instanceof long[] a) return "[L;" + Arrays.toString(a) + "]";
        String suffix = switch (type) { case 1 -> "b"; case 2 -> "s"; case 4 -> "L"; case 5 -> "f"; case 6 -> "d"; default -> ""; };
        return value + suffix;
    }
}
