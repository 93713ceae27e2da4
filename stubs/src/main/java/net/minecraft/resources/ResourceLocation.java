// Stand-in for Minecraft's "namespace:path" id, part of the plain host of stubs/; not Mojang's code.
package net.minecraft.resources;

public class ResourceLocation {
    private final String namespace;
    private final String path;

    /** Parses "namespace:path"; text without ':' is a path in the "minecraft" namespace. */
    public ResourceLocation(String text) {
        int colon = text.indexOf(':');
        this.namespace = colon < 0 ? "minecraft" : text.substring(0, colon);
        this.path = text.substring(colon + 1);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ResourceLocation rl && toString().equals(rl.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }
}
