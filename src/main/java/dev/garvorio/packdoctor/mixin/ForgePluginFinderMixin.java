/*
 * Filters the plugin list that JEI's Forge plugin finder returns, dropping plugins by uid. A
 * plugin is dropped if its uid is on the config blacklist, or if its last run time recorded in
 * PackDoctor.Timings exceeds the autoBlacklistOverSeconds budget. The blacklist is checked first,
 * so a dropped uid lands in exactly one of the two logged lists. Plugins whose uid can't be read
 * are always kept.
 */
package dev.garvorio.packdoctor.mixin;

import dev.garvorio.packdoctor.PackDoctor;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "mezz.jei.forge.startup.ForgePluginFinder", remap = false)
public class ForgePluginFinderMixin {

    /**
     * Filter the collected JEI plugin list. Two gates, both applied to the same returned list:
     *   1. static blacklist   — plugins blacklisted in the config
     *   2. auto-slow-skip     — plugins whose last measured run time exceeded the
     *                           autoBlacklistOverSeconds budget (recorded by Timings;
     *                           disabled when that value is 0)
     * The original list is only replaced when something was dropped.
     */
    @Inject(method = "getModPlugins", at = @At("RETURN"), cancellable = true, remap = false)
    private static void packdoctor$filterPlugins(CallbackInfoReturnable<List<Object>> cir) {
        List<Object> plugins = cir.getReturnValue();
        if (plugins == null || plugins.isEmpty()) return; // always filter, even if config isn't loaded yet

        // A negative size only changes the log text; filtering still runs and asks the config
        // about each uid.
        int blSize = PackDoctor.Config.blacklistSize(); // negative = config not loaded yet
        PackDoctor.LOGGER.info("[Pack Doctor] JEI plugin filter active: {} plugins found, blacklist {}",
                plugins.size(), blSize < 0 ? "UNAVAILABLE (config not loaded yet!)" : blSize + " entr(ies)");

        List<Object> filtered = new ArrayList<>(plugins.size());
        List<String> removed  = new ArrayList<>();
        List<String> autoRemoved = new ArrayList<>();
        // Any budget of zero or below turns off the timing gate, because it runs only when budget
        // > 0.
        double budget = PackDoctor.Config.autoBlacklistOverSeconds();

        for (Object plugin : plugins) {
            String uid = packdoctor$uidOf(plugin);
            if (PackDoctor.Config.logJeiPlugins())
                PackDoctor.LOGGER.info("[Pack Doctor] JEI plugin: {} ({})",
                        uid == null ? "<unknown>" : uid, plugin.getClass().getName());

            boolean drop = false;
            if (uid != null) {
                if (PackDoctor.Config.isPluginBlacklisted(uid)) {
                    drop = true;
                    removed.add(uid);
                } else if (budget > 0) {
                    double last = PackDoctor.Timings.lastRunSeconds(uid);
                    // For example, with a budget of 5.0 and a last run of 12.34 seconds, the
                    // plugin is dropped and logged as "12.3s last run".
                    if (last > budget) {
                        drop = true;
                        // Locale.ROOT keeps a dot as the decimal separator whatever the system
                        // locale is.
                        autoRemoved.add(uid + " (" + String.format(Locale.ROOT, "%.1f", last) + "s last run)");
                    }
                }
            }
            if (!drop) filtered.add(plugin);
        }

        if (!removed.isEmpty())
            PackDoctor.LOGGER.info("[Pack Doctor] Blocked {} JEI plugin(s) from config: {}", removed.size(), removed);
        if (!autoRemoved.isEmpty()) {
            PackDoctor.LOGGER.warn("[Pack Doctor] Auto-skipped {} slow JEI plugin(s) over the {}s budget: {}",
                    autoRemoved.size(), String.format(Locale.ROOT, "%.1f", budget), autoRemoved);
            PackDoctor.LOGGER.warn("[Pack Doctor]   (set autoBlacklistOverSeconds=0, or edit config/packdoctor-timings.txt, to re-enable them.)");
        }
        // When nothing was dropped, the finder's own list is returned untouched.
        if (!removed.isEmpty() || !autoRemoved.isEmpty())
            cir.setReturnValue(filtered);
    }

    /**
     * Looks up a public no-arg getPluginUid by reflection; any failure, or a null result, gives
     * null, and that keeps the plugin in the list.
     */
    private static String packdoctor$uidOf(Object plugin) {
        try {
            Method m = plugin.getClass().getMethod("getPluginUid");
            Object rl = m.invoke(plugin);
            return rl == null ? null : rl.toString();
        } catch (Throwable t) {
            return null;
        }
    }
}
