// Stand-in for Minecraft's player inventory, part of the plain host of stubs/; not Mojang's code.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    /** 36 main slots, 4 armour slots and the offhand. */
    private final List<ItemStack> slots = new ArrayList<>(Collections.nCopies(41, ItemStack.f_41583_));

    /** getContainerSize */
    public int m_6643_() {
        return slots.size();
    }

    /** getItem */
    public ItemStack m_8020_(int slot) {
        return slots.get(slot);
    }

    /** setItem */
    public void m_6836_(int slot, ItemStack stack) {
        slots.set(slot, stack);
    }
}
