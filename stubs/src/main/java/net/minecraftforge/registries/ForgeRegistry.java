// Stand-in for a Forge registry, part of the plain host of stubs/; not Forge's code.
package net.minecraftforge.registries;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> {
    private final Map<V, ResourceLocation> keys = new IdentityHashMap<>();

    public void register(ResourceLocation key, V value) {
        keys.put(value, key);
    }

    /** The id the value was registered under, or null when it is not registered. */
    public ResourceLocation getKey(V value) {
        return keys.get(value);
    }
}
