/*
 * Runs a labyrinth stalker that alternates between hiding and watching the player it was given in
 * init. While hidden, tickCreature counts hiddenFor down, then asks tryAppear for a maze cell that
 * the player can see but is not looking at. While watching, the counters stateTimer, stareTicks
 * and unseenTicks choose between random acts, creeping closer, a strike from behind, or vanishing.
 * Stroll and lick are timed sub-modes that take over the tick until they end in vanishAway, which
 * returns it to hiding through hide. Each tick removes the entity if target() is null or in
 * another level, so init must run first.
 */
package com.lorvetia.entity.labyrinth;

import com.lorvetia.entity.base.HorrorCreature;
import com.lorvetia.entity.base.Pose;
import com.lorvetia.horror.GlitchStyle;
import com.lorvetia.horror.HorrorDirector;
import com.lorvetia.horror.HorrorSounds;
import com.lorvetia.item.VigilLanternItem;
import com.lorvetia.network.JumpscarePacket;
import com.lorvetia.network.ModNetwork;
import com.lorvetia.network.ScreenEffectPacket;
import com.lorvetia.registry.ModSounds;
import com.lorvetia.world.labyrinth.LabyrinthChunkGenerator;
import com.lorvetia.world.labyrinth.LabyrinthEvents;
import com.lorvetia.world.labyrinth.LampControl;
import com.lorvetia.world.labyrinth.LanternLight;
import com.lorvetia.world.labyrinth.MazeLayout;
import com.lorvetia.world.labyrinth.TempBlocks;
import com.lorvetia.world.labyrinth.Theme;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Mimic — a labyrinth stalker that hides between sightings, copies the player's
 * sneaking and jumping, and vanishes when stared at or lit by a lantern.
 */
public class MimicEntity extends HorrorCreature {

    /**
     * Sub-state codes passed to setSub; animPoseName maps SUB_MIRROR and SUB_SCARE to named poses
     * and hands every other code to the base class.
     */
    public static final int SUB_STALK = 0, SUB_MIRROR = 1, SUB_FLEE = 2, SUB_SCARE = 3;

    /** True while it is placed and stalking; false while hidden. */
    private boolean watching;

    /**
     * stroll and lick are countdowns for their sub-modes, glitch counts the remaining blink ticks,
     * lickBreath raises the breathing pitch by 0.1 per breath, and glitchFx is the cooldown
     * between glitch effects.
     */
    private int stroll, glitch, lick, lickBreath, glitchFx;
    /**
     * Centre of the cell chosen by startStroll; navigation is sent toward it again every 8 stroll
     * ticks.
     */
    private Vec3 strollGoal;

    /**
     * Ticks left before the next appearance attempt; when tryAppear fails it is set to 12, so the
     * search repeats every 12 ticks.
     */
    private int hiddenFor = 60;
    /**
     * Ticks since it was placed, also reset by startLick; it gates act (after 40, every 30) and
     * forces a vanish after 700.
     */
    private int stateTimer;
    /**
     * Rises by 1 on each stared-at tick and drops by 2 otherwise, floored at 0, so reaching 50 or
     * 70 needs a mostly unbroken stare.
     */
    private int stareTicks;
    private int unseenTicks;
    private int nextVoice = 300;
    private int nextWhisper = 100;
    private int maxAge = 4800;
    /**
     * -1 means off; once a strike sets it to 20, each tick only counts it down and removes the
     * entity at zero, skipping all other logic.
     */
    private int vanishTimer = -1;

    public MimicEntity(EntityType<? extends PathfinderMob> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_().m_22268_(Attributes.f_22276_, 40.0).m_22268_(Attributes.f_22279_, 0.26)
                .m_22268_(Attributes.f_22277_, 64.0).m_22268_(Attributes.f_22278_, 1.0)
                .m_22268_(Attributes.f_22281_, 6.0);
    }

    @Override public String creatureId() { return "mimic"; }

    @Override
    protected String animPoseName() {
        int s = sub();
        return s == SUB_MIRROR ? "mirror" : s == SUB_SCARE ? "scare" : super.animPoseName();
    }

    /** Starts hidden; it appears near the player once the hide timer runs out. */
    public void init(ServerPlayer player) {
        setTarget(player);
        // Replaces the field's default with 4200 plus a random offset, so each mimic's lifetime
        // differs.
        this.maxAge = 4200 + f_19796_.m_188503_(2400);
        hide(100 + f_19796_.m_188503_(100));
    }

