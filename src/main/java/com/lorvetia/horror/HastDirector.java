package com.lorvetia.horror;

import com.lorvetia.Config;
import com.lorvetia.entity.overworld.HangedEntity;
import com.lorvetia.entity.overworld.HastEntity;
import com.lorvetia.entity.overworld.VisitorEntity;
import com.lorvetia.lore.LoreBooks;
import com.lorvetia.network.JumpscarePacket;
import com.lorvetia.registry.ModEntities;
import com.lorvetia.registry.ModItems;
import com.lorvetia.world.rift.RedRiftTravel;

import java.util.ArrayDeque;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * Decides when The Hast acts. It picks an encounter beat — hear it but don't find it, a shape
 * behind the player, parting the distance, drumming from a cave, or only ever the sounds — weighted
 * by surface/underground, day/night, stillness, light, and what the player has recently experienced
 * (a history prevents the same beat repeating, and a quick follow-up can't bring a close appearance).
 */
@Mod.EventBusSubscriber(modid = "lorvetia")
public final class HastDirector {
	private HastDirector() {
	}

	public enum Event { CAVE, BEHIND, DISTANT, SOUNDS, STALK, BURROW, CROSS }

	public record Context(boolean underground, boolean night, boolean dark, boolean still) {}

	/** Overworld only — never another dimension, and never the Red Rift. */
	public static boolean allowedIn(Level level) {
		return level.m_46472_() == Level.f_46428_ && !forbiddenZone(level);
	}

	/** The Red Rift and the mod's own dimensions are off limits to the Hast. */
	public static boolean forbiddenZone(Level level) {
		ResourceKey<Level> d = level.m_46472_();
		return d == RedRiftTravel.DIM
				|| "lorvetia".equals(d.m_135782_().m_135827_());
	}

	/** Cancels any Hast joining a server level it isn't allowed in. */
	@SubscribeEvent
	public static void onJoin(EntityJoinLevelEvent e) {
		// Only server-side levels are filtered.
		if (e.getEntity() instanceof HastEntity && !e.getLevel().m_5776_() && !allowedIn(e.getLevel()))
			e.setCanceled(true);
	}

	/**
	 * Encounters end when the player changes dimension or respawns; a Hast hunting the player
	 * only stays if it is in the player's current, allowed level.
	 */
	@SubscribeEvent
	public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent e) {
		if (e.getEntity() instanceof ServerPlayer sp) endEncounters(sp);
	}

	@SubscribeEvent
	public static void onRespawn(PlayerEvent.PlayerRespawnEvent e) {
		if (e.getEntity() instanceof ServerPlayer sp) endEncounters(sp);
	}

	public static void endEncounters(ServerPlayer sp) {
		for (ServerLevel l : sp.f_8924_.m_129785_())
			for (HastEntity h : l.m_143280_(EntityTypeTest.m_156916_(HastEntity.class),
					x -> x.isHunting(sp.m_20148_()))) {
				// Only a Hast in the player's current level is kept, and only if that level is
				// allowed. Every other Hast hunting this player, in any level, is removed.
				if (l == sp.m_9236_() && allowedIn(l)) continue;
				h.m_146870_();
			}
	}

	@SubscribeEvent
	public static void onLogout(PlayerEvent.PlayerLoggedOutEvent e) {
		// These per-player runtime entries are dropped at logout so they don't pile up across
		// sessions.
		MOTION.remove(e.getEntity().m_20148_());
		HastAudio.forget(e.getEntity().m_20148_());
		HastDig.forget(e.getEntity().m_20148_());
	}

	/** The Hast already circling this player, if any — one is ever enough. */
	@Nullable
	public static HastEntity active(ServerPlayer sp) {
		// Returns the first live Hast hunting this player within 160 blocks. One hunting further
		// away is not seen here.
		for (HastEntity h : sp.m_284548_().m_6443_(HastEntity.class,
				sp.m_20191_().m_82400_(160.0), e -> e.m_6084_() && e.isHunting(sp.m_20148_())))
			return h;
		return null;
	}

	public static void tick(ServerPlayer sp, PlayerHorror h, long now, float dread, RandomSource r) {
		// Motion is sampled before any early return, so still() has fresh samples even while the
		// Hast is disabled or the player is elsewhere.
		recordMotion(sp);
		if (!Config.HAST_ENABLED.get() || !allowedIn(sp.m_9236_())) return;

		CompoundTag t = h.hast();
		if (now < t.m_128454_("weakUntil")) return;

		// The first call for a player only schedules; no beat fires until "next" is reached.
		if (!t.m_128441_("next")) {
			t.m_128356_("next", now + interval(r, sp.m_284548_().m_46462_(), dread));
			return;
		}
		if (now < t.m_128454_("next")) return;

		ServerLevel level = sp.m_284548_();
		// A busy player gets a retry 10–34 s later, and the fail count is left alone.
		if (busy(sp, level, now)) { t.m_128356_("next", now + 20L * (10 + r.m_188503_(25))); return; }

		Context ctx = context(sp, level, r);
		EnumMap<Event, Double> w = weights(t, ctx, now, r);
		// At most three beats are tried per round. A beat that couldn't start is removed so the
		// next pick draws from the rest.
		for (int attempt = 0; attempt < 3 && !w.isEmpty(); attempt++) {
			Event e = pick(w, r);
			if (e == null) break;
			if (start(sp, level, e, ctx, t, r)) {
				record(h, t, e, now);
				// Occasional quick follow-up echo.
				boolean quick = r.m_188501_() < 0.10F && e != Event.SOUNDS;
				t.m_128356_("next", now + (quick ? 20L * (60 + r.m_188503_(120))
						: interval(r, ctx.night || ctx.underground, dread)));
				t.m_128379_("quick", quick);
				t.m_128405_("fails", 0);
				return;
			}
			w.remove(e);
		}

		// Every failed round (nothing picked, or no beat found a spot) counts up. The retry waits
		// 20–59 s, but on the eighth failure it waits half a normal interval and the counter
		// restarts.
		int fails = t.m_128451_("fails") + 1;
		t.m_128405_("fails", fails);
		t.m_128356_("next", now + (fails >= 8
				? interval(r, ctx.night || ctx.underground, dread) / 2 : 20L * (20 + r.m_188503_(40))));
		if (fails >= 8) t.m_128405_("fails", 0);
	}

	/**
	 * Minutes-scale cadence: more dread shortens the wait, and dark or night uses its own factor.
	 * Outlier stretches stay possible; they are clamped to a range and never become a schedule.
	 */
	public static long interval(RandomSource r, boolean dark, float dread) {
		double min = Config.HAST_MIN_MINUTES.get();
		// max is forced at least half a minute above min, so a config with max ≤ min still gives a
		// non-empty range.
		double max = Math.max(min + 0.5, Config.HAST_MAX_MINUTES.get());
		double m = min + r.m_188500_() * (max - min);
		m *= dark ? Config.HAST_NIGHT_FACTOR.get() : Config.HAST_DAY_FACTOR.get();
		// The dread factor runs from 1.15 at dread 0 down to 0.70 at dread 100 or more. Dread
		// above 100 is capped.
		m *= 1.15 - Math.min(100F, dread) / 100.0 * 0.45;
		m *= Math.exp(r.m_188583_() * 0.3);
		// The lognormal jitter can stretch or shrink the wait, but the result is clamped to [0.5 ×
		// min, 2.5 × max] minutes. For example, min 10 and max 20 with a 0.5 roll gives 15; dread
		// 100 multiplies by 0.70 for 10.5; a zero Gaussian keeps 10.5, which is 12600 ticks.
		m = Math.max(min * 0.5, Math.min(max * 2.5, m));
		return (long) (m * 1200);
	}

	/** When the player is occupied with something else, this waits — it never collides with scenes. */
	public static boolean busy(ServerPlayer sp, ServerLevel level, long now) {
		if (recovering(sp, level.m_46467_())) return true;
		if (sp.m_5803_() || sp.m_20159_() || sp.m_21255_() || sp.m_20069_()
				|| sp.m_20077_() || sp.m_5842_()) return true;
		int hurtAt = sp.m_21213_();
		// 200 ticks is ten seconds since the last hurt.
		if (sp.f_20916_ > 0 || (hurtAt > 0 && sp.f_19797_ - hurtAt < 200)) return true;
		if (sp.f_36096_ != sp.f_36095_) return true; // a trade or chest is open
		if (NooseEvents.active(sp)) return true;

		// One serious scene at a time: a Visitor, Hanged, or Hast nearby (or a recently fired
		// scare) owns the moment — the stalker waits its turn.
		AABB box = sp.m_20191_().m_82400_(96.0);
		if (!level.m_45976_(VisitorEntity.class, box).isEmpty()) return true;
		if (!level.m_45976_(HangedEntity.class, box).isEmpty()) return true;
		long lastScare = sp.getPersistentData().m_128454_("swLastScare");
		// 20 × 120 = 2400 ticks, two minutes since the shared last scare. 0 means no scare yet.
		if (lastScare != 0 && level.m_46467_() - lastScare < 20 * 120) return true;
		if (active(sp) != null) return true;
		return false;
	}

	public static Context context(ServerPlayer sp, ServerLevel level, RandomSource r) {
		var pos = sp.m_20183_();
		// Underground needs all three checks. A covered spot high up or with sky light at 4 or
		// more counts as surface.
		boolean underground = !level.m_45527_(pos.m_7494_())
				&& sp.m_20186_() < level.m_5736_() - 4
				&& level.m_45517_(LightLayer.SKY, pos.m_7494_()) < 4;
		boolean night = level.m_46462_();
		boolean dark = level.m_46803_(pos) <= 7;
		return new Context(underground, night, dark, still(sp));
	}

	/** Weight profile over the repertoire. */
	public static EnumMap<Event, Double> weights(CompoundTag t, Context c, long now, RandomSource r) {
		EnumMap<Event, Double> w = new EnumMap<>(Event.class);
		int count = t.m_128451_("count");

		if (c.underground) {
			w.put(Event.CAVE, (double) Config.HAST_WEIGHT_CAVE.get());
			w.put(Event.STALK, Config.HAST_WEIGHT_STALK.get() * 0.6);
		} else {
			w.put(Event.DISTANT, Config.HAST_WEIGHT_DISTANT.get() * (c.night ? 0.75 : 1.3));
			w.put(Event.STALK, Config.HAST_WEIGHT_STALK.get() * (c.night ? 1.4 : 0.45));
		}

		long lastCross = t.m_128454_("lastCross");
		// CROSS needs two counted encounters and its cooldown; it is never offered underground.
		if (!c.underground && count >= 2 && (lastCross == 0
				|| now - lastCross >= Config.HAST_CROSS_COOLDOWN_MINUTES.get() * 1200L))
			w.put(Event.CROSS, Config.HAST_WEIGHT_CROSS.get() * (c.night ? 1.0 : 0.6));

		// Standing still reads as weakness — it slides in from behind while you stand.
		long lastBehind = t.m_128454_("lastBehind");
		boolean behindReady = lastBehind == 0
				|| now - lastBehind >= Config.HAST_BEHIND_COOLDOWN_MINUTES.get() * 1200L;
		// BEHIND needs four counted encounters, its cooldown, and night, underground or dark.
		if (count >= 4 && behindReady && (c.night || c.underground || c.dark))
			w.put(Event.BEHIND, Config.HAST_WEIGHT_BEHIND.get() * (c.still ? 1.8 : 1.0));

		w.put(Event.SOUNDS, (double) Config.HAST_WEIGHT_SOUNDS.get());

		// First encounters are atmosphere only.
		if (count < 2) {
			w.remove(Event.BEHIND);
			w.remove(Event.STALK);
		}
		// A quick echo never brings a close, stalking or crossing appearance.
		if (t.m_128471_("quick")) {
			w.remove(Event.BEHIND);
			w.remove(Event.STALK);
			w.remove(Event.CROSS);
		}

		// Strongly avoid repeating the previous beat.
		int[] hist = t.m_128465_("hist");
		if (hist.length >= 1) {
			// hist[0] is the newest beat, as written by record. The Math.min keeps a stored
			// ordinal beyond the enum's range from indexing past the end of values().
			Event last = Event.values()[Math.min(Event.values().length - 1, hist[0])];
			// If the last two beats match, a third copy is dropped entirely; otherwise the repeat
			// keeps 35% of its weight.
			if (hist.length >= 2 && hist[1] == hist[0]) w.remove(last); // three in a row is forbidden
			else w.computeIfPresent(last, (k, v) -> v * 0.35);
		}
		w.values().removeIf(v -> v <= 0);
		return w;
	}

	@Nullable
	public static Event pick(EnumMap<Event, Double> w, RandomSource r) {
		double total = 0;
		for (double v : w.values()) total += v;
		// An empty map, or one whose weights are all non-positive, yields null.
		if (total <= 0) return null;
		// This is a single roll over the cumulative weights. Iteration follows enum order.
		double k = r.m_188500_() * total;
		for (var e : w.entrySet()) {
			k -= e.getValue();
			if (k < 0) return e.getKey();
		}
		// Reached only when rounding leaves k at or above zero after the last entry. total > 0
		// means the map is non-empty here.
		return w.keySet().iterator().next();
	}

	public static void record(PlayerHorror h, CompoundTag t, Event e, long now) {
		int[] hist = t.m_128465_("hist");
		// History holds at most four ordinals, newest first. For example, [2,1,0,3] plus CAVE (0)
		// becomes [0,2,1,0], and the oldest entry falls off.
		int[] nh = new int[Math.min(4, hist.length + 1)];
		nh[0] = e.ordinal();
		System.arraycopy(hist, 0, nh, 1, nh.length - 1);
		t.m_128385_("hist", nh);
		// SOUNDS still enters the history so it can't repeat freely, but it leaves "last", "count"
		// and the cooldown stamps untouched. That means it never unlocks the count-gated beats in
		// weights.
		if (e == Event.SOUNDS) return; // sounds alone don't count as an encounter
		t.m_128356_("last", now);
		t.m_128405_("count", t.m_128451_("count") + 1);
		if (e == Event.BEHIND) t.m_128356_("lastBehind", now);
		if (e == Event.CROSS) t.m_128356_("lastCross", now);
		h.addEncounter();
	}

	/** Starts one beat; false if the world has no usable spot for it (caller moves on). */
	public static boolean start(ServerPlayer sp, ServerLevel level, Event e, Context ctx,
			CompoundTag t, RandomSource r) {
		if (e == Event.SOUNDS) return HastAmbience.presence(sp, ctx, r);
		// BURROW is never put in the weights, so pick cannot return it.
		if (e == Event.BURROW) return false; // burrows are started through startBurrow

		HastSpots.Spot s = switch (e) {
			case CAVE -> HastSpots.cave(sp, r, Config.HAST_CAVE_MIN.get(),
					Math.max(Config.HAST_CAVE_MIN.get() + 2, Config.HAST_CAVE_MAX.get()));
			case BEHIND -> HastSpots.behind(sp, r, Config.HAST_BEHIND_DISTANCE.get());
			case DISTANT -> HastSpots.distant(sp, r, Config.HAST_DISTANT_MIN.get(),
					Math.max(Config.HAST_DISTANT_MIN.get() + 4, Config.HAST_DISTANT_MAX.get()));
			case STALK -> ctx.underground() ? HastSpots.cave(sp, r, Config.HAST_CAVE_MAX.get(),
					Config.HAST_CAVE_MAX.get() + 12)
					: HastSpots.distant(sp, r, Config.HAST_STALK_MIN.get(),
							Math.max(Config.HAST_STALK_MIN.get() + 4, Config.HAST_STALK_MAX.get()));
			// Crossing the open at stalking range.
			case CROSS -> HastSpots.distant(sp, r, Config.HAST_STALK_MIN.get(),
					Math.max(Config.HAST_STALK_MIN.get() + 4, Config.HAST_STALK_MAX.get()));
			default -> null;
		};
		if (s == null) return false;

		HastEntity.Kind kind = switch (e) {
			case CAVE -> HastEntity.Kind.CAVE;
			case BEHIND -> HastEntity.Kind.BEHIND;
			case STALK -> ctx.underground() ? HastEntity.Kind.CAVE : HastEntity.Kind.DISTANT;
			default -> HastEntity.Kind.DISTANT;
		};
		boolean stalk = e == Event.STALK;
		// Behind and crossing beats never escalate; the others draw a plan from the gated odds.
		HastEntity.Plan plan = (e == Event.BEHIND || e == Event.CROSS) ? HastEntity.Plan.LEAVE
				: pickPlan(sp, t, ctx, r);

		// Sometimes a cave beat is heard first; the Hast then enters that same spot if it is
		// still valid, or a fresh cave spot otherwise.
		if (e == Event.CAVE && r.m_188501_() < 0.40F) {
			HastAmbience.before(sp, s, kind, r);
			HastSpots.Spot first = s;
			ServerTasks.schedule(sp.f_8924_, 30 + r.m_188503_(45), () -> {
				// Conditions are re-checked at fire time because the player may have died, moved
				// level, slept or met another Hast during the delay.
				if (!sp.m_6084_() || sp.m_9236_() != level || active(sp) != null || sp.m_5803_()) return;
				HastSpots.Spot now = HastSpots.stillValid(sp, first, kind) ? first
						: HastSpots.cave(sp, r, Config.HAST_CAVE_MIN.get(),
								Math.max(Config.HAST_CAVE_MIN.get() + 2, Config.HAST_CAVE_MAX.get()));
				if (now != null) spawn(level, sp, now, kind, plan, false, r);
			});
			return true;
		}
		HastEntity hast = spawn(level, sp, s, kind, plan, stalk, r);
		if (hast == null) return false;
		if (e == Event.CROSS) hast.makeCrosser();
		HastAmbience.prelude(sp, hast, ctx, r);
		return true;
	}

	@Nullable
	public static HastEntity spawn(ServerLevel level, ServerPlayer sp, HastSpots.Spot s,
			HastEntity.Kind kind, boolean armed, RandomSource r) {
		return spawn(level, sp, s, kind, armed ? HastEntity.Plan.SCARE : HastEntity.Plan.LEAVE,
				false, r);
	}

	@Nullable
	public static HastEntity spawn(ServerLevel level, ServerPlayer sp, HastSpots.Spot s,
			HastEntity.Kind kind, HastEntity.Plan plan, boolean stalk, RandomSource r) {
		if (!allowedIn(level) || sp.m_9236_() != level) return null;
		HastEntity h = ModEntities.HAST.get().m_20615_(level);
		if (h == null) return null;
		h.m_7678_(s.pos().f_82479_, s.pos().f_82480_, s.pos().f_82481_, s.yaw(), 0);
		h.setup(sp, kind, plan, s.crouch(), s.anchor(), r);
		if (s.peek()) h.setPeek();
		if (stalk) h.makeStalker();
		level.m_7967_(h);
		return h;
	}

	/** Full-commitment scare spawn for the choreography beat. */
	public static boolean spawnScare(ServerLevel level, ServerPlayer sp, boolean fromBehind) {
		HastSpots.Spot s = null;
		// Only a front scare tries the rush spot first. If that finds nothing, it falls back to
		// the plain front spot.
		if (!fromBehind) s = HastSpots.scareRush(sp, sp.m_217043_());
		if (s == null) s = fromBehind ? HastSpots.scareBehind(sp) : HastSpots.scareFront(sp);
		if (s == null || !allowedIn(level)) return false;
		HastEntity h = ModEntities.HAST.get().m_20615_(level);
		if (h == null) return false;
		h.setTarget(sp);
		h.m_7678_(s.pos().f_82479_, s.pos().f_82480_, s.pos().f_82481_, s.yaw(), 0);
		level.m_7967_(h);
		h.setupScare(sp, fromBehind);
		return true;
	}

	// ---- plan commitment -------------------------------------------------

	/**
	 * What this appearance commits to: LEAVE, SCARE or CHASE. Too few past appearances, daylight
	 * in the open and the chase and scare quotas push toward LEAVE; vulnerability raises the odds.
	 */
	public static HastEntity.Plan pickPlan(ServerPlayer sp, CompoundTag t, Context c, RandomSource r) {
		if (t.m_128451_("count") < Config.HAST_MIN_APPEARANCES_FOR_SCARE.get()) return HastEntity.Plan.LEAVE;
		// For example, in open daylight with vulnerability 0.5, f = 0.45 × 1.1 = 0.495, so a 0.1
		// chase chance becomes about 0.05.
		double f = (c.night || c.underground || c.dark ? 1.0 : 0.45) * (0.7 + 0.8 * vulnerability(sp));
		double roll = r.m_188500_();
		double chase = Config.HAST_CHASE_CHANCE.get() * f;
		double scare = Config.HAST_SCARE_CHANCE.get() * f;
		// One roll is split into bands: [0, chase) is CHASE and [chase, chase+scare) is SCARE. A
		// roll in the chase band whose chase is refused becomes LEAVE, not SCARE.
		if (roll < chase && chaseAllowed(sp, false)) return HastEntity.Plan.CHASE;
		if (roll >= chase && roll < chase + scare && scareAllowed(sp)) return HastEntity.Plan.SCARE;
		return HastEntity.Plan.LEAVE;
	}

	/** 0 (fine) → 1 (vulnerable): the gates scale with the player's situation, never random. */
	public static double vulnerability(ServerPlayer sp) {
		double v = 0;
		float hp = sp.m_21223_();
		if (hp <= 8) v += 0.25;
		if (hp <= 4) v += 0.15;
		ServerLevel l = sp.m_284548_();
		if (l.m_46803_(sp.m_20183_()) <= 4) v += 0.25;
		var held = sp.m_21205_().m_41720_();
		boolean weapon = held instanceof SwordItem || held instanceof AxeItem
				|| held instanceof TridentItem || held instanceof BowItem
				|| held instanceof CrossbowItem;
		if (!weapon) v += 0.15;
		if (sp.m_6117_()) v += 0.10;
		if (sp.m_36324_().m_38702_() <= 6) v += 0.05;
		if (still(sp)) v += 0.15;
		if (l.m_6443_(Player.class, sp.m_20191_().m_82400_(16.0), p -> p != sp).isEmpty())
			v += 0.10;
		// All bonuses together reach 1.2, so the cap matters.
		return Math.min(1.0, v);
	}

	/** Yes/no form of {@link #pickPlan}: whether the appearance escalates. */
	public static boolean armScare(ServerPlayer sp, CompoundTag t, Context c, RandomSource r) {
		return pickPlan(sp, t, c, r) != HastEntity.Plan.LEAVE;
	}

	/**
	 * Quota for the climactic scare: the configured minute floor since this player's last Hast
	 * scare, and a gap since any scare.
	 */
	public static boolean scareAllowed(ServerPlayer sp) {
		long now = sp.f_8924_.m_129783_().m_46467_();
		long last = PlayerHorror.of(sp).hast().m_128454_("lastScare");
		if (last != 0 && now - last < (long) (Config.HAST_SCARE_MIN_MINUTES.get() * 1200.0)) return false;
		long any = sp.getPersistentData().m_128454_("swLastScare");
		// 20 × 300 = 6000 ticks, five minutes.
		return any == 0 || now - any >= 20 * 300; // 5-minute floor since any scare
	}

	/** Chases wait out the configured cooldown and never land shortly after any scare. */
	public static boolean chaseAllowed(ServerPlayer sp, boolean burrow) {
		long now = sp.f_8924_.m_129783_().m_46467_();
		long any = sp.getPersistentData().m_128454_("swLastScare");
		if (any != 0 && now - any < 20 * 180) return false; // 3-minute collision window
		// Burrows still respect the three-minute gap after any scare, but not the chase cooldown.
		if (burrow) return true; // burrow skips the chase cooldown
		long last = PlayerHorror.of(sp).hast().m_128454_("lastChase");
		return last == 0 || now - last >= (long) (Config.HAST_CHASE_COOLDOWN_MINUTES.get() * 1200.0);
	}

	public static boolean recovering(ServerPlayer sp, long now) {
		return now < PlayerHorror.of(sp).hast().m_128454_("weakUntil");
	}

	/** Starts the recovery window after the Hast is weakened and pushes its next appearance past it. */
	public static void onWeakened(ServerPlayer sp) {
		PlayerHorror h = PlayerHorror.of(sp);
		long now = sp.m_284548_().m_46467_();
		long until = now + (long) (Config.HAST_WEAK_COOLDOWN_MINUTES.get() * 1200);
		CompoundTag t = h.hast();
		t.m_128356_("weakUntil", until);
		// The next appearance waits until a while after the recovery ends.
		t.m_128356_("next", Math.max(t.m_128454_("next"), until + interval(sp.m_217043_(), false, 0) / 2));
		h.save();
	}

	/** Stamps the chase cooldown. */
	public static void onChase(ServerPlayer sp) {
		PlayerHorror h = PlayerHorror.of(sp);
		h.hast().m_128356_("lastChase", sp.f_8924_.m_129783_().m_46467_());
		h.save();
	}

	public static int chaseSeconds() {
		return Config.HAST_CHASE_SECONDS.get();
	}

	/**
	 * Picks one of five scare styles, damping the two most recent; styles 2 and 4 are skipped
	 * when cramped.
	 */
	public static int pickScareStyle(ServerPlayer sp, RandomSource r, boolean cramped) {
		PlayerHorror h = PlayerHorror.of(sp);
		int[] hist = h.hast().m_128465_("tells");
		// Styles 0, 1 and 3 always keep a positive weight, so total is never zero, even when
		// cramped.
		double[] w = {28, 24, cramped ? 0 : 18, 12, cramped ? 0 : 14};
		for (int i = 0; i < hist.length && i < 2; i++)
			if (hist[i] >= 0 && hist[i] < w.length) w[hist[i]] *= i == 0 ? 0.15 : 0.5;
		double total = 0;
		for (double v : w) total += v;
		double k = r.m_188500_() * total;
		int pick = 0;
		for (int i = 0; i < w.length; i++) {
			k -= w[i];
			if (k < 0) { pick = i; break; }
		}
		// Only the two newest styles are kept, newest first.
		int[] nh = hist.length >= 1 ? new int[]{pick, hist[0]} : new int[]{pick};
		h.hast().m_128385_("tells", nh);
		h.save();
		return pick;
	}

	/** Stamps this player's Hast scare and the shared last-scare clock. */
	public static void onScare(ServerPlayer sp) {
		long now = sp.f_8924_.m_129783_().m_46467_();
		PlayerHorror h = PlayerHorror.of(sp);
		h.hast().m_128356_("lastScare", now);
		h.save();
		sp.getPersistentData().m_128356_("swLastScare", now);
		// Type 0 marks the shared scare clock as stamped by the Hast.
		sp.getPersistentData().m_128405_("swLastScareType", JumpscarePacket.HAST);
	}

	/**
	 * Staring it down may leave the next lore fragment behind, or rarely a pale eye once the
	 * player has stared it down often enough — a chance drop, never an auto-grant.
	 */
	public static void onStaredDown(ServerPlayer sp, HastEntity hast) {
		PlayerHorror h = PlayerHorror.of(sp);
		h.addStare();
		ServerLevel sl = sp.m_284548_();
		ItemStack fragment = LoreBooks.nextOverworldFragment(sp, h);
		// A fragment, when there is one, gets the 60% roll first. The pale eye roll happens only
		// when no fragment dropped.
		if (!fragment.m_41619_() && sp.m_217043_().m_188501_() < 0.6F)
			sl.m_7967_(new ItemEntity(sl,
					hast.m_20185_(), hast.m_20186_() + 0.2, hast.m_20189_(), fragment, 0, 0.05, 0));
		else if (h.stares() >= 4 && sp.m_217043_().m_188501_() < 0.15F)
			sl.m_7967_(new ItemEntity(sl,
					hast.m_20185_(), hast.m_20186_() + 0.2, hast.m_20189_(),
					new ItemStack(ModItems.PALE_EYE.get()), 0, 0.05, 0));
		h.save();
	}

	// ---- burrow ------------------------------------------------------------

	/** Whether a burrow chase may start now. */
	public static boolean burrowAllowed(ServerPlayer sp, ServerLevel level, long now) {
		if (!Config.HAST_ENABLED.get() || !Config.HAST_BURROW_ENABLED.get() || !allowedIn(level))
			return false;
		if (WorldHorrorData.get(sp.f_8924_).bossDefeated()) return false;
		PlayerHorror h = PlayerHorror.of(sp);
		// firstSeen 0 means the player has no start time yet, so burrows stay off.
		if (h.firstSeen() == 0
				|| now - h.firstSeen() < Config.GRACE_PERIOD_MINUTES.get() * 1200L) return false;
		long last = h.hast().m_128454_("lastBurrow");
		if (last != 0 && now - last < (long) (Config.HAST_BURROW_COOLDOWN_MINUTES.get() * 1200.0)) return false;
		if (busy(sp, level, now)) return false;
		return chaseAllowed(sp, true);
	}

	/** Starts the burrow: the Hast follows the player from a spot in the given direction. false = no spot. */
	public static boolean startBurrow(ServerPlayer sp, ServerLevel level, Direction dir,
			RandomSource r) {
		if (!allowedIn(level) || sp.m_9236_() != level || active(sp) != null) return false;
		HastSpots.Spot s = HastSpots.followSpot(sp, dir);
		if (s == null) return false;
		HastEntity hast = ModEntities.HAST.get().m_20615_(level);
		if (hast == null) return false;
		hast.m_7678_(s.pos().f_82479_, s.pos().f_82480_, s.pos().f_82481_, s.yaw(), 0);
		hast.setupFollow(sp, r);
		level.m_7967_(hast);
		HastAmbience.burrowFollow(sp, hast);
		PlayerHorror h = PlayerHorror.of(sp);
		long now = level.m_46467_();
		CompoundTag t = h.hast();
		t.m_128356_("lastBurrow", now);
		// A burrow counts as an encounter just like a recorded beat.
		t.m_128405_("count", t.m_128451_("count") + 1);
		// It went under this time — the next ambient appearance waits at least four minutes.
		t.m_128356_("next", Math.max(t.m_128454_("next"), now + 60L * 80));
		h.addEncounter();
		h.save();
		return true;
	}

	// ---- short-term motion memory ----------------------------------------

	// Runtime-only: the last few position samples per player.
	private static final Map<UUID, ArrayDeque<Vec3>> MOTION = new HashMap<>();

	static void recordMotion(ServerPlayer sp) {
		var q = MOTION.computeIfAbsent(sp.m_20148_(), u -> new ArrayDeque<>());
		q.addFirst(sp.m_20182_());
		while (q.size() > 6) q.removeLast();
	}

	/** Barely moved over the last few samples. */
	public static boolean still(ServerPlayer sp) {
		var q = MOTION.get(sp.m_20148_());
		// Fewer than six samples, as just after login or before any tick, never counts as still.
		if (q == null || q.size() < 6) return false;
		Vec3 now = q.peekFirst();
		// Still means all six samples lie within 1.5 blocks of the newest one. The squared
		// distance is compared against 1.5².
		for (Vec3 p : q) if (p.m_82557_(now) > 1.5 * 1.5) return false;
		return true;
	}
}
