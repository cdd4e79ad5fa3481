package com.lorvetia.world.labyrinth;

import com.lorvetia.entity.base.HorrorCreature;
import com.lorvetia.entity.boss.EyeBossEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** Loud actions: emit noise, alert nearby creatures, and if none heard it, maybe spawn one. */
public final class LabyrinthAlarms {

	/** Emits noise of {@code radius} at {@code pos} and alerts every living, non-echo creature (except the eye boss) within it. */
	public static void alarm(ServerLevel level, Vec3 pos, float radius, @Nullable Player cause) {
		NoiseEvents.emit(level, pos, radius);
		Theme theme = Theme.of(level);
		// The noise is still emitted outside a themed level, but nobody is alerted.
		if (theme == null) { return; }

		double reach = radius;
		boolean hearers = false;
		// The vertical reach is always 24 blocks, whatever the radius.
		for (HorrorCreature creature : level.m_6443_(HorrorCreature.class,
				new AABB(pos, pos).m_82377_(reach, 24, reach),
				e -> e.m_6084_() && !e.isEcho() && !(e instanceof EyeBossEntity))) {
			// m_6443_ is a bounding-box test; keep to the actual radius too.
			if (creature.m_20238_(pos) > reach * reach) { continue; }
			creature.onAlarm(pos, cause);
			hearers = true;
		}
		// Nobody close enough heard it: a loud enough noise may draw a new creature.
		if (!hearers && radius >= 20.0F && cause instanceof ServerPlayer sp) {
			// The chance is a quarter of danger, so danger 2 gives one in two.
			if (level.f_46441_.m_188501_()
					< 0.25 * LabyrinthProgress.danger(sp, Theme.of(level))) {
				// The theme is fetched again because the earlier one is not in scope here.
				Theme th = Theme.of(level);
				LabyrinthDirector.spawnCreature(sp, level,
						LabyrinthChunkGenerator.layout(level, th), th, level.f_46441_);
			}
		}
	}

	private LabyrinthAlarms() {}
}
