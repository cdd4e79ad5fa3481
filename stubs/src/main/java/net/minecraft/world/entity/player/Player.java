// Stand-in for the host's class net.minecraft.world.entity.player.Player: only what the mod uses.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;

public abstract class Player extends net.minecraft.world.entity.LivingEntity {
    public enum BedSleepingProblem { NOT_POSSIBLE_HERE, NOT_POSSIBLE_NOW, TOO_FAR_AWAY, OBSTRUCTED, OTHER_PROBLEM, NOT_SAFE }

    /** A message shown to the player: chat, or the action bar when {@code overlay}. */
    public record MessageInternal(Component text, boolean overlay) {}

    public static final String PERSISTED_NBT_TAG = "PlayerPersisted";
    public static final EntityType<Player> TYPE = Registry.register(BuiltInRegistries.ENTITY_TYPE,
            new ResourceLocation("minecraft", "player"),
            EntityType.Builder.<Player>m_20704_((t, l) -> null, MobCategory.MISC).m_20699_(0.6F, 1.8F).m_20712_("player"));
    public static final EntityDataAccessor<Byte> f_36089_ = SynchedEntityData.m_135353_(Player.class, EntityDataSerializers.f_135027_);

    private final GameProfile profile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final FoodData foodData = new FoodData();
    private final List<MessageInternal> messages = new ArrayList<>();
    /** The inventory screen; f_36096_ is the open screen (the same object when none other is open). */
    public final Object f_36095_ = new Object();
    public Object f_36096_ = f_36095_;
    private boolean creative;
    private boolean spectator;
    private boolean walked;

