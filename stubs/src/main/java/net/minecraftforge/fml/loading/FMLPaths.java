// Stand-in for Forge's game paths, part of the plain host of stubs/; not Forge's code.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    private static Path gameDir = Path.of("");

    /** The host sets the game directory; the working directory until then. */
    public static void setGameDir(Path dir) {
        gameDir = dir;
    }

    /** The game directory's config/ folder. */
    public Path get() {
        return gameDir.toAbsolutePath().resolve("config");
    }
}