    /** Turns invisible and waits {@code ticks} before trying to appear again. */
    private void hide(int ticks) {
        this.watching = false;
        // Clears the stroll, glitch and lick modes so a later appearance always starts in plain
        // stalking; lickBreath is reset by startLick instead.
        this.stroll = this.glitch = this.lick = 0;
        m_20260_(false);
        this.hiddenFor = ticks;
        setSub(SUB_FLEE);
        m_6842_(true);
    }

    private @Nullable MazeLayout maze(ServerLevel sl) {
        Theme t = Theme.of(sl);
        // Null outside a themed level; every caller then returns without doing anything.
        return t == null ? null : LabyrinthChunkGenerator.layout(sl, t);
    }

    private static Vec3 centerOf(MazeLayout m, int cell) {
        // Every cell position is at height 49, the same height buildSign builds at.
        return new Vec3(m.worldX(cell) + 0.5, 49.0, m.worldZ(cell) + 0.5);
    }

    /** Appear on a maze cell 2-16 path steps from the player, 7-24 blocks away,
     *  in the player's line of sight but outside the view cone. */
    private boolean tryAppear(ServerLevel sl, ServerPlayer p) {
        MazeLayout m = maze(sl);
        if (m == null) return false;
        int pc = m.cellAt(p.m_20185_(), p.m_20189_());
        // A negative cell means the player is not standing on a maze cell, so it stays hidden and
        // tryAppear is retried 12 ticks later.
        if (pc < 0) return false;
        var ring = new ArrayList<Integer>(m.cellsAtPathDistance(pc, 2, 16));
        // Shuffles with a Random seeded from the entity's random, so the first cell that passes
        // every check below is a random pick.
        Collections.shuffle(ring, new Random(f_19796_.m_188505_()));
        for (int c : ring) {
            Vec3 at = centerOf(m, c);
            double d = at.m_82554_(p.m_20182_());
            // Path steps and straight-line distance can disagree, so a cell 2 steps away may still
            // fall outside 7-24 blocks.
            if (d < 7 || d > 24) continue;
            if (!sl.m_46749_(BlockPos.m_274446_(at))) continue;
            // The head point must be visible to the player yet outside the 0.25 view cone, so it
            // shows up at the edge of vision rather than in front of them.
            Vec3 head = at.m_82520_(0, 1.6, 0);
            if (!HorrorDirector.canSee(p, head)) continue;
            if (HorrorDirector.isInView(p, head, 0.25)) continue;
            place(sl, p, at);
            return true;
        }
        return false;
    }

