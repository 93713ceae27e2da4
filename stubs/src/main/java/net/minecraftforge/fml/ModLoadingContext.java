// Stand-in for Forge's mod loading context, part of the plain host of stubs/; not Forge's code.
package net.minecraftforge.fml;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.FMLPaths;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    private final Map<String, ModConfig> configs = new LinkedHashMap<>();

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        configs.put(fileName, new ModConfig(type, spec, fileName));
    }

    /** The host's part: loads every registered file of this type from FMLPaths.CONFIGDIR. */
    public void loadConfigs(ModConfig.Type type) {
        for (ModConfig config : configs.values()) {
            if (config.type() == type) {
                config.spec().load(FMLPaths.CONFIGDIR.get().resolve(config.fileName()));
            }
        }
    }
}
