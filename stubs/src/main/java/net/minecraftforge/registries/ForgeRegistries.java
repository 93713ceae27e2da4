// Stand-in for Forge's registries, part of the plain host of stubs/; not Forge's code.
package net.minecraftforge.registries;

import net.minecraft.world.item.Item;

public final class ForgeRegistries {
    private ForgeRegistries() {
    }

    public static final ForgeRegistry<Item> ITEMS = new ForgeRegistry<>();
}
