package dev.garvorio.packdoctor.mixin;

import dev.garvorio.packdoctor.PackDoctor;

import java.util.Collections;
import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hide the FTB Library sidebar buttons by replacing the button groups returned from {@code getGroups()}
 * with an empty list, so there is nothing to render.
 *
 * <p>No-op when the {@code hideSidebarButtons} toggle is off or when there are no groups.
 */
@Mixin(targets = "dev.ftb.mods.ftblibrary.sidebar.SidebarButtonManager", remap = false)
public class SidebarButtonManagerMixin {

    /**
     * The groups are still built and returned by the original method. Only the result seen by
     * callers is replaced.
     */
    @Inject(method = "getGroups", at = @At("RETURN"), cancellable = true, remap = false)
    private void packdoctor$hideSidebarButtons(CallbackInfoReturnable<List<Object>> cir) {
        if (!PackDoctor.Config.hideSidebarButtons()) return;
        List<Object> groups = cir.getReturnValue();
        // A null or already empty result is left exactly as returned.
        if (groups == null || groups.isEmpty()) return;
        cir.setReturnValue(Collections.emptyList());
    }
}
