// Stand-in for the host's class net.minecraft.nbt.StringTag: only what the mod uses.
package net.minecraft.nbt;

public class StringTag implements Tag {
    private final String value;

    private StringTag(String value) { this.value = value == null ? "" : value; }

    /** the tag holding this text */
    public static StringTag m_129297_(String value) { return new StringTag(value); }

    /** the text held */
    public String text() { return value; }

    @Override public byte typeId() { return TYPE_STRING; }

    @Override public Tag m_6426_() { return this; }

    @Override public boolean equals(Object o) { return o instanceof StringTag s && s.value.equals(value); }

    @Override public int hashCode() { return value.hashCode(); }

    @Override public String toString() { return '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"'; }
}
