// Stand-in for the host's class net.minecraft.network.syncher.EntityDataSerializers: only what the mod uses.
package net.minecraft.network.syncher;

import java.util.Optional;

import net.minecraft.core.BlockPos;

/**
 * Empty markers here; the real serializers write and read values.
 */
public class EntityDataSerializers {
    public static final EntityDataSerializer<Byte> f_135027_ = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<Integer> f_135028_ = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<Boolean> f_135035_ = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<Optional<BlockPos>> f_135039_ = new EntityDataSerializer<>() {};
}
