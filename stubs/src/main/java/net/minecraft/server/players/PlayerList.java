// Stand-in for Minecraft's list of online players, part of the plain host of stubs/; not Mojang's code.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    /** getPlayers: the players online; the host adds and removes them. */
    public List<ServerPlayer> m_11314_() {
        return players;
    }
}
