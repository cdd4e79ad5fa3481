/*
 * Runs a creature that hunts one target player during a red rift phase. On the server,
 * tickCreature checks each tick in a fixed priority order: defeat countdown, vanish countdown,
 * target validity, jumpscare sequence, strike sequence, and finally the per-mode tick (hunt, chase
 * or standing still). Synced values for fade, weakness, defeat and scare carry that state to the
 * client, where renderAlpha, defeatProgress and scareTime read it. Damage is refused until every
 * TV is off; after that it is capped so one health remains, and a defeat countdown starts whose
 * end opens the exit and removes the entity. Other code drives it through init, relocate,
 * startMode and vanish, and relocate refuses to act while busy() holds.
 */
package com.lorvetia.entity.rift;

import com.lorvetia.LorveTia;
import com.lorvetia.entity.base.HorrorCreature;
import com.lorvetia.entity.nav.PathFollower;
import com.lorvetia.horror.GlitchStyle;
import com.lorvetia.horror.HorrorDirector;
import com.lorvetia.horror.HorrorSounds;
import com.lorvetia.horror.ScareDirector;
import com.lorvetia.network.JumpscarePacket;
import com.lorvetia.network.ModNetwork;
import com.lorvetia.network.ScreenEffectPacket;
import com.lorvetia.registry.ModSounds;
import com.lorvetia.world.rift.RedRiftTravel;
import com.lorvetia.world.rift.RedRiftTvs;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * O editor da fenda vermelha: caça o jogador segundo um {@link Mode}, com o seu
 * próprio navegador de caminhos ({@link PathFollower}). Só pode ser ferido com
 * as cinco TVs apagadas; ao ser derrotado abre a saída.
 */
public class EditorEntity extends HorrorCreature {
    /**
     * Codes passed to setSub by the tick methods: IDLE while standing or watching, MOVE while
     * hunting on foot, RUN in chase modes, STRIKE during a normal hit, SCARE during a jumpscare
     * and DEAD during the defeat countdown.
     */
    public static final int SUB_IDLE = 0;
    public static final int SUB_MOVE = 1;
    public static final int SUB_STRIKE = 2;
    public static final int SUB_SCARE = 3;
    public static final int SUB_DEAD = 4;
    public static final int SUB_RUN = 5;

    /** Distância de contacto para atacar. */
    public static final double CONTACT = 3.0D;
    /**
     * Base hunting speed in blocks per second; walkBps lowers it by 9% per TV that is off.
     */
    public static final double WALK_BPS = 4.9D;
    /** Velocidade de perseguição (blocos/s). */
    public static final double CHASE_BPS = 6.2D;
    /**
     * Upper bound on damage per strike or jumpscare impact; land and impact lower it further so
     * the target keeps at least one point of health.
     */
    public static final float DAMAGE = 5.0F;
    /** Duração do tombo derrotado (~4 s). */
    public static final int DEFEAT_TICKS = 80;

    /**
     * HUNT (and any unmatched mode) uses tickHunt, WATCH, DOORWAY and LOST use tickStill, and
     * CHASE and AMBUSH use tickChase.
     */
    public enum Mode { HUNT, WATCH, DOORWAY, CHASE, AMBUSH, LOST }

    /**
     * FADE_START holds the game time, masked to 31 bits so it stays non-negative in an int, and
     * FADE_LEN holds a signed length: positive means fade out, negative means fade in, and zero in
     * either value means fully visible.
     */
    private static final EntityDataAccessor<Integer> FADE_START =
            SynchedEntityData.m_135353_(EditorEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> FADE_LEN =
            SynchedEntityData.m_135353_(EditorEntity.class, EntityDataSerializers.f_135028_);
    /** Verdadeiro com todas as TVs apagadas (vulnerável). */
    private static final EntityDataAccessor<Boolean> WEAK =
            SynchedEntityData.m_135353_(EditorEntity.class, EntityDataSerializers.f_135035_);
    /** Ticks desde o tombo; -1 = de pé. */
    private static final EntityDataAccessor<Integer> DEFEAT =
            SynchedEntityData.m_135353_(EditorEntity.class, EntityDataSerializers.f_135028_);
    /** Duração do jumpscare e tick do impacto. */
    public static final int SCARE_TICKS = 52;
    /**
     * The jumpscare lasts SCARE_TICKS ticks, and the damage and push land on tick SCARE_IMPACT.
     */
    public static final int SCARE_IMPACT = 16;

    /** Tick do jumpscare em curso; -1 = nenhum. */
    private static final EntityDataAccessor<Integer> SCARE =
            SynchedEntityData.m_135353_(EditorEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Tick counters: stared counts ticks the player stared while the editor stood in view during a
     * hunt, and unseen counts consecutive ticks out of the player's view.
     */
    private int life;
    private int stared;
    private int unseen;
    /**
     * These cooldowns count down by one per tick in tickCreature, after the defeat, vanish and
     * target checks, so they also run down during other modes and sequences.
     */
    private int hopCd = 50;
    private int attackCd = 60;
    private int glitchCd = 200;
    /**
     * -1 means the sequence is not running; otherwise the value is the current tick of the strike,
     * vanish or scare.
     */
    private int strikeAt = -1;
    private int vanishTimer = -1;
    private int hintCd;
    /**
     * Consecutive ticks in which the path follower reported NO_PATH; walk switches to LOST once it
     * passes 80.
     */
    private int noPath;
    private int scareT = -1;
    /**
     * Tick budget of the current mode; tickChase and tickStill spend it, and HUNT ignores it.
     */
    private int modeTicks;
    private Mode mode = Mode.HUNT;
    private boolean introduced;
    private boolean scareFull;

    /**
     * Every teleport, defeat, scare and vanish clears this follower, so no stale path from the old
     * position is followed.
     */
    private final PathFollower nav = new PathFollower();

    public EditorEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.m_274367_(1.0F);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 60.0D)
                .m_22268_(Attributes.f_22279_, 0.30D)
                .m_22268_(Attributes.f_22277_, 64.0D)
                .m_22268_(Attributes.f_22278_, 1.0D);
    }

