// Stand-in for the host's class net.minecraft.world.level.block.state.properties.BlockStateProperties: only what the mod uses.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

/** The shared properties; the vanilla blocks of the stand-in use these. */
public class BlockStateProperties {
    /** Horizontal facing. */
    public static final DirectionProperty f_61374_ =
        DirectionProperty.create("facing", Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST);
    /** Lit. */
    public static final BooleanProperty f_61443_ = BooleanProperty.m_61465_("lit");

    // Internal names for the other shared properties the stand-in's blocks carry.
    public static final DirectionProperty FACING = DirectionProperty.create("facing", Direction.values());
    public static final EnumProperty<Direction.Axis> AXIS = EnumProperty.create("axis", Direction.Axis.class);
    public static final BooleanProperty OPEN = BooleanProperty.m_61465_("open");
    public static final BooleanProperty POWERED = BooleanProperty.m_61465_("powered");
    public static final BooleanProperty WATERLOGGED = BooleanProperty.m_61465_("waterlogged");
    public static final BooleanProperty HANGING = BooleanProperty.m_61465_("hanging");
    public static final BooleanProperty OCCUPIED = BooleanProperty.m_61465_("occupied");
    public static final BooleanProperty HAS_BOOK = BooleanProperty.m_61465_("has_book");
    public static final BooleanProperty UP = BooleanProperty.m_61465_("up");
    public static final BooleanProperty NORTH = BooleanProperty.m_61465_("north");
    public static final BooleanProperty EAST = BooleanProperty.m_61465_("east");
    public static final BooleanProperty SOUTH = BooleanProperty.m_61465_("south");
    public static final BooleanProperty WEST = BooleanProperty.m_61465_("west");
    public static final EnumProperty<WallSide> NORTH_WALL = EnumProperty.create("north", WallSide.class);
    public static final EnumProperty<WallSide> EAST_WALL = EnumProperty.create("east", WallSide.class);
    public static final EnumProperty<WallSide> SOUTH_WALL = EnumProperty.create("south", WallSide.class);
    public static final EnumProperty<WallSide> WEST_WALL = EnumProperty.create("west", WallSide.class);
    public static final EnumProperty<DoubleBlockHalf> DOUBLE_BLOCK_HALF = EnumProperty.create("half", DoubleBlockHalf.class);
    public static final EnumProperty<Half> HALF = EnumProperty.create("half", Half.class);
    public static final EnumProperty<DoorHingeSide> DOOR_HINGE = EnumProperty.create("hinge", DoorHingeSide.class);
    public static final EnumProperty<BedPart> BED_PART = EnumProperty.create("part", BedPart.class);
    public static final EnumProperty<SlabType> SLAB_TYPE = EnumProperty.create("type", SlabType.class);
    public static final IntegerProperty AGE_7 = IntegerProperty.m_61631_("age", 0, 7);
    public static final IntegerProperty AGE_3 = IntegerProperty.m_61631_("age", 0, 3);
    public static final IntegerProperty MOISTURE = IntegerProperty.m_61631_("moisture", 0, 7);
    public static final IntegerProperty ROTATION_16 = IntegerProperty.m_61631_("rotation", 0, 15);
    public static final IntegerProperty CANDLES = IntegerProperty.m_61631_("candles", 1, 4);
    public static final IntegerProperty LEVEL = IntegerProperty.m_61631_("level", 0, 15);
}
