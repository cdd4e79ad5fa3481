package com.lorvetia.world.labyrinth;

import com.lorvetia.LorveTia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The logic behind Jailer's smashing — finding and crushing barriers in the labyrinth.
 *
 * <p>
 * Smashed blocks are placed through {@link TempBlocks}, so they are restored
 * after a number of ticks.
 */
public final class JailerBarriers {

	/** What kind of barrier is in the way — decides restore time and effects. */
	public enum Kind { DOOR_WALL, CHAIN, EVENT }

	/** A barrier Jailer is currently smashing. {@code center} is where particles spawn; {@code blocks} is what's actually getting destroyed. */
	public record Plan(Kind kind, List<BlockPos> blocks, Vec3 approach, Vec3 center, long key) {}

	/**
	 * Blocks Jailer may smash; PROTECTED overrides this tag in canSmash.
	 */
	public static final TagKey<Block> BREAKABLE =
			TagKey.m_203882_(Registries.f_256747_, LorveTia.id("jailer_breakable"));
	public static final TagKey<Block> PROTECTED =
			TagKey.m_203882_(Registries.f_256747_, LorveTia.id("jailer_protected"));

	/** Maximum height in blocks of the wall slice Jailer clears. */
	public static final int BODY_BLOCKS = 4;
	/**
	 * Restore delay in ticks: 20 * 90 = 1800, which is 90 seconds at 20 ticks per second.
	 */
	public static final int WALL_RESTORE = 20 * 90;
	/**
	 * 20 * 120 = 2400 ticks, so chains stay broken longer than walls.
	 */
	public static final int CHAIN_RESTORE = 20 * 120;
	/**
	 * Routes longer than this many cells are ignored by findWall.
	 */
	public static final int MAX_ROUTE = 16;
	public static final int DOOR_COST = 4;
	/**
	 * Only the first 8 edges of a route are checked for barriers.
	 */
	public static final int LOOK_AHEAD = 8;

	private JailerBarriers() {}

	/** Non-air blocks in {@link #BREAKABLE} that aren't in {@link #PROTECTED}. */
	public static boolean canSmash(BlockState state) {
		// A block in both tags is never smashable.
		return !state.m_60795_() && state.m_204336_(BREAKABLE) && !state.m_204336_(PROTECTED);
	}

	/** The {@link MazeLayout#DX}-index of the step from {@code a} toward {@code b} (-1 if they aren't adjacent). */
	public static int dirBetween(MazeLayout m, int a, int b) {
		// The inside check must come before idx, so off-grid neighbours are never indexed.
		for (int dir = 0; dir < 4; dir++) {
			int ax = m.cx(a) + MazeLayout.DX[dir], az = m.cz(a) + MazeLayout.DZ[dir];
			if (m.inside(ax, az) && m.idx(ax, az) == b) return dir;
		}
		return -1;
	}

	/** The wall blocks on the edge {@code cell}-{@code dir}, up to {@link #BODY_BLOCKS} above the floor. */
	public static List<BlockPos> wallRegion(MazeLayout m, int cell, int dir) {
		Theme th = m.theme;
		int pitch = th.pitch(), wall = th.wall, corridor = th.corridor, orig = th.origin();
		// The floor height is fixed, so wall blocks start at y = 49.
		int floorY = Theme.FLOOR_Y;
		// A shared wall is addressed from its higher-coordinate cell: for dir 1 and 2 that is the
		// +z or +x neighbour, otherwise the cell itself.
		int owner = dir == 1 ? m.idx(m.cx(cell), m.cz(cell) + 1)
				: dir == 2 ? m.idx(m.cx(cell) + 1, m.cz(cell)) : cell;
		// Dirs 0/1 step along z, so the wall spans the corridor width in x and the wall thickness
		// in z. With oxLo = 100, wall = 2 and corridor = 3, x runs 102..104 and z runs
		// ozLo..ozLo+1.
		boolean ns = dir == 0 || dir == 1;
		int oxLo = orig + m.cx(owner) * pitch, ozLo = orig + m.cz(owner) * pitch;
		int xLo, xHi, zLo, zHi;
		if (ns) {
			xLo = oxLo + wall; xHi = oxLo + wall + corridor - 1;
			zLo = ozLo; zHi = ozLo + wall - 1;
		} else {
			xLo = oxLo; xHi = oxLo + wall - 1;
			zLo = ozLo + wall; zHi = ozLo + wall + corridor - 1;
		}
		// Rows are capped by the built wall height. A height of 0 yields an empty list.
		int rows = Math.min(BODY_BLOCKS, new LabyrinthBuilder(m).height(owner));
		List<BlockPos> out = new ArrayList<>();
		for (int x = xLo; x <= xHi; x++)
			for (int z = zLo; z <= zHi; z++)
				for (int y = floorY + 1; y <= floorY + rows; y++) out.add(new BlockPos(x, y, z));
		return out;
	}

