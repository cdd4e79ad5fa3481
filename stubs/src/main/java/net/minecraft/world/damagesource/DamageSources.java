// Stand-in for the host's class net.minecraft.world.damagesource.DamageSources: only what the mod uses.
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Makes the damage sources the mod asks for. */
public class DamageSources {
    public static final DamageSources INSTANCE = new DamageSources();

    private static DamageType type(String id, Object... tags) {
        return new DamageType(id, Set.of(tags));
    }

    /**
     * Only genericKill gets a tag here, while the game's data also puts fall, inWall and magic
     * into damage-type tags such as bypasses_armor, so tag checks on them differ.
     */
    private final DamageType generic = type("generic");
    private final DamageType magic = type("magic");
    private final DamageType indirectMagic = type("indirectMagic");
    private final DamageType mob = type("mob");
    private final DamageType player = type("player");
    private final DamageType hotFloor = type("hotFloor");
    private final DamageType inWall = type("inWall");
    private final DamageType fall = type("fall");
    private final DamageType kill = type("genericKill", DamageTypeTags.f_268738_);

    public DamageSource m_269264_() { return new DamageSource(generic); }
    public DamageSource m_269425_() { return new DamageSource(magic); }
    public DamageSource m_269104_(Entity direct, Entity causing) { return new DamageSource(indirectMagic, direct, causing); }
    public DamageSource m_269333_(LivingEntity attacker) { return new DamageSource(mob, attacker, attacker); }
    public DamageSource m_269047_() { return new DamageSource(hotFloor); }
    public DamageSource m_268989_() { return new DamageSource(inWall); }

    public DamageSource playerAttackInternal(Player attacker) { return new DamageSource(player, attacker, attacker); }
    public DamageSource fallInternal() { return new DamageSource(fall); }
    /** The /kill source: it passes through invulnerability. */
    public DamageSource genericKillInternal() { return new DamageSource(kill); }
}
