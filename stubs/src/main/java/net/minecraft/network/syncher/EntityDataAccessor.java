// Stand-in for the host's class net.minecraft.network.syncher.EntityDataAccessor: only what the mod uses.
package net.minecraft.network.syncher;

public class EntityDataAccessor<T> {
    private final int id;
    private final EntityDataSerializer<T> serializer;

    public EntityDataAccessor(int id, EntityDataSerializer<T> serializer) {
        this.id = id;
        this.serializer = serializer;
    }

    public int idInternal() { return id; }

    @Override
    public String toString() { return "EntityDataAccessor[" + id + "]"; }
}
