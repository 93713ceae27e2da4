package dev.garvorio.packdoctor;

import static example.ForgeHostExample.findPlugins;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import example.ForgeHostExample.ExamplePlugin;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** JEI asks before the client config is loaded: the blacklist is read from the toml on disk. */
class EarlyBlacklistTest {
    @Test
    void singleLineArrayIsReadUntilTheConfigLoads(@TempDir Path game) throws Exception {
        TestHost.constructedWithClientFile(game, "[jei]\n\tpluginBlacklist = [\"aoa3\", \"irons_spellbooks:jei_plugin\"]\n");
        List<Object> kept = findPlugins(List.of(new ExamplePlugin("aoa3:main", 0),
                new ExamplePlugin("irons_spellbooks:jei_plugin", 0), new ExamplePlugin("jei:minecraft", 0)));
        assertEquals("[jei:minecraft]", kept.toString());

        // The user then clears the list; once loaded, the empty list wins over the early read.
        TestHost.config(game, "packdoctor-client.toml", "[jei]\n\tpluginBlacklist = []\n");
        ModLoadingContext.get().loadConfigs(ModConfig.Type.CLIENT);
        List<Object> plugins = List.of(new ExamplePlugin("aoa3:main", 0));
        assertEquals(plugins, findPlugins(plugins));
    }
}
