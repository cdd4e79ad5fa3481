// Stand-in for the host's class net.minecraft.world.entity.LivingEntity: only what the mod uses.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;

public abstract class LivingEntity extends Entity {
    public float f_20883_;
    public float f_20884_;
    public float f_20885_;
    public float f_20886_;
    public boolean f_20911_;
    public int f_20916_;
    public int f_20919_;

    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private ItemStack mainHand = ItemStack.f_41583_;
    private ItemStack offHand = ItemStack.f_41583_;
    private float health;
    private float absorption;
    private boolean dead;
    private int invulnerableTime;
    private float lastHurt;
    private int lastHurtByMobTimestamp;
    private InteractionHand usedHand;
    private ItemStack useItem = ItemStack.f_41583_;
    private int useRemaining;
    private int swingTime;
    private float maxUpStep = 0.6F;
    protected float fallDistanceInternal;
    private BlockPos sleepingPos;
    private DamageSource lastDamageSource;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = type != null ? DefaultAttributes.get(type) : null;
        if (supplier == null) supplier = defaultAttributesInternal();
        for (Map.Entry<Attribute, Double> e : supplier.valuesInternal().entrySet()) {
            attributes.put(e.getKey(), new AttributeInstance(e.getKey(), e.getValue()));
        }
        this.health = m_21233_();
        this.f_20883_ = m_146908_();
    }

    /** The attributes used when the type has none registered. */
    protected AttributeSupplier defaultAttributesInternal() {
        return new AttributeSupplier.Builder().addInternal(Attributes.f_22276_).addInternal(Attributes.f_22279_)
                .addInternal(Attributes.f_22278_).addInternal(Attributes.f_22284_).m_22265_();
    }

    // ---- attributes ----
    public AttributeInstance m_21051_(Attribute attribute) { return attributes.get(attribute); }

    public double m_21133_(Attribute attribute) {
        AttributeInstance a = attributes.get(attribute);
        if (a == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return a.valueInternal();
    }

    // ---- health ----
    public float m_21223_() { return health; }
    public void m_21153_(float health) {
        this.health = Math.max(0.0F, Math.min(health, m_21233_()));
        // Clearing the dead flag, death time, effects, fall distance and pose once health is above
        // zero again happens only in this stub; the real setHealth just clamps the value to
        // between zero and max health.
        if (this.health > 0.0F && dead) {
            // brought back (a respawned player)
            dead = false;
            f_20919_ = 0;
            lastDamageSource = null;
            effects.clear();
            fallDistanceInternal = 0;
            m_20124_(Pose.STANDING);
        }
    }
    public float m_21233_() {
        AttributeInstance a = attributes.get(Attributes.f_22276_);
        // A missing max-health attribute gives 20 in this stub, unlike the real class, where
        // reading an absent attribute throws.
        return a == null ? 20.0F : (float) a.valueInternal();
    }
    public float m_6103_() { return absorption; }

    @Override
    public boolean m_6084_() { return !m_213877_() && health > 0.0F; }
    @Override
    public boolean m_6087_() { return !m_213877_(); }
    @Override
    public boolean m_6094_() { return m_6084_() && !m_5833_(); }

    // ---- effects ----
    public boolean m_7292_(MobEffectInstance effect) {
        // The stub always replaces any instance of the same effect and returns true, while the
        // real addEffect can refuse an effect and merges the new one with an active one.
        effects.put(effect.effectInternal(), effect);
        return true;
    }
    public boolean hasEffectInternal(MobEffect effect) { return effects.containsKey(effect); }
    public MobEffectInstance getEffectInternal(MobEffect effect) { return effects.get(effect); }

    // ---- hands ----
    public ItemStack m_21120_(InteractionHand hand) { return hand == InteractionHand.OFF_HAND ? offHand : mainHand; }
    public void setItemInHandInternal(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.OFF_HAND) offHand = stack; else mainHand = stack;
    }
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        // The stub ignores the armor slots and stores only the two hands, while the real entity
        // keeps its armor too.
        if (slot == EquipmentSlot.MAINHAND) mainHand = stack;
        else if (slot == EquipmentSlot.OFFHAND) offHand = stack;
    }
    public ItemStack m_21205_() { return m_21120_(InteractionHand.MAIN_HAND); }
    public ItemStack m_21206_() { return m_21120_(InteractionHand.OFF_HAND); }
    public void m_6674_(InteractionHand hand) { f_20911_ = true; swingTime = 0; }
    /** Starts using the item in {@code hand}; after its use duration the item's finishUsingItem runs. */
    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || usedHand != null) return;
        usedHand = hand;
        useItem = stack;
        useRemaining = stack.useDuration();
    }
    public void stopUsingItemInternal() { usedHand = null; useItem = ItemStack.f_41583_; useRemaining = 0; }

    private void tickUsingItem() {
        if (usedHand == null) return;
        if (m_21120_(usedHand) != useItem) { stopUsingItemInternal(); return; }
        if (--useRemaining > 0) return;
        InteractionHand hand = usedHand;
        ItemStack result = useItem.finishUsingItem(m_9236_(), this);
        stopUsingItemInternal();
        if (result != m_21120_(hand)) setItemInHandInternal(hand, result);
    }
    public boolean m_6117_() { return usedHand != null; }
    public InteractionHand m_7655_() { return usedHand == null ? InteractionHand.MAIN_HAND : usedHand; }
    public void m_21190_(InteractionHand hand) {}

    // ---- misc state ----
    public int m_21213_() { return lastHurtByMobTimestamp; }
    /**
     * Always false in this stub; the real method reports whether the entity is gliding.
     */
    public boolean m_21255_() { return false; }
    public boolean m_5803_() { return sleepingPos != null; }
    public void startSleepingInternal(BlockPos pos) { sleepingPos = pos; m_20124_(Pose.SLEEPING); }
    public void stopSleepingInternal() { sleepingPos = null; m_20124_(Pose.STANDING); }
    public void m_274367_(float step) { this.maxUpStep = step; }
    public float maxUpStepInternal() { return maxUpStep; }
    public void m_6135_() {
        Vec3 m = m_20184_();
        // The stub uses a fixed jump speed of 0.42, without the jump-boost effect, block jump
        // factor and sprint push that the real jump adds.
        m_20334_(m.f_82479_, 0.42, m.f_82481_);
        f_19812_ = true;
    }

    @Override
    public float m_6080_() { return f_20885_; }
    @Override
    public void m_5616_(float yHeadRot) { f_20885_ = yHeadRot; }

    // ---- sounds (the stand-in plays none by itself) ----
    protected SoundEvent m_7975_(DamageSource source) { return null; }
    /**
     * The death sound and the hurt sound above are null and the step sound does nothing in this
     * stub, while the real class falls back to generic sounds.
     */
    protected SoundEvent m_5592_() { return null; }
    protected void m_7355_(BlockPos pos, BlockState state) {}
    protected float m_6108_() { return 0.8F; }

    // ---- damage and death ----
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_9236_() != null && m_9236_().f_46443_) return false;
        if (isInvulnerableToInternal(source) || health <= 0.0F) return false;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            float extra = amount - lastHurt;
            lastHurt = amount;
            amount = extra;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            f_20916_ = 10;
        }
        lastDamageSource = source;
        Entity by = source.m_7639_();
        if (by instanceof LivingEntity) {
            lastHurtByMobTimestamp = f_19797_;
        }
        Entity direct = source.directEntityInternal();
        if (direct != null) {
            double dx = direct.m_20185_() - m_20185_(), dz = direct.m_20189_() - m_20189_();
            m_147240_(0.4, dx, dz);
        }
        f_19864_ = true;
        // Armor and effects do not reduce the damage and no Forge hurt event is posted here,
        // unlike the real hurt.
        float absorbed = Math.min(absorption, amount);
        absorption -= absorbed;
        m_21153_(health - (amount - absorbed));
        SoundEvent sound = health <= 0.0F ? m_5592_() : m_7975_(source);
        if (sound != null) m_5496_(sound, 1.0F, 1.0F);
        if (health <= 0.0F) m_6667_(source);
        return true;
    }

    /** Pushes the entity away from (dx, dz). */
    public void m_147240_(double strength, double dx, double dz) {
        AttributeInstance kr = attributes.get(Attributes.f_22278_);
        strength *= 1.0 - (kr == null ? 0 : kr.valueInternal());
        if (strength <= 0) return;
        double len = Math.sqrt(dx * dx + dz * dz);
        if (len < 1e-4) return;
        Vec3 m = m_20184_();
        m_20334_(m.f_82479_ / 2 - dx / len * strength, m_20096_() ? Math.min(0.4, m.f_82480_ / 2 + strength) : m.f_82480_,
                m.f_82481_ / 2 - dz / len * strength);
        f_19812_ = true;
    }

    public void m_6667_(DamageSource source) {
        if (dead || m_213877_()) return;
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            if (health <= 0.0F) health = 1.0F;
            return;
        }
        // No loot, experience or kill credit comes from this death, unlike the real die.
        dead = true;
        m_20124_(Pose.DYING);
    }

    /** Counts the death animation, then removes the body. */
    protected void m_6153_() {
        f_20919_++;
        if (f_20919_ >= 20 && !m_213877_()) m_142687_(RemovalReason.KILLED);
    }

    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        // The jump-boost effect is not subtracted from the distance here, unlike the real fall
        // damage.
        int dmg = (int) Math.ceil((distance - 3.0F) * multiplier);
        if (dmg <= 0) return false;
        m_6469_(source, dmg);
        return true;
    }

    // ---- ticking ----
    @Override
    public void m_8119_() {
        super.m_8119_();
        f_20884_ = f_20883_;
        f_20886_ = f_20885_;
        aiStepInternal();
    }

    /** Effects, hurt timers, death, then (on the server) the AI and movement. */
    protected void aiStepInternal() {
        if (invulnerableTime > 0) invulnerableTime--;
        if (f_20916_ > 0) f_20916_--;
        if (f_20911_ && ++swingTime >= 6) { f_20911_ = false; swingTime = 0; }
        effects.values().removeIf(e -> !e.tickInternal());
        tickUsingItem();
        if (health <= 0.0F) {
            if (!dead && lastDamageSource != null) m_6667_(lastDamageSource);
            m_6153_();
            return;
        }
        if (m_9236_() != null && !m_9236_().f_46443_) serverAiStepInternal();
        travelInternal();
    }

    /** The server-side AI (Mob fills it in). */
    protected void serverAiStepInternal() {}

    /** Wanted horizontal motion for this tick, or null to keep the current one (Mob's move control). */
    protected Vec3 wantedWalkInternal() { return null; }

    /** The move through the blocks, then gravity and friction for the next tick. */
    protected void travelInternal() {
        Vec3 m = m_20184_();
        Vec3 walk = wantedWalkInternal();
        double mx = walk != null ? walk.f_82479_ : m.f_82479_;
        double mz = walk != null ? walk.f_82481_ : m.f_82481_;
        double startY = m_20186_();
        boolean wasOnGround = m_20096_();
        Vec3 step = new Vec3(mx, m.f_82480_, mz);
        m_20256_(step);
        m_6478_(MoverType.SELF, step);
        if (f_19862_ && wasOnGround && maxUpStep > 0 && walk != null) {
            // step up onto a low block
            double bx = m_20185_(), by = m_20186_(), bz = m_20189_();
            Vec3 keep = m_20184_();
            m_6034_(bx, by + maxUpStep, bz);
            m_6478_(MoverType.SELF, new Vec3(mx, 0, mz));
            if (f_19862_) m_6034_(bx, by, bz);
            else m_6478_(MoverType.SELF, new Vec3(0, -maxUpStep, 0));
            m_20256_(keep);
        }
        double fell = startY - m_20186_();
        if (!m_20096_() && fell > 0) fallDistanceInternal += (float) fell;
        if (m_20096_() && fallDistanceInternal > 0) {
            float dist = fallDistanceInternal;
            fallDistanceInternal = 0;
            LivingFallEvent ev = new LivingFallEvent(this, dist, 1.0F);
            if (!MinecraftForge.EVENT_BUS.post(ev)) {
                m_142535_(ev.getDistance(), ev.getDamageMultiplier(), m_269291_().fallInternal());
            }
        }
        Vec3 now = m_20184_();
        double my = now.f_82480_;
        MobEffectInstance lev = getEffectInternal(net.minecraft.world.effect.MobEffects.f_19620_);
        if (lev != null) my += (0.05 * (lev.amplifierInternal() + 1) - my) * 0.2;
        else if (!isNoGravityInternal()) my -= 0.08;
        double friction = m_20096_() ? 0.546 : 0.91;
        if (m_20069_()) friction = m_6108_();
        m_20334_(now.f_82479_ * friction, my * 0.98, now.f_82481_ * friction);
    }

    // ---- save / load ----
    @Override
    public CompoundTag saveInternal(CompoundTag tag) {
        tag.m_128350_("Health", health);
        tag.m_128350_("AbsorptionAmount", absorption);
        tag.m_128405_("DeathTime", f_20919_);
        tag.m_128405_("HurtTime", f_20916_);
        CompoundTag eff = new CompoundTag();
        for (MobEffectInstance e : effects.values()) {
            CompoundTag t = new CompoundTag();
            t.m_128405_("Duration", e.durationInternal());
            t.m_128405_("Amplifier", e.amplifierInternal());
            eff.m_128365_(net.minecraft.core.registries.BuiltInRegistries.MOB_EFFECT.getKey(e.effectInternal()).toString(), t);
        }
        tag.m_128365_("ActiveEffects", eff);
        return super.saveInternal(tag);
    }

    @Override
    public void loadInternal(CompoundTag tag) {
        if (tag.m_128441_("Health")) health = tag.m_128457_("Health");
        absorption = tag.m_128457_("AbsorptionAmount");
        f_20919_ = tag.m_128451_("DeathTime");
        f_20916_ = tag.m_128451_("HurtTime");
        CompoundTag eff = tag.m_128469_("ActiveEffects");
        for (MobEffect e : net.minecraft.core.registries.BuiltInRegistries.MOB_EFFECT) {
            String k = net.minecraft.core.registries.BuiltInRegistries.MOB_EFFECT.getKey(e).toString();
            if (eff.m_128441_(k)) {
                CompoundTag t = eff.m_128469_(k);
                m_7292_(new MobEffectInstance(e, t.m_128451_("Duration"), t.m_128451_("Amplifier")));
            }
        }
        super.loadInternal(tag);
    }
}
