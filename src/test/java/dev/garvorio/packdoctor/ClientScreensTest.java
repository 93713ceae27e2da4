/*
 * Drives the client-side handlers through the example host: the recipe book can be skipped
 * outright or built without one mod's recipes, and the sidebar groups can be hidden. Each test
 * writes packdoctor-client.toml into a temporary game directory and then calls start, so the
 * setting is loaded before the host call it affects.
 */
package dev.garvorio.packdoctor;

import static example.ForgeHostExample.recipeBook;
import static example.ForgeHostExample.sidebar;
import static example.ForgeHostExample.start;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import example.ForgeHostExample.ExampleRecipe;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientScreensTest {
    @TempDir
    Path game;

    /** A recipe whose id cannot be had. */
    record UnresolvedRecipe() implements Recipe<Object> {
        @Override
        public ResourceLocation m_6423_() {
            // Any attempt to read this recipe's id throws, and the blacklist test expects the
            // recipe to be kept, not dropped and not failing the build.
            throw new IllegalStateException("no id");
        }
    }

    @Test
    void disableRecipeBookSkipsBuildingIt() throws Exception {
        TestHost.config(game, "packdoctor-client.toml", "[recipeBook]\ndisableRecipeBook = true\n");
        start(game);
        assertNull(recipeBook(List.of(new ExampleRecipe("minecraft:bread"))));
    }

    @Test
    void recipeBlacklistLeavesThatModOutAndKeepsUnresolvedRecipes() throws Throwable {
        TestHost.config(game, "packdoctor-client.toml", "[recipeBook]\nrecipeBlacklist = [\"aoa3\"]\n");
        start(game);
        UnresolvedRecipe unresolved = new UnresolvedRecipe();
        // Only aoa3:ruby is left out: aoa3x:ruby shares the text prefix but not the namespace, and
        // the unresolved recipe stays in its place, so the log counts one recipe.
        String log = TestHost.log(() -> assertEquals(
                List.of("minecraft:bread", unresolved.toString(), "aoa3x:ruby"),
                recipeBook(List.of(new ExampleRecipe("minecraft:bread"), new ExampleRecipe("aoa3:ruby"),
                        unresolved, new ExampleRecipe("aoa3x:ruby"))).stream().map(Object::toString).toList()));
        assertTrue(log.contains("left out 1 recipe(s)"), log);
    }

    @Test
    void hideSidebarButtonsEmptiesTheGroups() throws Exception {
        List<Object> groups = List.of("quests", "teams");
        start(game);
        // With no client file written, the handler hands back the very same list object.
        assertSame(groups, sidebar(groups));
        TestHost.config(game, "packdoctor-client.toml", "[ui]\nhideSidebarButtons = true\n");
        // start again after rewriting the file, so the new setting is loaded before the second
        // call.
        start(game);
        assertEquals(List.of(), sidebar(groups));
    }
}
