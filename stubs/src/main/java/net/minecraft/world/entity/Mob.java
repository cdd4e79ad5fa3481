// Stand-in for the host's class net.minecraft.world.entity.Mob: only what the mod uses.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.Vec3;

public abstract class Mob extends LivingEntity {
    public int f_21364_;

    private final MoveControl moveControl;
    private final LookControl lookControl;
    private final PathNavigation navigation;
    private final Map<BlockPathTypes, Float> pathfindingMalus = new EnumMap<>(BlockPathTypes.class);
    private boolean noAi;
    private boolean persistenceRequired;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.moveControl = new MoveControl(this);
        this.lookControl = new LookControl(this);
        this.navigation = m_6037_(level);
    }

    public static AttributeSupplier.Builder m_21552_() {
        // The real set adds attack knockback, not attack damage; this stub adds attack damage.
        return new AttributeSupplier.Builder().addInternal(Attributes.f_22276_).addInternal(Attributes.f_22279_)
                .addInternal(Attributes.f_22278_).addInternal(Attributes.f_22284_).m_22268_(Attributes.f_22277_, 16.0)
                .addInternal(Attributes.f_22281_);
    }

    @Override
    protected AttributeSupplier defaultAttributesInternal() { return m_21552_().m_22265_(); }

    protected PathNavigation m_6037_(Level level) { return new GroundPathNavigation(this, level); }

    public PathNavigation m_21573_() { return navigation; }
    public LookControl m_21563_() { return lookControl; }
    public MoveControl moveControlInternal() { return moveControl; }

    public void m_21441_(BlockPathTypes type, float malus) { pathfindingMalus.put(type, malus); }
    public float pathfindingMalusInternal(BlockPathTypes type) { return pathfindingMalus.getOrDefault(type, 0.0F); }

    public boolean m_21525_() { return noAi; }
    public void m_21557_(boolean noAi) { this.noAi = noAi; }
    public void m_21530_() { persistenceRequired = true; }

    public boolean m_6785_(double distSq) { return true; }
    /**
     * These give fixed answers, never a sun-burn tick and never obstructed, while the real methods
     * check daylight and the blocks and fluids around the mob.
     */
    protected boolean m_8028_() { return false; }
    public boolean m_6914_(LevelReader level) { return true; }

    protected SoundEvent m_7515_() { return null; }
    public void m_8032_() {
        SoundEvent s = m_7515_();
        if (s != null && m_9236_() != null) {
            m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), s, SoundSource.HOSTILE, 1.0F, 1.0F);
        }
    }

    protected void m_8024_() {}

    /**
     * Every mob uses the hostile sound source in this stub, while the real Mob keeps the neutral
     * source and only monsters use the hostile one.
     */
    @Override
    protected SoundSource soundSourceInternal() { return SoundSource.HOSTILE; }

    @Override
    protected void serverAiStepInternal() {
        if (noAi) return;
        navigation.tick();
        m_8024_();
        moveControl.tick();
        lookControl.tick();
    }

    @Override
    protected Vec3 wantedWalkInternal() {
        return noAi ? null : moveControl.walkInternal();
    }

    @Override
    public CompoundTag saveInternal(CompoundTag tag) {
        tag.m_128379_("NoAI", noAi);
        tag.m_128379_("PersistenceRequired", persistenceRequired);
        return super.saveInternal(tag);
    }

    @Override
    public void loadInternal(CompoundTag tag) {
        noAi = tag.m_128471_("NoAI");
        persistenceRequired = tag.m_128471_("PersistenceRequired");
        super.loadInternal(tag);
    }
}
