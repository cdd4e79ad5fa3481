// Stand-in for the host's class net.minecraft.world.entity.Entity: only what the mod uses.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    public enum RemovalReason {
        KILLED(true), DISCARDED(true), UNLOADED_TO_CHUNK(false), UNLOADED_WITH_PLAYER(false), CHANGED_DIMENSION(false);
        private final boolean destroy;
        RemovalReason(boolean destroy) { this.destroy = destroy; }
        /** True when the entity is gone for good (killed or discarded). */
        public boolean m_146965_() { return destroy; }
    }

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    public final RandomSource f_19796_ = RandomSource.m_216327_();
    public int f_19797_;
    protected final SynchedEntityData f_19804_;
    public boolean f_19812_;
    public boolean f_19794_;
    public boolean f_19862_;
    public boolean f_19863_;
    public boolean f_19864_;
    public double f_19854_, f_19855_, f_19856_;
    public float f_19859_, f_19860_;

    private final EntityType<?> type;
    private Level level;
    private int id = NEXT_ID.getAndIncrement();
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 motion = new Vec3(0, 0, 0);
    private AABB box;
    private EntityDimensions dimensions;
    private Pose pose = Pose.STANDING;
    private boolean onGround, noGravity, invisible, invulnerable, shiftKeyDown, sprinting;
    private RemovalReason removalReason;
    private CompoundTag persistentData;
    private float eyeHeight;
    private Vec3 stuckSpeed;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type != null ? type.m_20680_() : EntityDimensions.m_20395_(0.6F, 1.8F);
        this.eyeHeight = dimensions.f_20378_ * 0.85F;
        this.box = dimensions.m_20393_(new Vec3(0, 0, 0));
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
    }

    // ---- identity, level ----
    public EntityType<?> getTypeInternal() { return type; }
    public int m_19879_() { return id; }
    public void m_20234_(int id) { this.id = id; }
    public UUID m_20148_() { return uuid; }
    public void setUUIDInternal(UUID uuid) { this.uuid = uuid; }
    public Level m_9236_() { return level; }
    /** Moves the entity to another level object (used by teleports across levels). */
    public void setLevelInternal(Level level) { this.level = level; }
    public RandomSource m_217043_() { return f_19796_; }
    public SynchedEntityData m_20088_() { return f_19804_; }
    public DamageSources m_269291_() { return DamageSources.INSTANCE; }
    /**
     * Without custom names, the name here is the raw type id or class name rather than the game's
     * translated type name.
     */
    public Component m_5446_() { return Component.m_237113_(nameForDisplay()); }
    protected String nameForDisplay() { return type != null && type.idInternal() != null ? type.idInternal() : getClass().getSimpleName(); }

    // ---- position ----
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public double m_20227_(double scale) { return y + dimensions.f_20378_ * scale; }
    public double m_20188_() { return y + eyeHeight; }
    public float m_20192_() { return eyeHeight; }
    protected void setEyeHeightInternal(float eyeHeight) { this.eyeHeight = eyeHeight; }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public Vec3 m_146892_() { return new Vec3(x, m_20188_(), z); }
    public Vec3 m_20318_(float partial) {
        return new Vec3(f_19854_ + (x - f_19854_) * partial, f_19855_ + (y - f_19855_) * partial, f_19856_ + (z - f_19856_) * partial);
    }
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }
    public int m_146903_() { return (int) Math.floor(x); }
    public int m_146904_() { return (int) Math.floor(y); }
    public int m_146907_() { return (int) Math.floor(z); }

    public void m_6034_(double x, double y, double z) {
        this.x = x; this.y = y; this.z = z;
        this.box = dimensions.m_20393_(new Vec3(x, y, z));
    }
    public void m_6021_(double x, double y, double z) {
        m_6034_(x, y, z);
        f_19854_ = x; f_19855_ = y; f_19856_ = z;
    }
    /** Sets position and rotation at once (moveTo). */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6021_(x, y, z);
        m_146922_(yRot); m_146926_(xRot);
        f_19859_ = yRot; f_19860_ = xRot;
    }

    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void m_146922_(float yRot) { this.yRot = yRot; }
    public void m_146926_(float xRot) { this.xRot = xRot; }
    /** The yaw between the last tick's and this tick's. */
    public float m_5675_(float partial) { return partial == 1.0F ? yRot : f_19859_ + (yRot - f_19859_) * partial; }
    /**
     * Returns the body yaw here, where the game's base Entity returns 0 and only living entities
     * keep a separate head yaw.
     */
    public float m_6080_() { return yRot; }
    public void m_5616_(float yHeadRot) {}

    public Vec3 m_20184_() { return motion; }
    public void m_20256_(Vec3 v) { this.motion = v; }
    public void m_20334_(double x, double y, double z) { this.motion = new Vec3(x, y, z); }

    public AABB m_20191_() { return box; }
    public AABB m_6921_() { return box; }
    public float m_20205_() { return dimensions.f_20377_; }
    public float m_20206_() { return dimensions.f_20378_; }
    public EntityDimensions m_6972_(Pose pose) { return type != null ? type.m_20680_() : dimensions; }
    public void m_6210_() {
        this.dimensions = m_6972_(pose);
        this.box = dimensions.m_20393_(m_20182_());
    }
    public Pose m_20089_() { return pose; }
    public void m_20124_(Pose pose) { this.pose = pose; m_6210_(); }

    public Vec3 m_20154_() { return m_20252_(1.0F); }
    /**
     * partial is ignored: the current pitch and yaw are used, where the game interpolates them
     * from the last tick's.
     */
    public Vec3 m_20252_(float partial) {
        double p = Math.toRadians(xRot), yw = Math.toRadians(-yRot);
        double c = Math.cos(p);
        return new Vec3(Math.sin(yw) * c, -Math.sin(p), Math.cos(yw) * c);
    }
    public Direction m_6350_() {
        int i = (int) Math.floor(yRot / 90.0 + 0.5) & 3;
        return i == 0 ? Direction.SOUTH : i == 1 ? Direction.WEST : i == 2 ? Direction.NORTH : Direction.EAST;
    }

    public float m_20270_(Entity other) { return (float) Math.sqrt(m_20280_(other)); }
    public double m_20280_(Entity other) { return distanceToSqrInternal(other.x, other.y, other.z); }
    public double m_20238_(Vec3 v) { return distanceToSqrInternal(v.f_82479_, v.f_82480_, v.f_82481_); }
    public double distanceToSqrInternal(double ox, double oy, double oz) {
        double dx = x - ox, dy = y - oy, dz = z - oz;
        return dx * dx + dy * dy + dz * dz;
    }

    /** Plays a sound at the entity for everyone near (the level records it). */
    public void m_5496_(net.minecraft.sounds.SoundEvent sound, float volume, float pitch) {
        if (level != null && !isSilentInternal()) {
            level.m_6263_(null, x, y, z, sound, soundSourceInternal(), volume, pitch);
        }
    }
    protected boolean isSilentInternal() { return false; }
    protected net.minecraft.sounds.SoundSource soundSourceInternal() { return net.minecraft.sounds.SoundSource.NEUTRAL; }

    // ---- state flags ----
    public boolean m_20096_() { return onGround; }
    /**
     * Checks the fluid in the single block at the feet on every call, while the game returns a
     * flag refreshed each tick from fluids touching the whole box.
     */
    public boolean m_20069_() { return fluidHere(m_20183_()); }
    /**
     * Lava is never reported here, unlike in the game.
     */
    public boolean m_20077_() { return false; }
    public boolean m_5842_() { return fluidHere(BlockPos.m_274561_(x, m_20188_(), z)); }
    private boolean fluidHere(BlockPos pos) {
        if (level == null) return false;
        return level.m_6425_(pos).m_205070_(net.minecraft.tags.FluidTags.f_13131_);
    }
    public boolean m_20142_() { return sprinting; }
    public void setSprintingInternal(boolean sprinting) { this.sprinting = sprinting; }
    public boolean m_6144_() { return shiftKeyDown; }
    public void m_20260_(boolean down) { this.shiftKeyDown = down; }
    public boolean m_6047_() { return shiftKeyDown; }
    public boolean m_20145_() { return invisible; }
    public void m_6842_(boolean invisible) { this.invisible = invisible; }
    public boolean isNoGravityInternal() { return noGravity; }
    public void m_20242_(boolean noGravity) { this.noGravity = noGravity; }
    public void m_20331_(boolean invulnerable) { this.invulnerable = invulnerable; }
    public boolean m_20159_() { return false; }
    public boolean m_5833_() { return false; }
    public boolean m_6087_() { return false; }
    public boolean m_6094_() { return false; }
    public boolean m_6052_() { return true; }
    public boolean m_6063_() { return true; }
    public boolean m_6072_() { return true; }
    public int m_6056_() { return 3; }
    public void m_7601_(BlockState state, Vec3 motionMultiplier) { stuckSpeed = motionMultiplier; }
    protected void m_7324_(Entity entity) {}

    // ---- removal ----
    public boolean m_6084_() { return removalReason == null; }
    public boolean m_213877_() { return removalReason != null; }
    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }
    public void m_142687_(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
    }
    /** Clears the removal mark (an entity carried to another level). */
    public void unsetRemovedInternal() { removalReason = null; }

    // ---- Forge ----
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }
    public void onAddedToWorld() {}
    public void onRemovedFromWorld() {}

    // ---- synced data ----
    protected void m_8097_() {}
    public void m_7350_(EntityDataAccessor<?> key) {}

    // ---- damage ----
    public boolean m_6469_(DamageSource source, float amount) { return false; }
    public boolean isInvulnerableToInternal(DamageSource source) {
        // The game also lets damage from a creative-mode player through invulnerability, while
        // this stub checks only the bypass tag.
        return m_213877_() || invulnerable && !source.isBypassInvulnerabilityInternal();
    }

    // ---- ticking and movement ----
    public void m_8119_() { baseTick(); }

    /** The shared per-tick bookkeeping: previous position and age. */
    protected void baseTick() {
        f_19854_ = x; f_19855_ = y; f_19856_ = z;
        f_19859_ = yRot; f_19860_ = xRot;
        f_19797_++;
        // The game discards below the level's minimum build height minus 64, while here the
        // cut-off is a fixed -128 for every level.
        if (y < -128) m_142687_(RemovalReason.DISCARDED);
    }

    /** Moves by {@code delta}, stopped by the collision shapes of the blocks on the way. */
    public void m_6478_(MoverType type, Vec3 delta) {
        if (f_19794_ || level == null) {
            m_6034_(x + delta.f_82479_, y + delta.f_82480_, z + delta.f_82481_);
            return;
        }
        if (stuckSpeed != null) {
            delta = new Vec3(delta.f_82479_ * stuckSpeed.f_82479_, delta.f_82480_ * stuckSpeed.f_82480_, delta.f_82481_ * stuckSpeed.f_82481_);
            stuckSpeed = null;
            motion = new Vec3(0, 0, 0);
        }
        double dx = delta.f_82479_, dy = delta.f_82480_, dz = delta.f_82481_;
        AABB b = box;
        // Axes are always clipped in y, x, z order, with no step-up and no entity or world-border
        // collision, while the game clips the larger horizontal axis first and lets entities step
        // up.
        java.util.List<AABB> solids = EntityCollisions.boxes(level, b, dx, dy, dz);
        double ny = EntityCollisions.clip(solids, b, 1, dy);
        b = EntityCollisions.move(b, 0, ny, 0);
        double nx = EntityCollisions.clip(solids, b, 0, dx);
        b = EntityCollisions.move(b, nx, 0, 0);
        double nz = EntityCollisions.clip(solids, b, 2, dz);
        b = EntityCollisions.move(b, 0, 0, nz);
        f_19862_ = nx != dx || nz != dz;
        f_19863_ = ny != dy;
        // With dy zero the old ground flag is kept, whereas the game recomputes it on every move.
        if (dy != 0) onGround = f_19863_ && dy < 0;
        m_6034_(x + nx, y + ny, z + nz);
        if (nx != dx) motion = new Vec3(0, motion.f_82480_, motion.f_82481_);
        if (nz != dz) motion = new Vec3(motion.f_82479_, motion.f_82480_, 0);
        if (ny != dy) motion = new Vec3(motion.f_82479_, 0, motion.f_82481_);
        blockHooksInternal();
    }

    /** The block hooks of a move: stepOn for the block under the feet, entityInside for those the box is in. */
    protected void blockHooksInternal() {
        if (onGround) {
            BlockPos on = BlockPos.m_274561_(x, y - 0.2, z);
            BlockState st = level.m_8055_(on);
            st.m_60734_().m_141947_(level, on, st, this);
        }
        AABB b = box;
        for (int bx = (int) Math.floor(b.f_82288_ + 1e-7); bx <= (int) Math.floor(b.f_82291_ - 1e-7); bx++)
            for (int by = (int) Math.floor(b.f_82289_ + 1e-7); by <= (int) Math.floor(b.f_82292_ - 1e-7); by++)
                for (int bz = (int) Math.floor(b.f_82290_ + 1e-7); bz <= (int) Math.floor(b.f_82293_ - 1e-7); bz++) {
                    BlockPos pos = new BlockPos(bx, by, bz);
                    BlockState st = level.m_8055_(pos);
                    if (!st.m_60795_()) st.m_60734_().entityInside(st, level, pos, this);
                    if (m_213877_()) return;
                }
    }

    // ---- save / load ----
    public void m_7380_(CompoundTag tag) {}
    public void m_7378_(CompoundTag tag) {}

    /** Writes the whole entity (base fields, then the subclass data). */
    public CompoundTag saveInternal(CompoundTag tag) {
        if (type != null) {
            net.minecraft.resources.ResourceLocation key = net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.getKey(type);
            if (key != null) tag.m_128359_("id", key.toString());
        }
        // The game stores position, motion and rotation as lists under Pos, Motion and Rotation,
        // not under these separate keys.
        tag.m_128347_("PosX", x); tag.m_128347_("PosY", y); tag.m_128347_("PosZ", z);
        tag.m_128347_("MotionX", motion.f_82479_); tag.m_128347_("MotionY", motion.f_82480_); tag.m_128347_("MotionZ", motion.f_82481_);
        tag.m_128350_("Yaw", yRot); tag.m_128350_("Pitch", xRot);
        tag.m_128379_("OnGround", onGround);
        tag.m_128379_("NoGravity", noGravity);
        tag.m_128379_("Invulnerable", invulnerable);
        tag.m_128362_("UUID", uuid);
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        m_7380_(tag);
        return tag;
    }

    /** Reads what {@link #saveInternal} wrote. */
    public void loadInternal(CompoundTag tag) {
        m_6021_(tag.m_128459_("PosX"), tag.m_128459_("PosY"), tag.m_128459_("PosZ"));
        motion = new Vec3(tag.m_128459_("MotionX"), tag.m_128459_("MotionY"), tag.m_128459_("MotionZ"));
        yRot = tag.m_128457_("Yaw"); xRot = tag.m_128457_("Pitch");
        onGround = tag.m_128471_("OnGround");
        noGravity = tag.m_128471_("NoGravity");
        invulnerable = tag.m_128471_("Invulnerable");
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData");
        m_7378_(tag);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + id + " @ " + x + "," + y + "," + z + "]";
    }
}