	/** A smashable door wall on the edge {@code cell}-{@code dir} — or null. */
	public static Plan wallPlan(ServerLevel level, MazeLayout m, int cell, int dir) {
		if (m.edge(cell, dir) != MazeLayout.Edge.DOOR) return null;
		Theme th = m.theme;
		int pitch = th.pitch(), wall = th.wall, corridor = th.corridor, orig = th.origin();
		int floorY = Theme.FLOOR_Y;
		// Orient door by the higher-coordinate side of the wall
		int owner = dir == 1 ? m.idx(m.cx(cell), m.cz(cell) + 1)
				: dir == 2 ? m.idx(m.cx(cell) + 1, m.cz(cell)) : cell;
		boolean ns = dir == 0 || dir == 1;
		int oxLo = orig + m.cx(owner) * pitch, ozLo = orig + m.cz(owner) * pitch;
		int xLo, xHi, zLo, zHi;
		if (ns) {
			xLo = oxLo + wall; xHi = oxLo + wall + corridor - 1;
			zLo = ozLo; zHi = ozLo + wall - 1;
		} else {
			xLo = oxLo; xHi = oxLo + wall - 1;
			zLo = ozLo + wall; zHi = ozLo + wall + corridor - 1;
		}
		// This repeats wallRegion's geometry, because the bounds are needed here for center.
		int rows = Math.min(BODY_BLOCKS, new LabyrinthBuilder(m).height(owner));

		List<BlockPos> blocks = new ArrayList<>();
		for (BlockPos p : wallRegion(m, cell, dir)) {
			BlockState sh = level.m_8055_(p);
			// Air is skipped, but any solid block that cannot be smashed aborts the whole plan.
			if (sh.m_60795_()) { continue; }
			if (!canSmash(sh)) return null;
			blocks.add(p);
		}
		// A door edge that is already fully open gives no plan.
		if (blocks.isEmpty()) return null;

		// With x 102..104 and rows = 4, center is x 103.5, y 51.
		Vec3 center = new Vec3((xLo + xHi) / 2.0 + 0.5, floorY + 1 + rows / 2.0,
				(zLo + zHi) / 2.0 + 0.5);
		Direction into = Direction.m_122376_(dir == 0 ? 2 : dir == 1 ? 3 : dir == 2 ? 5 : 4);
		// Approach is set back wall/2 + 2 blocks along into's axis, at floor level. With wall = 2
		// that is 3 blocks.
		Vec3 approach = center.m_82492_(into.m_122429_() * (wall / 2.0 + 2.0), 0,
				into.m_122431_() * (wall / 2.0 + 2.0))
				.m_193103_(Direction.Axis.Y, floorY + 1);
		// The key identifies this edge in the cooling set. The high 32 bits hold the smaller index
		// and the low bits hold the larger index.
		int other = m.idx(m.cx(cell) + MazeLayout.DX[dir], m.cz(cell) + MazeLayout.DZ[dir]);
		long key = ((long) Math.min(cell, other) << 32) | Math.max(cell, other);
		return new Plan(Kind.DOOR_WALL, blocks, approach, center, key);
	}

	/** Dijkstra over open edges; passing through a door costs 5. */
	public static List<Integer> route(MazeLayout m, int from, int to) {
		int n2 = m.n * m.n;
		int[] dist = new int[n2]; int[] prev = new int[n2];
		Arrays.fill(dist, Integer.MAX_VALUE); Arrays.fill(prev, -1);
		PriorityQueue<int[]> open = new PriorityQueue<>((x, y) -> Integer.compare(x[0], y[0]));
		dist[from] = 0; open.add(new int[]{0, from});
		while (!open.isEmpty()) {
			int[] cur = open.poll();
			int u = cur[1];
			// Stale queue entries, left behind when a shorter distance was found later, are
			// skipped.
			if (cur[0] > dist[u]) { continue; }
			// Once the target is popped its distance is final.
			if (u == to) break;
			for (int dir = 0; dir < 4; dir++) {
				if (!m.isOpen(u, dir)) continue;
				MazeLayout.Edge edge = m.edge(u, dir);
				if (edge == MazeLayout.Edge.FALSE) continue;
				int v = m.idx(m.cx(u) + MazeLayout.DX[dir], m.cz(u) + MazeLayout.DZ[dir]);
				// A door costs 5, so a route goes through a door only if that saves more than 4
				// plain steps.
				int alt = dist[u] + (edge == MazeLayout.Edge.DOOR ? 5 : 1);
				if (alt < dist[v]) { dist[v] = alt; prev[v] = u; open.add(new int[]{alt, v}); }
			}
		}
		List<Integer> path = new ArrayList<>();
		// An unreachable target gives an empty list. When from == to the list is just [from].
		if (dist[to] == Integer.MAX_VALUE) return path;
		// Walking prev from the target back to -1 and prepending puts the path in from-to-target
		// order.
		for (int v = to; v >= 0; v = prev[v]) path.add(0, v);
		return path;
	}

