// Stand-in for the host's class net.minecraft.sounds.SoundEvents: only what the mod uses.
package net.minecraft.sounds;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** The vanilla sounds the mod names, registered under minecraft: ids. */
public class SoundEvents {
    public static final SoundEvent f_11668_ = register("block.anvil.land");
    public static final SoundEvent f_11700_ = register("block.bell.use");
    public static final SoundEvent f_11713_ = register("item.book.page_turn");
    public static final SoundEvent f_11714_ = register("item.book.put");
    public static final SoundEvent f_11715_ = register("block.blastfurnace.fire_crackle");
    public static final SoundEvent f_11738_ = register("block.beacon.deactivate");
    public static final SoundEvent f_11747_ = register("block.chest.close");
    public static final SoundEvent f_11749_ = register("block.chest.open");
    public static final SoundEvent f_11769_ = register("item.bottle.empty");
    public static final SoundEvent f_11794_ = register("block.deepslate.break");
    public static final SoundEvent f_11913_ = register("entity.generic.explode");
    public static final SoundEvent f_11937_ = register("block.fire.extinguish");
    public static final SoundEvent f_11942_ = register("item.flintandsteel.use");
    public static final SoundEvent f_11969_ = register("block.grass.step");
    public static final SoundEvent f_11992_ = register("block.gravel.step");
    public static final SoundEvent f_11998_ = register("block.grindstone.use");
    public static final SoundEvent f_12031_ = register("block.lava.extinguish");
    public static final SoundEvent f_12055_ = register("block.metal.place");
    public static final SoundEvent f_12056_ = register("block.metal.break");
    public static final SoundEvent f_12276_ = register("block.redstone_torch.burnout");
    public static final SoundEvent f_12334_ = register("block.sand.place");
    public static final SoundEvent f_12344_ = register("entity.sheep.shear");
    public static final SoundEvent f_12388_ = register("entity.shulker.shoot");
    public static final SoundEvent f_12392_ = register("entity.slime.squish");
    public static final SoundEvent f_12434_ = register("entity.silverfish.hurt");
    public static final SoundEvent f_12435_ = register("entity.silverfish.step");
    public static final SoundEvent f_12442_ = register("block.stone.break");
    public static final SoundEvent f_12445_ = register("block.stone.fall");
    public static final SoundEvent f_12446_ = register("block.stone.hit");
    public static final SoundEvent f_12599_ = register("entity.witch.celebrate");
    public static final SoundEvent f_12601_ = register("entity.wither.break_block");
    public static final SoundEvent f_12626_ = register("block.wooden_door.close");
    public static final SoundEvent f_12627_ = register("block.wooden_door.open");
    public static final SoundEvent f_12628_ = register("block.wooden_trapdoor.close");
    public static final SoundEvent f_12629_ = register("block.wooden_trapdoor.open");
    public static final SoundEvent f_144093_ = register("block.calcite.place");
    public static final SoundEvent f_144094_ = register("block.calcite.step");
    public static final SoundEvent f_144098_ = register("block.candle.extinguish");
    public static final SoundEvent f_144115_ = register("block.deepslate.hit");
    public static final SoundEvent f_215762_ = register("block.sculk_shrieker.shriek");
    public static final SoundEvent f_215771_ = register("entity.warden.heartbeat");
    public static final SoundEvent f_276532_ = register("block.amethyst_block.resonate");

    private SoundEvents() {}

    /**
     * Each sound is created as a variable-range event under a minecraft: id. The game's class
     * declares many more sounds, so any sound not listed above is missing from the sound registry
     * in this stub.
     */
    private static SoundEvent register(String id) {
        ResourceLocation loc = new ResourceLocation("minecraft", id);
        return Registry.register(BuiltInRegistries.f_256894_, loc, SoundEvent.m_262824_(loc));
    }
}
