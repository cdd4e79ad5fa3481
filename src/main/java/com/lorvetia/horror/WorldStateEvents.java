package com.lorvetia.horror;

import com.lorvetia.entity.base.HorrorCreature;
import com.lorvetia.entity.boss.EyeBossEntity;
import com.lorvetia.network.ModNetwork;
import com.lorvetia.network.WorldStatePacket;
import com.lorvetia.world.labyrinth.LabyrinthHelp;
import com.lorvetia.world.labyrinth.LabyrinthProgress;
import com.lorvetia.world.labyrinth.Theme;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Estado de mundo compartido.
 *
 *  · Limpia las criaturas que cazan al jugador cuando se va de un nivel con tema
 *    (muere, cambia de dimensión o se desconecta).
 *  · Reinicia la ayuda y sincroniza el progreso del laberinto.
 *  · Al entrar, sincroniza la bandera del jefe derrotado.
 */
@Mod.EventBusSubscriber(modid = "lorvetia")
public final class WorldStateEvents
{
    /**
     * Descarta las criaturas de horror de {@code level} que sean ecos o cacen a
     * {@code player}; si no queda otro jugador vivo, todas. Nunca toca al jefe.
     * Solo actúa en niveles con tema.
     */
    public static void releaseHunters(ServerLevel level, UUID player)
    {
        // Levels without a theme are never touched.
        if (Theme.of(level) == null) return;
        // "Alone" counts only other players in this level who are still alive; the leaving player
        // is excluded by UUID.
        boolean alone = level.m_6907_().stream().noneMatch(p -> !p.m_20148_().equals(player) && p.m_6084_());
        List<Entity> gone = new ArrayList<>();
        // A creature is removed if it is an echo, or hunts this player, or no one else remains.
        // The eye boss is never removed.
        for (Entity e : level.m_8583_())
            if ((e instanceof HorrorCreature hc)
                    && (!(e instanceof EyeBossEntity)
                    && (hc.isEcho() || hc.isHunting(player) || alone))) gone.add(e);
        // Se juntan primero y se descartan después para no tocar la iteración.
        gone.forEach(Entity::m_146870_);
    }

    /** Al morir. */
    @SubscribeEvent
    public static void onDeath(LivingDeathEvent e)
    {
        // This cleans the level the player died in.
        if (e.getEntity() instanceof ServerPlayer sp)
            releaseHunters(sp.m_284548_(), sp.m_20148_());
    }

    /** Al cambiar de dimensión: se limpia el nivel de origen. */
    @SubscribeEvent
    public static void onChangeDim(PlayerEvent.PlayerChangedDimensionEvent e)
    {
        if (e.getEntity() instanceof ServerPlayer sp)
        {
            // The origin level may be missing; then only the help reset and progress sync run.
            ServerLevel from = sp.f_8924_.m_129880_(e.getFrom());
            if (from != null) releaseHunters(from, sp.m_20148_());
            // Help and progress are reset and resynced on every dimension change, whether or not
            // the origin was themed.
            LabyrinthHelp.reset(sp);
            LabyrinthProgress.sync(sp);
            return;
        }
    }

    /** Al revivir. */
    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent e)
    {
        if (e.getEntity() instanceof ServerPlayer sp)
        {
            LabyrinthHelp.reset(sp);
            LabyrinthProgress.sync(sp);
        }
    }

    /** Al desconectarse. */
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent e)
    {
        // This cleans the level the player was in at logout.
        if (e.getEntity() instanceof ServerPlayer sp)
            releaseHunters(sp.m_284548_(), sp.m_20148_());
    }

    /** Al conectar: manda la bandera del jefe y el progreso del laberinto. */
    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent e)
    {
        if (e.getEntity() instanceof ServerPlayer sp)
        {
            // The second field is always false from this login sync.
            ModNetwork.send(sp, new WorldStatePacket(WorldHorrorData.get(sp.f_8924_).bossDefeated(), false));
            LabyrinthProgress.sync(sp);
        }
    }

    private WorldStateEvents() {}
}