	/** Finds the first barrier, within {@link #LOOK_AHEAD} steps, from the route toward {@code target}. */
	public static Plan findWall(ServerLevel level, MazeLayout m, Vec3 pos, ServerPlayer target,
								Set<Long> cooling) {
		int from = m.cellAt(pos.f_82479_, pos.f_82481_);
		int to = m.cellAt(target.m_20185_(), target.m_20189_());
		// No plan is made from outside the grid, in the target's own cell, or toward a cell whose
		// special is 5.
		if (from < 0 || to < 0 || from == to || m.special(to) == MazeLayout.SP_ARENA) return null;
		List<Integer> route = route(m, from, to);
		// A size below 2 means unreachable.
		if (route.size() < 2 || route.size() > MAX_ROUTE) return null;
		for (int i = 0; i + 1 < route.size() && i < LOOK_AHEAD; i++) {
			int cell = route.get(i);
			int dir = dirBetween(m, cell, route.get(i + 1));
			if (dir < 0) continue;
			if (m.edge(cell, dir) == MazeLayout.Edge.DOOR) {
				Plan plan = wallPlan(level, m, cell, dir);
				// The first door on the route ends the search, even if it can't be smashed or is
				// cooling. Doors further along are not considered.
				return plan != null && !cooling.contains(plan.key()) ? plan : null;
			}
			Plan shifting = eventBarrier(level, m, cell, dir);
			// A cooling event barrier also ends the search instead of looking further.
			if (shifting != null) return cooling.contains(shifting.key()) ? null : shifting;
		}
		return null;
	}

	/**
	 * A barrier on an open or shifting edge.
	 * Every solid block in the edge slice must be temp-owned.
	 */
	public static Plan eventBarrier(ServerLevel level, MazeLayout m, int cell, int dir) {
		MazeLayout.Edge edge = m.edge(cell, dir);
		if (edge != MazeLayout.Edge.OPEN && edge != MazeLayout.Edge.SHIFT) return null;
		List<BlockPos> slice = LabyrinthMechanics.edgeSlice(m, cell, dir, BODY_BLOCKS);
		if (slice.isEmpty()) return null;
		List<BlockPos> tmp = new ArrayList<>();
		for (BlockPos p : slice) {
			BlockState sh = level.m_8055_(p);
			// Air, and blocks the m_60812_ check finds empty, are ignored.
			if (sh.m_60795_() || sh.m_60812_(level, p).m_83281_()) continue;
			// One solid block that is not temp-owned cancels the barrier, so permanent blocks are
			// never wiped.
			if (!TempBlocks.isTemp(level, p)) return null;
			tmp.add(p.m_7949_());
		}
		if (tmp.isEmpty()) return null;
		int floorY = Theme.FLOOR_Y;
		double mx = 0, mz = 0;
		// The center averages every slice position, including air. Positions at x = 10 and 11 give
		// mx = 11.0.
		for (BlockPos p : slice) { mx += p.m_123341_() + 0.5; mz += p.m_123343_() + 0.5; }
		mx /= slice.size(); mz /= slice.size();
		// Min(4, 4) / 2.0 = 2, so center y is 51.
		Vec3 center = new Vec3(mx, floorY + 1 + Math.min(BODY_BLOCKS, 4) / 2.0, mz);
		Direction into = Direction.m_122376_(dir == 0 ? 2 : dir == 1 ? 3 : dir == 2 ? 5 : 4);
		Vec3 approach = new Vec3(center.f_82479_ - into.m_122429_() * (m.theme.wall / 2.0 + 2.0), floorY + 1,
				center.f_82481_ - into.m_122431_() * (m.theme.wall / 2.0 + 2.0));
		int other = m.idx(m.cx(cell) + MazeLayout.DX[dir], m.cz(cell) + MazeLayout.DZ[dir]);
		// Bit 62 tags event keys. The lower index is shifted by 24 and the higher one fills the
		// low bits.
		long key = 0x4000_0000_0000_0000L | ((long) Math.min(cell, other) << 24) | Math.max(cell, other);
		return new Plan(Kind.EVENT, tmp, approach, center, key);
	}

