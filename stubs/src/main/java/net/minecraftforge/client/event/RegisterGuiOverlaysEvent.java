// Stand-in for the host's class net.minecraftforge.client.event.RegisterGuiOverlaysEvent: only what the mod uses.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;

/**
 * Keeps the GUI overlays in drawing order (first drawn first). The game's own overlays are in the
 * list too (they draw nothing); mods' ids are namespaced with the mod id given to the constructor.
 * Registering an id again moves and replaces it.
 */
public class RegisterGuiOverlaysEvent extends net.minecraftforge.eventbus.api.Event {
    private static final List<ResourceLocation> ORDER = new ArrayList<>();
    private static final Map<ResourceLocation, IGuiOverlay> OVERLAYS = new LinkedHashMap<>();
    static {
        for (VanillaGuiOverlay o : VanillaGuiOverlay.values()) {
            ORDER.add(o.id());
            OVERLAYS.put(o.id(), o.overlay());
        }
    }

    private final String namespace;

    public RegisterGuiOverlaysEvent(String modId) {
        this.namespace = modId;
    }

    public void registerAboveAll(String id, IGuiOverlay overlay) {
        put(ORDER.size(), id, overlay);
    }

    public void registerBelowAll(String id, IGuiOverlay overlay) {
        put(0, id, overlay);
    }

    public void registerAbove(ResourceLocation other, String id, IGuiOverlay overlay) {
        int i = ORDER.indexOf(other);
        if (i < 0) throw new IllegalArgumentException("Unknown overlay " + other);
        put(i + 1, id, overlay);
    }

    public void registerBelow(ResourceLocation other, String id, IGuiOverlay overlay) {
        int i = ORDER.indexOf(other);
        if (i < 0) throw new IllegalArgumentException("Unknown overlay " + other);
        put(i, id, overlay);
    }

    private void put(int index, String id, IGuiOverlay overlay) {
        ResourceLocation key = new ResourceLocation(namespace, id);
        int old = ORDER.indexOf(key);
        if (old >= 0) {
            ORDER.remove(old);
            if (old < index) index--;
        }
        ORDER.add(index, key);
        OVERLAYS.put(key, overlay);
    }

    /** Ids in drawing order. */
    public static List<ResourceLocation> order() { return Collections.unmodifiableList(ORDER); }

    public static IGuiOverlay get(ResourceLocation id) { return OVERLAYS.get(id); }

    /** Overlays in drawing order. */
    public static Map<ResourceLocation, IGuiOverlay> overlays() {
        Map<ResourceLocation, IGuiOverlay> m = new LinkedHashMap<>();
        for (ResourceLocation id : ORDER) m.put(id, OVERLAYS.get(id));
        return m;
    }
}
