package dev.garvorio.packdoctor;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

/**
 * Pack Doctor - modpack performance tools.
 *
 * Provides a JEI plugin blacklist, an automatic skip for JEI plugins that were slow to register
 * their recipes on the previous launch, vanilla recipe book controls, hiding of FTB Library's
 * sidebar buttons, and removal of items forced into a player's inventory on join.
 */
@Mod(PackDoctor.MODID)
public class PackDoctor {
    public static final String MODID = "packdoctor";

    public static final Logger LOGGER = LogUtils.getLogger();

    public PackDoctor() {
        // The client and common configs go to separate files. The client file name is also read
        // directly from disk by earlyBlacklistFromDisk.
        ModLoadingContext.get().registerConfig(net.minecraftforge.fml.config.ModConfig.Type.CLIENT, Config.SPEC, "packdoctor-client.toml");
        ModLoadingContext.get().registerConfig(net.minecraftforge.fml.config.ModConfig.Type.COMMON, CommonConfig.SPEC, "packdoctor-common.toml");
    }

    /**
     * Common-side config (blockedJoinItems), registered as packdoctor-common.toml.
     */
    public static final class CommonConfig {
        public static final ForgeConfigSpec SPEC;
        private static final ForgeConfigSpec.ConfigValue<List<? extends String>> BLOCKED_JOIN_ITEMS;
        private static final ForgeConfigSpec.IntValue BLOCKED_JOIN_TICKS;

        static {
            ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
            b.comment("Stop mods forcing items (usually guidebooks) into a player's inventory on join").push("items");

            BLOCKED_JOIN_ITEMS = b.comment(
                    "Items removed from a player's inventory during the first moments after they join.",
                    "Many mods hardcode \"give the guidebook on first join\" with no config toggle;",
                    "this removes them without editing any jars. Accepts:",
                    "  \"patchouli:guide_book\"   - exactly that item",
                    "  \"simplyswords:*\"         - every item from that mod",
                    "Empty list = feature off (costs nothing).")
                .defineList("blockedJoinItems", List.of(), o -> o instanceof String);

            BLOCKED_JOIN_TICKS = b.comment(
                    "How long to sweep at FULL SPEED (every 5 ticks) after joining, and again after",
                    "anything is removed. 1200 ticks = 60 seconds.",
                    "Outside this window sweeping continues forever at a cheap 2-second interval, so",
                    "books granted late are still caught - Origins blocks on a character-selection",
                    "screen and class mods hand out another wave after that, which is why a fixed",
                    "post-join window alone never worked.",
                    "Raise this if a mod in your pack grants books very late; there is no need to",
                    "lower it, the sweep is 41 slot checks.")
                .defineInRange("blockedJoinItemsTicks", 1200, 0, 24000);

            b.pop();
            SPEC = b.build();
        }

        public static boolean hasBlockedItems() {
            try {
                // ConfigValue.get() throws IllegalStateException before the config file is loaded.
                // Until then the feature counts as off.
                return !BLOCKED_JOIN_ITEMS.get().isEmpty();
            } catch (IllegalStateException notLoaded) {
                return false;
            }
        }

        public static int blockedJoinTicks() {
            try {
                return BLOCKED_JOIN_TICKS.get();
            } catch (IllegalStateException notLoaded) {
                // This fallback must match the default of 1200 given to defineInRange above.
                return 1200;
            }
        }

        // -1 = config not loaded yet, as distinct from 0 = "loaded and configured off".
        public static int blockedItemsSize() {
            try {
                return BLOCKED_JOIN_ITEMS.get().size();
            } catch (IllegalStateException notLoaded) {
                // -1 separates "config not loaded yet" from a loaded empty list, which returns 0.
                return -1;
            }
        }

        /** True if {@code itemId} matches an entry: exact id, or "modid:*" for the whole namespace. */
        public static boolean isItemBlocked(String itemId) {
            return matchedBlockEntry(itemId) != null;
        }

