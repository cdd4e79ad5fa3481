/*
 * Forge instantiates this class as the entry point of the lorvetia mod. The constructor attaches
 * the deferred registers for sounds, blocks, block entities, items, entities, worldgen and the
 * creative tab to the mod event bus, adds two mod-bus listeners, registers the common config and
 * registers this instance on the game-wide bus. The tab's contents are assembled lazily from item
 * registry objects, entity attributes are supplied when the attribute-creation event fires, and
 * network setup is deferred to common setup.
 */
package com.lorvetia;

import com.mojang.logging.LogUtils;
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
import com.lorvetia.network.ModNetwork;
import com.lorvetia.registry.ModBlockEntities;
import com.lorvetia.registry.ModBlocks;
import com.lorvetia.registry.ModEntities;
import com.lorvetia.registry.ModItems;
import com.lorvetia.registry.ModSounds;
import com.lorvetia.registry.ModWorldgen;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

import org.slf4j.Logger;

/**
 * The annotation value must match the mod id declared in the mod's metadata, or Forge will not
 * construct this class.
 */
@Mod(LorveTia.MODID)
public class LorveTia {
    public static final String MODID = "lorvetia";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Builds an id in this mod's namespace; for example, id("main") yields lorvetia:main.
     */
    public static ResourceLocation id(String path) {
        return new ResourceLocation(MODID, path);
    }

    /**
     * Entries in this register are created only after TABS.register(modBus) in the constructor
     * hooks it to the registry events.
     */
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, MODID);

    /**
     * The supplier and its nested lambdas run later rather than at class load, which is why they
     * can call get on ModItems objects that are not yet registered when this field is initialized.
     */
    public static final RegistryObject<CreativeModeTab> TAB = TABS.register("main", () ->
            CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup." + MODID))
                    .m_257737_(() -> new ItemStack(ModItems.PALE_EYE.get()))
                    .m_257501_((params, out) -> {
                        // Items appear in the tab in call order: these listed items first, then
                        // every entry of BLOCK_ITEMS, then every entry of EGGS, each list in its
                        // iteration order.
                        out.m_246326_(ModItems.RIFT_COMPASS.get());
                        out.m_246326_(ModItems.PALE_EYE.get());
                        out.m_246326_(ModItems.CLOSED_EYE.get());
                        out.m_246326_(ModItems.BONE_CHALK.get());
                        out.m_246326_(ModItems.DOWSING_PENDULUM.get());
                        out.m_246326_(ModItems.BLESSED_SALT.get());
                        out.m_246326_(ModItems.MAP_SHEET.get());
                        out.m_246326_(ModItems.SLATE_PEBBLE.get());
                        out.m_246326_(ModItems.VIGIL_LANTERN.get());
                        out.m_246326_(ModItems.OIL_FLASK.get());
                        out.m_246326_(ModItems.BINDER_SHEARS.get());
                        out.m_246326_(ModItems.WET_RAG.get());
                        out.m_246326_(ModItems.NEEDLE_THREAD.get());
                        ModItems.BLOCK_ITEMS.forEach(i -> out.m_246326_(i.get()));
                        ModItems.EGGS.forEach(i -> out.m_246326_(i.get()));
                    })
                    .m_257652_());

    public LorveTia() {
        // The mod bus carries registration and lifecycle events and is separate from
        // MinecraftForge.EVENT_BUS, which is used below.
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        ModSounds.SOUNDS.register(modBus);
        ModBlocks.BLOCKS.register(modBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModEntities.ENTITIES.register(modBus);
        ModWorldgen.CHUNK_GENERATORS.register(modBus);
        ModWorldgen.FEATURES.register(modBus);
        TABS.register(modBus);

        modBus.addListener(this::commonSetup);
        modBus.addListener(this::registerAttributes);

        // This registration is what makes the handles in Config readable once Forge has loaded the
        // COMMON file.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, Config.SPEC);
        MinecraftForge.EVENT_BUS.register(this);
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        // enqueueWork runs ModNetwork::register on the main thread after the parallel setup phase,
        // so it does not race other mods' setup.
        event.enqueueWork(ModNetwork::register);
    }

    /**
     * Each entity type listed here gets its attribute map when Forge asks for one; any entity type
     * added to ModEntities that needs attributes needs a matching put here.
     */
    private void registerAttributes(final EntityAttributeCreationEvent event) {
        event.put(ModEntities.VISITOR.get(), VisitorEntity.createAttributes().m_22265_());
        event.put(ModEntities.HANGED.get(), HangedEntity.createAttributes().m_22265_());
        event.put(ModEntities.STITCHED.get(), StitchedEntity.createAttributes().m_22265_());
        event.put(ModEntities.ARCHIVIST.get(), ArchivistEntity.createAttributes().m_22265_());
        event.put(ModEntities.WEAVER.get(), WeaverEntity.createAttributes().m_22265_());
        event.put(ModEntities.JAILER.get(), JailerEntity.createAttributes().m_22265_());
        event.put(ModEntities.CHOIR.get(), ChoirEntity.createAttributes().m_22265_());
        event.put(ModEntities.EYE.get(), EyeBossEntity.createAttributes().m_22265_());
        event.put(ModEntities.MIMIC.get(), MimicEntity.createAttributes().m_22265_());
        event.put(ModEntities.ROACH.get(), RoachEntity.createAttributes().m_22265_());
        event.put(ModEntities.HAST.get(), HastEntity.createAttributes().m_22265_());
        event.put(ModEntities.BLOT.get(), BlotEntity.createAttributes().m_22265_());
        event.put(ModEntities.EDITOR.get(), EditorEntity.createAttributes().m_22265_());
        event.put(ModEntities.SCARECROW.get(), ScarecrowEntity.createAttributes().m_22265_());
    }

}
