// Stand-in for the host's class net.minecraft.world.item.Items: only what the mod uses.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;

/** The vanilla items the mod names, registered under minecraft: ids. */
public class Items {
    /** the item of the empty stack (internal) */
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    /**
     * A plain item here, unlike the game, where tnt is a block item that places its block.
     */
    public static final Item f_41996_ = register("tnt", new Item(new Item.Properties()));
    public static final Item f_42000_ = register("torch", new BlockItem(Blocks.f_50081_, new Item.Properties()));
    public static final Item f_42401_ = register("string", new Item(new Item.Properties()));
    public static final Item f_42406_ = register("bread", new Item(new Item.Properties()));
    public static final Item f_42409_ = register("flint_and_steel", new Item(new Item.Properties().m_41503_(64)));
    public static final Item f_42499_ = register("bone_meal", new BoneMealItem(new Item.Properties()));
    public static final Item f_42500_ = register("bone", new Item(new Item.Properties()));
    public static final Item f_42516_ = register("paper", new Item(new Item.Properties()));
    public static final Item f_42613_ = register("fire_charge", new Item(new Item.Properties()));
    public static final Item f_42615_ = register("written_book", new Item(new Item.Properties().m_41487_(1)));
    public static final Item f_42693_ = register("tnt_minecart", new Item(new Item.Properties().m_41487_(1)));
    public static final Item f_42729_ = register("end_crystal", new Item(new Item.Properties()));
    public static final Item f_42749_ = register("iron_nugget", new Item(new Item.Properties()));
    /**
     * A plain item here; the game's candle is a block item that places a candle.
     */
    public static final Item f_151065_ = register("candle", new Item(new Item.Properties()));

    private Items() {}

    private static Item register(String id, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, new ResourceLocation("minecraft", id), item);
    }
}