        /**
         * Returns the blockedJoinItems entry that covers {@code itemId} (e.g. the exact id, or the
         * {@code "modid:*"} rule), lowercased, or null if it doesn't match.
         */
        public static String matchedBlockEntry(String itemId) {
            if (itemId == null || itemId.isEmpty()) return null;
            List<? extends String> list;
            try { list = BLOCKED_JOIN_ITEMS.get(); } catch (IllegalStateException notLoaded) { return null; }
            if (list.isEmpty()) return null;
            String id = itemId.toLowerCase(java.util.Locale.ROOT);
            // An id without ':' is treated as its own namespace, so it can only match a wildcard
            // entry such as "id:*".
            String ns = id.contains(":") ? id.substring(0, id.indexOf(':')) : id;
            for (String raw : list) {
                if (raw == null) continue;
                String entry = raw.trim().toLowerCase(java.util.Locale.ROOT);
                if (entry.isEmpty()) continue;
                if (entry.equals(id)) return entry;                  // exact item id
                // Removing the last two characters turns "simplyswords:*" into "simplyswords",
                // which is compared with the item's namespace. The first matching entry, in list
                // order, is returned.
                if (entry.endsWith(":*") && ns.equals(entry.substring(0, entry.length() - 2))) return entry; // every item in this mod
            }
            return null;
        }

        /**
         * Logs an ERROR for any entry with no namespace prefix (it can never match), and a loud
         * WARNING for whole-mod {@code ns:*} wildcards, which delete ALL of that mod's items
         * including worn gear.
         */
        public static void validateBlockedItems() {
            List<? extends String> list;
            try { list = BLOCKED_JOIN_ITEMS.get(); } catch (IllegalStateException notLoaded) { return; }
            for (String raw : list) {
                if (raw == null) continue;
                String entry = raw.trim().toLowerCase(java.util.Locale.ROOT);
                if (entry.isEmpty()) continue;
                if (!entry.contains(":")) {
                    LOGGER.error("[Pack Doctor] IGNORING blockedJoinItems entry \"{}\": it has no ':'. "
                            + "Use \"{}:some_item\" for one item, or \"{}:*\" for EVERY item from that mod.",
                            raw, entry, entry);
                } else if (entry.endsWith(":*")) {
                    LOGGER.warn("[Pack Doctor] blockedJoinItems contains \"{}\" - EVERY item from '{}' will be "
                            + "DELETED from player inventories, including worn armour. This cannot be undone. Use a "
                            + "specific item id unless you truly mean the whole mod.",
                            raw, entry.substring(0, entry.length() - 2));
                }
            }
        }
    }

    // --- Config ---------------------------------------------------------------

    /**
     * Client-side options, registered as packdoctor-client.toml.
     */
    public static final class Config {
        public static final ForgeConfigSpec SPEC;

        private static final ForgeConfigSpec.ConfigValue<List<? extends String>> JEI_PLUGIN_BLACKLIST;
        private static final ForgeConfigSpec.BooleanValue LOG_JEI_PLUGINS;

        private static final ForgeConfigSpec.DoubleValue AUTO_BLACKLIST_OVER_SECONDS;

        private static final ForgeConfigSpec.BooleanValue DISABLE_RECIPE_BOOK;
        private static final ForgeConfigSpec.ConfigValue<List<? extends String>> RECIPE_BOOK_BLACKLIST;

        private static final ForgeConfigSpec.BooleanValue HIDE_SIDEBAR_BUTTONS;

