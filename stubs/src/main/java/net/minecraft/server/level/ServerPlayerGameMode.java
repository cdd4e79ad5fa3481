// Stand-in for the host's class net.minecraft.server.level.ServerPlayerGameMode: only what the mod uses.
package net.minecraft.server.level;

/** The player's game mode: survival, creative, adventure or spectator. */
public class ServerPlayerGameMode {
    protected final ServerPlayer player;
    private String mode = "survival";

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public String modeInternal() { return mode; }

    public void changeGameModeInternal(String mode) {
        this.mode = mode;
        player.setGameModeInternal(mode);
    }
}
