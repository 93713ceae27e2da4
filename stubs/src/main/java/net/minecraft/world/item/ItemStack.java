// Stand-in for Minecraft's item stack, part of the plain host of stubs/; not Mojang's code.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;

public class ItemStack {
    /** EMPTY: the one empty stack. */
    public static final ItemStack f_41583_ = new ItemStack(null, 0);

    private final Item item;
    private final int count;
    private CompoundTag tag;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public void setTag(CompoundTag tag) {
        this.tag = tag;
    }

    /** isEmpty */
    public boolean m_41619_() {
        return item == null || count <= 0;
    }

    /** getItem */
    public Item m_41720_() {
        return item;
    }

    /** getCount */
    public int m_41613_() {
        return count;
    }

    /** getTag: the stack's tag, or null when it has none. */
    public CompoundTag m_41783_() {
        return tag;
    }
}
