// Stand-in for Minecraft's recipe type, part of the plain host of stubs/; not Mojang's code.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;

public interface Recipe<C> {
    /** getId */
    ResourceLocation m_6423_();
}