	/** The door wall or event barrier on the edge of the current cell that Jailer is heading toward. */
	public static Plan findWallAhead(ServerLevel level, MazeLayout m, Vec3 pos, Vec3 move, Set<Long> cooling) {
		int cell = m.cellAt(pos.f_82479_, pos.f_82481_);
		if (cell < 0) return null;
		// The dominant horizontal axis picks the side: +x → 2, −x → 3, +z → 1, otherwise 0. Ties
		// and zero motion fall to the z branch.
		int dir = Math.abs(move.f_82479_) > Math.abs(move.f_82481_)
				? (move.f_82479_ > 0 ? 2 : 3) : (move.f_82481_ > 0 ? 1 : 0);
		Plan plan = wallPlan(level, m, cell, dir);
		if (plan == null) plan = eventBarrier(level, m, cell, dir);
		return plan != null && !cooling.contains(plan.key()) ? plan : null;
	}

	/** Smashable chains in front of {@code box} along {@code move}, up to {@link #BODY_BLOCKS} above its feet. */
	public static Plan findChains(ServerLevel level, AABB box, Vec3 move, double reach) {
		// The box is widened by 0.1 and stretched along move by reach to cover the space just
		// ahead.
		AABB ahead = box.m_82377_(0.1, 0, 0.1).m_82363_(move.f_82479_ * reach, 0, move.f_82481_ * reach);
		// Chains above feet + BODY_BLOCKS are left alone.
		int minY = (int) Math.floor(box.f_82289_) + BODY_BLOCKS;
		List<BlockPos> out = new ArrayList<>();
		for (BlockPos pos : BlockPos.m_121940_(BlockPos.m_274561_(ahead.f_82288_, ahead.f_82289_, ahead.f_82290_),
				BlockPos.m_274561_(ahead.f_82291_ - 1e-4, ahead.f_82292_ - 1e-4, ahead.f_82293_ - 1e-4))) {
			BlockState state = level.m_8055_(pos);
			if (!state.m_60713_(Blocks.f_50184_) || !canSmash(state) || pos.m_123342_()> minY) { continue; }
			// Follow the chain column downward
			for (BlockPos c = pos.m_7949_(); level.m_8055_(c).m_60713_(Blocks.f_50184_)
					&& c.m_123342_() <= minY; c = c.m_7495_()) {
				// Columns reached from several start blocks overlap, so duplicates are skipped.
				if (!out.contains(c)) out.add(c);
			}
		}
		if (out.isEmpty()) return null;
		BlockPos any = out.get(0);
		// The key is the first chain's packed position. Approach is the bottom center of the box.
		return new Plan(Kind.CHAIN, out, new Vec3(box.m_82399_().f_82479_, box.f_82289_,
				box.m_82399_().f_82481_), Vec3.m_82512_(any), any.m_121878_());
	}

	/** Rams a temporary hole through a single door, both halves. */
	public static void smashDoor(ServerLevel level, BlockPos at, BlockState doorState) {
		if (!canSmash(doorState)) return;
		List<BlockPos> blocks = new ArrayList<>();
		blocks.add(at.m_7949_());
		// A door's other half is above it when this is the lower half, below it otherwise.
		if (doorState.m_60734_() instanceof DoorBlock)
			blocks.add(doorState.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.LOWER ? at.m_7494_()
					: at.m_7495_());
		// Effects play only if at least one block was actually placed.
		if (TempBlocks.placeAll(level, blocks, Blocks.f_50016_.m_49966_(),
				WALL_RESTORE) > 0) {
			level.m_46796_(2001, at, Block.m_49956_(doorState));
			level.m_5594_(null, at, SoundEvents.f_12601_, SoundSource.HOSTILE, 1.4F, 0.8F);
		}
	}

