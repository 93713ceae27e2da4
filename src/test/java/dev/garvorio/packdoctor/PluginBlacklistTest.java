/*
 * Tests JEI plugin filtering and logging through findPlugins, with the client toml written and
 * then loaded by start. A full uid drops only that plugin, while a bare entry such as "AOA3" drops
 * the aoa3 namespace's plugin despite the case difference. A list with nothing to drop comes back
 * as the same object.
 */
package dev.garvorio.packdoctor;

import static example.ForgeHostExample.findPlugins;
import static example.ForgeHostExample.start;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import example.ForgeHostExample.ExamplePlugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PluginBlacklistTest {
    @TempDir
    Path game;

    @Test
    void uidAndModIdEntriesDropTheirPlugins() throws Exception {
        TestHost.config(game, "packdoctor-client.toml",
                "[jei]\npluginBlacklist = [\"irons_spellbooks:jei_plugin\", \"AOA3\"]\n");
        start(game);
        List<Object> kept = findPlugins(List.of(new ExamplePlugin("irons_spellbooks:jei_plugin", 0),
                new ExamplePlugin("irons_spellbooks:other", 0), new ExamplePlugin("aoa3:main", 0),
                new ExamplePlugin("jei:minecraft", 0)));
        assertEquals("[irons_spellbooks:other, jei:minecraft]", kept.toString());

        List<Object> none = List.of(new ExamplePlugin("jei:minecraft", 0));
        assertSame(none, findPlugins(none));
    }

    @Test
    void logJeiPluginsLogsEveryUid() throws Throwable {
        TestHost.config(game, "packdoctor-client.toml", "[jei]\nlogJeiPlugins = true\n");
        start(game);
        String log = TestHost.log(() -> findPlugins(List.of(new ExamplePlugin("jei:minecraft", 0),
                new ExamplePlugin("aoa3:main", 0))));
        // Each logged line holds the uid and, in brackets, the plugin's class name.
        assertTrue(log.contains("JEI plugin: jei:minecraft (example.ForgeHostExample$ExamplePlugin)"), log);
        assertTrue(log.contains("JEI plugin: aoa3:main"), log);
    }
}