    private void place(ServerLevel sl, ServerPlayer p, Vec3 at) {
        m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, 0, 0);
        faceEntity(p);
        m_6842_(false);
        this.watching = true;
        // Resets all three watch counters so old stare or unseen time cannot carry over into a new
        // sighting.
        this.stateTimer = this.stareTicks = this.unseenTicks = 0;
        setSub(SUB_STALK);
        setPoseState(Pose.NORMAL);
        LampControl.darken(sl, m_20183_(), 8, 50);
    }

    private void vanishAway(ServerLevel sl, int hideTicks) {
        sl.m_8767_(ParticleTypes.f_123762_, m_20185_(), m_20186_() + 1, m_20189_(), 14, 0.2, 0.6, 0.2, 0.01);
        hide(hideTicks);
    }

    public static boolean allowedIn(Level level) {
        return Theme.of(level) != null || Boolean.getBoolean("lorvetia.animlab");
    }

    @Override
    public void onAddedToWorld() {
        super.onAddedToWorld();
        if (!m_9236_().f_46443_ && !clientOnly && !allowedIn(m_9236_())) m_146870_();
    }

    @Override
    protected void tickCreature() {
        if (!allowedIn(m_9236_())) { m_146870_(); return; }
        // Checked before the target so a despawn set by a strike finishes even if the player
        // leaves.
        if (vanishTimer >= 0) { if (--vanishTimer <= 0) m_146870_(); return; }
        ServerPlayer p = target();
        if (p == null || p.m_9236_() != m_9236_()) { m_146870_(); return; }
        // Past maxAge it is removed only while out of the player's view, so it never disappears on
        // screen.
        if (age > maxAge && !isInView(p)) { m_146870_(); return; }
        ServerLevel sl = (ServerLevel) m_9236_();

        // Stands still unless strolling.
        if (!watching || stroll <= 0) stopMoving();

        if (!watching) {
            m_20260_(false);
            // hiddenFor is decremented first, so hide(100) makes the first attempt on the 100th
            // hidden tick.
            if (--hiddenFor <= 0 && !tryAppear(sl, p)) hiddenFor = 12;
            return;
        }

        stateTimer++;
        double dist = m_20270_(p);
        boolean inView = isInView(p);
        // Example: 40 stared ticks then 10 unstared ticks leave stareTicks at 40 - 20 = 20.
        stareTicks = isStaredAt(p) ? stareTicks + 1 : Math.max(0, stareTicks - 2);
        unseenTicks = inView ? 0 : unseenTicks + 1;
        setSub(SUB_STALK);

        // Walking away through the maze.
        if (stroll > 0) {
            setPoseState(Pose.NORMAL);
            // A lit lantern in view, a long stare or getting close makes it vanish.
            if ((LanternLight.holdingLit(p) && dist <= 9 && inView) || stareTicks > 50 || dist < 5) {
                vanishAway(sl, 240 + f_19796_.m_188503_(200)); return;
            }
            // Stroll starts at 220, so stroll < 140 means more than 80 ticks have passed before a
            // true m_26571_ check on the navigation can end the walk early.
            if (--stroll <= 0 || (m_21573_().m_26571_() && stroll < 140)) { stroll = 0; vanishAway(sl, 220 + f_19796_.m_188503_(200)); return; }
            if (stroll % 8 == 0 && strollGoal != null) m_21573_().m_26519_(strollGoal.f_82479_, strollGoal.f_82480_, strollGoal.f_82481_, 0.8);
            m_21563_().m_24960_(p, 30, 30);
            return;
        }

        // Licking mode: behind the player, breathing until the lash.
        if (lick > 0) {
            // lick starts at 90, so breaths fall at 72, 48, 24 and 0 with pitches 0.8, 0.9, 1.0
            // and 1.1; the last one plays on the same tick as the lash.
            lick--;
            faceEntity(p);
            setPoseState(Pose.AGITATED);
            if (lick % 24 == 0) HorrorSounds.playBehind(p, ModSounds.BREATHING.get(), 1.2, 0.7f, 0.8f + lickBreath++ * 0.1f);
            // startLick zeroed stateTimer, so the player gets 10 ticks of grace before turning
            // around counts.
            if (inView && stateTimer > 10) { // they turned around
                HorrorSounds.playAt(p, ModSounds.WHISPER.get(), m_20182_().m_82520_(0, 1.6, 0), 1.2f, 0.5f);
                vanishAway(sl, 140 + f_19796_.m_188503_(120)); return;
            }
            if (lick == 0) { // the lash
                // The lash adds two effects, sends a 200-tick heartbeat screen effect and puts out
                // a lit lantern in either hand before it hides.
                sl.m_5594_(null, m_20183_(), SoundEvents.f_12388_, SoundSource.HOSTILE, 1.4f, 0.5f);
                p.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 160, 0, false, false));
                p.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 1, false, false));
                ModNetwork.send(p, new ScreenEffectPacket(ScreenEffectPacket.HEARTBEAT, 200));
                for (ItemStack s : new ItemStack[]{p.m_21205_(), p.m_21206_()})
                    if (VigilLanternItem.isLit(s)) VigilLanternItem.setLit(s, false);
                vanishAway(sl, 240 + f_19796_.m_188503_(160));
            }
            return;
        }

        faceEntity(p);
        // A stare past 30 ticks picks TILT before distance is checked; otherwise being closer than
        // 8 blocks picks AGITATED.
        setPoseState(stareTicks > 30 ? Pose.TILT : dist < 8 ? Pose.AGITATED : Pose.NORMAL);
        m_20260_(p.m_6144_());
        // Copies a jump only when it is standing on the ground and the player is airborne with a
        // second velocity component above 0.2; it sets its own second component to 0.42 and keeps
        // the other two.
        if (m_20096_() && !p.m_20096_() && p.m_20184_().f_82480_ > 0.2) m_20334_(m_20184_().f_82479_, 0.42, m_20184_().f_82481_);

        if (glitchFx > 0) glitchFx--;
        if (glitch > 0) {
            // glitchFx keeps the glitch effect to at most one per 60 ticks, with strength capped
            // at 24.
            if (glitchFx <= 0) { glitchFx = 60; glitch(GlitchStyle.MIMIC, Math.min(glitch, 24), p); }
            glitch--;
            // glitch % 4 < 2 flips visibility every 2 ticks; at zero it is forced visible so a
            // blink never ends hidden.
            m_6842_(glitch % 4 < 2); // blink
            if (glitch == 0) m_6842_(false);
        }

        // Only after 40 watching ticks, on every 30th tick, farther than 5 blocks away, and then
        // on a coin flip.
        if (stateTimer > 40 && stateTimer % 30 == 0 && dist > 5 && f_19796_.m_188503_(2) == 0) act(sl, p);

        // A lit lantern in view drives it off and burns some oil.
        if (LanternLight.holdingLit(p) && dist <= 9 && inView) {
            // Burns 6 units of oil before driving it off; see burnOil for the cap.
            burnOil(p, 6);
            sl.m_5594_(null, m_20183_(), ModSounds.ARCHIVIST_HISS.get(), SoundSource.HOSTILE, 0.9f, 1.5f);
            vanishAway(sl, 240 + f_19796_.m_188503_(200)); return;
        }

        // A long stare or a close look makes it vanish.
        if (stareTicks > 70 || (dist < 5.5 && inView)) {
            HorrorSounds.playAt(p, ModSounds.WHISPER.get(), m_20182_().m_82520_(0, 1.6, 0), 0.5f, 0.7f);
            vanishAway(sl, 260 + f_19796_.m_188503_(300)); return;
        }

        // Creeps closer while unseen.
        if (unseenTicks > 20 && stateTimer % 25 == 0 && dist > 4 && f_19796_.m_188503_(3) != 0) creepCloser(sl, p);

        // Strikes from behind when close and unseen.
        if (dist < 4.2 && !inView && unseenTicks > 8 && strike(p, 6, JumpscarePacket.MIMIC, 3.4f)) {
            for (ItemStack s : new ItemStack[]{p.m_21205_(), p.m_21206_()}) // puts out the lantern
                if (VigilLanternItem.isLit(s)) VigilLanternItem.setLit(s, false);
            p.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 100, 0, false, false));
            p.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 1, false, false));
            ModNetwork.send(p, new ScreenEffectPacket(ScreenEffectPacket.HEARTBEAT, 100));
            // vanishTimer is set before hiding, so the next ticks count down to removal instead of
            // searching for a new spot.
            if (doneFighting()) this.vanishTimer = 20;
            vanishAway(sl, 400 + f_19796_.m_188503_(300)); return;
        }

        // Ambient whispers and the fake chat line.
        if (--nextWhisper <= 0) {
            nextWhisper = 100 + f_19796_.m_188503_(150);
            HorrorSounds.playAt(p, ModSounds.WHISPER.get(), m_20182_().m_82520_(0, 1.6, 0), 0.4f, 0.8f);
        }
        if (--nextVoice <= 0) { nextVoice = 500 + f_19796_.m_188503_(500); voice(p); }

        // It doesn't stay forever.
        if (stateTimer > 700) vanishAway(sl, 120);
    }

    private void act(ServerLevel sl, ServerPlayer p) {
        // Twelve outcomes: cases 0 and 1 give a stroll a two-in-twelve chance, and default covers
        // 11 only.
        switch (f_19796_.m_188503_(12)) {
            case 0, 1 -> startStroll(sl, p);
            case 2 -> {
                HorrorSounds.playBehind(p, SoundEvents.f_12599_, 5, 0.9f, 0.7f);
                this.glitch = 14;
            }
            case 3 -> this.glitch = 30;
            case 4 -> { // darken the lamps around the player and whisper
                LampControl.darken(sl, p.m_20183_(), 10, 140);
                HorrorSounds.playAt(p, ModSounds.WHISPER.get(), m_20182_().m_82520_(0, 1.6, 0), 0.6f, 0.6f);
            }
            case 5 -> { // slam a door near the player, then leave
                LabyrinthEvents.slamDoor(p, sl, f_19796_);
                // Vanishes right after the slam so the noise seems to come from nowhere.
                vanishAway(sl, 220 + f_19796_.m_188503_(160));
            }
            case 6 -> buildSign(sl, p);
            case 7 -> { // fake "joined the game" message, then a door
                p.m_213846_(Component.m_237110_("multiplayer.player.joined", "Mimic").m_130940_(ChatFormatting.YELLOW));
                toggleDoor(sl, p);
            }
            case 8 -> {
                toggleDoor(sl, p);
            }
            case 9 -> {
                this.glitch = 24;
            }
            case 10 -> startLick(sl, p);                                                // appears behind the player
            default -> { // flicker the player's lantern
                if (LanternLight.holdingLit(p)) {
                    LabyrinthEvents.lanternFlicker(p, f_19796_);
                    this.glitch = 20;
                }
            }
        }
    }

    /** Places a temporary cross of blocks topped by a second block on a free maze
     *  cell 3-7 path steps from the player, over a solid floor. */
    private void buildSign(ServerLevel sl, ServerPlayer p) {
        MazeLayout m = maze(sl);
        if (m == null) return;
        int pc = m.cellAt(p.m_20185_(), p.m_20189_());
        if (pc < 0) return;
        var ring = new ArrayList<Integer>(m.cellsAtPathDistance(pc, 3, 7));
        Collections.shuffle(ring, new Random(f_19796_.m_188505_()));
        for (int c : ring) {
            BlockPos b = new BlockPos(m.worldX(c), 49, m.worldZ(c));
            if (!sl.m_46749_(b)) continue;
            // The first six positions get the cross block and the seventh gets the topping block;
            // all seven must be empty and the block under b solid, otherwise the next cell is
            // tried.
            BlockPos[] cross = {b, b.m_122012_(), b.m_122019_(), b.m_122029_(), b.m_122024_(), b.m_7494_(), b.m_6630_(2)};
            boolean free = true;
            for (BlockPos q : cross) if (!sl.m_8055_(q).m_60795_()) { free = false; break; }
            if (!free || !sl.m_8055_(b.m_7495_()).m_60804_(sl, b.m_7495_())) continue;
            // TempBlocks is given 1400 ticks for every placed block, so the whole sign lasts the
            // same time.
            for (int i = 0; i < 6; i++) TempBlocks.place(sl, cross[i], Blocks.f_50134_.m_49966_(), 1400);
            TempBlocks.place(sl, cross[6], Blocks.f_50174_.m_49966_(), 1400);
            HorrorSounds.playAt(p, ModSounds.WHISPER.get(), Vec3.m_82512_(b), 0.5f, 0.6f);
            return;
        }
    }

    /** Toggles the first door found within 9 blocks around the player. */
    private void toggleDoor(ServerLevel sl, ServerPlayer p) {
        // Scans from 9 blocks out on each side and from 1 below to 3 above the player; only a
        // lower half matches, so a door is never handled twice, and the new f_52727_ value is the
        // inverse of the current one.
        for (BlockPos q : BlockPos.m_121940_(p.m_20183_().m_7918_(-9, -1, -9), p.m_20183_().m_7918_(9, 3, 9))) {
            var st = sl.m_8055_(q);
            if (st.m_60734_() instanceof DoorBlock d
                    && st.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.LOWER) {
                d.m_153165_(null, sl, st, q.m_7949_(), !st.m_61143_(DoorBlock.f_52727_));
                return;
            }
        }
    }

    /** Appears 1.7 blocks behind the player if the spot is free and out of view. */
    private void startLick(ServerLevel sl, ServerPlayer p) {
        Vec3 back = p.m_20154_().m_82542_(1, 0, 1).m_82541_().m_82490_(-1.7);
        Vec3 at = new Vec3(p.m_20185_() + back.f_82479_, p.m_20186_(), p.m_20189_() + back.f_82481_);
        BlockPos b = BlockPos.m_274446_(at);
        // Both the spot and the block above must be empty and the head point outside a 0.2 cone;
        // otherwise the act is spent and nothing happens.
        if (!sl.m_8055_(b).m_60795_() || !sl.m_8055_(b.m_7494_()).m_60795_()) return;
        if (HorrorDirector.isInView(p, at.m_82520_(0, 1.6, 0), 0.2)) return;
        m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, m_146908_(), 0);
        faceEntity(p);
        // 90 ticks of lick give four breaths before the lash; stateTimer is reset so the
        // turn-around check in tickCreature waits 10 ticks.
        this.lick = 90;
        this.lickBreath = 0;
        this.stateTimer = this.stareTicks = 0;
        HorrorSounds.playBehind(p, ModSounds.BREATHING.get(), 1, 0.7f, 0.7f);
    }

    /** Picks a cell 3-8 path steps from itself, at least 7 blocks from the player, and walks toward it. */
    private void startStroll(ServerLevel sl, ServerPlayer p) {
        MazeLayout m = maze(sl);
        if (m == null) return;
        int pc = m.cellAt(p.m_20185_(), p.m_20189_());
        int here = m.cellAt(m_20185_(), m_20189_());
        if (pc < 0 || here < 0) return;
        var ring = new ArrayList<Integer>(m.cellsAtPathDistance(here, 3, 8));
        Collections.shuffle(ring, new Random(f_19796_.m_188505_()));
        for (int c : ring) {
            Vec3 at = centerOf(m, c);
            // Skips cells closer than 7 blocks to the player; if none qualifies, stroll stays 0
            // and it keeps stalking.
            if (at.m_82554_(p.m_20182_()) < 7) continue;
            this.strollGoal = at;
            this.stroll = 220;
            return;
        }
    }

    /** Teleports a few path steps closer to the player, onto a cell out of view;
     *  never when already within 4 steps. */
    private void creepCloser(ServerLevel sl, ServerPlayer p) {
        MazeLayout m = maze(sl);
        if (m == null) return;
        int pc = m.cellAt(p.m_20185_(), p.m_20189_());
        int here = m.cellAt(m_20185_(), m_20189_());
        if (pc < 0 || here < 0) return;
        var path = m.pathTo(pc, c -> c == here);
        // pathTo returns the cells of the path including both ends, so the step count is its size
        // minus one.
        int cur = path.size() - 1;
        if (cur < 4) return;
        // Two to five steps closer to the player.
        var ring = new ArrayList<Integer>(m.cellsAtPathDistance(pc, Math.max(2, cur - 5), cur - 2));
        Collections.shuffle(ring, new Random(f_19796_.m_188505_()));
        for (int c : ring) {
            Vec3 at = centerOf(m, c);
            Vec3 head = at.m_82520_(0, 1.6, 0);
            if (HorrorDirector.isInView(p, head, 0.2)) continue; // stay off-screen
            m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, m_146908_(), 0);
            faceEntity(p);
            HorrorSounds.playBehind(p, ModSounds.WHISPER.get(), 3, 0.3f, 0.6f);
            return;
        }
    }

    private static void burnOil(ServerPlayer p, int extra) {
        if (p.m_150110_().f_35937_) return;
        for (ItemStack s : new ItemStack[]{p.m_21205_(), p.m_21206_()})
            if (VigilLanternItem.isLit(s)) {
                // Only the first lit lantern is charged, and the new value is capped two below
                // m_41776_, so the burn never reaches that limit.
                s.m_41721_(Math.min(s.m_41776_() - 2, s.m_41773_() + extra));
                break;
            }
    }

    /** A chat line that looks like it was written by the player themselves. */
    private void voice(ServerPlayer p) {
        // n picks one of the numbered doppel_chat translation keys, shown in gray after the
        // player's own name in angle brackets.
        int n = 1 + f_19796_.m_188503_(6);
        p.m_213846_(Component.m_237113_("<").m_7220_(p.m_5446_()).m_130946_("> ")
                .m_7220_(Component.m_237115_("message.lorvetia.doppel_chat." + n)).m_130940_(ChatFormatting.GRAY));
    }

    @Override
    public void onAlarm(Vec3 pos, @Nullable Player cause) {
        // When watching it hides for 80 ticks; when hidden the alarm delays its next appearance by
        // 40 ticks.
        if (watching && m_9236_() instanceof ServerLevel sl) vanishAway(sl, 80); // startled -> retreats
        else hiddenFor += 40;
    }

    /**
     * The whisper and the glitch of at least 14 ticks apply only on the first hit, and the glitch
     * only while watching.
     */
    @Override protected void onHitByPlayer(ServerPlayer p) { reactAction("spasm"); if (firstHit) { m_9236_().m_5594_(null, m_20183_(), ModSounds.WHISPER.get(), SoundSource.HOSTILE, 1.2f, 0.6f); if (watching) this.glitch = Math.max(glitch, 14); } }
    @Override public boolean m_6094_() { return false; }
    /**
     * Always false while hidden, whatever the base class returns.
     */
    @Override public boolean m_6087_() { return watching && super.m_6087_(); }
}
