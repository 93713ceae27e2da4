// Stand-in for Minecraft's client recipe book, part of the plain host of stubs/; not Mojang's code.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.crafting.Recipe;

public class ClientRecipeBook {
    private List<Recipe<?>> collections;

    /** Builds the book from the recipes given: here, the book keeps them as its collections. */
    public void setupCollections(Iterable<Recipe<?>> recipes) {
        collections = new ArrayList<>();
        recipes.forEach(collections::add);
    }

    /** The recipes the book was built with, or null while it is not built. */
    public List<Recipe<?>> getCollections() {
        return collections;
    }
}
