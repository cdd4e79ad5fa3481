// Stand-in for the host's class net.minecraft.nbt.ListTag: only what the mod uses.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

/** A list of tags of one type. */
public class ListTag extends java.util.AbstractList<Tag> implements Tag {
    private final List<Tag> items = new ArrayList<>();
    private byte elementType;

    public ListTag() {}

    /** type id of the elements, 0 while empty */
    public int elementType() { return items.isEmpty() ? 0 : elementType; }

    @Override public Tag get(int i) { return items.get(i); }

    @Override public int size() { return items.size(); }

    @Override
    public Tag set(int i, Tag t) {
        check(t);
        return items.set(i, t);
    }

    @Override
    public void add(int i, Tag t) {
        check(t);
        items.add(i, t);
    }

    @Override public Tag remove(int i) { return items.remove(i); }

    private void check(Tag t) {
        // A null tag throws IllegalArgumentException here, while the game's ListTag reads the
        // tag's type id first, so null fails there with a NullPointerException.
        if (t == null) throw new IllegalArgumentException("null tag in a list");
        if (!items.isEmpty() && t.typeId() != elementType)
            throw new UnsupportedOperationException("Trying to add tag of type " + t.typeId() + " to list of " + elementType);
        elementType = t.typeId();
    }

    @Override public byte typeId() { return TYPE_LIST; }

    @Override
    public ListTag m_6426_() {
        ListTag c = new ListTag();
        for (Tag t : items) c.add(t.m_6426_());
        return c;
    }

    @Override public String toString() { return items.toString(); }
}