        static {
            ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
            b.comment("Pack Doctor - modpack performance tools").push("jei");

            JEI_PLUGIN_BLACKLIST = b.comment(
                    "JEI plugins that should NOT be loaded.",
                    "Accepts either a full plugin UID or a bare mod id:",
                    "  \"irons_spellbooks:jei_plugin\"  - blocks exactly that plugin",
                    "  \"irons_spellbooks\"             - blocks every JEI plugin from that mod",
                    "JEI itself keeps working; only that mod's recipes stop appearing in the browser.")
                .defineList("pluginBlacklist", List.of(), o -> o instanceof String);

            LOG_JEI_PLUGINS = b.comment(
                    "Log every JEI plugin UID at startup so you know what you can blacklist.")
                .define("logJeiPlugins", false);

            AUTO_BLACKLIST_OVER_SECONDS = b.comment(
                    "Safety net: if a JEI plugin took longer than this many seconds to register its recipes",
                    "on the PREVIOUS launch, skip it automatically on the next launch (and log it).",
                    "0 = off. Try 15 to catch pathological plugins that hang the inventory.",
                    "Timings are written to config/packdoctor-timings.txt. An auto-skipped plugin stays",
                    "skipped until you set this to 0, remove its line from that file, or delete the file.")
                .defineInRange("autoBlacklistOverSeconds", 0.0D, 0.0D, 600.0D);

            b.pop();
            b.comment("Mod UI clutter").push("ui");

            HIDE_SIDEBAR_BUTTONS = b.comment(
                    "Hide FTB Library's sidebar buttons - the small keycap-style icons (the 'Q' quest",
                    "button and friends) drawn over the inventory screen.",
                    "FTB Library ships no config toggle for these, so this is the only way to remove them.",
                    "The quest book item itself is unaffected; you just lose the overlay shortcut.")
                .define("hideSidebarButtons", false);

            b.pop();
            b.comment("Vanilla recipe book").push("recipeBook");

            DISABLE_RECIPE_BOOK = b.comment(
                    "Skip building the vanilla recipe book's recipe categories.",
                    "In large packs this is a significant survival-inventory speedup, and it makes the",
                    "game immune to mods that crash or stall while categorising recipes.",
                    "JEI already replaces the recipe book, so most packs lose nothing.")
                .define("disableRecipeBook", false);

            RECIPE_BOOK_BLACKLIST = b.comment(
                    "Mod ids whose recipes are left OUT of the vanilla recipe book.",
                    "Use this instead of disableRecipeBook when only one mod misbehaves:",
                    "  [\"aoa3\"]  - keeps the recipe book working, drops only that mod's recipes",
                    "Handy when one mod's recipe-book category code crashes or is very slow.",
                    "JEI is unaffected - those recipes still show up in JEI.",
                    "Costs nothing when this list is empty.")
                .defineList("recipeBlacklist", List.of(), o -> o instanceof String);

            b.pop();
            SPEC = b.build();
        }

        public static boolean isPluginBlacklisted(String pluginUid) {
            if (pluginUid == null || pluginUid.isEmpty()) return false;
            List<? extends String> list = safeList();
            if (list.isEmpty() && blacklistSize() < 0) list = earlyBlacklistFromDisk(); // JEI can ask before the config is loaded
            if (list.isEmpty()) return false;
            String uid = pluginUid.toLowerCase(java.util.Locale.ROOT);
            String namespace = uid.contains(":") ? uid.substring(0, uid.indexOf(':')) : uid;
            for (String raw : list) {
                if (raw == null) continue;
                String entry = raw.trim().toLowerCase(java.util.Locale.ROOT);
                if (entry.isEmpty()) continue;
                // An entry matches the full UID or its namespace. For example,
                // "irons_spellbooks:jei_plugin" is blocked by that exact entry or by
                // "irons_spellbooks". A UID without ':' is its own namespace.
                if (entry.equals(uid) || entry.equals(namespace)) return true;
            }
            return false;
        }

        public static boolean logJeiPlugins() {
            try { return LOG_JEI_PLUGINS.get(); } catch (IllegalStateException notLoaded) { return false; }
        }

        public static int blacklistSize() {
            // This uses the same convention as blockedItemsSize: -1 means not loaded, 0 means
            // loaded and empty.
            try { return JEI_PLUGIN_BLACKLIST.get().size(); } catch (IllegalStateException notLoaded) { return -1; }
        }

        public static double autoBlacklistOverSeconds() {
            // While the config is not loaded, 0 turns the auto-blacklist off.
            try { return AUTO_BLACKLIST_OVER_SECONDS.get(); } catch (IllegalStateException notLoaded) { return 0.0D; }
        }

        public static boolean disableRecipeBook() {
            try { return DISABLE_RECIPE_BOOK.get(); } catch (IllegalStateException notLoaded) { return false; }
        }

        public static boolean hideSidebarButtons() {
            try { return HIDE_SIDEBAR_BUTTONS.get(); } catch (IllegalStateException notLoaded) { return false; }
        }

        // Per-mod recipe-book blacklist. Lets one misbehaving mod's recipes be dropped from the
        // recipe book without disabling the whole book (contrast disableRecipeBook, which is global).
        public static boolean hasRecipeBlacklist() {
            try { return !RECIPE_BOOK_BLACKLIST.get().isEmpty(); } catch (IllegalStateException notLoaded) { return false; }
        }

