/*
 * Declares every block of the mod as a lazily built entry on one DeferredRegister, plus two
 * ordered lists, DECOR and TOWER, that group some of those entries for other code to iterate. Most
 * fields call BLOCKS.register directly with a supplier. The private helpers deco, falseWall, lamp,
 * key and tower, with towerProps, wrap the recurring property chains, and deco and tower also
 * append to their list. Static fields initialise top to bottom, so each list must be declared
 * above the first helper call that adds to it. The two static blocks put VEINED_FLESH at the end
 * of DECOR and five hand-built blocks at the end of TOWER.
 */
package com.lorvetia.registry;

import com.lorvetia.block.ChalkMarkBlock;
import com.lorvetia.block.CreakingPlanksBlock;
import com.lorvetia.block.FalseWallBlock;
import com.lorvetia.block.FleshEyeBlock;
import com.lorvetia.block.FleshMembraneBlock;
import com.lorvetia.block.FlickerLampBlock;
import com.lorvetia.block.KeyBlock;
import com.lorvetia.block.LastLightBlock;
import com.lorvetia.block.MemoryAltarBlock;
import com.lorvetia.block.NooseBlock;
import com.lorvetia.block.RedRiftPageBlock;
import com.lorvetia.block.RiftBlock;
import com.lorvetia.block.SaltLineBlock;
import com.lorvetia.block.TowerLampBlock;
import com.lorvetia.block.TvBlock;
import com.lorvetia.block.VentBlock;
import com.lorvetia.block.VigilBellBlock;
import com.lorvetia.block.WatchingStoneBlock;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.GlassBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.joml.Vector3f;

/** All mod blocks. */
public final class ModBlocks {