    @Override
    public String creatureId() {
        return "editor";
    }

    /** Além das acções base, tem o gesto de corte. */
    @Override
    protected List<String> extraActions() {
        return List.of("cut");
    }

    /**
     * Registers the synced values with their defaults: no fade (fully visible), not weak, and -1
     * for both defeat and scare, meaning standing and no jumpscare.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(FADE_START, 0);
        this.f_19804_.m_135372_(FADE_LEN, 0);
        this.f_19804_.m_135372_(WEAK, false);
        this.f_19804_.m_135372_(DEFEAT, -1);
        this.f_19804_.m_135372_(SCARE, -1);
    }

    @Override
    public AABB m_6921_() {
        // Stretches the collision box 2.2 blocks upward and widens it by 1.5 on x and z.
        return this.m_20191_().m_82363_(0.0D, 2.2D, 0.0D).m_82377_(1.5D, 0.0D, 1.5D);
    }

    /** Vulnerável quando todas as TVs estão apagadas. */
    public boolean weak() {
        return this.f_19804_.m_135370_(WEAK);
    }

    public Mode mode() {
        return this.mode;
    }

    public PathFollower nav() {
        return this.nav;
    }

    /** Num tombo/jumpscare/desaparecimento/golpe não está livre para outra coisa. */
    public boolean busy() {
        // relocate refuses while this holds, and tickChase checks it so a vanish does not start
        // while a strike or scare that contact just began is still playing.
        return this.scareT >= 0 || this.f_19804_.m_135370_(DEFEAT) >= 0 || this.vanishTimer >= 0 || this.strikeAt >= 0;
    }

    /** Progresso do desmonte: -1 = de pé, 0->1 = a despenhar-se. */
    public float defeatProgress(float partialTick) {
        int d = this.f_19804_.m_135370_(DEFEAT);
        if (d < 0) return -1.0F;
        // Example: a synced value of 40 with partialTick 0.5 gives 40.5 / 80 ≈ 0.51; from 80
        // onward the clamp keeps it at 1.
        return Mth.m_14036_((d + partialTick) / (float) DEFEAT_TICKS, 0.0F, 1.0F);
    }

    /** Tempo do jumpscare em ticks; -1 = nenhum. */
    public float scareTime(float partialTick) {
        int s = this.f_19804_.m_135370_(SCARE);
        // Adding partialTick lets the client interpolate between the integer ticks synced by the
        // server.
        return s < 0 ? -1.0F : (float) s + partialTick;
    }

    @Override
    public float renderAlpha(float partialTick) {
        int start = this.f_19804_.m_135370_(FADE_START);
        int len = this.f_19804_.m_135370_(FADE_LEN);
        // Example: after fadeIn(16) at time 1000, len is -16, so at 1008 t is 0.5 and the alpha is
        // 0.5 and rising. After fadeOut(8) at 1000, the alpha is 0.5 at 1004 and falling. Once t
        // clamps to 1, the alpha stays at its end value.
        if (start == 0 || len == 0) return 1.0F;
        float t = ((this.m_9236_().m_46467_() & 0x7FFFFFFFL) - start + partialTick) / (float) Math.abs(len);
        t = Mth.m_14036_(t, 0.0F, 1.0F);
        return len > 0 ? 1.0F - t : t;
    }

    private void fadeIn(int ticks) {
        this.f_19804_.m_135381_(FADE_START, (int) (this.m_9236_().m_46467_() & 0x7FFFFFFFL));
        // A negative length marks a fade in; Math.max(1, ...) means the length is never 0, which
        // would read as "no fade" and would also divide by zero in renderAlpha.
        this.f_19804_.m_135381_(FADE_LEN, -Math.max(1, ticks));
    }

