// Stand-in for the host's class net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager: only what the mod uses.
package net.minecraft.world.level.levelgen.structure.templatesystem;

/** Structure templates; the stand-in has none. */
public class StructureTemplateManager {
}
