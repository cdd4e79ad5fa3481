// Stand-in for the host's class net.minecraft.world.level.material.MapColor: only what the mod uses.
package net.minecraft.world.level.material;

/** A colour on maps. */
public class MapColor {
    /** Internal: no colour. */
    public static final MapColor NONE = new MapColor(0, 0x000000);
    public static final MapColor f_283757_ = new MapColor(30, 0xFAEE4D);
    public static final MapColor f_283761_ = new MapColor(13, 0x8F7748);
    public static final MapColor f_283779_ = new MapColor(8, 0xFFFCF5);
    public static final MapColor f_283784_ = new MapColor(24, 0x664C33);
    public static final MapColor f_283804_ = new MapColor(35, 0x993333);
    public static final MapColor f_283811_ = new MapColor(14, 0xFFFFFF);
    public static final MapColor f_283818_ = new MapColor(11, 0x707070);
    public static final MapColor f_283825_ = new MapColor(26, 0x664C33);
    public static final MapColor f_283875_ = new MapColor(59, 0x646464);
    public static final MapColor f_283906_ = new MapColor(6, 0xA7A7A7);
    public static final MapColor f_283913_ = new MapColor(28, 0x993333);
    public static final MapColor f_283927_ = new MapColor(29, 0x191919);
    public static final MapColor f_283947_ = new MapColor(21, 0x4C4C4C);

    public final int id;
    public final int col;

    /**
     * This constructor only stores the two values, unlike the game's MapColor, whose constructor
     * records each colour in a table by id and throws for ids outside 0 to 63.
     */
    public MapColor(int id, int col) {
        this.id = id;
        this.col = col;
    }
}
