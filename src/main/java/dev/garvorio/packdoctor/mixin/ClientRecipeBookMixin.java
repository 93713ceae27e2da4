package dev.garvorio.packdoctor.mixin;

import dev.garvorio.packdoctor.PackDoctor;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.ClientRecipeBook;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientRecipeBook.class)
public class ClientRecipeBookMixin {

    /**
     * Cancel the whole recipe-book rebuild when disableRecipeBook is enabled.
     */
    @Inject(method = "setupCollections", at = @At("HEAD"), cancellable = true)
    private void packdoctor$skipRecipeBook(CallbackInfo ci) {
        // The early cancel means setupCollections never runs, so the recipe blacklist filter below
        // has no effect while this toggle is on.
        if (PackDoctor.Config.disableRecipeBook()) {
            // Deliberately no log line here; the rebuild is skipped silently every time.
            ci.cancel();
        }
    }

    /**
     * Rather than leaving the recipe book empty, leave out only the recipes whose namespace is on the
     * recipe blacklist. Only active when a recipe blacklist is configured.
     */
    @ModifyVariable(method = "setupCollections", at = @At("HEAD"), argsOnly = true, index = 1)
    private Iterable packdoctor$filterRecipes(Iterable recipes) {
        // A null recipe source is passed through unchanged, and without a blacklist the original
        // Iterable is returned as is.
        if (recipes == null || !PackDoctor.Config.hasRecipeBlacklist()) return recipes;
        List<Object> kept = new ArrayList<>();
        int dropped = 0;
        // Once a blacklist exists, a new list is always returned, even when nothing was dropped.
        for (Object recipe : recipes) {
            String namespace = PackDoctor.recipeNamespaceOf(recipe);
            if (namespace != null && PackDoctor.Config.isRecipeNamespaceBlacklisted(namespace)) {
                dropped++;
            } else {
                kept.add(recipe); // not from a blacklisted mod (incl. unresolved ids) -> leave the recipe in
            }
        }
        // Logs once per rebuild with the total count, not once per recipe.
        if (dropped > 0)
            PackDoctor.LOGGER.info("[Pack Doctor] Recipe book: left out {} recipe(s) from blacklisted mod(s).", dropped);
        return kept;
    }
}
