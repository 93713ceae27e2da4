/*
 * Checks how the timings file is rewritten. The comment line, the non-numeric time and the line
 * with an empty uid are dropped, and the duplicate old:jei keeps its later 4.000. The new plugin's
 * line follows, so the file ends with four lines counting the two leading ones.
 */
package dev.garvorio.packdoctor;

import static example.ForgeHostExample.registerRecipes;
import static example.ForgeHostExample.start;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import example.ForgeHostExample.ExamplePlugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TimingsFileTest {
    @Test
    void previousEntriesAreMergedAndBadLinesDropped(@TempDir Path game) throws Exception {
        TestHost.config(game, "packdoctor-timings.txt",
                "# a comment\t9.0\nold:jei\t3.000\nbad:jei\tslow\n\t1.0\nold:jei\t4.000\n");
        start(game);
        registerRecipes(List.of(new ExamplePlugin("new:jei", 0)));
        List<String> lines = Files.readAllLines(game.resolve("config/packdoctor-timings.txt"));
        assertEquals(4, lines.size(), lines.toString());
        assertEquals("old:jei\t4.000", lines.get(2));
        // "new:jei\t0.0" is eleven characters, so only the start of the measured time is compared,
        // since its later digits vary from run to run.
        assertEquals("new:jei\t0.0", lines.get(3).substring(0, 11));
    }
}