    protected Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(TYPE, level);
        this.profile = profile;
        if (profile != null && profile.getId() != null) setUUIDInternal(profile.getId());
        setEyeHeightInternal(1.62F);
        if (pos != null) m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yRot, 0.0F);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(f_36089_, (byte) 0);
    }

    public GameProfile m_36316_() { return profile; }
    @Override
    protected String nameForDisplay() { return profile != null ? profile.getName() : "Player"; }

    public Inventory m_150109_() { return inventory; }
    public Abilities m_150110_() { return abilities; }
    public ItemCooldowns m_36335_() { return cooldowns; }
    public FoodData m_36324_() { return foodData; }

    // ---- game mode ----
    public boolean m_7500_() { return creative; }
    @Override
    public boolean m_5833_() { return spectator; }
    /** Sets the game mode: "survival", "creative", "adventure" or "spectator" (abilities follow). */
    public void setGameModeInternal(String mode) {
        creative = "creative".equals(mode);
        // Minecraft also turns flying on for spectators; here flying keeps whatever value it had.
        spectator = "spectator".equals(mode);
        abilities.f_35937_ = creative;
        abilities.invulnerable = creative || spectator;
        abilities.mayfly = creative || spectator;
        abilities.mayBuild = !"adventure".equals(mode) && !spectator;
        if (!abilities.mayfly) abilities.flying = false;
    }

    // ---- hands come from the inventory ----
    @Override
    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.OFF_HAND ? inventory.f_35976_.get(0) : inventory.getSelectedInternal();
    }
    @Override
    public void setItemInHandInternal(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.OFF_HAND) inventory.f_35976_.set(0, stack);
        else inventory.f_35974_.set(inventory.f_35977_, stack);
    }
    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) setItemInHandInternal(InteractionHand.MAIN_HAND, stack);
        else if (slot == EquipmentSlot.OFFHAND) setItemInHandInternal(InteractionHand.OFF_HAND, stack);
    }

    @Override
    protected net.minecraft.sounds.SoundSource soundSourceInternal() { return net.minecraft.sounds.SoundSource.PLAYERS; }

    @Override
    public boolean m_6047_() { return m_6144_() || m_20089_() == Pose.CROUCHING; }

    // ---- messages ----
    public void m_5661_(Component message, boolean overlay) {
        synchronized (messages) { messages.add(new MessageInternal(message, overlay)); }
    }
    public void m_213846_(Component message) { m_5661_(message, false); }
    /** Every message shown to this player so far, oldest first. */
    public List<MessageInternal> messagesInternal() {
        synchronized (messages) { return new ArrayList<>(messages); }
    }

    /** Throws the stack in front of the player (a new ItemEntity in the level). */
    public ItemEntity m_36176_(ItemStack stack, boolean randomly) {
        if (stack == null || stack.m_41619_()) return null;
        ItemEntity e = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack.m_41777_());
        e.setPickUpDelayInternal(40);
        if (randomly) {
            // The spread is a small Gaussian nudge here, not the random angle and reach that
            // Minecraft's drop uses.
            e.m_20334_(f_19796_.m_188583_() * 0.1, 0.2, f_19796_.m_188583_() * 0.1);
        } else {
            net.minecraft.world.phys.Vec3 look = m_20154_();
            e.m_20334_(look.f_82479_ * 0.3, 0.1 + look.f_82480_ * 0.3, look.f_82481_ * 0.3);
        }
        stack.setCount(0);
        if (m_9236_() != null && !m_9236_().f_46443_) m_9236_().m_7967_(e);
        return e;
    }

    @Override
    protected net.minecraft.world.entity.ai.attributes.AttributeSupplier defaultAttributesInternal() {
        return new net.minecraft.world.entity.ai.attributes.AttributeSupplier.Builder()
                .addInternal(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_)
                .m_22268_(net.minecraft.world.entity.ai.attributes.Attributes.f_22279_, 0.1)
                .m_22268_(net.minecraft.world.entity.ai.attributes.Attributes.f_22281_, 1.0)
                .addInternal(net.minecraft.world.entity.ai.attributes.Attributes.f_22278_)
                .addInternal(net.minecraft.world.entity.ai.attributes.Attributes.f_22284_).m_22265_();
    }

    // ---- the game's own player actions (for the start and tests) ----

    /** The player hits {@code target} (AttackEntityEvent first; cancelled = no hit). True when it was hurt. */
    public boolean attackInternal(net.minecraft.world.entity.Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target))) return false;
        m_6674_(InteractionHand.MAIN_HAND);
        // Damage is the bare attack damage attribute; Minecraft's attack also scales it by the
        // attack cooldown and adds enchantment and critical bonuses.
        float dmg = (float) m_21133_(net.minecraft.world.entity.ai.attributes.Attributes.f_22281_);
        return target.m_6469_(m_269291_().playerAttackInternal(this), dmg);
    }

    /** Sneaks (or stops): shift key and crouching pose. */
    public void sneakInternal(boolean sneaking) {
        m_20260_(sneaking);
        m_20124_(sneaking ? Pose.CROUCHING : Pose.STANDING);
    }

    /** Walks by {@code delta} through the blocks (sprinting if asked), facing the way it goes. */
    public void walkInternal(net.minecraft.world.phys.Vec3 delta, boolean sprint) {
        setSprintingInternal(sprint);
        if (delta.f_82479_ != 0 || delta.f_82481_ != 0) {
            float yaw = (float) (Math.atan2(delta.f_82481_, delta.f_82479_) * 180.0 / Math.PI) - 90.0F;
            m_146922_(yaw);
            f_20885_ = yaw;
            f_20883_ = yaw;
        }
        // the walk shows as the motion until the next tick (creatures and blocks feel it), which does not move it again
        m_20334_(delta.f_82479_, m_20184_().f_82480_, delta.f_82481_);
        // a level walk presses on the ground (so it stays on it, steps on blocks, and can walk off edges)
        m_6478_(net.minecraft.world.entity.MoverType.PLAYER, delta.f_82480_ == 0 ? delta.m_82520_(0, -0.08, 0) : delta);
        walked = true;
    }

    @Override
    protected net.minecraft.world.phys.Vec3 wantedWalkInternal() {
        if (!walked) return null;
        walked = false;
        return net.minecraft.world.phys.Vec3.f_82478_;
    }

    /** Tries to sleep in the bed at {@code pos}: null when asleep, else why not (PlayerSleepInBedEvent decides first). */
    public BedSleepingProblem sleepInternal(BlockPos pos) {
        PlayerSleepInBedEvent ev = new PlayerSleepInBedEvent(this, java.util.Optional.ofNullable(pos));
        MinecraftForge.EVENT_BUS.post(ev);
        if (ev.getResultStatus() != null) return ev.getResultStatus();
        // Only daytime refuses sleep here; Minecraft also checks distance, obstruction, nearby
        // monsters and whether beds work in the dimension.
        if (m_9236_() != null && m_9236_().m_46461_()) return BedSleepingProblem.NOT_POSSIBLE_NOW;
        startSleepingInternal(pos);
        return null;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (abilities.invulnerable && !source.isBypassInvulnerabilityInternal()) return false;
        return super.m_6469_(source, amount);
    }

    /** A dead player stays (its respawn replaces it). */
    @Override
    protected void m_6153_() { f_20919_++; }

    @Override
    protected void aiStepInternal() {
        cooldowns.tick();
        inventory.tick();
        super.aiStepInternal();
    }

    @Override
    protected void travelInternal() {
        // A flying or spectating player is not moved by travel here, whereas Minecraft still moves
        // it with flight physics.
        if (abilities.flying || spectator) return;
        super.travelInternal();
    }

    @Override
    public CompoundTag saveInternal(CompoundTag tag) {
        tag.m_128365_("Inventory", inventory.saveInternal());
        // These boolean keys are this stub's own; Minecraft stores the game mode as a number and
        // the abilities in their own compound.
        tag.m_128379_("creative", creative);
        tag.m_128379_("spectator", spectator);
        tag.m_128379_("flying", abilities.flying);
        return super.saveInternal(tag);
    }

    @Override
    public void loadInternal(CompoundTag tag) {
        if (tag.m_128441_("Inventory")) inventory.loadInternal(tag.m_128469_("Inventory"));
        // Adventure is not among the saved flags, so an adventure player loads back as survival
        // here.
        setGameModeInternal(tag.m_128471_("creative") ? "creative" : tag.m_128471_("spectator") ? "spectator" : "survival");
        abilities.flying = tag.m_128471_("flying") && abilities.mayfly;
        super.loadInternal(tag);
    }
}
