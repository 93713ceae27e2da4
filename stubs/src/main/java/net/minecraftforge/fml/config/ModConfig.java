// Stand-in for Forge's mod config registration, part of the plain host of stubs/; not Forge's code.
package net.minecraftforge.fml.config;

import net.minecraftforge.common.ForgeConfigSpec;

public record ModConfig(Type type, ForgeConfigSpec spec, String fileName) {
    public enum Type { CLIENT, COMMON, SERVER }
}
