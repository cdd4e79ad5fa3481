/*
 * Keeps one scarecrow standing at its post in the first rift dimension. Each call discards any
 * extras and, if none is left alive, spawns a new one at a post derived from the terrain seed, so
 * the same seed always gives the same post. The spawn is skipped while any player within 48 blocks
 * is looking at the post with a clear line of sight.
 */
package com.lorvetia.world.rift;

import com.lorvetia.entity.rift.ScarecrowEntity;
import com.lorvetia.horror.HorrorDirector;
import com.lorvetia.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

final class Scarecrows {

    private Scarecrows() {}

    /**
     * Keeps exactly one scarecrow at its post; extra ones are discarded.
     * A new one is not spawned while a nearby player is looking at the post.
     */
    static void populate(ServerLevel level, RedRiftDirector.Data data, long now) {
        // Nothing happens in the tower or when the level is empty of players.
        if (!RedRiftTravel.isIn(level) || level.m_6907_().isEmpty()) return;
        // Only living scarecrows inside RedRiftDirector.box() are counted. Index 0 is kept, and
        // every later one is discarded.
        var there = level.m_6443_(ScarecrowEntity.class, RedRiftDirector.box(), Entity::m_6084_);
        for (int i = 1; i < there.size(); i++) there.get(i).m_146870_();
        if (!there.isEmpty()) return;

        // The post comes from the chunk generator's seed, not the world seed, so it matches the
        // terrain that was generated.
        long terrainSeed = RedRiftChunkGenerator.seed(level.m_7726_().m_214994_());
        BlockPos post = RedRiftLayout.scarecrowPost(terrainSeed);
        level.m_46865_(post);
        Vec3 at = Vec3.m_82539_(post);
        for (ServerPlayer p : level.m_6907_()) {
            // 48 * 48 = 2304 is compared with squared distance. The point checked is 1.6 blocks
            // above the post. All three tests must pass for a player to block the spawn.
            if (p.m_20238_(at) < 48 * 48
                    && HorrorDirector.isInView(p, at.m_82520_(0, 1.6, 0), 0.5)
                    && HorrorDirector.canSee(p, at.m_82520_(0, 1.6, 0))) {
                return; // never appear in plain sight
            }
        }
        ScarecrowEntity scarecrow = ModEntities.SCARECROW.get().m_20615_(level);
        // If the entity cannot be created, nothing spawns this call; a later call tries again.
        if (scarecrow == null) return;
        scarecrow.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, 180.0F, 0.0F);
        level.m_7967_(scarecrow);
        // init runs after the entity is added to the level and receives the post and the same
        // 180-degree facing.
        scarecrow.init(post, 180.0F);
    }
}
