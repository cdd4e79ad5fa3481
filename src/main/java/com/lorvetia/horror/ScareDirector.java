package com.lorvetia.horror;

import com.lorvetia.network.JumpscarePacket;
import com.lorvetia.network.ModNetwork;
import com.lorvetia.network.ScreenEffectPacket;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;

/**
 * Pacer del susto. DOS capas:
 *
 *  · full(): el susto completo de la criatura (JumpscarePacket), con enfriamiento
 *    propio y sin repetir la familia anterior.
 *  · minor(): el RASGUÑO breve de pantalla (ScreenEffectPacket). Tipos: 0 rojo,
 *    1 invertido, 2 vuelco, 3 sting, 4 silueta. No repite el tipo anterior.
 *
 * Regla de oro: el jumpscare es el MOMENTO, el rojo es el RUIDO. El rojo no
 * enfría el susto grande (no hay cooldown compartido con él).
 *
 * Las familias 6, 8 y 9 no tienen full: solo aportan rasguños.
 */
public final class ScareDirector
{
    /** Tipos de rasguño. */
    public static final int MINOR_RED       = 0;
    public static final int MINOR_INVERT    = 1;
    public static final int MINOR_ROLL      = 2;
    public static final int MINOR_STING     = 3;
    public static final int MINOR_SILHOUETTE = 4;
    public static final int MINOR_TYPES     = 5;
    /** Cantidad de imágenes distintas. */
    public static final int IMAGES          = 6;

    private static final long FULL_COOLDOWN   = 6000L; // 5 min entre fulls
    private static final long MINOR_COOLDOWN  = 700L;
    /** 12 min de piso entre imágenes. */
    private static final long IMAGE_COOLDOWN  = 14400L;

    /** ¿Esta familia tiene full? (el resto solo aporta ruido). */
    public static boolean hasFull(int creatureType)
    {
        return creatureType != JumpscarePacket.ARCHIVIST && creatureType != JumpscarePacket.WEAVER && creatureType != JumpscarePacket.CHOIR;
    }

    /** Encuentro confirmado: decide rojo-sutil o full-con-enfriamiento. Devuelve ¿hubo full? */
    public static boolean onEncounter(ServerPlayer p, int creatureType, boolean sawItComing)
    {
        if (!hasFull(creatureType))
        {
            // Families without a full only ever get a minor here, at a 30% chance.
            minor(p, 0.3F);
            return false;
        }

        CompoundTag t = p.getPersistentData();
        long now    = p.m_9236_().m_46467_();
        long last   = t.m_128454_("swLastScare");
        // A stored time of 0 means no full has fired yet. Otherwise more than FULL_COOLDOWN ticks
        // (6000, five minutes at 20 ticks a second) must have passed; the check is strict, so
        // exactly 6000 is still cooling.
        boolean cool  = last == 0 || now - last > FULL_COOLDOWN;
        // -1 when no full has fired yet, so the first full may be any family.
        int lastType  = t.m_128441_("swLastScareType") ? t.m_128451_("swLastScareType") : -1;
        // A creature the player saw coming gets a 3% roll; an unseen one gets 10%.
        float chance  = sawItComing ? 0.03F : 0.10F;

        if (cool && creatureType != lastType && p.m_217043_().m_188501_() < chance)
        {
            full(p, creatureType);
            return true;
        }
        minor(p, 0.18F);
        return false;
    }

    /** Fuerza el susto completo con esta familia (sin full: rasguño seguro). */
    public static void full(ServerPlayer p, int creatureType)
    {
        if (!hasFull(creatureType))
        {
            minor(p, 1.0F);
            return;
        }

        ModNetwork.send(p, new JumpscarePacket(creatureType));
        CompoundTag t = p.getPersistentData();
        // full() does not check its own cooldown; it only records the time and family that
        // onEncounter reads back.
        t.m_128356_("swLastScare", p.m_9236_().m_46467_());
        t.m_128405_("swLastScareType", creatureType);
    }

