// Stand-in for the host's class net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager: only what the mod uses.
package net.minecraft.world.level.levelgen.structure.templatesystem;

public class StructureTemplateManager {
}
