package dev.garvorio.packdoctor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.loading.FMLPaths;
import org.junit.jupiter.api.function.Executable;

/** Config files written as a user writes them, and the mod's log lines (slf4j-simple writes to System.err). */
final class TestHost {
    private TestHost() {
    }

    static void config(Path game, String file, String toml) throws IOException {
        Files.createDirectories(game.resolve("config"));
        Files.writeString(game.resolve("config").resolve(file), toml);
    }

    /** The host has constructed the mod, but not loaded its client config yet. */
    static void constructedWithClientFile(Path game, String toml) throws IOException {
        config(game, "packdoctor-client.toml", toml);
        FMLPaths.setGameDir(game);
        new PackDoctor();
    }

    static String log(Executable action) throws Throwable {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true));
        try {
            action.execute();
        } finally {
            System.setErr(err);
        }
        return out.toString();
    }
}