    private void fadeOut(int ticks) {
        // An active fade out is not restarted by repeated calls, but a fade in can be replaced by
        // a fade out.
        if (this.f_19804_.m_135370_(FADE_LEN) > 0) return;
        this.f_19804_.m_135381_(FADE_START, (int) (this.m_9236_().m_46467_() & 0x7FFFFFFFL));
        this.f_19804_.m_135381_(FADE_LEN, Math.max(1, ticks));
    }

    public boolean vanishing() {
        return this.vanishTimer >= 0;
    }

    /** Desaparece em fade e é removido ao fim de {@code ticks}. */
    public void vanish(int ticks) {
        // A second call while already vanishing leaves the timer alone. The timer equals the fade
        // length, so the entity is removed as the alpha reaches zero.
        if (this.vanishTimer >= 0) return;
        stopMoving();
        this.nav.clear();
        fadeOut(ticks);
        this.vanishTimer = ticks;
        // The glitch lasts at most 10 ticks and only plays when a target is set.
        if (target() != null) glitch(GlitchStyle.EDITOR, Math.min(ticks, 10), null);
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_() + 1.5D, this.m_20189_(),
                ModSounds.EDITOR_CUT.get(), SoundSource.HOSTILE, 0.8F, 0.8F);
    }

    /** Primeira aparição: fixa o alvo, entra em fade e vira-se para ele. */
    public void init(ServerPlayer target) {
        setTarget(target);
        fadeIn(16);
        faceEntity(target);
        // Yaw is atan2(dz, dx) converted to degrees minus 90, which faces the target. Copying it
        // into the body and head yaw fields makes the editor appear already turned, with no
        // visible rotation.
        this.m_146922_((float) (Mth.m_14136_(target.m_20189_() - this.m_20189_(), target.m_20185_() - this.m_20185_()) * 57.2957763671875D) - 90.0F);
        this.f_20883_ = this.f_20885_ = this.m_146908_();
    }

    /** Cabe no mundo real (corpo desimpedido e chão sólido)? */
    public boolean fitsAt(Vec3 feet) {
        // The standing-pose box at the feet is shrunk by 0.02, so touching a wall does not count
        // as blocked. The block half a block below the feet must also pass m_60783_ for its UP
        // face.
        AABB box = this.m_6972_(Pose.STANDING).m_20393_(feet).m_82406_(0.02D);
        return this.m_9236_().m_45756_(this, box)
                && this.m_9236_().m_8055_(BlockPos.m_274561_(feet.f_82479_, feet.f_82480_ - 0.5D, feet.f_82481_))
                .m_60783_(this.m_9236_(), BlockPos.m_274561_(feet.f_82479_, feet.f_82480_ - 0.5D, feet.f_82481_), Direction.UP);
    }

    /** Reaparece em {@code feet}, virado para o jogador, se couber e não estiver ocupado. */
    public boolean relocate(ServerPlayer p, Vec3 feet, int fadeTicks) {
        // Fails without moving anything. On success it zeroes the velocity and clears the path,
        // because the old path started elsewhere.
        if (busy() || !fitsAt(feet)) return false;
        this.m_7678_(feet.f_82479_, feet.f_82480_, feet.f_82481_, this.m_146908_(), 0.0F);
        this.m_20256_(Vec3.f_82478_);
        this.nav.clear();
        fadeIn(fadeTicks);
        faceTowards(p.m_20185_(), p.m_20189_());
        this.m_146922_((float) (Mth.m_14136_(p.m_20189_() - this.m_20189_(), p.m_20185_() - this.m_20185_()) * 57.2957763671875D) - 90.0F);
        this.f_20883_ = this.f_20885_ = this.m_146908_();
        this.m_9236_().m_6263_(null, feet.f_82479_, feet.f_82480_ + 1.5D, feet.f_82481_, ModSounds.EDITOR_CUT.get(),
                SoundSource.HOSTILE, 0.5F, 1.1F);
        // Resetting stared means stare time built up at the old spot does not carry over toward
        // the vanish threshold in tickHunt.
        this.stared = 0;
        return true;
    }

    /** Troca de modo com um orçamento de ticks. */
    public void startMode(Mode newMode, int ticks) {
        this.mode = newMode;
        this.modeTicks = ticks;
        // Resetting noPath means a fresh mode does not inherit the count that leads to LOST.
        this.noPath = 0;
        if (newMode != Mode.HUNT) {
            this.stared = 0;
            // hopCd keeps counting down in every mode, so this floor of 40 only delays the next
            // cut-ahead hop if the mode returns to HUNT within 40 ticks.
            this.hopCd = Math.max(this.hopCd, 40);
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // On the client, damage falls through to the base behaviour. Once the defeat countdown has
        // begun, every hit is refused.
        if (!(this.m_9236_() instanceof ServerLevel level)) return super.m_6469_(source, amount);
        if (this.f_19804_.m_135370_(DEFEAT) >= 0) return false;

        // Dano que ignora invulnerabilidade passa sempre.
        if (source.m_269533_(DamageTypeTags.f_268738_)) return super.m_6469_(source, amount);

        // Com alguma TV ligada é imune: avisa o jogador quantas faltam.
        if (!RedRiftTvs.allOff(level)) {
            // The hint is throttled to once per 60 ticks and shows 5 minus the TVs already off;
            // for example, with 2 off it reports 3.
            if (source.m_7639_() instanceof ServerPlayer p && this.hintCd <= 0) {
                this.hintCd = 60;
                p.m_5661_(
                        Component.m_237110_("message.lorvetia.tv.invulnerable", 5 - RedRiftTvs.offCount(level)), true);
                glitch(GlitchStyle.EDITOR, 8, p);
            }
            level.m_8767_(ParticleTypes.f_175830_, this.m_20185_(), this.m_20186_() + 2.6D, this.m_20189_(),
                    6, 0.3D, 0.4D, 0.3D, 0.05D);
            return false;
        }

        // Nunca morre pelo dano: fica com 1 de vida e entra no tombo derrotado.
        float room = Math.max(0.0F, this.m_21223_() - 1.0F);
        // Example: health 10 and amount 12 give room 9, so realHurt applies 9 and leaves 1, then
        // the defeat starts. At health 1, room is 0, so any hit finishes. An amount of 0 skips
        // realHurt entirely.
        boolean finishing = amount >= room;
        boolean hurt = amount > 0.0F && realHurt(source, finishing ? room : amount);
        if (finishing && this.m_6084_()) {
            beginDefeat(level);
        }
        // Reports true when damage was applied or when the hit completed the defeat.
        return hurt || finishing;
    }

    /** Inicia o tombo derrotado, que ao terminar abre a saída. */
    private void beginDefeat(ServerLevel level) {
        // Health is pinned at 1 and any running jumpscare is cancelled on both the server field
        // and the synced value, so defeat takes over cleanly.
        this.m_21153_(1.0F);
        this.f_19804_.m_135381_(DEFEAT, 0);
        this.f_19804_.m_135381_(SCARE, -1);
        this.scareT = -1;
        setSub(SUB_DEAD);
        stopMoving();
        this.nav.clear();
        this.m_20331_(true);
        level.m_5594_(null, this.m_20183_(), ModSounds.EDITOR_DEFEAT.get(), SoundSource.HOSTILE, 1.4F, 1.0F);
        // Every player in the level gets a 30-tick shake, not only the target.
        for (ServerPlayer p : level.m_6907_()) {
            ModNetwork.send(p, new ScreenEffectPacket(ScreenEffectPacket.SHAKE, 30));
        }
    }

    @Override
    protected void tickCreature() {
        if (!(this.m_9236_() instanceof ServerLevel level)) return;
        if (this.hintCd > 0) this.hintCd--;

        boolean weak = RedRiftTvs.allOff(level);
        // The synced flag is written only when the TV state changes.
        if (weak != this.f_19804_.m_135370_(WEAK)) this.f_19804_.m_135381_(WEAK, weak);

        // ---- Desmonte: conta até DEFEAT_TICKS e abre a saída -------------------
        int defeat = this.f_19804_.m_135370_(DEFEAT);
        if (defeat >= 0) {
            this.f_19804_.m_135381_(DEFEAT, defeat + 1);
            stopMoving();
            // Horizontal motion is zeroed but vertical motion is kept, so the body can still fall
            // while it collapses.
            this.m_20334_(0.0D, this.m_20184_().f_82480_, 0.0D);
            if (defeat % 3 == 0) {
                level.m_8767_(ParticleTypes.f_175830_, this.m_20185_(), this.m_20186_() + 2.2D + this.f_19796_.m_188500_() * 1.4D,
                        this.m_20189_(), 4, 0.35D, 0.3D, 0.35D, 0.12D);
                level.m_8767_(ParticleTypes.f_123762_, this.m_20185_(), this.m_20186_() + 2.6D, this.m_20189_(),
                        2, 0.3D, 0.2D, 0.3D, 0.02D);
            }
            // The value read is advanced first, so the tick that reads 79 writes 80, opens the
            // exit and removes the entity, about 80 ticks after beginDefeat. The return keeps
            // every other behaviour frozen during the countdown.
            if (defeat + 1 >= DEFEAT_TICKS) {
                RedRiftTvs.openExit(level);
                this.m_146870_();
            }
            return;
        }

        // ---- Desaparecimento: removido ao fim do fade --------------------------
        if (this.vanishTimer >= 0) {
            // Example: vanish(8) sets 8, and the eighth tick decrements it to 0 and removes the
            // entity.
            if (--this.vanishTimer <= 0) this.m_146870_();
            return;
        }

        ServerPlayer target = target();
        // The editor is removed outright if its target is missing, in another level, dead, or
        // phase 2 is no longer active.
        if (target == null || target.m_9236_() != level || !RedRiftTravel.isPhase2(level) || !target.m_6084_()) {
            this.m_146870_();
            return;
        }
        this.life++;
        if (this.attackCd > 0) this.attackCd--;
        if (this.glitchCd > 0) this.glitchCd--;
        if (this.hopCd > 0) this.hopCd--;

        double dist = this.m_20270_(target);
        boolean inView = isInView(target);
        boolean stare = isStaredAt(target);
        this.unseen = inView ? 0 : this.unseen + 1;

        if (!this.introduced) {
            this.introduced = true;
            HorrorSounds.playAt(target, ModSounds.EDITOR_APPEAR.get(), this.m_20182_().m_82520_(0, 2.0D, 0), 0.9F, 1.0F);
        }
        // The ambient sound plays every 140 ticks, offset by 70, and only within 48 blocks.
        if (this.f_19797_ % 140 == 70 && dist < 48.0D) {
            HorrorSounds.playAt(target, ModSounds.EDITOR_AMBIENT.get(), this.m_20182_().m_82520_(0, 2.0D, 0), 0.5F, 1.0F);
        }

        // A jumpscare takes priority over a strike, and a strike takes priority over the mode
        // logic.
        if (this.scareT >= 0) { tickScare(level, target, dist); return; }
        if (this.strikeAt >= 0) {
            faceEntity(target);
            stopMoving();
            setSub(SUB_STRIKE);
            // Strike timeline: the snip sound on tick 0, land on tick 6, and the sequence clears
            // at 16. The editor stays stopped and facing the target throughout.
            if (this.strikeAt == 0) HorrorSounds.playAt(target, ModSounds.EDITOR_SNIP.get(), this.m_20182_().m_82520_(0, 1.6D, 0), 1.0F, 1.0F);
            this.strikeAt++;
            if (this.strikeAt == 6) land(target);
            if (this.strikeAt >= 16) this.strikeAt = -1;
            return;
        }

        switch (this.mode) {
            case WATCH, DOORWAY, LOST -> tickStill(level, target, dist, inView);
            case CHASE, AMBUSH -> tickChase(level, target, dist);
            default -> tickHunt(level, target, dist, inView, stare, weak);
        }
    }

    private void tickHunt(ServerLevel level, ServerPlayer target, double dist,
                          boolean inView, boolean stare, boolean weak) {
        // While seen within 48 blocks it freezes in place. Staring adds to stared, and the close
        // glitch (under 11 blocks) is limited to once per 400 ticks.
        if (inView && dist < 48.0D) {
            stopMoving();
            setSub(SUB_IDLE);
            faceEntity(target);
            if (stare) this.stared++;
            if (this.glitchCd <= 0 && dist < 11.0D) {
                this.glitchCd = 400;
                glitch(GlitchStyle.EDITOR, 10, target);
            }
            // Encarado em demasia desaparece — excepto quando já está fraco.
            if (this.stared > 180 && !weak) vanish(8);
            return;
        }

        // Fora de vista anda até ao jogador.
        this.stared = Math.max(0, this.stared - 2);
        setSub(SUB_MOVE);
        walk(level, target, dist, walkBps(level));

        // Sem ser visto há algum tempo, salta para um ponto adiante do caminho.
        if (this.unseen > 25 && this.hopCd > 0) { contact(target, dist); return; }
        if (this.unseen > 25 && dist > 8.0D && cutAhead(target)) {
            // Example: with 2 TVs off the cooldown is 35 + 0..29 + 20, so 55 to 84 ticks. If
            // cutAhead fails, hopCd stays 0 and the hop is retried on the next tick.
            this.hopCd = 35 + this.f_19796_.m_188503_(30) + 10 * RedRiftTvs.offCount(level);
            action("cut");
            glitch(GlitchStyle.EDITOR, 6, null);
            HorrorSounds.playAt(target, ModSounds.EDITOR_CUT.get(), this.m_20182_().m_82520_(0, 1.6D, 0),
                    0.7F, 0.9F + this.f_19796_.m_188501_() * 0.2F);
        }
        contact(target, dist);
    }

    private void tickChase(ServerLevel level, ServerPlayer target, double dist) {
        setSub(SUB_RUN);
        // Chase speed drops by 0.35 per TV off; with all 5 off it is 4.45 blocks per second.
        walk(level, target, dist, CHASE_BPS - 0.35D * RedRiftTvs.offCount(level));
        contact(target, dist);
        // If contact has just started a strike or scare, busy() blocks the vanish. The check then
        // repeats each tick because modeTicks stays at or below zero; a finished scare switches to
        // HUNT by itself. HUNT with a budget of 0 is fine because tickHunt ignores the budget.
        if (--this.modeTicks <= 0 || dist > 80.0D) {
            // Fim da perseguição: longe volta a caçar, perto desaparece.
            if (dist > 40.0D) startMode(Mode.HUNT, 0);
            else if (!busy()) vanish(10);
        }
    }

    private void tickStill(ServerLevel level, ServerPlayer target, double dist, boolean inView) {
        stopMoving();
        setSub(SUB_IDLE);
        faceEntity(target);
        // The glitch repeats at most once per 120 ticks, only while the editor is in view within
        // 30 blocks.
        if (this.glitchCd <= 0 && inView && dist < 30.0D) {
            this.glitchCd = 120;
            glitch(GlitchStyle.EDITOR, 8, target);
        }
        // Fica parado até acabar o orçamento, ou até o jogador chegar perto em WATCH.
        boolean near = this.mode == Mode.WATCH && dist < 10.0D;
        // The budget is decremented before it is tested, so startMode(WATCH, 60) ends on the
        // sixtieth tick unless the player comes within 10 blocks first.
        if (--this.modeTicks > 0 && !near) return;

        // Numa porta pode passar a perseguir; caso contrário desaparece.
        if (this.mode == Mode.DOORWAY && this.f_19796_.m_188503_(100) < 45 && dist > 6.0D) {
            startMode(Mode.CHASE, 140);
            return;
        }
        if (this.mode == Mode.LOST) {
            this.nav.clear();
            vanish(10);
            return;
        }
        vanish(10);
    }

    /** Cada ecrã apagado torna-o mais lento. */
    private double walkBps(ServerLevel level) {
        // Example: with 5 TVs off, 4.9 × (1 − 0.45) = 2.695 blocks per second; with none off the
        // speed is the full 4.9.
        return WALK_BPS * (1.0D - 0.09D * RedRiftTvs.offCount(level));
    }

    private void walk(ServerLevel level, ServerPlayer target, double dist, double bps) {
        PathFollower.State state = this.nav.tick(this, level, target.m_20182_(), bps, 1);
        // Without a path it stops and faces the player. After more than 80 consecutive failed
        // ticks it enters LOST for 60 ticks, which then vanishes through tickStill.
        if (state == PathFollower.State.NO_PATH) {
            stopMoving();
            faceTowards(target.m_20185_(), target.m_20189_());
            if (++this.noPath > 80 && this.mode != Mode.LOST) {
                LorveTia.LOGGER.debug("[Editor] sem caminho ate ao jogador em {} (a {} blocos)",
                        target.m_20183_().m_123344_(), (int) dist);
                startMode(Mode.LOST, 60);
            }
        } else {
            this.noPath = 0;
        }
        // Footsteps play every 10 ticks while the player is more than CONTACT + 1 = 4 blocks away.
        if (this.f_19797_ % 10 == 0 && dist > CONTACT + 1.0D) {
            HorrorSounds.playAt(target, ModSounds.EDITOR_STEP.get(), this.m_20182_(),
                    0.45F, 0.9F + this.f_19796_.m_188501_() * 0.2F);
        }
    }

    /** Salta para um nó adiante do caminho que não esteja colado a nenhum dos
     *  dois, caiba, e não seja visível pelo jogador. */
    private boolean cutAhead(ServerPlayer target) {
        // Nodes are tried from farthest (8) to nearest (3). A null node means the path is shorter
        // than that, so the search stops.
        for (int ahead = 8; ahead >= 3; ahead--) {
            int[] node = this.nav.nodeAhead(ahead);
            if (node == null) return false;
            Vec3 spot = new Vec3(node[0] + 0.5D, node[1], node[2] + 0.5D);
            // A spot is rejected if it is within 5 blocks of the player, too close to the editor's
            // current position, or unable to hold it.
            if (spot.m_82554_(target.m_20182_()) < 5.0D || spot.m_82557_(this.m_20182_()) < 9.0D
                    || !fitsAt(spot)) continue;
            Vec3 eyes = spot.m_82520_(0, 1.6D, 0);
            // A spot is rejected only when its eye point, 1.6 above, is both inside the player's
            // 0.50 view cone and visible through blocks.
            if (HorrorDirector.isInView(target, eyes, 0.50D) && HorrorDirector.canSee(target, eyes)) continue;
            this.m_7678_(spot.f_82479_, spot.f_82480_, spot.f_82481_, this.m_146908_(), 0.0F);
            // Advancing the follower by the same count keeps the path continuing from the spot it
            // jumped to.
            this.nav.advance(ahead);
            this.m_20256_(Vec3.f_82478_);
            return true;
        }
        return false;
    }

    private void contact(ServerPlayer target, double dist) {
        // Nothing happens outside 3 blocks, during the attack cooldown, or while a scare or strike
        // is running.
        if (dist > CONTACT || this.attackCd > 0 || this.scareT >= 0 || this.strikeAt >= 0) return;
        // Each contact sets a 60 to 89 tick cooldown, whichever outcome follows.
        this.attackCd = 60 + this.f_19796_.m_188503_(30);
        // Jumpscare se o jogador não levou um há pouco; senão um golpe normal.
        if (scareAllowed(target)) beginScare(target);
        else {
            // Setting strikeAt to 0 hands the strike to tickCreature, which plays it out from the
            // next tick.
            this.strikeAt = 0;
            action("attack");
            stopMoving();
        }
    }

    /**
     * No máximo um jumpscare por jogador a cada 1800 ticks.
     */
    private static boolean scareAllowed(ServerPlayer p) {
        long last = p.getPersistentData().m_128454_("swEditorScare");
        // A stored 0 means no scare has been recorded yet. Example: last 10000 and now 11801 gives
        // 1801 > 1800, so a scare is allowed.
        return last == 0L || p.m_9236_().m_46467_() - last > 1800L;
    }

    /** Ponto da cabeça para onde o jogador é obrigado a olhar. */
    private Vec3 headPos() {
        return this.m_20182_().m_82520_(0.0D, 3.2D, 0.0D);
    }

    /** Vira a câmara do jogador para o ponto, com o pitch limitado. */
    private static void lookAtPoint(ServerPlayer p, Vec3 pt) {
        Vec3 eye = p.m_146892_();
        double dx = pt.f_82479_ - eye.f_82479_, dy = pt.f_82480_ - eye.f_82480_, dz = pt.f_82481_ - eye.f_82481_;
        // Yaw uses the same atan2-minus-90 formula as the editor's own facing. Pitch is negated
        // because looking up is a negative pitch, and it is clamped to ±50°.
        float yaw = (float) (Mth.m_14136_(dz, dx) * 57.2957763671875D) - 90.0F;
        float pitch = (float) -(Mth.m_14136_(dy, Math.sqrt(dx * dx + dz * dz)) * 57.2957763671875D);
        // The player's own position is resent through f_8906_ with only the rotation changed,
        // which moves the camera without moving the player.
        p.f_8906_.m_9774_(p.m_20185_(), p.m_20186_(), p.m_20189_(), yaw, Mth.m_14036_(pitch, -50.0F, 50.0F));
    }

    public void beginScare(ServerPlayer p) {
        // The timestamp is written first, so scareAllowed blocks this player for the next 1800
        // ticks even if the sequence is cut short by defeat.
        p.getPersistentData().m_128356_("swEditorScare", p.m_9236_().m_46467_());
        this.scareT = 0;
        this.f_19804_.m_135381_(SCARE, 0);
        setSub(SUB_SCARE);
        stopMoving();
        this.nav.clear();
        action("jumpscare");
        // Slowness lasts 48 ticks, covering nearly all of the 52-tick sequence.
        p.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 48, 6, false, false));
        lookAtPoint(p, headPos());
        ScareDirector.full(p, JumpscarePacket.EDITOR);
    }

    /** Avança a sequência do jumpscare: aproxima-se, força o olhar, impacto e desaparece. */
    private void tickScare(ServerLevel level, ServerPlayer target, double dist) {
        stopMoving();
        setSub(SUB_SCARE);
        this.scareT++;
        this.f_19804_.m_135381_(SCARE, this.scareT);

        double fx = target.m_20185_() - this.m_20185_();
        double fz = target.m_20189_() - this.m_20189_();
        // The editor re-aims its yaw at the target every tick, so it keeps facing a player who
        // moves.
        this.m_146922_((float) (Mth.m_14136_(fz, fx) * 57.2957763671875D) - 90.0F);
        this.f_20883_ = this.f_20885_ = this.m_146908_();

        // Timeline: it steps in front of the player on tick 6 and forces the player's gaze on
        // ticks 6, 12, 18 and 28.
        if (this.scareT == 6) closeIn(target);
        if (this.scareT == 6 || this.scareT == 12 || this.scareT == 18 || this.scareT == 28) {
            lookAtPoint(target, headPos());
        }

        if (this.scareT == SCARE_IMPACT) impact(target);
        // For ticks 16 to 19 it slides toward the player at 0.26 blocks per tick while more than
        // 1.7 blocks away. That distance was measured at the start of the tick in tickCreature.
        if (this.scareT >= SCARE_IMPACT && this.scareT < SCARE_IMPACT + 4 && dist > 1.7D) {
            Vec3 to = target.m_20182_().m_82546_(this.m_20182_());
            Vec3 dir = new Vec3(to.f_82479_, 0.0D, to.f_82481_).m_82541_().m_82490_(0.26D);
            this.m_20334_(dir.f_82479_, this.m_20184_().f_82480_, dir.f_82481_);
        }
        if (this.scareT >= SCARE_IMPACT && this.scareT % 4 == 0) {
            level.m_8767_(ParticleTypes.f_175830_, this.m_20185_(), this.m_20186_() + 3.0D, this.m_20189_(),
                    3, 0.30D, 0.25D, 0.30D, 0.10D);
        }
        // On tick 52 the sequence clears both the server field and the synced value, resets to
        // HUNT and starts a 12-tick vanish.
        if (this.scareT >= SCARE_TICKS) {
            // Fim da sequência: volta a caçar e desaparece.
            this.scareT = -1;
            this.f_19804_.m_135381_(SCARE, -1);
            setSub(SUB_IDLE);
            startMode(Mode.HUNT, 0);
            vanish(12);
        }
    }

    /**
     * Se estiver a mais de 3 blocos, põe-se à frente do jogador, na direcção do
     * seu olhar, no primeiro afastamento onde caiba e que o jogador veja sem
     * blocos pelo meio.
     */
    private void closeIn(ServerPlayer target) {
        if (this.m_20270_(target) <= 3.0D) return;
        Vec3 look = target.m_20154_();
        Vec3 flat = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
        // A player looking straight up or down has no horizontal direction, so it stays put.
        if (flat.m_82556_() < 1.0E-4D) return;
        flat = flat.m_82541_();
        // Offsets along the player's look are tried in this order. The first spot that fits and
        // has an unobstructed ray from the player's eyes to 1.6 above it wins; if none qualify it
        // stays where it is.
        for (double offset : new double[]{2.2D, 2.7D, 3.2D, 1.8D}) {
            Vec3 at = new Vec3(target.m_20185_() + flat.f_82479_ * offset, target.m_20186_(),
                    target.m_20189_() + flat.f_82481_ * offset);
            if (!fitsAt(at)) continue;
            if (this.m_9236_().m_45547_(new ClipContext(target.m_146892_(), at.m_82520_(0, 1.6D, 0),
                            ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, target)).m_6662_()
                    != HitResult.Type.MISS) continue;
            this.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, this.m_146908_(), 0.0F);
            return;
        }
    }

    /** Impacto do jumpscare: dano que nunca mata, empurrão, cegueira breve e efeitos de ecrã. */
    private void impact(ServerPlayer target) {
        // Example: health 3 with no extra from m_6103_ gives min(5, 2) = 2 damage, which leaves 1.
        // At health 1 the amount is 0 and no damage is dealt.
        float dmg = Math.min(DAMAGE, target.m_21223_() + target.m_6103_() - 1.0F);
        if (dmg > 0.0F) target.m_6469_(this.m_269291_().m_269333_(this), dmg);
        pushAway(target);
        target.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 12, 0, false, false));
        ModNetwork.send(target, new ScreenEffectPacket(ScreenEffectPacket.SHAKE, 24));
        ModNetwork.send(target, new ScreenEffectPacket(ScreenEffectPacket.HEARTBEAT, 100));
        this.m_9236_().m_5594_(null, target.m_20183_(), ModSounds.SCARE_HIT.get(), SoundSource.HOSTILE, 1.0F, 0.7F);
    }

    /** Empurra o jogador na horizontal, para longe do editor. */
    private void pushAway(ServerPlayer target) {
        // Only the horizontal offset is used, so the push never lifts or drops the player.
        Vec3 push = target.m_20182_().m_82546_(this.m_20182_());
        push = new Vec3(push.f_82479_, 0.0D, push.f_82481_);
        if (push.m_82556_() > 1.0E-4D) {
            push = push.m_82541_();
            // The direction is negated because m_147240_ moves the entity opposite to the given x
            // and z. f_19864_ is set so the new velocity is sent to the client.
            target.m_147240_(0.6D, -push.f_82479_, -push.f_82481_);
            target.f_19864_ = true;
        }
    }

    /** Golpe normal: só acerta se o jogador ainda estiver ao alcance; dano que
     *  nunca mata, empurrão, cegueira, lentidão e efeitos de ecrã. */
    private void land(ServerPlayer target) {
        // The strike misses if the player moved beyond 4.2 blocks during the 6-tick windup.
        if (this.m_20270_(target) > CONTACT + 1.2D) return;
        float dmg = Math.min(DAMAGE, target.m_21223_() + target.m_6103_() - 1.0F);
        if (dmg > 0.0F) target.m_6469_(this.m_269291_().m_269333_(this), dmg);
        pushAway(target);
        // Compared with the jumpscare impact, this hit adds longer blindness (40 ticks) and 25
        // ticks of slowness at amplifier 1.
        target.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 40, 0, false, false));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 25, 1, false, false));
        ModNetwork.send(target, new ScreenEffectPacket(ScreenEffectPacket.SHAKE, 14));
        ModNetwork.send(target, new ScreenEffectPacket(ScreenEffectPacket.HEARTBEAT, 100));
        this.m_9236_().m_5594_(null, target.m_20183_(), ModSounds.SCARE_HIT.get(), SoundSource.HOSTILE, 1.0F, 0.8F);
        glitch(GlitchStyle.EDITOR, 8, target);
    }

    @Override
    protected void onHitByPlayer(ServerPlayer p) {
        // Reage ao golpe com o gesto de corte.
        reactAction("cut");
    }

    @Override
    public boolean m_6087_() {
        // It can only be targeted by clicks while mostly visible: a fade that has dropped the
        // alpha to 0.4 or lower makes it untargetable, as does the base-class clientOnly flag.
        return !this.clientOnly && renderAlpha(1.0F) > 0.4F;
    }

    public boolean m_6072_() {
        return false;
    }

    @Override
    public boolean m_6052_() {
        return false;
    }
}
