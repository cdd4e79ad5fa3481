/*
 * Registers the mod's items into one DeferredRegister in three groups: a fixed set of standalone
 * items held as named fields, then a BlockItem for each block handle taken from ModBlocks, then a
 * spawn egg for each mob type from ModEntities. The static block creates the last two groups. The
 * block items and eggs have no fields of their own, so their handles are gathered in BLOCK_ITEMS
 * and EGGS for other code to walk. Loading this class initialises ModBlocks and ModEntities, while
 * every supplier runs only later, when the register performs registration.
 */
package com.lorvetia.registry;

import com.lorvetia.item.BinderShearsItem;
import com.lorvetia.item.BlessedSaltItem;
import com.lorvetia.item.BoneChalkItem;
import com.lorvetia.item.ClosedEyeItem;
import com.lorvetia.item.DowsingPendulumItem;
import com.lorvetia.item.MapSheetItem;
import com.lorvetia.item.NeedleThreadItem;
import com.lorvetia.item.OilFlaskItem;
import com.lorvetia.item.PaleEyeItem;
import com.lorvetia.item.RiftCompassItem;
import com.lorvetia.item.SlatePebbleItem;
import com.lorvetia.item.VigilLanternItem;
import com.lorvetia.item.WetRagItem;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems {
    private ModItems() {}

    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "lorvetia");

    /**
     * Filled once by the static block, in the order its calls appear; nothing here removes
     * entries.
     */
    public static final List<RegistryObject<Item>> BLOCK_ITEMS = new ArrayList<>();
    public static final List<RegistryObject<Item>> EGGS = new ArrayList<>();

    /**
     * Each supplier builds a fresh Item.Properties and item only when registration runs, so no
     * item exists when this class loads.
     */
    public static final RegistryObject<Item> PALE_EYE = ITEMS.register("pale_eye",
            () -> new PaleEyeItem(new Item.Properties().m_41487_(4).m_41497_(Rarity.UNCOMMON)));
    public static final RegistryObject<Item> CLOSED_EYE = ITEMS.register("closed_eye",
            () -> new ClosedEyeItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_()));
    public static final RegistryObject<Item> RIFT_COMPASS = ITEMS.register("rift_compass",
            () -> new RiftCompassItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON)));
    public static final RegistryObject<Item> SLATE_PEBBLE = ITEMS.register("slate_pebble",
            () -> new SlatePebbleItem(new Item.Properties().m_41487_(16)));
    public static final RegistryObject<Item> VIGIL_LANTERN = ITEMS.register("vigil_lantern",
            () -> new VigilLanternItem(new Item.Properties().m_41503_(4801).m_41497_(Rarity.UNCOMMON)));
    public static final RegistryObject<Item> OIL_FLASK = ITEMS.register("oil_flask",
            () -> new OilFlaskItem(new Item.Properties().m_41487_(8)));
    public static final RegistryObject<Item> BINDER_SHEARS = ITEMS.register("binder_shears",
            () -> new BinderShearsItem(new Item.Properties().m_41503_(40)));
    public static final RegistryObject<Item> WET_RAG = ITEMS.register("wet_rag",
            () -> new WetRagItem(new Item.Properties().m_41487_(8)));
    public static final RegistryObject<Item> NEEDLE_THREAD = ITEMS.register("needle_thread",
            () -> new NeedleThreadItem(new Item.Properties().m_41503_(10)));
    public static final RegistryObject<Item> BONE_CHALK = ITEMS.register("bone_chalk",
            () -> new BoneChalkItem(new Item.Properties().m_41503_(64)));
    public static final RegistryObject<Item> DOWSING_PENDULUM = ITEMS.register("dowsing_pendulum",
            () -> new DowsingPendulumItem(new Item.Properties().m_41503_(24).m_41497_(Rarity.UNCOMMON)));
    public static final RegistryObject<Item> BLESSED_SALT = ITEMS.register("blessed_salt",
            () -> new BlessedSaltItem(new Item.Properties().m_41487_(16)));
    public static final RegistryObject<Item> MAP_SHEET = ITEMS.register("map_sheet",
            () -> new MapSheetItem(new Item.Properties().m_41487_(1)));

    static {
        // This block runs after every field above and depends on them, because ITEMS, BLOCK_ITEMS
        // and EGGS must already exist when block and egg add to them.
        block(ModBlocks.MEMORY_ALTAR);
        block(ModBlocks.CREAKING_PLANKS);
        block(ModBlocks.VIGIL_BELL);
        block(ModBlocks.FLESH_MEMBRANE);
        block(ModBlocks.WATCHING_STONE);
        block(ModBlocks.LAST_LIGHT);
        block(ModBlocks.FLESH);
        block(ModBlocks.SINEW);
        block(ModBlocks.FLESH_EYE);
        block(ModBlocks.LAMP_VOTIVE);
        block(ModBlocks.LAMP_OIL);
        block(ModBlocks.LAMP_INDUSTRIAL);
        block(ModBlocks.LAMP_BULB);
        block(ModBlocks.VENT);
        block(ModBlocks.FALSE_DEEPSLATE);
        block(ModBlocks.FALSE_BOOKSHELF);
        block(ModBlocks.FALSE_BLACKSTONE);
        block(ModBlocks.FALSE_BLACK_CONCRETE);
        block(ModBlocks.FALSE_FLESH);
        block(ModBlocks.KEY_RELIQUARY);
        block(ModBlocks.KEY_MIRROR);
        block(ModBlocks.KEY_INDEX);
        block(ModBlocks.KEY_HEART);
        block(ModBlocks.KEY_CORD);
        // DECOR and TOWER are walked whole, so any block added to either list gets an item without
        // a change here. Their ids must still differ from the named blocks above, since all of
        // them share ITEMS.
        for (RegistryObject<Block> b : ModBlocks.DECOR) block(b);
        for (RegistryObject<Block> b : ModBlocks.TOWER) block(b);

        // Egg ids are written out by hand rather than read from the type, so they must be kept in
        // step with ModEntities. THROWN_PEBBLE is the one entity type without an egg.
        egg("visitor", ModEntities.VISITOR, 0x121216, 0xF0ECE0);
        egg("hanged", ModEntities.HANGED, 0x4E5A4A, 0x8C7450);
        egg("stitched", ModEntities.STITCHED, 0xD6CDB6, 0x0A0908);
        egg("archivist", ModEntities.ARCHIVIST, 0xC4B38C, 0x15131E);
        egg("jailer", ModEntities.JAILER, 0x5C5A56, 0xFF6A1A);
        egg("choir", ModEntities.CHOIR, 0xC8AFA0, 0x5C1010);
        egg("eye", ModEntities.EYE, 0x050505, 0x6B0F0F);
        egg("weaver", ModEntities.WEAVER, 0x070608, 0x9A0A0A);
        egg("mimic", ModEntities.MIMIC, 0x0A0A0A, 0xE8E0D0);
        egg("roach", ModEntities.ROACH, 0x4A3E30, 0xFFC060);
        egg("hast", ModEntities.HAST, 0xF2F2F2, 0xDB5CD3);
        egg("blot", ModEntities.BLOT, 0x060606, 0xE6E6E6);
        egg("editor", ModEntities.EDITOR, 0x16161A, 0x9CFFB0);
        egg("scarecrow", ModEntities.SCARECROW, 0xB09C6C, 0x2A2218);
    }

    /**
     * Registers a plain BlockItem under an id derived from its block's id through getId and
     * m_135815_. The id is read now, which a RegistryObject allows before registration, while
     * b.get() waits inside the supplier until the block itself is registered.
     */
    private static void block(RegistryObject<? extends Block> b) {
        BLOCK_ITEMS.add(ITEMS.register(b.getId().m_135815_(),
                () -> new BlockItem(b.get(), new Item.Properties())));
    }

    /**
     * Appends "_spawn_egg" to id, so egg("visitor", ...) registers visitor_spawn_egg. bg and fg
     * become the egg's two colours, for example 0x121216 and 0xF0ECE0 for the visitor. type is
     * passed as a Supplier, so the egg looks up the entity type later instead of here.
     */
    private static void egg(String id, RegistryObject<? extends EntityType<? extends Mob>> type, int bg, int fg) {
        EGGS.add(ITEMS.register(id + "_spawn_egg",
                () -> new ForgeSpawnEggItem((java.util.function.Supplier) type, bg, fg, new Item.Properties())));
    }
}
