package com.lorvetia.world.labyrinth;

import com.lorvetia.Config;
import com.lorvetia.entity.base.HorrorCreature;
import com.lorvetia.entity.boss.EyeBossEntity;
import com.lorvetia.entity.labyrinth.ArchivistEntity;
import com.lorvetia.entity.labyrinth.ChoirEntity;
import com.lorvetia.entity.labyrinth.JailerEntity;
import com.lorvetia.entity.labyrinth.MimicEntity;
import com.lorvetia.entity.labyrinth.RoachEntity;
import com.lorvetia.entity.labyrinth.StitchedEntity;
import com.lorvetia.entity.labyrinth.WeaverEntity;
import com.lorvetia.horror.HorrorDirector;
import com.lorvetia.horror.PlayerHorror;
import com.lorvetia.horror.ScareDirector;
import com.lorvetia.horror.WorldHorrorData;
import com.lorvetia.registry.ModEntities;
import com.lorvetia.registry.ModSounds;

import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Diretor do labirinto no servidor, executado a cada segundo por jogador numa dimensão de labirinto:
 *  - o progresso define o perigo (criaturas e eventos mais frequentes) e o awakening (via {@link LabyrinthProgress});
 *  - acompanha a cela do jogador; ao entrar pela primeira vez num beco distante, dispara um evento do Arquiteto;
 *  - faz nascer a criatura do tema e, no tema DARK, baratas;
 *  - dispara eventos de atmosfera e move paredes fora da vista do jogador;
 *  - na arena do tema FLESH, faz nascer O OLHO;
 *  - executa as mecânicas do tema e a ajuda.
 */
