// Stand-in for the host's class net.minecraft.world.effect.MobEffects: only what the mod uses.
package net.minecraft.world.effect;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class MobEffects {
    public static final MobEffect f_19597_ = register("slowness", false);
    public static final MobEffect f_19604_ = register("nausea", false);
    public static final MobEffect f_19610_ = register("blindness", false);
    public static final MobEffect f_19614_ = register("poison", false);
    public static final MobEffect f_19620_ = register("levitation", false);
    public static final MobEffect f_216964_ = register("darkness", false);

    /**
     * Effects here carry only an id and a flag, with none of the game's colours, attribute
     * modifiers or per-tick behaviour.
     */
    private static MobEffect register(String id, boolean beneficial) {
        MobEffect e = new MobEffect(id, beneficial);
        Registry.register(BuiltInRegistries.MOB_EFFECT, new ResourceLocation("minecraft", id), e);
        return e;
    }
}