        // Case-insensitive match of a recipe namespace against recipeBlacklist.
        public static boolean isRecipeNamespaceBlacklisted(String namespace) {
            if (namespace == null || namespace.isEmpty()) return false;
            List<? extends String> list;
            try { list = RECIPE_BOOK_BLACKLIST.get(); } catch (IllegalStateException notLoaded) { return false; }
            String ns = namespace.toLowerCase(java.util.Locale.ROOT);
            for (String raw : list) {
                if (raw == null) continue;
                String entry = raw.trim().toLowerCase(java.util.Locale.ROOT);
                // Entries are trimmed and lowercased and compared with the lowercased namespace,
                // so matching ignores case and whitespace around the entry.
                if (!entry.isEmpty() && entry.equals(ns)) return true;
            }
            return false;
        }

        // Exception-safe blacklist read; empty while the config is not loaded yet.
        private static List<? extends String> safeList() {
            try {
                return JEI_PLUGIN_BLACKLIST.get();
            } catch (IllegalStateException notLoaded) {
                return List.of();
            }
        }

        // Reads the blacklist straight off DISK when Pack Doctor's config isn't available yet.
        // JEI can start registering plugins BEFORE our client config loads, so the single
        // pluginBlacklist line is parsed manually from the toml. The result is cached.
        private static volatile List<String> earlyBlacklist = null;

