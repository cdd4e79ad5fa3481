/*
 * Declares the mod's sound events as deferred registrations. Each static field calls reg while the
 * class initializes, which queues a supplier on the SOUNDS register and returns a RegistryObject
 * handle. The SoundEvent objects are built later, when SOUNDS fires during the sound registry
 * event, so a handle's get() only works after that point. Field initializers run top to bottom,
 * which sets the order in which reg is called but has no effect on any id.
 */
package com.lorvetia.registry;

import com.lorvetia.LorveTia;

import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registro de todos os SoundEvents do mod, cada um com id fixo
 * dentro do namespace do mod.
 */
public final class ModSounds {

    /**
     * Private and empty because the class holds only static registrations and nothing creates an
     * instance.
     */
    private ModSounds() {}

    /**
     * Must stay above every field that calls reg. Static initializers run in textual order, so a
     * field placed before this one would call register on a still-null SOUNDS and fail class
     * loading. The entries are created only if this register is added to the mod event bus;
     * otherwise every handle stays empty.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "lorvetia");

    /**
     * Registers one sound under the given path in the lorvetia namespace. The path becomes
     * part of a resource location, so it must be lowercase letters, digits, dots, underscores,
     * dashes or slashes; anything else throws. Reusing a name already registered fails when the
     * class loads, so every id below must be distinct. All calls must happen before the sound
     * registry event fires, which only holds if this class is loaded before then.
     */
    private static RegistryObject<SoundEvent> reg(String name) {
        // The supplier runs later, once per entry, when the registry event fires; until then only
        // name is captured. The registry key is the register's namespace plus name, so
        // reg("horror.breathing") gives lorvetia:horror.breathing. The SoundEvent's own location
        // comes from LorveTia.id(name) and matches that key only if id uses the same namespace.
        return SOUNDS.register(name, () -> SoundEvent.m_262824_(LorveTia.id(name)));
    }

    // Atmosfera
    public static final RegistryObject<SoundEvent> BREATHING = reg("horror.breathing");
    /**
     * Dots in these paths are plain characters, not nesting: horror.whisper is one flat path. It
     * is also the key the client looks up in the mod's sounds.json, so an event with no entry
     * there has nothing to play.
     */
    public static final RegistryObject<SoundEvent> WHISPER = reg("horror.whisper");
    public static final RegistryObject<SoundEvent> HEARTBEAT = reg("horror.heartbeat");
    public static final RegistryObject<SoundEvent> DISTANT_SCREAM = reg("horror.distant_scream");
    public static final RegistryObject<SoundEvent> DISTANT_KNOCK = reg("horror.distant_knock");
    public static final RegistryObject<SoundEvent> STATIC = reg("horror.static");
    /**
     * horror.sting and entity.hast.sting share a last segment but are distinct ids, because only
     * the full path has to be unique.
     */
    public static final RegistryObject<SoundEvent> STING = reg("horror.sting");
    public static final RegistryObject<SoundEvent> BELL = reg("horror.bell");
    public static final RegistryObject<SoundEvent> DRONE = reg("horror.drone");
    public static final RegistryObject<SoundEvent> METAL_DISTANT = reg("horror.metal_distant");
    public static final RegistryObject<SoundEvent> SCARE_HIT = reg("horror.scare_hit");
    public static final RegistryObject<SoundEvent> TINNITUS = reg("horror.tinnitus");

    // Visitador
    public static final RegistryObject<SoundEvent> VISITOR_KNOCK = reg("entity.visitor.knock");
    /**
     * Renaming a path here changes its id. A world saved with the old id then reports it as
     * missing, and RemovedContent ignores and logs it instead of failing the load.
     */
    public static final RegistryObject<SoundEvent> VISITOR_HUM = reg("entity.visitor.hum");
    public static final RegistryObject<SoundEvent> VISITOR_CRACK = reg("entity.visitor.crack");
    public static final RegistryObject<SoundEvent> VISITOR_JUMPSCARE = reg("entity.visitor.jumpscare");

    // Enforcado
    public static final RegistryObject<SoundEvent> HANGED_CREAK = reg("entity.hanged.creak");
    public static final RegistryObject<SoundEvent> HANGED_SNAP = reg("entity.hanged.snap");
    public static final RegistryObject<SoundEvent> HANGED_GURGLE = reg("entity.hanged.gurgle");
    /**
     * Jumpscare ids follow the entity.<name>.jumpscare pattern in the entity groups, though the
     * blot and mimic ones are declared further down, apart from their groups.
     */
    public static final RegistryObject<SoundEvent> HANGED_JUMPSCARE = reg("entity.hanged.jumpscare");