    /**
     * Rasguño de color. {@code chance} 0-1; devuelve si disparó. Respeta su
     * enfriamiento y no repite el tipo anterior.
     */
    public static boolean minor(ServerPlayer p, float chance)
    {
        CompoundTag t = p.getPersistentData();
        long now = p.m_9236_().m_46467_();
        // A missing key reads as 0, which counts as "never", so the first minor is never blocked
        // by the cooldown.
        if (now - t.m_128454_("swLastMinor") < MINOR_COOLDOWN && t.m_128454_("swLastMinor") != 0) return false;

        RandomSource r = p.m_217043_();
        // The random gate comes after the cooldown check and before any state is written. A chance
        // of 1.0 always passes, which is how full() forces a minor.
        if (r.m_188501_() >= chance) return false;

        int last = t.m_128441_("swLastMinorType") ? t.m_128451_("swLastMinorType") : -1;
        int type = r.m_188503_(MINOR_TYPES);
        // Only on a clash, the shift of 1 + (0..3) lands on one of the other four types. For
        // example, last 3 and a draw of 2 give (3+1+2)%5 = 1.
        if (type == last) type = (type + 1 + r.m_188503_(MINOR_TYPES - 1)) % MINOR_TYPES;

        t.m_128356_("swLastMinor", now);
        t.m_128405_("swLastMinorType", type);
        ModNetwork.send(p, new ScreenEffectPacket(ScreenEffectPacket.SCARE_MINOR, type));
        return true;
    }

    /** Rasguño FORZADO de un tipo (enfriamiento a la mitad). */
    public static boolean minorOf(ServerPlayer p, int type)
    {
        CompoundTag t = p.getPersistentData();
        long now = p.m_9236_().m_46467_();
        // This uses half the cooldown (350 ticks), with no chance roll and no repeat check. It
        // still records the type, so the next minor() will avoid it.
        if (now - t.m_128454_("swLastMinor") < MINOR_COOLDOWN / 2 && t.m_128454_("swLastMinor") != 0) return false;
        t.m_128356_("swLastMinor", now);
        t.m_128405_("swLastMinorType", type);
        ModNetwork.send(p, new ScreenEffectPacket(ScreenEffectPacket.SCARE_MINOR, type));
        return true;
    }

    // ---------------------------------------------------------------------
    // IMÁGENES
    // ---------------------------------------------------------------------

    /**
     * A baja probabilidad (1 en {@code oneIn}), y fuera de enfriamiento,
     * dispara una imagen.
     */
    public static void maybeImage(ServerPlayer p, int oneIn)
    {
        RandomSource r = p.m_217043_();
        // oneIn must be at least 1, and 1 passes every time. The roll is used up even if the
        // cooldown below then blocks.
        if (r.m_188503_(oneIn) != 0) return;

        CompoundTag t = p.getPersistentData();
        long now = p.m_9236_().m_46467_();
        // The cooldown is 14400 ticks. A missing timestamp (0) never blocks.
        if (t.m_128454_("swLastImage") != 0 && now - t.m_128454_("swLastImage") < IMAGE_COOLDOWN) return;

        image(p, r);
    }

    /**
     * Dispara UNA imagen ya, evitando las que salieron en las últimas 3, y
     * refresca el enfriamiento.
     */
    public static void image(ServerPlayer p, RandomSource r)
    {
        CompoundTag t = p.getPersistentData();
        // A missing key gives an empty history, so the first image can be any of the six.
        int[] hist = t.m_128465_("swImgHist");
        int img = -1;
        // The history holds at most 3 of the 6 images, so at least 3 are always free. The 20 tries
        // only bound the loop.
        for (int tries = 0; tries < 20 && img < 0; tries++)
        {
            int c = r.m_188503_(IMAGES);
            boolean repetido = false;
            for (int h : hist) if (h == c) repetido = true;
            if (!repetido) img = c;
        }
        // fallback: si no salió ninguna fuera del historial, cualquiera sirve.
        if (img < 0) img = r.m_188503_(IMAGES);

        // Historial corrido: la más reciente primero, hasta 3.
        int[] nh = new int[Math.min(3, hist.length + 1)];
        // Newest first, keeping up to 3. For example, history [2,5,1] plus image 4 becomes
        // [4,2,5]; an empty history becomes [img].
        nh[0] = img;
        for (int i = 1; i < nh.length; i++) nh[i] = hist[i - 1];
        t.m_128385_("swImgHist", nh);

        t.m_128356_("swLastImage", p.m_9236_().m_46467_());
        ModNetwork.send(p, new ScreenEffectPacket(ScreenEffectPacket.SCARE_IMAGE, img));
    }

    private ScareDirector() {}
}
