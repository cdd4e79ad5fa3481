// Stand-in for the host's class net.minecraft.world.level.block.Blocks: only what the mod uses.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The vanilla blocks the mod names, registered under their minecraft: ids. Each has the block
 * class and properties the mod sets on its states; the rest of its behaviour is plain.
 */
public class Blocks {
    private static final VoxelShape CARPET_SHAPE = Block.m_49796_(0, 0, 0, 16, 1, 16);
    private static final VoxelShape CHAIN_SHAPE = Block.m_49796_(6.5, 0, 6.5, 9.5, 16, 9.5);

    public static final Block f_50016_ = register("air", new AirBlock(props().air().m_60910_().replaceable()));
    public static final Block f_49990_ = register("water", new LiquidBlock(FluidState.WATER_SOURCE, props().replaceable().m_60910_().m_60978_(100f).m_222994_()));
    public static final Block f_49991_ = register("lava", new LiquidBlock(FluidState.LAVA_SOURCE, props().replaceable().m_60910_().m_60978_(100f).m_60953_(s -> 15).m_222994_()));
    public static final Block f_50069_ = register("stone", new Block(stone()));
    public static final Block f_50752_ = register("bedrock", new Block(p(-1f, 3600000f).m_222994_()));
    public static final Block f_50493_ = register("dirt", new Block(p(0.5f).m_60918_(SoundType.GRAVEL)));
    /**
     * Vanilla grass block uses its own grass-block class, with a snowy property, random ticks,
     * strength 0.6 and grass sounds; this stub builds a plain block with the same strength and
     * sound as dirt.
     */
    public static final Block f_50440_ = register("grass_block", new Block(p(0.5f).m_60918_(SoundType.GRAVEL)));
    public static final Block f_50546_ = register("coarse_dirt", new Block(p(0.5f).m_60918_(SoundType.GRAVEL)));
    public static final Block f_50599_ = register("podzol", new Block(p(0.5f).m_60918_(SoundType.GRAVEL)));
    public static final Block f_152481_ = register("dirt_path", new Block(p(0.5f).m_60918_(SoundType.GRAVEL)));
    public static final Block f_220843_ = register("mud", new Block(p(0.5f).m_60918_(SoundType.GRAVEL)));
    public static final Block f_220864_ = register("packed_mud", new Block(stone()));
    /**
     * Vanilla sand and gravel fall when nothing holds them up; here both are plain Block
     * instances, not falling-block classes.
     */
    public static final Block f_49992_ = register("sand", new Block(p(0.5f).m_60918_(SoundType.f_56746_)));
    public static final Block f_49994_ = register("gravel", new Block(p(0.6f).m_60918_(SoundType.GRAVEL)));
    public static final Block f_50129_ = register("clay", new Block(p(0.6f).m_60918_(SoundType.GRAVEL)));
    public static final Block f_152497_ = register("calcite", new Block(stone()));
    public static final Block f_152537_ = register("dripstone_block", new Block(stone()));
    public static final Block f_50652_ = register("cobblestone", new Block(stone()));
    public static final Block f_50079_ = register("mossy_cobblestone", new Block(stone()));
    public static final Block f_50222_ = register("stone_bricks", new Block(stone()));
    public static final Block f_50080_ = register("obsidian", new Block(p(50f, 1200f).m_60999_()));
    public static final Block f_50723_ = register("crying_obsidian", new Block(p(50f, 1200f).m_60999_()));
    public static final Block f_50134_ = register("netherrack", new Block(stone()));
    public static final Block f_50136_ = register("soul_soil", new Block(p(0.5f).m_60918_(SoundType.f_56746_)));
    public static final Block f_50138_ = register("polished_basalt", new RotatedPillarBlock(p(2f, 6f).m_60999_()));
    /**
     * Vanilla magma block has its own class, which hurts entities standing on it, and strength
     * 0.5; here it is a plain block on stone()'s 1.5 and 6.
     */
    public static final Block f_50450_ = register("magma_block", new Block(stone()));
    public static final Block f_50451_ = register("nether_wart_block", new Block(p(1f).m_60918_(SoundType.f_56736_)));
    public static final Block f_50452_ = register("red_nether_bricks", new Block(stone()));
    public static final Block f_50453_ = register("bone_block", new RotatedPillarBlock(p(2f, 6f).m_60999_()));
    public static final Block f_50730_ = register("blackstone", new Block(stone()));
    public static final Block f_50734_ = register("polished_blackstone", new Block(stone()));
    public static final Block f_50735_ = register("polished_blackstone_bricks", new Block(stone()));
    public static final Block f_50736_ = register("cracked_polished_blackstone_bricks", new Block(stone()));
    public static final Block f_50706_ = register("gilded_blackstone", new Block(stone()));
    /**
     * Vanilla deepslate has hardness 3 and resistance 6; this stub uses 2 and 6.
     */
    public static final Block f_152550_ = register("deepslate", new RotatedPillarBlock(p(2f, 6f).m_60999_()));
    public static final Block f_152551_ = register("cobbled_deepslate", new Block(stone()));
    public static final Block f_152555_ = register("polished_deepslate", new Block(stone()));
    public static final Block f_152559_ = register("deepslate_tiles", new Block(stone()));
    public static final Block f_152589_ = register("deepslate_bricks", new Block(stone()));
    public static final Block f_152593_ = register("chiseled_deepslate", new Block(stone()));
    public static final Block f_152594_ = register("cracked_deepslate_bricks", new Block(stone()));
    public static final Block f_152595_ = register("cracked_deepslate_tiles", new Block(stone()));
    public static final Block f_152597_ = register("smooth_basalt", new Block(stone()));
    public static final Block f_152502_ = register("weathered_copper", new Block(p(3f, 6f).m_60918_(SoundType.f_56743_).m_60999_()));
    public static final Block f_152503_ = register("oxidized_cut_copper", new Block(p(3f, 6f).m_60918_(SoundType.f_56743_).m_60999_()));
    public static final Block f_152507_ = register("oxidized_copper", new Block(p(3f, 6f).m_60918_(SoundType.f_56743_).m_60999_()));
    public static final Block f_152498_ = register("tinted_glass", new GlassBlock(p(0.3f).m_60918_(SoundType.f_56744_).m_60955_()));
    /**
     * Vanilla iron block has hardness 5; this stub uses 3.
     */
    public static final Block f_50075_ = register("iron_block", new Block(p(3f, 6f).m_60918_(SoundType.f_56743_).m_60999_()));
    public static final Block f_50000_ = register("spruce_log", new RotatedPillarBlock(p(2f).m_60918_(SoundType.f_56736_)));
    public static final Block f_50004_ = register("dark_oak_log", new RotatedPillarBlock(p(2f).m_60918_(SoundType.f_56736_)));
    public static final Block f_50335_ = register("hay_block", new RotatedPillarBlock(p(0.5f).m_60918_(SoundType.GRASS)));
    public static final Block f_50741_ = register("spruce_planks", new Block(wood()));
    public static final Block f_50745_ = register("dark_oak_planks", new Block(wood()));
    public static final Block f_50078_ = register("bookshelf", new Block(wood()));
    public static final Block f_244299_ = register("chiseled_bookshelf", new Block(wood()));
    public static final Block f_50091_ = register("crafting_table", new Block(wood()));
    public static final Block f_50045_ = register("brown_wool", new Block(p(0.8f).m_60918_(SoundType.f_56745_)));
    public static final Block f_50336_ = register("white_carpet", new Block(p(0.1f).m_60918_(SoundType.f_56745_)) { @Override public VoxelShape m_5940_(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) { return CARPET_SHAPE; } });
    public static final Block f_50350_ = register("red_carpet", new Block(p(0.1f).m_60918_(SoundType.f_56745_)) { @Override public VoxelShape m_5940_(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) { return CARPET_SHAPE; } });
    public static final Block f_50287_ = register("white_terracotta", new Block(stone()));
    public static final Block f_50295_ = register("light_gray_terracotta", new Block(stone()));
    public static final Block f_50301_ = register("red_terracotta", new Block(stone()));
    public static final Block f_50497_ = register("gray_concrete", new Block(stone()));
    public static final Block f_50504_ = register("red_concrete", new Block(stone()));
    public static final Block f_50505_ = register("black_concrete", new Block(stone()));
    public static final Block f_50542_ = register("white_concrete", new Block(stone()));
    public static final Block f_50697_ = register("crimson_hyphae", new RotatedPillarBlock(p(2f).m_60918_(SoundType.f_56736_)));
    public static final Block f_50701_ = register("shroomlight", new Block(p(1f).m_60953_(s -> 15)));
    public static final Block f_50133_ = register("pumpkin", new Block(wood()));
    public static final Block f_50143_ = register("carved_pumpkin", new CarvedPumpkinBlock(p(1f).m_60918_(SoundType.f_56736_)));
    public static final Block f_50144_ = register("jack_o_lantern", new CarvedPumpkinBlock(p(1f).m_60918_(SoundType.f_56736_).m_60953_(s -> 15)));
    public static final Block f_50215_ = register("black_stained_glass", new GlassBlock(p(0.3f).m_60918_(SoundType.f_56744_).m_60955_()));
    public static final Block f_50185_ = register("glass_pane", new IronBarsBlock(p(0.3f).m_60918_(SoundType.f_56744_).m_60955_()));
    public static final Block f_50183_ = register("iron_bars", new IronBarsBlock(p(5f, 6f).m_60918_(SoundType.f_56743_).m_60955_().m_60999_()));
    public static final Block f_50184_ = register("chain", new RotatedPillarBlock(p(5f, 6f).m_60918_(SoundType.f_56743_).m_60955_()) { @Override public VoxelShape m_5940_(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) { return CHAIN_SHAPE; } });
    public static final Block f_50033_ = register("cobweb", new Block(props().m_60910_().m_60978_(4f).m_60999_()));
    public static final Block f_50034_ = register("grass", new BushBlock(thin().replaceable().m_60918_(SoundType.GRASS)));
    public static final Block f_50035_ = register("fern", new BushBlock(thin().replaceable().m_60918_(SoundType.GRASS)));
    public static final Block f_50036_ = register("dead_bush", new BushBlock(thin().replaceable().m_60918_(SoundType.GRASS)));
    public static final Block f_50070_ = register("wither_rose", new BushBlock(thin().m_60918_(SoundType.GRASS)));
    /**
     * Vanilla sugar cane and the weeping_vines head block below have their own classes, which
     * carry an age property and grow on random ticks; here they are built as plain bush blocks.
     */
    public static final Block f_50130_ = register("sugar_cane", new BushBlock(thin().m_60918_(SoundType.GRASS)));
    public static final Block f_50702_ = register("weeping_vines", new BushBlock(thin().replaceable().m_60918_(SoundType.GRASS)));
    public static final Block f_50703_ = register("weeping_vines_plant", new BushBlock(thin().replaceable().m_60918_(SoundType.GRASS)));
    public static final Block f_152477_ = register("pointed_dripstone", new Block(p(1.5f, 3f).m_60955_()));
    public static final Block f_50081_ = register("torch", new Block(thin().m_60953_(s -> 14).m_60918_(SoundType.f_56736_)));
    /**
     * Vanilla wall torches carry a facing property; this is a plain Block whose property list is
     * empty, so no facing can be set on its states.
     */
    public static final Block f_50082_ = register("wall_torch", new Block(thin().m_60953_(s -> 14).m_60918_(SoundType.f_56736_)));
    public static final Block f_50139_ = register("soul_torch", new Block(thin().m_60953_(s -> 10).m_60918_(SoundType.f_56736_)));
    public static final Block f_50140_ = register("soul_wall_torch", new Block(thin().m_60953_(s -> 10).m_60918_(SoundType.f_56736_)));
    /**
     * Vanilla redstone torch has a lit property; this plain Block has no properties at all.
     */
    public static final Block f_50174_ = register("redstone_torch", new Block(thin().m_60953_(s -> 7).m_60918_(SoundType.f_56736_)));
    public static final Block f_152480_ = register("light", new LightBlock(props().replaceable().m_60913_(-1f, 3600000.8f).m_222994_().m_60955_().m_60953_(s -> s.m_61143_(LightBlock.f_153657_))));
    public static final Block f_50028_ = register("red_bed", new BedBlock(p(0.2f).m_60918_(SoundType.f_56736_).m_60955_()));
    public static final Block f_50066_ = register("white_bed", new BedBlock(p(0.2f).m_60918_(SoundType.f_56736_).m_60955_()));
    public static final Block f_50087_ = register("chest", new ChestBlock(p(2.5f).m_60918_(SoundType.f_56736_)));
    public static final Block f_50618_ = register("barrel", new BarrelBlock(p(2.5f).m_60918_(SoundType.f_56736_)));
    public static final Block f_50624_ = register("lectern", new LecternBlock(p(2.5f).m_60918_(SoundType.f_56736_)));
    public static final Block f_50094_ = register("furnace", new FurnaceBlock(p(3.5f).m_60999_().m_60953_(s -> s.m_61143_(AbstractFurnaceBlock.f_48684_) ? 13 : 0)));
    /**
     * Vanilla smoker and blast furnace have block classes of their own; here both are built as
     * furnace blocks, like the plain furnace above.
     */
    public static final Block f_50619_ = register("smoker", new FurnaceBlock(p(3.5f).m_60999_().m_60953_(s -> s.m_61143_(AbstractFurnaceBlock.f_48684_) ? 13 : 0)));
    public static final Block f_50620_ = register("blast_furnace", new FurnaceBlock(p(3.5f).m_60999_().m_60953_(s -> s.m_61143_(AbstractFurnaceBlock.f_48684_) ? 13 : 0)));
    public static final Block f_50095_ = register("oak_sign", new StandingSignBlock(props().m_60910_().m_60978_(1f).m_60918_(SoundType.f_56736_)));
    public static final Block f_50153_ = register("dark_oak_sign", new StandingSignBlock(props().m_60910_().m_60978_(1f).m_60918_(SoundType.f_56736_)));
    public static final Block f_50159_ = register("spruce_wall_sign", new WallSignBlock(props().m_60910_().m_60978_(1f).m_60918_(SoundType.f_56736_)));
    public static final Block f_50155_ = register("ladder", new LadderBlock(p(0.4f).m_60918_(SoundType.f_56736_).m_60955_()));
    public static final Block f_50092_ = register("wheat", new CropBlock(props().m_60910_().randomTicks().m_60966_().m_60918_(SoundType.GRASS)));
    public static final Block f_50249_ = register("carrots", new CropBlock(props().m_60910_().randomTicks().m_60966_().m_60918_(SoundType.GRASS)));
    public static final Block f_50250_ = register("potatoes", new CropBlock(props().m_60910_().randomTicks().m_60966_().m_60918_(SoundType.GRASS)));
    public static final Block f_50444_ = register("beetroots", new BeetrootBlock(props().m_60910_().randomTicks().m_60966_().m_60918_(SoundType.GRASS)));
    public static final Block f_50093_ = register("farmland", new FarmBlock(p(0.6f).randomTicks().m_60918_(SoundType.GRAVEL)));
    public static final Block f_50269_ = register("spruce_stairs", new StairBlock(() -> f_50741_.m_49966_(), wood()));
    public static final Block f_50373_ = register("dark_oak_stairs", new StairBlock(() -> f_50745_.m_49966_(), wood()));
    public static final Block f_50399_ = register("spruce_slab", new SlabBlock(wood()));
    public static final Block f_50403_ = register("dark_oak_slab", new SlabBlock(wood()));
    public static final Block f_50479_ = register("spruce_fence", new FenceBlock(wood()));
    public static final Block f_50483_ = register("dark_oak_fence", new FenceBlock(wood()));
    public static final Block f_50484_ = register("spruce_door", new DoorBlock(p(3f).m_60918_(SoundType.f_56736_).m_60955_()));
    public static final Block f_50488_ = register("dark_oak_door", new DoorBlock(p(3f).m_60918_(SoundType.f_56736_).m_60955_()));
    public static final Block f_50671_ = register("crimson_door", new DoorBlock(p(3f).m_60918_(SoundType.f_56736_).m_60955_()));
    public static final Block f_50217_ = register("spruce_trapdoor", new TrapDoorBlock(p(3f).m_60918_(SoundType.f_56736_).m_60955_()));
    public static final Block f_50376_ = register("iron_trapdoor", new TrapDoorBlock(p(5f).m_60918_(SoundType.f_56743_).m_60955_().m_60999_(), false));
    public static final Block f_50310_ = register("skeleton_skull", new SkullBlock(p(1f)));
    public static final Block f_50681_ = register("lantern", new LanternBlock(p(3.5f).m_60918_(SoundType.f_56762_).m_60953_(s -> 15).m_60955_()));
    public static final Block f_50682_ = register("soul_lantern", new LanternBlock(p(3.5f).m_60918_(SoundType.f_56762_).m_60953_(s -> 10).m_60955_()));
    public static final Block f_50683_ = register("campfire", new CampfireBlock(p(2f).m_60918_(SoundType.f_56736_).m_60953_(s -> s.m_61143_(CampfireBlock.f_51227_) ? 15 : 0).m_60955_()));
    public static final Block f_50684_ = register("soul_campfire", new CampfireBlock(p(2f).m_60918_(SoundType.f_56736_).m_60953_(s -> s.m_61143_(CampfireBlock.f_51227_) ? 10 : 0).m_60955_()));
    public static final Block f_152482_ = register("candle", new CandleBlock(p(0.1f).m_60955_().m_60953_(s -> s.m_61143_(CandleBlock.f_152791_) ? 3 * s.m_61143_(CandleBlock.f_152790_) : 0)));
    public static final Block f_152523_ = register("red_candle", new CandleBlock(p(0.1f).m_60955_().m_60953_(s -> s.m_61143_(CandleBlock.f_152791_) ? 3 * s.m_61143_(CandleBlock.f_152790_) : 0)));
    public static final Block f_152524_ = register("black_candle", new CandleBlock(p(0.1f).m_60955_().m_60953_(s -> s.m_61143_(CandleBlock.f_152791_) ? 3 * s.m_61143_(CandleBlock.f_152790_) : 0)));
    public static final Block f_152587_ = register("lightning_rod", new LightningRodBlock(p(3f, 6f).m_60918_(SoundType.f_56743_).m_60955_().m_60999_()));
    /**
     * Vanilla stone pressure plate is a pressure-plate block with a powered property that reacts
     * to entities; here it is a plain Block with no properties.
     */
    public static final Block f_50165_ = register("stone_pressure_plate", new Block(props().m_60910_().m_60978_(0.5f).m_60999_()));
    public static final Block f_50237_ = register("flower_pot", new Block(props().m_60966_().m_60955_()));
    public static final Block f_50244_ = register("brewing_stand", new Block(props().m_60966_().m_60955_()));
    public static final Block f_50256_ = register("cauldron", new Block(p(2f).m_60999_().m_60955_()));
    /**
     * Vanilla damaged anvil uses the anvil class, which falls and has its own shape; here it is
     * built from the carved-pumpkin class instead.
     */
    public static final Block f_50324_ = register("damaged_anvil", new CarvedPumpkinBlock(p(5f, 1200f).m_60918_(SoundType.f_56743_).m_60999_()));

