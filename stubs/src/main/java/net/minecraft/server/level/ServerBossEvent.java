// Stand-in for the host's class net.minecraft.server.level.ServerBossEvent: only what the mod uses.
package net.minecraft.server.level;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.network.chat.Component;

/** A boss bar shown to a set of players. */
public class ServerBossEvent extends net.minecraft.world.BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();
    private final Set<ServerPlayer> view = Collections.unmodifiableSet(players);

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(name, color, overlay);
    }

    /** addPlayer */
    public void m_6543_(ServerPlayer p) { players.add(p); }

    /** removePlayer */
    public void m_6539_(ServerPlayer p) { players.remove(p); }

    /** removeAllPlayers */
    public void m_7706_() { players.clear(); }

    /** getPlayers */
    public Collection<ServerPlayer> m_8324_() { return view; }
}
