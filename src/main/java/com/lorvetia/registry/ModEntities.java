/*
 * Declares the mod's entity types as deferred registrations in one DeferredRegister, so each type
 * is built only when that register runs its suppliers, and other code reaches it later through the
 * returned RegistryObject handle. Most types go through the shared helper reg, which supplies the
 * category and the common builder settings and needs only an id, a constructor reference and the w
 * and h floats. The pebble type is written out by hand with its own settings.
 */
package com.lorvetia.registry;

import com.lorvetia.entity.ThrownPebble;
import com.lorvetia.entity.boss.EyeBossEntity;
import com.lorvetia.entity.labyrinth.ArchivistEntity;
import com.lorvetia.entity.labyrinth.ChoirEntity;
import com.lorvetia.entity.labyrinth.JailerEntity;
import com.lorvetia.entity.labyrinth.MimicEntity;
import com.lorvetia.entity.labyrinth.RoachEntity;
import com.lorvetia.entity.labyrinth.StitchedEntity;
import com.lorvetia.entity.labyrinth.WeaverEntity;
import com.lorvetia.entity.overworld.HangedEntity;
import com.lorvetia.entity.overworld.HastEntity;
import com.lorvetia.entity.overworld.VisitorEntity;
import com.lorvetia.entity.rift.BlotEntity;
import com.lorvetia.entity.rift.EditorEntity;
import com.lorvetia.entity.rift.ScarecrowEntity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModEntities {
    /**
     * Only static handles live here, so the class is never instantiated.
     */
    private ModEntities() {}

    /**
     * Every id below lives in the "lorvetia" namespace, so each id must be unique within this
     * register.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "lorvetia");

    /**
     * Static fields initialise in source order, so ENTITIES must stay above this line, because reg
     * calls ENTITIES.register and would find a null register if the two were swapped. The handle
     * stays empty until registration runs.
     */
    public static final RegistryObject<EntityType<VisitorEntity>> VISITOR = reg("visitor", VisitorEntity::new, 0.7f, 1.95f);
    public static final RegistryObject<EntityType<HangedEntity>> HANGED = reg("hanged", HangedEntity::new, 0.6f, 2.5f);
    public static final RegistryObject<EntityType<StitchedEntity>> STITCHED = reg("stitched", StitchedEntity::new, 0.7f, 1.95f);
    public static final RegistryObject<EntityType<ArchivistEntity>> ARCHIVIST = reg("archivist", ArchivistEntity::new, 1.1f, 1.2f);
    public static final RegistryObject<EntityType<JailerEntity>> JAILER = reg("jailer", JailerEntity::new, 1.6f, 3.6f);
    public static final RegistryObject<EntityType<ChoirEntity>> CHOIR = reg("choir", ChoirEntity::new, 1.4f, 1.8f);

    public static final RegistryObject<EntityType<WeaverEntity>> WEAVER = reg("weaver", WeaverEntity::new, 1.6f, 0.9f);
    public static final RegistryObject<EntityType<MimicEntity>> MIMIC = reg("mimic", MimicEntity::new, 0.6f, 1.8f);
    public static final RegistryObject<EntityType<RoachEntity>> ROACH = reg("roach", RoachEntity::new, 2.0f, 1.0f);
    /**
     * Built inline rather than through reg so it can take 0.25 by 0.25 and the values 8 and 10 in
     * place of reg's 16 and 2, without reg's m_20719_ call; the id is still repeated in m_20712_.
     */
    public static final RegistryObject<EntityType<ThrownPebble>> THROWN_PEBBLE = ENTITIES.register("thrown_pebble",
            () -> EntityType.Builder.<ThrownPebble>m_20704_(ThrownPebble::new, MobCategory.MISC).m_20699_(0.25f, 0.25f).m_20702_(8).m_20717_(10).m_20712_("thrown_pebble"));
    public static final RegistryObject<EntityType<HastEntity>> HAST = reg("hast", HastEntity::new, 0.9375f, 2.9f);
    public static final RegistryObject<EntityType<BlotEntity>> BLOT = reg("blot", BlotEntity::new, 0.6f, 1.9f);
    public static final RegistryObject<EntityType<EditorEntity>> EDITOR = reg("editor", EditorEntity::new, 0.9f, 4.0f);
    public static final RegistryObject<EntityType<ScarecrowEntity>> SCARECROW = reg("scarecrow", ScarecrowEntity::new, 0.7f, 2.3f);
    public static final RegistryObject<EntityType<EyeBossEntity>> EYE = reg("eye", EyeBossEntity::new, 2.0f, 5.6f);

    /**
     * Registers id with a supplier that builds a MISC-category type from factory, passes w and h
     * to m_20699_, and always applies 16, 2 and m_20719_. For example, reg("visitor",
     * VisitorEntity::new, 0.7f, 1.95f) yields an entry named visitor that is built with 0.7 and
     * 1.95 once the register runs.
     */
    private static <T extends net.minecraft.world.entity.Entity> RegistryObject<EntityType<T>> reg(
            String id, EntityType.EntityFactory<T> factory, float w, float h) {
        return ENTITIES.register(id, () -> EntityType.Builder.<T>m_20704_(factory, MobCategory.MISC)
                .m_20699_(w, h).m_20702_(16).m_20717_(2).m_20719_().m_20712_(id));
    }
}