@Mod.EventBusSubscriber(modid = "lorvetia")
public final class LabyrinthDirector
{
	private LabyrinthDirector() {}

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event)
	{
		// Runs once per second per player: END phase only, server players only, alive and not
		// spectating, and only on ticks that are multiples of 20.
		if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;
		if (player.m_5833_() || !player.m_6084_() || player.f_19797_ % 20 != 0) return;

		ServerLevel level = player.m_284548_();
		Theme theme = Theme.of(level);
		if (theme == null) return;
		// Setting this system property to true turns the whole director off.
		if (Boolean.getBoolean("lorvetia.animlab")) return;

		MazeLayout maze = LabyrinthChunkGenerator.layout(level, theme);
		PlayerHorror horror = PlayerHorror.of(player);
		RandomSource rng = player.m_217043_();
		long now = level.m_46467_();

		// reset ao entrar no labirinto ou trocar de tema (dimensões diferentes)
		if (horror.raw().m_128451_("labTheme") != theme.number)
		{
			horror.raw().m_128405_("labTheme", theme.number);
			horror.setLabyrinthTicks(0);
			horror.raw().m_128473_("prevCell");
			horror.raw().m_128473_("lastCell");
			horror.raw().m_128473_("nextContract");
			LabyrinthHelp.reset(horror);
			// The first creature comes after (0.5–1.5) × 1200 / intensity ticks. With intensity 1
			// that is 600–1800 ticks (30–90 s), and intensity 2 halves it.
			horror.setNextCreature(now + (long) ((0.5 + rng.m_188500_() * 1.0) * 1200 / theme.intensity));
			horror.setNextLabEvent(now + 400 + rng.m_188503_(800));
			LabyrinthProgress.sync(player);
		}
		// The counter only moves in steps of 20, so the modulo checks below (600, 1800, 200) each
		// fire on exactly one run.
		horror.setLabyrinthTicks(horror.labyrinthTicks() + 20);

		// imagens de susto e perigo conforme o progresso neste tema
		ScareDirector.maybeImage(player, 1100);
		double danger = LabyrinthProgress.danger(player, theme);

		// awakening cresce a cada 30s; a partir de 70, só a cada 90s
		if (horror.labyrinthTicks() % 600 == 0)
		{
			float aw = LabyrinthProgress.awakening(player, theme);
			// Below 70, +1 every 600 ticks. At 70 or above, only when the counter is also a
			// multiple of 1800, which is every third 30 s step.
			if (aw < 70.0F || horror.labyrinthTicks() % 1800 == 0)
			{
				LabyrinthProgress.addAwakening(player, theme, 1f);
			}
		}
		// sincroniza o progresso periodicamente (~10s)
		if (horror.labyrinthTicks() % 200 == 0) LabyrinthProgress.sync(player);

		// arena do tema FLESH: entrar no círculo faz nascer O OLHO
		if (theme == Theme.FLESH && maze.arena != null) tickArena(player, level, maze);

		// cela atual do jogador e rastro de celas
		int cell = maze.cellAt(player.m_20185_(), player.m_20189_());
		trackCell(player, level, maze, horror, cell, rng);

		// na arena do boss não há outros eventos
		boolean inArena = theme == Theme.FLESH
				&& cell >= 0 && maze.special(cell) == MazeLayout.SP_ARENA;

		if (!inArena)
		{
			// criatura do tema em intervalo configurável, mais frequente com o perigo
			if (now >= horror.nextCreature())
			{
				// The config values are in minutes. For example, 3 min → 3600 ticks, ARCHIVE ×0.7
				// → 2520, and danger 2 → 1260. Danger is assumed positive.
				double min = Config.LAB_CREATURE_MIN.get() + rng.m_188500_()
						* (Config.LAB_CREATURE_MAX.get() - Config.LAB_CREATURE_MIN.get());
				if (theme == Theme.ARCHIVE) min *= 0.7;
				horror.setNextCreature(now + (long) (min * 1200 / danger));
				// The next time is rescheduled even when the 5% skip applies.
				if (rng.m_188501_() < 0.95f) spawnCreature(player, level, maze, theme, rng);
			}
			// baratas periódicas no tema DARK
			if (theme == Theme.DARK && horror.labyrinthTicks() > 100 && now >= horror.raw().m_128454_("nextRoach"))
			{
				// só se não houver baratas por perto
				if (level.m_45976_(RoachEntity.class, player.m_20191_().m_82400_(130)).isEmpty())
					spawnRoachs(player, level, maze, rng);
				// Rescheduled 200–399 ticks ahead whether or not a roach was spawned.
				horror.raw().m_128356_("nextRoach", now + 200 + rng.m_188503_(200));
			}
			// eventos de atmosfera
			if (now >= horror.nextLabEvent())
			{
				// Events every 18–62 s, divided by danger.
				horror.setNextLabEvent(now + (long) ((18 + rng.m_188503_(45)) * 20 / danger));
				LabyrinthEvents.randomEvent(player, level, maze, theme, rng);
			}
			// parede viva
			if (rng.m_188503_(Math.max(8, (int) (30.0 / danger))) == 0)
			{
				shiftWall(player, level, maze, rng);
			}
			// mecânicas do tema e ajuda
			LabyrinthMechanics.tick(player, level, maze, theme, horror, now);
			LabyrinthHelp.tick(player, level, maze, horror);
		}
		horror.save();
	}

	/** Becos já visitados, por jogador e tema. */
	private static final Map<String, BitSet> VISITED = new HashMap<>();

	private static void trackCell(ServerPlayer player, ServerLevel level, MazeLayout maze,
			PlayerHorror horror, int cell, RandomSource rng)
	{
		if (cell < 0) return;
		// Cells are stored +1, so a missing key (0) reads as -1, meaning no previous cell.
		int lastCell = horror.raw().m_128451_("lastCell") - 1;
		if (lastCell == cell) return;
		horror.raw().m_128405_("prevCell", lastCell + 1);
		horror.raw().m_128405_("lastCell", cell + 1);

		// beco sem saída comum, longe do início, visitado pela primeira vez → evento do Arquiteto
		if (maze.degree(cell) == 1 && maze.special(cell) == MazeLayout.SP_NONE
				&& maze.distStart(cell) >= 12)
		{
			BitSet visited = VISITED.computeIfAbsent(player.m_20148_() + ":" + maze.theme.number,
					k -> new BitSet());
			if (!visited.get(cell))
			{
				visited.set(cell);
				ArchitectEvents.enteredDeadEnd(player, level, maze, cell, rng);
			}
		}
	}

	/**
	 * Tipo de criatura de cada tema (ARCHIVE sorteia entre Weaver e Archivist).
	 */
	static EntityType<? extends HorrorCreature> creatureOf(Theme theme, RandomSource rng)
	{
		return switch (theme)
		{
			case GALLERIES -> ModEntities.STITCHED.get();
			case DARK -> ModEntities.MIMIC.get();
			case ARCHIVE -> rng.m_188501_() < 0.75f ? ModEntities.WEAVER.get() : ModEntities.ARCHIVIST.get();
			case FOUNDRY -> ModEntities.JAILER.get();
			case FLESH -> ModEntities.CHOIR.get();
		};
	}

	public static void spawnCreature(ServerPlayer player, ServerLevel level, MazeLayout maze, Theme theme, RandomSource rng)
	{
		EntityType<? extends HorrorCreature> type = creatureOf(theme, rng);

		// no máximo uma criatura (fora ecos e baratas) perto do jogador
		if (!level.m_6443_(HorrorCreature.class, player.m_20191_().m_82400_(140),
				e -> !e.isEcho() && !(e instanceof RoachEntity)).isEmpty()) return;
		// limite global: uma criatura viva por jogador online (sem contar ecos, O OLHO e baratas)
		long alive = 0;
		for (Entity en : level.m_8583_())
			if (en instanceof HorrorCreature hc && hc.m_6084_() && !hc.isEcho()
					&& !(hc instanceof EyeBossEntity)
					&& !(hc instanceof RoachEntity)) alive++;
		// The global cap is the online player count, never below 1.
		if (alive >= Math.max(1, level.m_6907_().size())) return;

		int cell = maze.cellAt(player.m_20185_(), player.m_20189_());
		if (cell < 0) return;
		// Candidates lie 7–16 cells away by path. After 10 picks that are unloaded or visible,
		// nothing spawns this time.
		List<Integer> candidates = maze.cellsAtPathDistance(cell, 7, 16);
		if (candidates.isEmpty()) return;
		for (int attempt = 0; attempt < 10; attempt++)
		{
			int c = candidates.get(rng.m_188503_(candidates.size()));
			// 49 is the first level above the foundation.
			BlockPos pos = new BlockPos(maze.worldX(c), 49, maze.worldZ(c));
			if (!level.m_46749_(pos) || HorrorDirector.canSee(player, Vec3.m_82512_(pos).m_82520_(0, 1, 0))) continue;
			HorrorCreature mob = type.m_20615_(level);
			if (mob == null) return;
			mob.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, rng.m_188501_() * 360f, 0f);
			level.m_7967_(mob);
			// init específico de cada criatura
			if (mob instanceof StitchedEntity se) se.init(player);
			else if (mob instanceof ArchivistEntity ar) ar.init(player);
			else if (mob instanceof JailerEntity j) j.init(player);
			else if (mob instanceof ChoirEntity ch) ch.init(player);
			else if (mob instanceof MimicEntity mi) mi.init(player);
			else if (mob instanceof WeaverEntity w) w.init(player);
			return;
		}
	}

	/**
	 * Uma barata perto do jogador: normalmente fora da vista, a 8–18 celas de caminho; uma em cada três
	 * vezes é uma emboscada a 4–10 celas, à vista mas a pelo menos 5 blocos.
	 */
	public static void spawnRoachs(ServerPlayer player, ServerLevel level, MazeLayout maze, RandomSource rng)
	{
		// uma barata por vez perto do jogador
		if (level.m_45976_(RoachEntity.class,
				player.m_20191_().m_82400_(130)).size() >= 1) return;
		int cell = maze.cellAt(player.m_20185_(), player.m_20189_());
		if (cell < 0) return;
		boolean ruimAmbush = rng.m_188503_(3) == 0; // 1 em 3: emboscada à vista
		List<Integer> candidates = maze.cellsAtPathDistance(cell, ruimAmbush ? 4 : 8, ruimAmbush ? 10 : 18);
		if (candidates.isEmpty()) return;
		// With want = 1 the loop ends after the first successful spawn.
		int want = 1;
		for (int attempt = 0; attempt < 30 && want > 0; attempt++)
		{
			int c = candidates.get(rng.m_188503_(candidates.size()));
			BlockPos pos = new BlockPos(maze.worldX(c), 50, maze.worldZ(c));
			if (!level.m_46749_(pos)) continue;
			boolean visivel = HorrorDirector.canSee(player, Vec3.m_82512_(pos));
			// An ambush needs the spot visible and a squared distance of at least 25 (5 blocks). A
			// normal spawn needs the spot not visible.
			if (ruimAmbush ? !visivel || player.m_20238_(Vec3.m_82512_(pos)) < 25 : visivel) continue;
			var roach = ModEntities.ROACH.get().m_20615_(level);
			if (roach == null) return;
			roach.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, rng.m_188501_() * 360f, 0f);
			level.m_7967_(roach);
			roach.init(player);
			want--;
		}
	}

	/** Ao entrar no círculo da arena, faz nascer O OLHO se o boss ainda não foi derrotado. */
	private static void tickArena(ServerPlayer player, ServerLevel level, MazeLayout maze)
	{
		BlockPos arena = LabyrinthTravel.arenaCenter(level);
		int r = new LabyrinthBuilder(maze).arenaRadius();
		if (!player.m_20183_().m_123314_(arena, r)) return;
		WorldHorrorData data = WorldHorrorData.get(player.f_8924_);
		if (data.bossDefeated()) return;
		// um OLHO por vez: se já há um perto da arena, não nasce outro
		if (!level.m_142425_(ModEntities.EYE.get(), new AABB(arena)
				.m_82400_(r + 16), e -> true).isEmpty()) return;
		// nem outro logo depois de o último ter sido visto
		long now = level.m_46467_();
		// No new eye within 200 ticks of the last one being seen.
		if (data.bossRecentlySeen(now, 200)) return;
		EyeBossEntity eye = ModEntities.EYE.get().m_20615_(level);
		if (eye == null) return;
		eye.m_7678_(arena.m_123341_() + 0.5, arena.m_123342_(), arena.m_123343_() + 0.5, 0f, 0f);
		level.m_7967_(eye);
		eye.init(arena);
		// The UUID and time are recorded so the recently-seen check above has data.
		data.registerBoss(eye.m_20148_(), now);
	}

	/** Abre ou fecha uma parede entre celas, a 7–32 blocos do jogador e fora da sua vista. */
	public static void shiftWall(ServerPlayer player, ServerLevel level, MazeLayout maze, RandomSource rng)
	{
		List<int[]> edges = maze.shiftEdges();
		if (edges.isEmpty()) return;
		Theme theme = maze.theme;
		LabyrinthBuilder b = new LabyrinthBuilder(maze);
		int pitch = theme.pitch(), wall = theme.wall, corridor = theme.corridor;
		int ox = theme.origin(), y0 = 49;

		for (int attempt = 0; attempt < 16; attempt++)
		{
			int[] e = edges.get(rng.m_188503_(edges.size()));
			int cell = e[0];
			// The cell's corner is origin + cell index × pitch. For e[1] == 0 the gap runs along x
			// after the corner wall and is one wall thick in z. For example, with wall 2 and
			// corridor 3: x from mx+2 to mx+4 and z from mz to mz+1.
			int mx = ox + maze.cx(cell) * pitch, mz = ox + maze.cz(cell) * pitch;
			int x0, x1, z0, z1;
			if (e[1] == 0)
			{
				x0 = mx + wall; x1 = mx + wall + corridor - 1; z0 = mz; z1 = mz + wall - 1;
			}
			else
			{
				x0 = mx; x1 = mx + wall - 1; z0 = mz + wall; z1 = mz + wall + corridor - 1;
			}
			Vec3 center = new Vec3((x0 + x1) / 2.0 + 0.5, y0 + 1, (z0 + z1) / 2.0 + 0.5);
			if (TempBlocks.isTemp(level, new BlockPos(x0, y0, z0))) continue; // já é bloco temporário
			double dist = center.m_82554_(player.m_20182_());
			if (dist < 7 || dist > 32) continue;
			if (HorrorDirector.isInView(player, center, 0.15) && HorrorDirector.canSee(player, center)) continue;
			// só se não houver entidades no vão (altura da mais baixa das duas células, como no
			// construtor, limitada a 6)
			int h = Math.min(Math.min(b.height(cell), b.height(cell - (e[1] == 0 ? maze.n : 1))), 6);
			AABB gap =
					new AABB(x0, y0, z0, x1 + 1, y0 + h, z1 + 1);
			if (!level.m_6249_(null, gap, x -> true).isEmpty()) continue;
			// não fecha uma passagem aberta que está no caminho de uma perseguição
			boolean open = level.m_8055_(new BlockPos(x0, y0, z0)).m_60812_(level, new BlockPos(x0, y0, z0)).m_83281_();
			if (open && ChaseGuard.onChasePath(level, maze, cell,
					e[1] == 0 ? 0 : 3)) continue;
			for (int x = x0; x <= x1; x++) for (int z = z0; z <= z1; z++)
				for (int y = y0; y < y0 + h; y++)
					level.m_7731_(new BlockPos(x, y, z),
							open ? b.wall(x, y, z) : Blocks.f_50016_.m_49966_(), 3);
			// som conforme o tema
			SoundEvent ev = switch (theme)
			{
				case FOUNDRY -> ModSounds.WALL_SHIFT_METAL.get();
				case FLESH -> ModSounds.WALL_SHIFT_FLESH.get();
				default -> ModSounds.WALL_SHIFT.get();
			};
			// Pitch varies between 0.7 and 0.9.
			level.m_5594_(null, BlockPos.m_274446_(center), ev, SoundSource.BLOCKS, 1.2f, 0.7f + rng.m_188501_() * 0.2f);
			return;
		}
	}
}
