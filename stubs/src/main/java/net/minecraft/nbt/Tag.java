// Stand-in for the host's class net.minecraft.nbt.Tag: only what the mod uses.
package net.minecraft.nbt;

/** One NBT value. Type ids: 1 byte, 2 short, 3 int, 4 long, 5 float, 6 double, 7 byte[], 8 string, 9 list, 10 compound, 11 int[], 12 long[]. */
public interface Tag {
    int TYPE_BYTE = 1, TYPE_SHORT = 2, TYPE_INT = 3, TYPE_LONG = 4, TYPE_FLOAT = 5, TYPE_DOUBLE = 6,
        TYPE_BYTE_ARRAY = 7, TYPE_STRING = 8, TYPE_LIST = 9, TYPE_COMPOUND = 10, TYPE_INT_ARRAY = 11,
        TYPE_LONG_ARRAY = 12, TYPE_ANY_NUMERIC = 99;

    /** this value's type id */
    byte typeId();

    /** a deep copy */
    Tag m_6426_();
}
