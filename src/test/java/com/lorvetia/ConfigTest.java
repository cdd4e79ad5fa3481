package com.lorvetia;

import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import com.lorvetia.horror.PlayerHorror;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.StandInLoader;
import net.minecraftforge.fml.config.ModConfig;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** config/lorvetia-common.toml holds the defaults, and a value edited there is the one the director uses. */
class ConfigTest {
    @Test
    void editedGracePeriodDelaysTheFirstEvents(@TempDir Path dir) throws Exception {
        Path toml = TestWorld.gameDir().resolve("config/lorvetia-common.toml");
        String defaults = Files.readString(toml);
        // Each section is its own top-level table (every push popped), grace at its default.
        assertTrue(defaults.matches("(?s).*\\[overworld]\\s[^\\[]*gracePeriodMinutes = 20\\s.*\\[thanks]\\s+#[^\\n]*\\n\\s*showOnJoin = true.*"),
                defaults);
        ModConfig common = ModLoadingContext.get().getConfigs().stream()
                .filter(c -> c.getSpec() == Config.SPEC).findFirst().orElseThrow();
        try {
            Files.writeString(toml, defaults.replace("gracePeriodMinutes = 20", "gracePeriodMinutes = 600"));
            common.load(StandInLoader.configDir()); // the game reloads an edited config file
            try (TestWorld w = TestWorld.open(dir)) {
                ServerPlayer p = w.login();
                w.tick(21);
                PlayerHorror h = PlayerHorror.of(p);
                assertNotEquals(0L, h.firstSeen());
                long grace = 600 * 1200L; // with the default 20 minutes every first event comes before 130000 ticks
                assertTrue(h.nextMacabre() - h.firstSeen() >= grace, "macabre " + (h.nextMacabre() - h.firstSeen()));
                assertTrue(h.nextVisitor() - h.firstSeen() >= grace);
                assertTrue(h.nextHanged() - h.firstSeen() >= grace);
                assertTrue(h.nextAmbient() - h.firstSeen() >= grace / 2);
            }
        } finally {
            Files.writeString(toml, defaults);
            common.load(StandInLoader.configDir());
        }
    }
}
