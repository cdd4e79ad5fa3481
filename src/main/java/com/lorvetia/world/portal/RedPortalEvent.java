package com.lorvetia.world.portal;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/**
 * События Красного портала на шине Forge: игрок, уровень и позиция разрыва.
 */
public class RedPortalEvent extends Event {
    private final ServerPlayer player;
    private final ServerLevel level;
    private final BlockPos pos;

    protected RedPortalEvent(ServerPlayer player, ServerLevel level, BlockPos pos) {
        this.player = player;
        this.level = level;
        this.pos = pos;
    }

    public ServerPlayer getPlayer() { return player; }
    public ServerLevel getLevel() { return level; }
    public BlockPos getPos() { return pos; }

    /** Разрыв зажжён красным. Только уведомление, отменить нельзя. */
    public static class Activated extends RedPortalEvent {
        public Activated(ServerPlayer player, ServerLevel level, BlockPos pos) {
            super(player, level, pos);
        }
    }

    /** Игрок вошёл в красный разрыв. Отмена означает, что слушатель сам увёл игрока. */
    @Cancelable
    public static class Entered extends RedPortalEvent {
        public Entered(ServerPlayer player, ServerLevel level, BlockPos pos) {
            super(player, level, pos);
        }
    }
}