    // Remendo
    public static final RegistryObject<SoundEvent> STITCHED_HYMN = reg("entity.stitched.hymn");
    public static final RegistryObject<SoundEvent> STITCHED_STEP = reg("entity.stitched.step");
    public static final RegistryObject<SoundEvent> STITCHED_THREAD = reg("entity.stitched.thread");
    public static final RegistryObject<SoundEvent> STITCHED_SNIFF = reg("entity.stitched.sniff");
    public static final RegistryObject<SoundEvent> STITCHED_JUMPSCARE = reg("entity.stitched.jumpscare");

    // Arquivista
    public static final RegistryObject<SoundEvent> ARCHIVIST_RUSTLE = reg("entity.archivist.rustle");
    public static final RegistryObject<SoundEvent> ARCHIVIST_SCRATCH = reg("entity.archivist.scratch");
    public static final RegistryObject<SoundEvent> ARCHIVIST_DRIP = reg("entity.archivist.drip");
    public static final RegistryObject<SoundEvent> ARCHIVIST_HISS = reg("entity.archivist.hiss");
    public static final RegistryObject<SoundEvent> ARCHIVIST_JUMPSCARE = reg("entity.archivist.jumpscare");

    // Carcereiro
    public static final RegistryObject<SoundEvent> JAILER_STEP = reg("entity.jailer.step");
    public static final RegistryObject<SoundEvent> JAILER_CHAIN = reg("entity.jailer.chain");
    public static final RegistryObject<SoundEvent> JAILER_SCRAPE = reg("entity.jailer.scrape");
    public static final RegistryObject<SoundEvent> JAILER_ROAR = reg("entity.jailer.roar");
    public static final RegistryObject<SoundEvent> JAILER_CRASH = reg("entity.jailer.crash");
    public static final RegistryObject<SoundEvent> JAILER_JUMPSCARE = reg("entity.jailer.jumpscare");

    // Coro
    public static final RegistryObject<SoundEvent> CHOIR_CHORUS = reg("entity.choir.chorus");
    public static final RegistryObject<SoundEvent> CHOIR_WET = reg("entity.choir.wet");
    public static final RegistryObject<SoundEvent> CHOIR_SCREAM = reg("entity.choir.scream");
    /**
     * entity.choir.mimic belongs to the choir path family and is a different id from the
     * entity.mimic.* sounds declared near the end.
     */
    public static final RegistryObject<SoundEvent> CHOIR_MIMIC = reg("entity.choir.mimic");
    public static final RegistryObject<SoundEvent> CHOIR_JUMPSCARE = reg("entity.choir.jumpscare");

    // Aranha
    public static final RegistryObject<SoundEvent> WEAVER_SKITTER = reg("entity.weaver.skitter");
    public static final RegistryObject<SoundEvent> WEAVER_CLICK = reg("entity.weaver.click");
    public static final RegistryObject<SoundEvent> WEAVER_HISS = reg("entity.weaver.hiss");
    public static final RegistryObject<SoundEvent> WEAVER_WEB = reg("entity.weaver.web");
    public static final RegistryObject<SoundEvent> WEAVER_JUMPSCARE = reg("entity.weaver.jumpscare");

    // The Eye
    public static final RegistryObject<SoundEvent> EYE_ROAR = reg("entity.eye.roar");
    /**
     * Field names and paths are independent. Renaming a field such as EYE_ROAR touches only Java
     * references, while changing "entity.eye.roar" changes the id, its sounds.json key and what
     * older worlds recorded.
     */
    public static final RegistryObject<SoundEvent> EYE_STEP = reg("entity.eye.step");
    public static final RegistryObject<SoundEvent> EYE_GAZE = reg("entity.eye.gaze");
    public static final RegistryObject<SoundEvent> EYE_SUMMON = reg("entity.eye.summon");
    public static final RegistryObject<SoundEvent> EYE_HURT = reg("entity.eye.hurt");
    public static final RegistryObject<SoundEvent> EYE_DEATH = reg("entity.eye.death");
    public static final RegistryObject<SoundEvent> EYE_JUMPSCARE = reg("entity.eye.jumpscare");

