// Stand-in for Minecraft's server-side player, part of the plain host of stubs/; not Mojang's code.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public ServerPlayer(GameProfile profile) {
        super(profile);
    }
}
