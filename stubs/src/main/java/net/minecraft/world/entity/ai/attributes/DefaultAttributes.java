// Stand-in for the host's class net.minecraft.world.entity.ai.attributes.DefaultAttributes: only what the mod uses.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;

/** The attribute sets of the entity types (filled from EntityAttributeCreationEvent). */
public class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    public static synchronized void put(EntityType<?> type, AttributeSupplier supplier) {
        SUPPLIERS.put(type, supplier);
    }

    public static synchronized AttributeSupplier get(EntityType<?> type) {
        return SUPPLIERS.get(type);
    }
}
