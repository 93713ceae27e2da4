// Stand-in for Minecraft's NBT compound (string tags only), part of the plain host of stubs/; not Mojang's code.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag {
    private final Map<String, String> strings = new HashMap<>();

    public void putString(String key, String value) {
        strings.put(key, value);
    }

    /** getString: the value, or "" when the key is absent. */
    public String m_128461_(String key) {
        return strings.getOrDefault(key, "");
    }
}
