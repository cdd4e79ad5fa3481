// Stand-in for the host's class net.minecraft.core.NonNullList: only what the mod uses.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/** A list that holds no nulls; a fixed-size one is filled with a default value. */
public class NonNullList<E> extends java.util.AbstractList<E> {
    private final List<E> list;
    private final E defaultValue;

    protected NonNullList(List<E> list, E defaultValue) {
        this.list = list;
        this.defaultValue = defaultValue;
    }

    /** a growable list */
    public static <E> NonNullList<E> create() { return new NonNullList<>(new ArrayList<>(), null); }

    /** a fixed-size list filled with the default */
    @SuppressWarnings("unchecked")
    public static <E> NonNullList<E> withSize(int size, E fill) {
        Objects.requireNonNull(fill);
        Object[] a = new Object[size];
        Arrays.fill(a, fill);
        return new NonNullList<>(Arrays.asList((E[]) a), fill);
    }

    @Override public E get(int i) { return list.get(i); }

    @Override public E set(int i, E e) { return list.set(i, Objects.requireNonNull(e)); }

    @Override public void add(int i, E e) { list.add(i, Objects.requireNonNull(e)); }

    @Override public E remove(int i) { return list.remove(i); }

    @Override public int size() { return list.size(); }

    @Override
    public void clear() {
        if (defaultValue == null) list.clear();
        else for (int i = 0; i < size(); i++) set(i, defaultValue);
    }
}
