/*
 * Tests the join item blocker through the example host's server: a player joins holding items,
 * server ticks run, and the test reads what is left in the inventory. Each test writes
 * packdoctor-common.toml with blockedJoinItems and the window length in ticks, then calls start.
 * The server field is shared by the helpers, and JUnit makes a new test instance, and so a new
 * server, for each test.
 */
package dev.garvorio.packdoctor;

import static example.ForgeHostExample.inventory;
import static example.ForgeHostExample.join;
import static example.ForgeHostExample.post;
import static example.ForgeHostExample.stack;
import static example.ForgeHostExample.start;
import static example.ForgeHostExample.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JoinItemBlockerTest {
    @TempDir
    Path game;

    private final MinecraftServer server = new MinecraftServer();

    private void blocked(String items, int ticks) throws Exception {
        // The entries are pasted in as raw TOML string literals, quotes included, between the
        // array brackets.
        TestHost.config(game, "packdoctor-common.toml",
                "[items]\nblockedJoinItems = [" + items + "]\nblockedJoinItemsTicks = " + ticks + "\n");
        start(game);
    }

    /** Puts a blocked stack back in the player's first slot. */
    private static void grant(ServerPlayer player) {
        player.m_150109_().m_6836_(0, stack("minecraft:bread"));
    }

    /** Ticks until the stack in the first slot is gone; the number of ticks that took. */
    private int ticksUntilRemoved(ServerPlayer player) {
        // Ticks one at a time and returns how many it took, for example 5 when the stack is gone
        // after the fifth tick; more than 40 fails the test.
        for (int ticks = 1; ticks <= 40; ticks++) {
            tick(server, 1);
            if (inventory(player).isEmpty()) return ticks;
        }
        throw new AssertionError("not removed within 40 ticks");
    }

    @Test
    void blockedStacksAreRemovedAtLoginAndEntriesChecked() throws Throwable {
        // An exact id, a namespace wildcard, a book id matched against the patchouli:book tag, and
        // "guidebook", which has no ':' and which the log reports as ignored; only dirt and the
        // guide book tagged other:book remain.
        blocked("\"minecraft:bread\", \"simplyswords:*\", \"mymod:manual\", \"guidebook\"", 1200);
        String log = TestHost.log(() -> assertEquals(List.of("minecraft:dirt", "patchouli:guide_book@other:book"),
                inventory(join(server, List.of("minecraft:bread", "simplyswords:longsword", "minecraft:dirt",
                        "patchouli:guide_book@mymod:manual", "patchouli:guide_book@other:book")))));
        assertTrue(log.contains("IGNORING blockedJoinItems entry \"guidebook\""), log);
        assertTrue(log.contains("EVERY item from 'simplyswords' will be DELETED"), log);
    }

    /** A player past the join window whose re-granted stack was just removed on a 40-tick sweep,
     *  which re-arms the window for 20 ticks. */
    private ServerPlayer reArmedOn40TickSweep() throws Exception {
        blocked("\"minecraft:bread\"", 20);
        ServerPlayer player = join(server, List.of());
        // With a 20-tick window, 40 ticks put the player past it, so the re-grant that follows is
        // removed only on a 40-tick sweep.
        tick(server, 40);
        grant(player);
        ticksUntilRemoved(player);
        return player;
    }

    @Test
    void reGrantsAreSweptFastInsideTheWindowAndEvery40TicksAfterIt() throws Exception {
        ServerPlayer player = reArmedOn40TickSweep();
        grant(player);
        // Inside the re-armed window the re-granted stack is gone by the fifth tick.
        assertEquals(5, ticksUntilRemoved(player));
        tick(server, 35);                  // past the re-armed window, on the next 40-tick sweep
        grant(player);
        // Thirty-nine ticks in, the stack is still held; the fortieth tick's sweep removes it.
        tick(server, 39);
        assertEquals(List.of("minecraft:bread"), inventory(player));
        tick(server, 1);
        assertEquals(List.of(), inventory(player));
    }

    @Test
    void removalLoggingStopsAtTheReArmLimitUntilLogout() throws Throwable {
        blocked("\"minecraft:bread\"", 20);
        ServerPlayer player = join(server, List.of());
        String log = TestHost.log(() -> {
            for (int i = 0; i < 4; i++) {
                grant(player);
                ticksUntilRemoved(player);
            }
        });
        // Four removals but only three "Removed 1x" lines, because logging stops at the re-arm
        // limit; the split length minus one counts the occurrences.
        assertEquals(3, log.split("Removed 1x").length - 1, log);
        assertTrue(log.contains("being re-granted continuously for Steve"), log);

        // Logout clears the limit, so the next removal is logged again.
        post(new PlayerEvent.PlayerLoggedOutEvent(player));
        grant(player);
        assertTrue(TestHost.log(() -> ticksUntilRemoved(player)).contains("Removed 1x minecraft:bread"));
    }

    @Test
    void logoutEndsTheWindow() throws Exception {
        ServerPlayer player = reArmedOn40TickSweep();
        post(new PlayerEvent.PlayerLoggedOutEvent(player));
        grant(player);
        // Inside a window the stack would be gone within 5 ticks; after logout it is still held.
        tick(server, 5);
        assertEquals(List.of("minecraft:bread"), inventory(player));
    }
}
