// Stand-in for the host's class net.minecraft.core.NonNullList: only what the mod uses.
package net.minecraft.core;

public class NonNullList<E> extends java.util.AbstractList<E> {
}