	/** Breaks open an event barrier.
	 * <i>Immediately</i> — the slice is already temp-owned, so its
	 * blocks are restored right away. */
	private static int smashEvent(ServerLevel level, Plan plan) {
		BlockState sample = Blocks.f_50183_.m_49966_();
		for (BlockPos p : plan.blocks()) {
			BlockState sh = level.m_8055_(p);
			// The last non-air block wins, so particles and sound match that material.
			if (!sh.m_60795_()) { sample = sh; }
		}
		int placed = 0;
		// Every block counts toward placed, whether or not its state changed.
		for (BlockPos p : plan.blocks()) { TempBlocks.restoreNow(level, p); placed++; }

		Vec3 c = plan.center();
		level.m_8767_(new net.minecraft.core.particles.BlockParticleOption(
				net.minecraft.core.particles.ParticleTypes.f_123794_, sample),
				c.f_82479_, c.f_82480_, c.f_82481_, 40, 0.8, 1.0, 0.8, 0.12);
		level.m_8767_(ParticleTypes.f_123755_, c.f_82479_, c.f_82480_, c.f_82481_,
				16, 0.8, 0.8, 0.8, 0.03);
		level.m_5594_(null, BlockPos.m_274446_(c), com.lorvetia.registry.ModSounds.JAILER_CRASH.get(),
				SoundSource.HOSTILE, 3F, 0.7F);
		level.m_5594_(null, BlockPos.m_274446_(c),
				sample.m_60713_(Blocks.f_50183_) ? SoundEvents.f_12056_ : SoundEvents.f_11913_,
				SoundSource.HOSTILE, 1.6F, 0.6F);
		level.m_46796_(2001, BlockPos.m_274446_(c), Block.m_49956_(sample));
		for (ServerPlayer p : level.m_6907_()) {
			// Compared as squared distance, so this means within 28 blocks.
			if (p.m_20238_(c) < 28 * 28)
				com.lorvetia.network.ModNetwork.send(p,
						new com.lorvetia.network.ScreenEffectPacket(com.lorvetia.network.ScreenEffectPacket.SHAKE, 10));
		}
		return placed;
	}

	/** Smashes a barrier open — sample taken before the wipe so the particles match the material. */
	public static int smash(ServerLevel level, Plan plan) {
		if (plan.kind() == Kind.EVENT) return smashEvent(level, plan);
		// The sample must be read before placeAll turns the blocks to air.
		BlockState sample = Blocks.f_50734_.m_49966_();
		BlockPos door = null;
		for (BlockPos p : plan.blocks()) {
			BlockState sh = level.m_8055_(p);
			if (!sh.m_60795_()) { sample = sh; }
			if (sh.m_60734_() instanceof DoorBlock) { door = p; }
		}
		int ticks = plan.kind() == Kind.DOOR_WALL ? WALL_RESTORE : CHAIN_RESTORE;
		// Returns how many blocks placeAll changed.
		int placed = TempBlocks.placeAll(level, plan.blocks(), Blocks.f_50016_.m_49966_(), ticks);

		Vec3 c = plan.center();
		if (plan.kind() == Kind.DOOR_WALL) {
			level.m_8767_(new net.minecraft.core.particles.BlockParticleOption(
					net.minecraft.core.particles.ParticleTypes.f_123794_, sample),
					c.f_82479_, c.f_82480_, c.f_82481_, 70, 1.5, 1.3, 1.0, 0.15);
			level.m_8767_(ParticleTypes.f_123755_, c.f_82479_, c.f_82480_, c.f_82481_,
					30, 1.4, 1.2, 0.9, 0.03);
			level.m_8767_(ParticleTypes.f_123756_, c.f_82479_, c.f_82480_, c.f_82481_,
					12, 1.0, 0.8, 0.6, 0.1);
			level.m_5594_(null, BlockPos.m_274446_(c), com.lorvetia.registry.ModSounds.JAILER_CRASH.get(),
					SoundSource.HOSTILE, 3.2F, 0.65F);
			level.m_5594_(null, BlockPos.m_274446_(c), door != null ? SoundEvents.f_12601_
					: SoundEvents.f_11913_, SoundSource.HOSTILE, 1.6F, 0.7F);
			level.m_46796_(2001, BlockPos.m_274446_(c), Block.m_49956_(sample));
		} else {
			level.m_8767_(ParticleTypes.f_123797_, c.f_82479_, c.f_82480_, c.f_82481_,
					14, 0.3, 0.8, 0.3, 0.2);
			level.m_8767_(ParticleTypes.f_123755_, c.f_82479_, c.f_82480_, c.f_82481_,
					8, 0.3, 0.6, 0.3, 0.02);
			level.m_5594_(null, BlockPos.m_274446_(c), SoundEvents.f_11794_,
					SoundSource.HOSTILE, 2F, 0.6F);
			level.m_5594_(null, BlockPos.m_274446_(c), SoundEvents.f_11668_,
					SoundSource.HOSTILE, 0.8F, 0.5F);
		}
		for (ServerPlayer p : level.m_6907_()) {
			if (p.m_20238_(c) < 28 * 28)
				com.lorvetia.network.ModNetwork.send(p,
						new com.lorvetia.network.ScreenEffectPacket(com.lorvetia.network.ScreenEffectPacket.SHAKE,
								plan.kind() == Kind.DOOR_WALL ? 12 : 6));
		}
		return placed;
	}
}
