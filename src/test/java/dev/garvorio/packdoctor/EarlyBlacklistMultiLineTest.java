/*
 * Checks that a pluginBlacklist array spread over several lines in the client toml is not applied
 * while only the mod is constructed: the aoa3 plugin stays, and the same list object comes back.
 */
package dev.garvorio.packdoctor;

import static example.ForgeHostExample.findPlugins;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Path;
import java.util.List;

import example.ForgeHostExample.ExamplePlugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Its own JVM: the early blacklist is read once per run and cached. */
class EarlyBlacklistMultiLineTest {
    @Test
    void multiLineArrayIsIgnored(@TempDir Path game) throws Exception {
        TestHost.constructedWithClientFile(game, "[jei]\npluginBlacklist = [\n  \"aoa3\"\n]\n");
        List<Object> plugins = List.of(new ExamplePlugin("aoa3:main", 0));
        assertSame(plugins, findPlugins(plugins));
    }
}