        private static List<String> earlyBlacklistFromDisk() {
            List<String> cached = earlyBlacklist;
            if (cached != null) return cached;

            List<String> found = new java.util.ArrayList<>();
            try {
                // This file name must stay identical to the one registered for the client config
                // in the constructor; otherwise the early read finds nothing and JEI plugins load
                // unblocked.
                Path file = net.minecraftforge.fml.loading.FMLPaths.CONFIGDIR.get().resolve("packdoctor-client.toml");
                if (Files.exists(file)) {
                    for (String raw : Files.readAllLines(file)) {
                        String line = raw.trim();
                        if (!line.startsWith("pluginBlacklist")) continue;
                        int open = line.indexOf('[');
                        int close = line.lastIndexOf(']');
                        // Only a single-line array is understood. If the array spans several
                        // lines, no ']' follows the '[' on this line, so parsing stops and the
                        // early blacklist is empty.
                        if (open < 0 || close <= open) break;
                        for (String piece : line.substring(open + 1, close).split(",")) {
                            // Every double quote is stripped and the text is split on every comma,
                            // so an entry containing a comma would be cut in two.
                            String value = piece.trim().replace("\"", "").trim();
                            if (!value.isEmpty()) found.add(value);
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                // Missing/garbled file: fall back to no blacklist rather than risk blocking everything.
            }
            // An empty result is cached too, so a missing or unparsable file is read at most once
            // per run. The cache is never refreshed after that.
            earlyBlacklist = found;
            if (!found.isEmpty()) {
                LOGGER.info("[Pack Doctor] Read blacklist directly from toml (config not ready yet): {}", found);
            }
            return found;
        }
    }

    /** Caches, per recipe class, the method that returns the recipe's id. */
    private static final Map<Class<?>, Method> ID_METHODS =
            new java.util.concurrent.ConcurrentHashMap<>();
    private static final Method NOT_RESOLVABLE;
    private static final java.util.concurrent.atomic.AtomicBoolean ID_WARNED =
            new java.util.concurrent.atomic.AtomicBoolean(false);

    static {
        try {
            // The sentinel only needs to be a Method distinct from any real accessor, because it
            // is compared by reference.
            NOT_RESOLVABLE = Object.class.getMethod("hashCode"); // any Method object serves as the sentinel
        } catch (NoSuchMethodException e) {
            throw new AssertionError(e); // hashCode() always exists
        }
    }

    /**
     * The namespace ("mymod" out of "mymod:thing") of a recipe, or {@code null} if it cannot be
     * determined. Null is the safe answer: callers must treat it as "do not blacklist", never guess.
     */
    public static String recipeNamespaceOf(Object recipe) {
        if (recipe == null) return null;
        try {
            Class<?> recipeType = recipe.getClass();
            Method accessor = ID_METHODS.get(recipeType);

            // A ConcurrentHashMap cannot hold null values, so NOT_RESOLVABLE marks a recipe class
            // whose id accessor was not found. Later recipes of that class then return null at
            // once, without repeating the reflective lookup.
            if (accessor == NOT_RESOLVABLE) return null;

            if (accessor == null) {
                // Try the known names of the id accessor; resolved once per recipe class.
                String[] candidates = {"getId", "id", "m_6423_", "f_291008_"};
                // Candidates are tried in this order and the first public method found, including
                // an inherited one, wins.
                for (String name : candidates) {
                    try {
                        accessor = recipeType.getMethod(name);
                        break;
                    } catch (NoSuchMethodException ignored) {
                    }
                }
                if (accessor == null) {
                    // A failed lookup is remembered per class, so a class lacking every candidate
                    // is never probed again.
                    ID_METHODS.put(recipeType, NOT_RESOLVABLE);
                    // compareAndSet lets exactly one thread log this warning once per run, however
                    // many recipe classes fail to resolve.
                    if (ID_WARNED.compareAndSet(false, true)) {
                        LOGGER.warn("[Pack Doctor] Cannot resolve the recipe id accessor on {} - "
                                + "recipeBlacklist is INACTIVE. The mapping probably changed in this "
                                + "Minecraft version.", recipeType.getName());
                    }
                    return null;
                }
                // Accessibility is set before caching, so every later invoke uses the prepared
                // Method.
                makeAccessible(accessor);
                // If two threads resolve the same class at once, both store the same Method, so
                // the second put is harmless.
                ID_METHODS.put(recipeType, accessor);
            }

            Object id = accessor.invoke(recipe);
            if (id == null) return null;
            String text = id.toString(); // ResourceLocation#toString() is "namespace:path"
            int colon = text.indexOf(':');
            // For "mymod:thing" this returns "mymod". Text with no colon, or with a colon at index
            // 0, is returned whole.
            return colon > 0 ? text.substring(0, colon) : text;
        } catch (Throwable t) {
            return null; // never let blacklisting break recipe-book building
        }
    }

    // Best-effort: a failure here is ignored and the method is still used as is.
    private static void makeAccessible(Method method) {
        try {
            method.setAccessible(true);
        } catch (Throwable ignored) {
        }
    }

    // --- JEI plugin timing: cross-launch persistence + auto-blacklist -----------

    /**
     * Persists each JEI plugin's measured recipe-registration time to
     * {@code config/packdoctor-timings.txt}, and reads the PREVIOUS launch's times so a
     * pathological plugin can be skipped on the next launch.
     */
    public static final class Timings {
        private static final Map<String, Double> CURRENT = new java.util.concurrent.ConcurrentHashMap<>();
        private static volatile Map<String, Double> lastRun = null; // last persisted run, loaded lazily
        private static volatile boolean reported = false;

        private static Path file() {
            // This path is named in the autoBlacklistOverSeconds comment users see, so both must
            // change together.
            return net.minecraftforge.fml.loading.FMLPaths.CONFIGDIR.get().resolve("packdoctor-timings.txt");
        }

        /** Record this launch's measured time for a plugin. Cross-launch data ({@link #lastRunSeconds}) stays untouched. */
        public static void record(String phaseTitle, String uid, double seconds) {
            if (uid == null || uid.isEmpty()) return;
            // Repeated measurements of one uid keep the largest, not the sum. For example, 2.0
            // followed by 7.5 stores 7.5.
            CURRENT.merge(uid, seconds, Math::max);
        }

        /** The PREVIOUS launch's time for a plugin, or -1 if unknown. */
        public static double lastRunSeconds(String uid) {
            Map<String, Double> loaded = lastRun;
            // The file is loaded once on first use. persist() does not update lastRun, so these
            // values remain the previous launch's for the rest of this run.
            if (loaded == null) { loaded = load(); lastRun = loaded; }
            Double value = loaded.get(uid);
            return value == null ? -1.0D : value.doubleValue();
        }

        /** Print this launch's slowest plugins (once) and persist them. */
        public static void report() {
            // With nothing measured, nothing is logged or written, and the previous launch's file
            // is left intact.
            if (CURRENT.isEmpty()) return;
            List<Map.Entry<String, Double>> sorted = new java.util.ArrayList<>(CURRENT.entrySet());
            sorted.sort((first, second) -> Double.compare(second.getValue(), first.getValue()));
            // Only the first report() call logs the ranking. Every call still persists.
            if (!reported) {
                reported = true;
                // The log shows at most the 8 slowest plugins. Those at 5.0 s or more get a hint
                // to blacklist them.
                int shown = Math.min(8, sorted.size());
                LOGGER.info("[Pack Doctor] Slowest JEI plugins this launch (top {}):", shown);
                for (int i = 0; i < shown; i++) {
                    Map.Entry<String, Double> e = sorted.get(i);
                    LOGGER.info("[Pack Doctor]   {} -> {} s{}", e.getKey(),
                            String.format(java.util.Locale.ROOT, "%.2f", e.getValue()),
                            e.getValue() >= 5.0D ? "   <-- consider blacklisting" : "");
                }
            }
            persist();
        }

        // A killed launch must not destroy the only copy of the cross-launch timings the auto-blacklist
        // depends on, so write to .tmp and rename over the real file. Best-effort: any failure
        // is ignored.
        private static synchronized void persist() {
            try {
                // Previous entries are kept and this launch's values overwrite them. A plugin not
                // measured this launch, such as one that was auto-skipped, keeps its old time, so
                // it stays skipped on later launches.
                Map<String, Double> merged = new java.util.LinkedHashMap<>(load());
                merged.putAll(CURRENT); // this launch's times are the freshest
                Path target = file();
                Path parent = target.getParent();
                if (parent != null) Files.createDirectories(parent);
                // The temp file sits next to the target, in the same directory, so the move below
                // is a rename within one file system.
                Path tmp = target.resolveSibling(target.getFileName() + ".tmp");
                try (java.io.BufferedWriter writer = Files.newBufferedWriter(tmp)) {
                    writer.write("# Pack Doctor - JEI plugin recipe-registration times (seconds) from the last launch.\n");
                    writer.write("# Used by autoBlacklistOverSeconds. Safe to edit or delete.\n");
                    List<Map.Entry<String, Double>> sorted = new java.util.ArrayList<>(merged.entrySet());
                    sorted.sort((first, second) -> Double.compare(second.getValue(), first.getValue()));
                    for (Map.Entry<String, Double> e : sorted) {
                        // Each line is "uid<TAB>seconds" with three decimals. Locale.ROOT forces a
                        // '.' decimal point, which Double.parseDouble in load() requires.
                        writer.write(e.getKey() + "\t" + String.format(java.util.Locale.ROOT, "%.3f", e.getValue()) + "\n");
                    }
                }
                try {
                    // Some file systems reject ATOMIC_MOVE. When that happens, a plain replacing
                    // move is used instead.
                    Files.move(tmp, target, java.nio.file.StandardCopyOption.REPLACE_EXISTING,
                            java.nio.file.StandardCopyOption.ATOMIC_MOVE);
                } catch (Throwable atomicUnsupported) {
                    Files.move(tmp, target, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
            } catch (Throwable e) {
                // Timings are an optimisation; never crash JEI startup over them.
            }
        }

        // An unreadable or corrupt timings file is treated as empty rather than fatal: it is a cache.
        private static Map<String, Double> load() {
            Map<String, Double> result = new java.util.LinkedHashMap<>();
            Path f = file();
            if (!Files.exists(f)) return result;
            try (java.io.BufferedReader reader = Files.newBufferedReader(f)) {
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (line.isEmpty() || line.startsWith("#")) continue;
                    // The value follows the last tab, so a key containing a tab still parses. A
                    // tab at position 0 means an empty key, and that line is skipped.
                    int tab = line.lastIndexOf('\t');
                    if (tab <= 0) continue;
                    try {
                        // If a uid appears on two lines, the later line wins.
                        result.put(line.substring(0, tab).trim(), Double.parseDouble(line.substring(tab + 1).trim()));
                    } catch (NumberFormatException ignored) {
                    }
                }
            } catch (IOException ignored) {
            }
            return result;
        }
    }
}
