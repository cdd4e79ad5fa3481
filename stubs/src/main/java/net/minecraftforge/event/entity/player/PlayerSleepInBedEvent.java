// Stand-in for the host's class net.minecraftforge.event.entity.player.PlayerSleepInBedEvent: only what the mod uses.
package net.minecraftforge.event.entity.player;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

/** A player tries to sleep; a listener setting a problem refuses the sleep with it. */
public class PlayerSleepInBedEvent extends PlayerEvent {
    private final Optional<BlockPos> pos;
    private Player.BedSleepingProblem result;

    public PlayerSleepInBedEvent(Player player, Optional<BlockPos> pos) {
        super(player);
        this.pos = pos;
    }

    /** The problem a listener set, or null to let the game decide. */
    public Player.BedSleepingProblem getResultStatus() {
        return result;
    }

    public void setResult(Player.BedSleepingProblem result) {
        this.result = result;
    }

    public BlockPos getPos() {
        return pos.orElse(null);
    }

    public Optional<BlockPos> getOptionalPos() {
        return pos;
    }
}
