// Stand-in for Minecraft's item type, part of the plain host of stubs/; not Mojang's code.
package net.minecraft.world.item;

public class Item {
}
