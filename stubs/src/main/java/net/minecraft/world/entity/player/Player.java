// Stand-in for Minecraft's player entity, part of the plain host of stubs/; not Mojang's code.
package net.minecraft.world.entity.player;

import java.util.UUID;

import com.mojang.authlib.GameProfile;

public class Player {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory();

    public Player(GameProfile profile) {
        this.profile = profile;
    }

    /** getGameProfile */
    public GameProfile m_36316_() {
        return profile;
    }

    /** getUUID */
    public UUID m_20148_() {
        return profile.getId();
    }

    /** getInventory */
    public Inventory m_150109_() {
        return inventory;
    }
}
