package com.lorvetia.horror;

import com.lorvetia.Config;
import com.lorvetia.lore.RulesEvents;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * La ENTRADA del mod al juego.
 *
 *  · Gracias: al entrar, el mensaje de agradecimiento en azul (si está activo en
 *    la config).
 *  · La BRÚJULA y el LIBRITO de reglas, cada uno si falta; lo entregado se avisa.
 *  · HAST: si el librito se acaba de entregar (y HAST está activo) queda pendiente
 *    un aviso, que sale a los 7 s de entrar. Cada aviso una sola vez.
 */
@Mod.EventBusSubscriber(modid = "lorvetia")
public final class WelcomeEvents
{
    /** Marca en el tag del jugador que falta el aviso de HAST. */
    static final String PENDING = "hastJoinPending";
    /** Demora del aviso de HAST tras entrar (7 s). */
    public static final int JOIN_DELAY_TICKS = 140;

    private WelcomeEvents() {}

    /** Lo que se entregó al entrar. */
    public record Gifts(boolean compass, boolean book) {}

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent e)
    {
        // Only server-side players are welcomed.
        if (e.getEntity() instanceof ServerPlayer sp) welcome(sp);
    }

    /** La línea de las gracias, suelta. */
    public static Component thanksMessage()
    {
        // This builds three blue lines: the title, then the names in bold, then the closing line
        // in italic.
        return Component.m_237115_("message.lorvetia.thanks.title")
                .m_130940_(ChatFormatting.BLUE)
                .m_7220_(Component.m_237113_("\n"))
                .m_7220_(Component.m_237115_("message.lorvetia.thanks.names")
                        .m_130944_(ChatFormatting.BLUE, ChatFormatting.BOLD))
                .m_7220_(Component.m_237113_("\n"))
                .m_7220_(Component.m_237115_("message.lorvetia.thanks.line")
                        .m_130944_(ChatFormatting.BLUE, ChatFormatting.ITALIC));
    }

    /** Entrada: gracias (si procede) + brújula/librito si faltan + aviso de HAST si corresponde. */
    public static Gifts welcome(ServerPlayer sp)
    {
        // La config permite apagar el mensaje para todos; el modo animlab lo suprime.
        if (Config.THANKS_MESSAGE.get() && !Boolean.getBoolean("lorvetia.animlab"))
            sp.m_213846_(thanksMessage());

        // La BRÚJULA y el librito: si FALTAN, SE ENTREGAN y se avisa.
        boolean compass = CompassEvents.giveIfFirstTime(sp, false, false);
        // The book flag is true only when the book was handed over on this login, and only then
        // does HAST get marked pending.
        boolean book = RulesEvents.giveIfNew(sp, false);
        // This runs on every login, whether or not anything was given.
        RulesEvents.upgradeStale(sp);
        if (compass || book)
        {
            // Getting both items uses a single combined message instead of two.
            String key = compass && book ? "message.lorvetia.gifts.given"
                    : compass ? "message.lorvetia.compass.given" : "message.lorvetia.rules.given";
            sp.m_213846_(Component.m_237115_(key).m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        }

        PlayerHorror h = PlayerHorror.of(sp);
        // HAST activo + librito RECIEN recibido → queda pendiente el aviso.
        if (book && Config.HAST_ENABLED.get())
        {
            // The pending flag is kept in the player's saved data. A logout before the 7 s delay
            // keeps it, and the next login schedules the notice again.
            h.raw().m_128379_(PENDING, true);
            h.save();
        }
        // Y se programa SIEMPRE que haya algo pendiente y no esté en animlab
        // (pendiente de una carga anterior incluida).
        if (h.raw().m_128471_(PENDING) && !Boolean.getBoolean("lorvetia.animlab")) scheduleHastJoin(sp);
        return new Gifts(compass, book);
    }

    /** ¿Está pendiente el aviso de HAST para este jugador? */
    public static boolean hastJoinPending(ServerPlayer sp)
    {
        return PlayerHorror.of(sp).raw().m_128471_(PENDING);
    }

    private static void scheduleHastJoin(ServerPlayer sp)
    {
        // The task captures the server and UUID rather than the player object, so after 140 ticks
        // it looks up whoever is online under that id.
        MinecraftServer server = sp.f_8924_;
        UUID id = sp.m_20148_();
        ServerTasks.schedule(server, JOIN_DELAY_TICKS, () ->
        {
            ServerPlayer p = server.m_6846_().m_11259_(id);
            // If the player has gone, nothing is sent and the flag stays for the next login.
            if (p != null) announceHastJoined(p);
        });
    }

    /**
     * Manda el aviso de HAST si está pendiente y lo limpia.
     *
     * @return si llegó a mandarse.
     */
    public static boolean announceHastJoined(ServerPlayer sp)
    {
        PlayerHorror h = PlayerHorror.of(sp);
        // The flag is checked here, so two scheduled tasks for the same player still send only one
        // notice.
        if (!h.raw().m_128471_(PENDING)) return false;
        // The flag is cleared and saved before sending, so the notice fires at most once.
        h.raw().m_128473_(PENDING);
        h.save();
        sp.m_213846_(Component.m_237115_("message.lorvetia.hast.joined").m_130940_(ChatFormatting.YELLOW));
        return true;
    }
}