    static {
        // Not named by the mod: leaves so that worlds can have trees (the leaves tag lists them).
        register("oak_leaves", new Block(p(0.2f).m_60918_(SoundType.GRASS).m_60955_()));
    }

    private Blocks() {
    }

    private static BlockBehaviour.Properties props() {
        return BlockBehaviour.Properties.m_284310_();
    }

    private static BlockBehaviour.Properties p(float strength) {
        return props().m_60978_(strength);
    }

    private static BlockBehaviour.Properties p(float hardness, float resistance) {
        return props().m_60913_(hardness, resistance);
    }

    /**
     * Every block built on this gets hardness 1.5 and resistance 6; vanilla gives those numbers to
     * stone but not to all users here, e.g. cobblestone has hardness 2, netherrack 0.4 and
     * concrete 1.8.
     */
    private static BlockBehaviour.Properties stone() {
        return p(1.5f, 6f).m_60999_();
    }

    private static BlockBehaviour.Properties wood() {
        return p(2f, 3f).m_60918_(SoundType.f_56736_);
    }

    private static BlockBehaviour.Properties thin() {
        return props().m_60910_().m_60966_();
    }

    private static Block register(String id, Block block) {
        return Registry.register(BuiltInRegistries.f_256975_, new ResourceLocation("minecraft", id), block);
    }
}
