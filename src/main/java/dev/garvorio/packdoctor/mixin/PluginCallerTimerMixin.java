package dev.garvorio.packdoctor.mixin;

import dev.garvorio.packdoctor.PackDoctor;

import java.util.ArrayDeque;

import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Instrument JEI's {@code PluginCallerTimer} to measure how long each plugin takes.
 * <p>
 * Each plugin's cost is handed to {@code PackDoctor.Timings}, including plugins that are not blacklisted,
 * so slow plugins can be spotted and skipped.
 * <p>
 * {@code PluginCallerTimer} has {@code begin(String, ResourceLocation)} / {@code end()} pairs, so we time
 * the interval between them.
 */
@Mixin(targets = "mezz.jei.library.load.PluginCallerTimer", remap = false)
public class PluginCallerTimerMixin {

    // begin/end can nest, so keep a stack of [title, uid, startNano] frames.
    @Unique private final ArrayDeque<Object[]> packdoctor$frames = new ArrayDeque<>();

    @Inject(method = "begin", at = @At("HEAD"), remap = false)
    private void packdoctor$begin(String title, ResourceLocation uid, CallbackInfo ci) {
        // The start time is taken before begin itself runs, so begin's own work counts toward this
        // frame.
        packdoctor$frames.push(new Object[]{title, uid == null ? null : uid.toString(), System.nanoTime()});
    }

    @Inject(method = "end", at = @At("HEAD"), remap = false)
    private void packdoctor$end(CallbackInfo ci) {
        // poll() takes the most recently pushed frame, so each end closes the innermost open
        // begin.
        Object[] frame = packdoctor$frames.poll();
        // A frame with a null uid is still popped so that nesting stays paired. It just isn't
        // recorded.
        if (frame == null || frame[1] == null) return; // no matching begin, or no plugin uid
        // Example: 2_500_000_000 ns elapsed gives 2.5 seconds.
        double seconds = (System.nanoTime() - (long) frame[2]) / 1_000_000_000.0;
        PackDoctor.Timings.record((String) frame[0], (String) frame[1], seconds);
    }

    /**
     * When the timer closes, print the timing report.
     */
    @Inject(method = "close", at = @At("HEAD"), remap = false)
    private void packdoctor$close(CallbackInfo ci) {
        // Runs every time the timer closes, with whatever frames were recorded up to then.
        PackDoctor.Timings.report();
    }
}