    // HAST
    public static final RegistryObject<SoundEvent> HAST_STEP = reg("entity.hast.step");
    public static final RegistryObject<SoundEvent> HAST_TWIG = reg("entity.hast.twig");
    public static final RegistryObject<SoundEvent> HAST_BREATH = reg("entity.hast.breath");
    public static final RegistryObject<SoundEvent> HAST_WHISPER = reg("entity.hast.whisper");
    public static final RegistryObject<SoundEvent> HAST_GROWL = reg("entity.hast.growl");
    public static final RegistryObject<SoundEvent> HAST_STING = reg("entity.hast.sting");
    public static final RegistryObject<SoundEvent> HAST_VANISH = reg("entity.hast.vanish");
    public static final RegistryObject<SoundEvent> HAST_RISER = reg("entity.hast.riser");
    public static final RegistryObject<SoundEvent> HAST_JUMPSCARE = reg("entity.hast.jumpscare");
    public static final RegistryObject<SoundEvent> HAST_SHRIEK = reg("entity.hast.shriek");

    // Blot
    public static final RegistryObject<SoundEvent> BLOT_AMBIENT = reg("entity.blot.ambient");
    public static final RegistryObject<SoundEvent> BLOT_APPEAR = reg("entity.blot.appear");
    public static final RegistryObject<SoundEvent> BLOT_SLITHER = reg("entity.blot.slither");
    public static final RegistryObject<SoundEvent> BLOT_REACH = reg("entity.blot.reach");
    public static final RegistryObject<SoundEvent> BLOT_VANISH = reg("entity.blot.vanish");
    public static final RegistryObject<SoundEvent> BLOT_PAGE = reg("entity.blot.page");
    /**
     * entity.blot.jumpscare is declared further down, after the TV block sounds. It still belongs
     * to the entity.blot path family because the id depends only on the string, not on where the
     * field sits.
     */
    public static final RegistryObject<SoundEvent> BLOT_WHISPER = reg("entity.blot.whisper");

    // Editor
    public static final RegistryObject<SoundEvent> EDITOR_AMBIENT = reg("entity.editor.ambient");
    public static final RegistryObject<SoundEvent> EDITOR_APPEAR = reg("entity.editor.appear");
    public static final RegistryObject<SoundEvent> EDITOR_STEP = reg("entity.editor.step");
    public static final RegistryObject<SoundEvent> EDITOR_CUT = reg("entity.editor.cut");
    public static final RegistryObject<SoundEvent> EDITOR_SNIP = reg("entity.editor.snip");
    public static final RegistryObject<SoundEvent> EDITOR_JUMPSCARE = reg("entity.editor.jumpscare");
    public static final RegistryObject<SoundEvent> EDITOR_DEFEAT = reg("entity.editor.defeat");

    // Bloco TV
    public static final RegistryObject<SoundEvent> TV_HUM = reg("block.tv.hum");
    /**
     * The block. prefix is only part of the path; this registration ties these events to no block.
     */
    public static final RegistryObject<SoundEvent> TV_OFF = reg("block.tv.off");

    // Jumpscare do Blot
    public static final RegistryObject<SoundEvent> BLOT_JUMPSCARE = reg("entity.blot.jumpscare");

    // Scarecrow
    public static final RegistryObject<SoundEvent> SCARECROW_AMBIENT = reg("entity.scarecrow.ambient");
    public static final RegistryObject<SoundEvent> SCARECROW_WAKE = reg("entity.scarecrow.wake");
    public static final RegistryObject<SoundEvent> SCARECROW_STEP = reg("entity.scarecrow.step");
    public static final RegistryObject<SoundEvent> SCARECROW_SWING = reg("entity.scarecrow.swing");
    public static final RegistryObject<SoundEvent> SCARECROW_HIT = reg("entity.scarecrow.hit");
    public static final RegistryObject<SoundEvent> SCARECROW_LISTEN = reg("entity.scarecrow.listen");
    public static final RegistryObject<SoundEvent> SCARECROW_SLEEP = reg("entity.scarecrow.sleep");
    public static final RegistryObject<SoundEvent> SCARECROW_HURT = reg("entity.scarecrow.hurt");
    public static final RegistryObject<SoundEvent> SCARECROW_JUMPSCARE = reg("entity.scarecrow.jumpscare");
    public static final RegistryObject<SoundEvent> SCARECROW_CAW = reg("entity.scarecrow.caw");

    // Glitch do Editor
    public static final RegistryObject<SoundEvent> EDITOR_GLITCH = reg("entity.editor.glitch");

    // Glitch do The Eye
    public static final RegistryObject<SoundEvent> EYE_GLITCH = reg("entity.eye.glitch");
    // Glitch do mimic
    public static final RegistryObject<SoundEvent> MIMIC_GLITCH = reg("entity.mimic.glitch");