    /**
     * register() only records a name and a supplier; the supplier runs when Forge fires the block
     * registry event for this register, and get() on any field below fails before then, so every
     * get() in this class sits inside a supplier.
     */
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "lorvetia");

    // ---- Watching Stone ----
    public static final RegistryObject<Block> WATCHING_STONE = BLOCKS.register("watching_stone",
            () -> new WatchingStoneBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283875_)
                    .m_60913_(3.5F, 9.0F)
                    .m_60918_(SoundType.f_154678_)
                    .m_60999_()));

    // ---- Last Light ----
    public static final RegistryObject<Block> LAST_LIGHT = BLOCKS.register("last_light",
            () -> new LastLightBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283779_)
                    .m_60913_(-1.0F, 3_600_000.0F)   // unbreakable
                    .m_60918_(SoundType.f_56762_)
                    .m_60953_(s -> 7)
                    .m_60955_()
                    .m_278166_(PushReaction.BLOCK)));

    // ---- Red-room flesh biome ----
    public static final RegistryObject<Block> FLESH = BLOCKS.register("flesh",
            () -> new Block(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283913_)
                    .m_60978_(1.2F).m_60918_(SoundType.f_56750_)));

    /**
     * Same recipe as FLESH except for the map colour constant and an m_60978_ value of 1.4F
     * instead of 1.2F.
     */
    public static final RegistryObject<Block> SINEW = BLOCKS.register("sinew",
            () -> new Block(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283804_)
                    .m_60978_(1.4F).m_60918_(SoundType.f_56750_)));

    /**
     * Like FLESH, but m_60953_ returns 2 for every state, so the value never depends on a block
     * property.
     */
    public static final RegistryObject<Block> FLESH_EYE = BLOCKS.register("flesh_eye",
            () -> new FleshEyeBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283913_)
                    .m_60978_(1.2F).m_60918_(SoundType.f_56750_).m_60953_(s -> 2)));

    // ---- False walls: read like solid cover, there is nothing there ----
    public static final RegistryObject<Block> FALSE_DEEPSLATE = falseWall("false_deepslate_bricks", Blocks.f_152589_);
    public static final RegistryObject<Block> FALSE_BOOKSHELF = falseWall("false_bookshelf", Blocks.f_50078_);
    public static final RegistryObject<Block> FALSE_BLACKSTONE = falseWall("false_blackstone_bricks", Blocks.f_50735_);
    public static final RegistryObject<Block> FALSE_BLACK_CONCRETE = falseWall("false_black_concrete", Blocks.f_50505_);
    /**
     * Written out by hand rather than through falseWall: it repeats FLESH's chain (same colour,
     * 1.2F and SoundType) and appends m_60910_, the one call falseWall adds on top of the block it
     * starts from.
     */
    public static final RegistryObject<Block> FALSE_FLESH = BLOCKS.register("false_flesh",
            () -> new FalseWallBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283913_)
                    .m_60978_(1.2F).m_60918_(SoundType.f_56750_).m_60910_()));

    // ---- Decor palette ----
    public static final List<RegistryObject<Block>> DECOR = new ArrayList<>();

    /**
     * Each deco call registers the block and appends it to DECOR, so DECOR holds these fourteen in
     * declaration order, with VEINED_FLESH appended after them by the static block below. DECOR
     * must stay declared above this line or deco would add to a null list during class
     * initialisation.
     */
    public static final RegistryObject<Block> EYED_SLATE_BRICKS = deco("eyed_slate_bricks", Blocks.f_152589_, 0);
    public static final RegistryObject<Block> VOTIVE_TILES      = deco("votive_tiles", Blocks.f_152559_, 0);
    public static final RegistryObject<Block> PRAYER_PANEL      = deco("prayer_panel", Blocks.f_50745_, 0);
    /**
     * Passes the same vanilla block and light as EYED_SLATE_BRICKS, so the two differ only in
     * their registry name.
     */
    public static final RegistryObject<Block> SOOT_BRICKS       = deco("soot_bricks", Blocks.f_152589_, 0);
    public static final RegistryObject<Block> BLACK_MIRROR      = deco("black_mirror", Blocks.f_50080_, 0);
    public static final RegistryObject<Block> ASH_FLOOR         = deco("ash_floor", Blocks.f_152597_, 0);
    public static final RegistryObject<Block> ROTTEN_BOOKSHELF  = deco("rotten_bookshelf", Blocks.f_50078_, 0);
    public static final RegistryObject<Block> PAPER_WALL        = deco("paper_wall", Blocks.f_50745_, 0);
    public static final RegistryObject<Block> INKED_PLANKS      = deco("inked_planks", Blocks.f_50741_, 0);
    public static final RegistryObject<Block> RIVETED_PLATE     = deco("riveted_plate", Blocks.f_50075_, 0);
    /**
     * The only decor entry with a non-zero third argument: deco captures 7 and returns it from
     * m_60953_ for every state, while the others return 0.
     */
    public static final RegistryObject<Block> EMBER_GRATE       = deco("ember_grate", Blocks.f_50734_, 7);
    public static final RegistryObject<Block> SCORCHED_BLACKSTONE = deco("scorched_blackstone", Blocks.f_50735_, 0);
    public static final RegistryObject<Block> BONE_WALL         = deco("bone_wall", Blocks.f_50453_, 0);
    public static final RegistryObject<Block> TEETH_FLOOR       = deco("teeth_floor", Blocks.f_50453_, 0);

    // ---- Red-only variant (added to the decor list last) ----
    public static final RegistryObject<Block> VEINED_FLESH = BLOCKS.register("veined_flesh",
            () -> new Block(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283913_)
                    .m_60978_(1.2F).m_60918_(SoundType.f_56750_).m_60953_(s -> 3)));
    static { DECOR.add(VEINED_FLESH); }

    // ---- Flicker lamps ----
    public static final RegistryObject<Block> LAMP_VOTIVE     = lamp("lamp_votive", 11, () -> ParticleTypes.f_175834_, SoundType.f_56762_);
    public static final RegistryObject<Block> LAMP_OIL        = lamp("lamp_oil", 10, () -> ParticleTypes.f_123762_, SoundType.f_56762_);
    /**
     * Its supplier returns null, so this FlickerLampBlock is constructed with a null particle
     * argument, unlike the other three lamps.
     */
    public static final RegistryObject<Block> LAMP_INDUSTRIAL = lamp("lamp_industrial", 12, () -> null, SoundType.f_56743_);
    public static final RegistryObject<Block> LAMP_BULB       = lamp("lamp_bulb", 9, () -> new DustParticleOptions(new Vector3f(0.6F, 0.05F, 0.05F), 0.8F), SoundType.f_56750_);

    // ---- Keys ----
    public static final RegistryObject<Block> KEY_RELIQUARY = key("key_reliquary", 1, "1", () -> ParticleTypes.f_123745_, SoundType.f_56743_);
    public static final RegistryObject<Block> KEY_MIRROR    = key("key_mirror", 2, "dark", () -> ParticleTypes.f_123789_, SoundType.f_56744_);
    public static final RegistryObject<Block> KEY_INDEX     = key("key_index", 3, "2", () -> ParticleTypes.f_123809_, SoundType.f_56736_);
    public static final RegistryObject<Block> KEY_HEART     = key("key_heart", 4, "3", () -> ParticleTypes.f_123744_, SoundType.f_56749_);
    public static final RegistryObject<Block> KEY_CORD      = key("key_cord", 5, "4", () -> new DustParticleOptions(new Vector3f(0.7F, 0.02F, 0.05F), 1.4F), SoundType.f_56750_);

    // ================= The Red Rift =================

    public static final RegistryObject<Block> RIFT = BLOCKS.register("rift",
            () -> new RiftBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283927_)
                    .m_60913_(-1.0F, 3_600_000.0F)   // unbreakable
                    .m_60910_().m_60955_()
                    .m_60953_(s -> s.m_61143_(RiftBlock.RED) ? 6 : 4)
                    .m_278166_(PushReaction.BLOCK)
                    .m_222994_()));

    /**
     * Uses a finite m_60978_ value of 3.0F and m_60999_, instead of the -1.0F, 3_600_000.0F pair
     * the surrounding rift blocks share.
     */
    public static final RegistryObject<Block> VENT = BLOCKS.register("vent",
            () -> new VentBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283906_)
                    .m_60978_(3.0F).m_60918_(SoundType.f_56743_).m_60999_()));

    /**
     * Registered as red_rift_wall although the field is RIFT_WALL, so lookups by name must use
     * that string. Its m_60922_ predicate returns false for every argument, the same one
     * towerProps uses. Unlike RIFT, whose light picks 6 or 4 from RiftBlock.RED, this block sets
     * no light.
     */
    public static final RegistryObject<Block> RIFT_WALL = BLOCKS.register("red_rift_wall",
            () -> new Block(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283927_)
                    .m_60913_(-1.0F, 3_600_000.0F).m_60918_(SoundType.f_154677_).m_278166_(PushReaction.BLOCK)
                    .m_222994_().m_60922_((s, l, p, t) -> false)));

    /** A page inside the red rift. */
    public static final RegistryObject<Block> RIFT_PAGE = BLOCKS.register("rift_page",
            () -> new RedRiftPageBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283811_)
                    .m_60913_(-1.0F, 3_600_000.0F).m_60910_().m_60955_().m_60953_(s -> 4).m_60918_(SoundType.f_56745_)
                    .m_278166_(PushReaction.BLOCK).m_222994_()));

    /**
     * m_60953_ reads TvBlock.ON from the state through m_61143_ and returns 9 when it is true and
     * 0 when it is false, so the light follows that property.
     */
    public static final RegistryObject<Block> TV = BLOCKS.register("tv",
            () -> new TvBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283825_)
                    .m_60913_(-1.0F, 3_600_000.0F)   // indestructible
                    .m_60953_(s -> s.m_61143_(TvBlock.ON) ? 9 : 0)
                    .m_60918_(SoundType.f_56736_).m_60955_()
                    .m_278166_(PushReaction.BLOCK).m_222994_()));

    // ================= Tower =================

    public static final List<RegistryObject<Block>> TOWER = new ArrayList<>();

    /**
     * Shared chain for the tower set: the -1.0F, 3_600_000.0F pair, PushReaction.BLOCK, m_222994_
     * and the always-false m_60922_ predicate. light is captured by a lambda that ignores the
     * state. Blocks that need state-dependent light, such as the tower lamps, call m_60953_ again
     * afterwards, and that later setting is the one kept.
     */
    private static BlockBehaviour.Properties towerProps(MapColor color, SoundType sound, int light) {
        return BlockBehaviour.Properties.m_284310_().m_284180_(color)
                .m_60913_(-1.0F, 3_600_000.0F)
                .m_60918_(sound).m_60953_(s -> light).m_278166_(PushReaction.BLOCK).m_222994_()
                .m_60922_((s, l, p, t) -> false);
    }

    /**
     * Registers a plain Block built from towerProps, then appends the same RegistryObject the
     * caller stores in its field to TOWER.
     */
    private static RegistryObject<Block> tower(String name, MapColor color, SoundType sound, int light) {
        RegistryObject<Block> b = BLOCKS.register(name, () -> new Block(towerProps(color, sound, light)));
        TOWER.add(b);
        return b;
    }

    /**
     * The ten tower() calls fill TOWER in this order. The static block after the tower lamps then
     * appends stairs, rail, window, lamp and red lamp, for fifteen entries in all. TOWER must stay
     * declared above this line for the same reason as DECOR.
     */
    public static final RegistryObject<Block> TOWER_WALL = tower("tower_wall", MapColor.f_283818_, SoundType.f_56742_, 0);
    public static final RegistryObject<Block> TOWER_WALL_DAMP = tower("tower_wall_damp", MapColor.f_283784_, SoundType.f_56742_, 0);
    public static final RegistryObject<Block> TOWER_PARTITION = tower("tower_partition", MapColor.f_283761_, SoundType.f_56736_, 0);
    public static final RegistryObject<Block> TOWER_PARTITION_STAINED = tower("tower_partition_stained", MapColor.f_283761_, SoundType.f_56736_, 0);
    public static final RegistryObject<Block> TOWER_FRAME = tower("tower_frame", MapColor.f_283906_, SoundType.f_56743_, 0);
    public static final RegistryObject<Block> TOWER_COLUMN = tower("tower_column", MapColor.f_283947_, SoundType.f_56742_, 0);
    public static final RegistryObject<Block> TOWER_FLOOR_A = tower("tower_floor_a", MapColor.f_283818_, SoundType.f_56742_, 0);
    public static final RegistryObject<Block> TOWER_FLOOR_B = tower("tower_floor_b", MapColor.f_283927_, SoundType.f_56742_, 0);
    public static final RegistryObject<Block> TOWER_FLOOR_CRACKED = tower("tower_floor_cracked", MapColor.f_283818_, SoundType.f_56742_, 0);
    public static final RegistryObject<Block> TOWER_DESK = tower("tower_desk", MapColor.f_283825_, SoundType.f_56736_, 0);

    /**
     * StairBlock takes a supplier here, so TOWER_COLUMN.get().m_49966_() is evaluated only when
     * StairBlock invokes it, not while this block is being constructed; the stair also reuses the
     * column's MapColor and SoundType.
     */
    public static final RegistryObject<Block> TOWER_STAIRS = BLOCKS.register("tower_stairs",
            () -> new StairBlock(() -> TOWER_COLUMN.get().m_49966_(),
                    towerProps(MapColor.f_283947_, SoundType.f_56742_, 0)));
    public static final RegistryObject<Block> TOWER_RAIL = BLOCKS.register("tower_rail",
            () -> new WallBlock(towerProps(MapColor.f_283906_, SoundType.f_56743_, 0)));
    /**
     * Starts from towerProps, then adds m_60955_ and three three-argument predicates that return
     * false for every input. It sets m_60922_ again to the same always-false predicate towerProps
     * already applied, so that call changes nothing.
     */
    public static final RegistryObject<Block> TOWER_WINDOW = BLOCKS.register("tower_window",
            () -> new GlassBlock(towerProps(MapColor.f_283818_, SoundType.f_56744_, 0)
                    .m_60955_().m_60922_((s, l, p, t) -> false).m_60924_((s, l, p) -> false)
                    .m_60960_((s, l, p) -> false).m_60971_((s, l, p) -> false)));
    /**
     * towerProps sets a constant light of 0, and this m_60953_ replaces it: the lambda reads
     * TowerLampBlock.LIT through m_61143_, so a lit state emits 13 and an unlit one 0.
     */
    public static final RegistryObject<Block> TOWER_LAMP = BLOCKS.register("tower_lamp",
            () -> new TowerLampBlock(towerProps(MapColor.f_283906_, SoundType.f_56762_, 0)
                    .m_60955_()
                    .m_60953_(s -> s.m_61143_(TowerLampBlock.LIT) ? 13 : 0)));
    /**
     * Same class and LIT-driven light as TOWER_LAMP, with a different MapColor and a lit value of
     * 9 instead of 13. Both lamps join TOWER through the static block below rather than tower(),
     * because tower() always constructs a plain Block.
     */
    public static final RegistryObject<Block> TOWER_LAMP_RED = BLOCKS.register("tower_lamp_red",
            () -> new TowerLampBlock(towerProps(MapColor.f_283913_, SoundType.f_56762_, 0)
                    .m_60955_()
                    .m_60953_(s -> s.m_61143_(TowerLampBlock.LIT) ? 9 : 0)));

    static { TOWER.addAll(List.of(TOWER_STAIRS, TOWER_RAIL, TOWER_WINDOW, TOWER_LAMP, TOWER_LAMP_RED)); }

    /**
     * NOOSE_ROPE and NOOSE_LOOP build NooseBlock from identical property chains, so the two differ
     * only in registry name. PushReaction.DESTROY here contrasts with the BLOCK reaction the rift
     * and tower pieces use.
     */
    public static final RegistryObject<Block> NOOSE_ROPE = BLOCKS.register("noose_rope",
            () -> new NooseBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283825_)
                    .m_60978_(0.4F).m_60918_(SoundType.f_56745_).m_60910_().m_60955_().m_222994_()
                    .m_278166_(PushReaction.DESTROY)));

    public static final RegistryObject<Block> NOOSE_LOOP = BLOCKS.register("noose_loop",
            () -> new NooseBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283825_)
                    .m_60978_(0.4F).m_60918_(SoundType.f_56745_).m_60910_().m_60955_().m_222994_()
                    .m_278166_(PushReaction.DESTROY)));

    /**
     * m_60953_ returns 15 for every state, the highest light value of any block in this class.
     */
    public static final RegistryObject<Block> MEMORY_ALTAR = BLOCKS.register("memory_altar",
            () -> new MemoryAltarBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283818_)
                    .m_60913_(-1.0F, 3_600_000.0F).m_60918_(SoundType.f_154679_).m_60955_()
                    .m_278166_(PushReaction.BLOCK).m_222994_()
                    .m_60953_(s -> 15)));

    /**
     * CHALK_MARK and SALT_LINE share the same chain apart from the SoundType: m_60966_, m_60910_,
     * m_60955_, PushReaction.DESTROY and m_222994_.
     */
    public static final RegistryObject<Block> CHALK_MARK = BLOCKS.register("chalk_mark",
            () -> new ChalkMarkBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283811_)
                    .m_60966_().m_60910_().m_60955_().m_60918_(SoundType.f_154660_)
                    .m_278166_(PushReaction.DESTROY).m_222994_()));

    public static final RegistryObject<Block> SALT_LINE = BLOCKS.register("salt_line",
            () -> new SaltLineBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283811_)
                    .m_60966_().m_60910_().m_60955_().m_60918_(SoundType.f_56746_)
                    .m_278166_(PushReaction.DESTROY).m_222994_()));

    /**
     * m_60913_(2.0F, 3.0F) is chained after m_60926_(Blocks.f_50745_), so as the later setter its
     * values win over any that the earlier call set for the same settings.
     */
    public static final RegistryObject<Block> CREAKING_PLANKS = BLOCKS.register("creaking_planks",
            () -> new CreakingPlanksBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50745_)
                    .m_60913_(2.0F, 3.0F)));

    public static final RegistryObject<Block> VIGIL_BELL = BLOCKS.register("vigil_bell",
            () -> new VigilBellBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283757_)
                    .m_60913_(3.0F, 6.0F).m_60918_(SoundType.f_56743_).m_60955_()
                    .m_278166_(PushReaction.BLOCK)));

    /**
     * Shares two of TOWER_WINDOW's always-false three-argument predicates (m_60971_ and m_60960_)
     * but not m_60924_, and keeps a finite m_60978_ of 0.6F.
     */
    public static final RegistryObject<Block> FLESH_MEMBRANE = BLOCKS.register("flesh_membrane",
            () -> new FleshMembraneBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283913_)
                    .m_60978_(0.6F).m_60918_(SoundType.f_56750_).m_60955_()
                    .m_222994_().m_60971_((s, l, p) -> false)
                    .m_60960_((s, l, p) -> false)));

    /**
     * like is passed to m_60926_ as the starting point, and light is captured into a lambda that
     * ignores the state, so each decor block has a fixed value: EMBER_GRATE returns 7 and every
     * other decor block returns 0.
     */
    private static RegistryObject<Block> deco(String name, Block like, int light) {
        RegistryObject<Block> b = BLOCKS.register(name,
                () -> new Block(BlockBehaviour.Properties.m_60926_(like).m_60953_(s -> light)));
        // Appending right after register keeps DECOR in the same order as the field declarations
        // that call deco.
        DECOR.add(b);
        return b;
    }

    /**
     * Appends m_60910_ to properties started from the given block and, unlike deco, records the
     * result in no list.
     */
    private static RegistryObject<Block> falseWall(String name, Block look) {
        return BLOCKS.register(name,
                () -> new FalseWallBlock(BlockBehaviour.Properties.m_60926_(look).m_60910_()));
    }

    /**
     * particle.get() runs inside the registration lambda, so each particle option is created when
     * the block is built, not when ModBlocks loads. The light lambda reads FlickerLampBlock.LIT:
     * for LAMP_VOTIVE a lit state gives 11 and an unlit one 0. The four lamps differ only in that
     * lit value, the particle and the SoundType.
     */
    private static RegistryObject<Block> lamp(String name, int light,
                                              Supplier<ParticleOptions> particle,
                                              SoundType sound) {
        return BLOCKS.register(name,
                () -> new FlickerLampBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283906_)
                        .m_60978_(0.8F).m_60918_(sound).m_60955_()
                        .m_60953_(s -> s.m_61143_(FlickerLampBlock.LIT) ? light : 0), particle.get()));
    }

    /**
     * num and memory go straight to the KeyBlock constructor; the five keys use num 1 to 5 once
     * each, with memory strings as written at the call sites. Every key shares the -1.0F,
     * 3_600_000.0F pair, a constant light of 10 and PushReaction.BLOCK. As in lamp, particle.get()
     * runs only when the block is constructed.
     */
    private static RegistryObject<Block> key(String name, int num, String memory,
                                             Supplier<ParticleOptions> particle,
                                             SoundType sound) {
        return BLOCKS.register(name,
                () -> new KeyBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283927_)
                        .m_60913_(-1.0F, 3_600_000.0F).m_60918_(sound).m_60955_()
                        .m_60953_(s -> 10).m_278166_(PushReaction.BLOCK).m_222994_(),
                        num, memory, particle.get()));
    }

    /**
     * Private constructor: the class only holds static registrations and helpers.
     */
    private ModBlocks() {}
}
