/*
 * Tests the JEI timing record. registerRecipes times each plugin over the host's sleep, the log
 * ranks the slowest, and config/packdoctor-timings.txt keeps one tab-separated uid and seconds
 * line per plugin after two leading lines. A later launch reads that file, and with
 * autoBlacklistOverSeconds set, findPlugins drops the plugins whose recorded time exceeds it.
 */
package dev.garvorio.packdoctor;

import static example.ForgeHostExample.findPlugins;
import static example.ForgeHostExample.registerRecipes;
import static example.ForgeHostExample.start;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import example.ForgeHostExample.ExamplePlugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PluginTimingTest {
    @TempDir
    Path game;

    @Test
    void timesAreLoggedAndKeptInTheTimingsFile() throws Throwable {
        start(game);
        String log = TestHost.log(() -> registerRecipes(List.of(new ExamplePlugin("slow:jei", 0.2),
                new ExamplePlugin("jei:minecraft", 0))));
        assertTrue(log.contains("Slowest JEI plugins this launch (top 2)"), log);
        List<String> lines = Files.readAllLines(game.resolve("config/packdoctor-timings.txt"));
        String slow = lines.get(2);
        // substring(9) skips "slow:jei" and its tab, eight characters plus one, leaving the
        // measured seconds, which must be at least the 0.2 slept.
        assertTrue(slow.startsWith("slow:jei\t") && Double.parseDouble(slow.substring(9)) >= 0.2, slow);
        assertTrue(lines.get(3).startsWith("jei:minecraft\t0.0"), lines.get(3));
    }

    @Test
    void pluginSlowerThanTheBudgetLastLaunchIsSkipped() throws Exception {
        // Recorded times of 2.5 and 0.1 seconds against a budget of 1 below: only slow:jei is
        // over.
        TestHost.config(game, "packdoctor-timings.txt", "slow:jei\t2.500\nfast:jei\t0.100\n");
        TestHost.config(game, "packdoctor-client.toml", "[jei]\nautoBlacklistOverSeconds = 1\n");
        start(game);
        List<Object> plugins = List.of(new ExamplePlugin("slow:jei", 0), new ExamplePlugin("fast:jei", 0));
        assertEquals("[fast:jei]", findPlugins(plugins).toString());

        // A budget of 0 turns the skip off, so both plugins are kept.
        TestHost.config(game, "packdoctor-client.toml", "[jei]\nautoBlacklistOverSeconds = 0\n");
        start(game);
        assertEquals(plugins, findPlugins(plugins));
    }
}
