// Stand-in for the host's class net.minecraft.nbt.NbtUtils: only what the mod uses.
package net.minecraft.nbt;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;

public class NbtUtils {
    private NbtUtils() {}

    /** a block position as a compound {X, Y, Z} */
    public static CompoundTag m_129224_(BlockPos pos) {
        CompoundTag t = new CompoundTag();
        t.m_128405_("X", pos.m_123341_());
        t.m_128405_("Y", pos.m_123342_());
        t.m_128405_("Z", pos.m_123343_());
        return t;
    }

    /** the block position written by m_129224_ */
    public static BlockPos m_129239_(CompoundTag t) {
        return new BlockPos(t.m_128451_("X"), t.m_128451_("Y"), t.m_128451_("Z"));
    }

    /** a block state as {Name: block id, Properties: {name: value}} */
    public static CompoundTag m_129202_(BlockState state) {
        CompoundTag t = new CompoundTag();
        ResourceLocation id = BuiltInRegistries.f_256975_.getKey(state.m_60734_());
        t.m_128359_("Name", id == null ? "minecraft:air" : id.toString());
        if (!state.getValues().isEmpty()) {
            CompoundTag props = new CompoundTag();
            for (Map.Entry<Property<?>, Comparable<?>> e : state.getValues().entrySet())
                props.m_128359_(e.getKey().getName(), valueName(e.getKey(), e.getValue()));
            t.m_128365_("Properties", props);
        }
        return t;
    }

    /** the block state written by m_129202_ (air when the block is unknown; unknown properties keep the default) */
    public static BlockState m_247651_(HolderGetter<Block> blocks, CompoundTag t) {
        if (!t.m_128425_("Name", Tag.TYPE_STRING)) return air(blocks);
        // When m_135820_ gives null the result is air here, whereas the game parses the name with
        // the ResourceLocation constructor, which throws on an invalid id.
        ResourceLocation id = ResourceLocation.m_135820_(t.m_128461_("Name"));
        Block block = id == null ? null : blocks.get(ResourceKey.m_135785_(Registries.f_256747_, id)).map(Holder::value).orElse(null);
        if (block == null) return air(blocks);
        BlockState state = block.m_49966_();
        CompoundTag props = t.m_128469_("Properties");
        StateDefinition<Block, BlockState> def = block.f_49792_;
        for (String name : props.keys()) {
            Property<?> p = def.getProperty(name);
            if (p != null) state = withValue(state, p, props.m_128461_(name));
        }
        return state;
    }

    private static BlockState air(HolderGetter<Block> blocks) {
        // Air is looked up through the given getter, so this is null when that getter has no
        // minecraft:air; the game returns air's default state directly.
        return blocks.get(ResourceKey.m_135785_(Registries.f_256747_, new ResourceLocation("minecraft", "air")))
            .map(h -> h.value().m_49966_()).orElse(null);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String valueName(Property<T> p, Comparable<?> v) { return p.getName((T) v); }

    private static <T extends Comparable<T>> BlockState withValue(BlockState s, Property<T> p, String name) {
        return p.getValue(name).map(v -> s.m_61124_(p, v)).orElse(s);
    }
}
