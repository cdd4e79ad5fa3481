// Stand-in for the host's class net.minecraft.world.item.BucketItem: only what the mod uses.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.FillBucketEvent;
import net.minecraftforge.eventbus.api.Event;

/** A bucket, empty or holding a fluid. */
public class BucketItem extends Item {
    private final Fluid content;

    public BucketItem(Fluid content, Item.Properties properties) {
        super(properties);
        this.content = content;
    }

    /** the fluid held (Fluid.EMPTY for the empty bucket) */
    public Fluid content() { return content; }

    /**
     * Aims along the player's look (5 blocks) and posts FillBucketEvent: cancelled, the use fails;
     * allowed with a filled bucket set, that bucket replaces one of these. The stand-in moves no
     * fluid itself (its levels hold no fluid blocks), so otherwise the use passes.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        Vec3 eye = player.m_146892_();
        Vec3 to = eye.m_82549_(player.m_20154_().m_82490_(5.0));
        ClipContext.Fluid fluidMode = content == Fluid.EMPTY ? ClipContext.Fluid.SOURCE_ONLY : ClipContext.Fluid.NONE;
        BlockHitResult hit = level.m_45547_(new ClipContext(eye, to, ClipContext.Block.OUTLINE, fluidMode, player));
        FillBucketEvent event = new FillBucketEvent(player, stack, level, hit);
        if (MinecraftForge.EVENT_BUS.post(event)) return InteractionResultHolder.m_19100_(stack);
        if (event.getResult() == Event.Result.ALLOW && event.getFilledBucket() != null) {
            if (player.m_150110_().f_35937_) return InteractionResultHolder.m_19092_(stack, level.f_46443_);
            stack.m_41774_(1);
            if (stack.m_41619_()) return InteractionResultHolder.m_19092_(event.getFilledBucket(), level.f_46443_);
            player.m_150109_().m_36054_(event.getFilledBucket());
            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        }
        return InteractionResultHolder.pass(stack);
    }
}