    // Ambiente da torre
    public static final RegistryObject<SoundEvent> TOWER_BUZZ = reg("ambient.tower.buzz");
    /**
     * The tower ambience ids all sit under ambient.tower and share no prefix with any entity
     * group.
     */
    public static final RegistryObject<SoundEvent> TOWER_DRIP = reg("ambient.tower.drip");
    public static final RegistryObject<SoundEvent> TOWER_CREAK = reg("ambient.tower.creak");
    public static final RegistryObject<SoundEvent> TOWER_DOOR = reg("ambient.tower.door");
    public static final RegistryObject<SoundEvent> TOWER_VENT = reg("ambient.tower.vent");
    public static final RegistryObject<SoundEvent> TOWER_DRAWER = reg("ambient.tower.drawer");
    public static final RegistryObject<SoundEvent> TOWER_MACHINE = reg("ambient.tower.machine");
    public static final RegistryObject<SoundEvent> TOWER_STEPS = reg("ambient.tower.steps");
    public static final RegistryObject<SoundEvent> TOWER_STATIC = reg("ambient.tower.static");

    // Sons extras do HAST
    public static final RegistryObject<SoundEvent> HAST_SCRATCH = reg("entity.hast.scratch");
    /**
     * These extend the entity.hast group above. Their position in the file changes only the order
     * in which they are queued, not their ids.
     */
    public static final RegistryObject<SoundEvent> HAST_CRAWL = reg("entity.hast.crawl");
    public static final RegistryObject<SoundEvent> HAST_CLAW = reg("entity.hast.claw");
    
    // Ambiente da Floresta e Caverna do HAST
    public static final RegistryObject<SoundEvent> AMBIENT_HAST_FOREST = reg("ambient.hast.forest");
    /**
     * ambient.hast.forest and ambient.hast.cave start with ambient rather than entity, so they are
     * separate from the HAST entity sounds even though the middle segment is the same.
     */
    public static final RegistryObject<SoundEvent> AMBIENT_HAST_CAVE = reg("ambient.hast.cave");

    // Jumpscare do mimic
    public static final RegistryObject<SoundEvent> MIMIC_JUMPSCARE = reg("entity.mimic.jumpscare");

    // Música do boss
    public static final RegistryObject<SoundEvent> MUSIC_BOSS = reg("music.boss");

    // Rift e chave
    public static final RegistryObject<SoundEvent> RIFT_HUM = reg("block.rift.hum");
    public static final RegistryObject<SoundEvent> RIFT_ENTER = reg("block.rift.enter");
    public static final RegistryObject<SoundEvent> KEY_ACTIVATE = reg("block.key.activate");
    public static final RegistryObject<SoundEvent> KEY_PULSE = reg("block.key.pulse");
    // Paredes do labirinto mudando
    public static final RegistryObject<SoundEvent> WALL_SHIFT = reg("block.wall.shift");
    // Variantes de metal e de carne
    public static final RegistryObject<SoundEvent> WALL_SHIFT_METAL = reg("block.wall.shift_metal");
    /**
     * Variants add an underscore suffix inside the last segment, as in block.wall.shift_flesh. A
     * capital letter there, as in shiftFlesh, would make building the resource location throw.
     */
    public static final RegistryObject<SoundEvent> WALL_SHIFT_FLESH = reg("block.wall.shift_flesh");
    // Lanternas do labirinto piscando
    public static final RegistryObject<SoundEvent> LAMP_FLICKER = reg("block.lamp.flicker");
    // Loops ambientes do labirinto
    public static final RegistryObject<SoundEvent> AMBIENT_L1 = reg("ambient.labyrinth1.loop");
    /**
     * The digit in the field name matches the digit in the path: AMBIENT_L2 is
     * ambient.labyrinth2.loop, and ADDITIONS_L2 below uses the same labyrinth2 segment with
     * additions as the last part.
     */
    public static final RegistryObject<SoundEvent> AMBIENT_L2 = reg("ambient.labyrinth2.loop");
    public static final RegistryObject<SoundEvent> AMBIENT_L3 = reg("ambient.labyrinth3.loop");
    public static final RegistryObject<SoundEvent> AMBIENT_L4 = reg("ambient.labyrinth4.loop");
    // Adições ambientes do labirinto
    public static final RegistryObject<SoundEvent> ADDITIONS_L1 = reg("ambient.labyrinth1.additions");
    public static final RegistryObject<SoundEvent> ADDITIONS_L2 = reg("ambient.labyrinth2.additions");
    public static final RegistryObject<SoundEvent> ADDITIONS_L3 = reg("ambient.labyrinth3.additions");
    public static final RegistryObject<SoundEvent> ADDITIONS_L4 = reg("ambient.labyrinth4.additions");

}
