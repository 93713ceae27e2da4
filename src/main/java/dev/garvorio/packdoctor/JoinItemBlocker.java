package dev.garvorio.packdoctor;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Removes blocked item stacks from players' inventories, however they got there.
 *
 * Each player is swept at login, then at a fast rate during a join watch window and at a slow
 * rate for the rest of the session, so both an early-join give and a later one are caught.
 * A stack is only removed when its item id, or its Patchouli book id, matches a blocklist entry.
 */
@Mod.EventBusSubscriber(modid = "packdoctor")
public final class JoinItemBlocker {

    private JoinItemBlocker() {
    }

    /** Fast sweep interval (server ticks) during the join watch window — ~0.25 s. */
    private static final int HOT_INTERVAL_TICKS = 5;
    /** Slow sweep interval (server ticks) for the rest of each session — ~2 s. */
    private static final int COLD_INTERVAL_TICKS = 40;

    /** Per-player timestamp (serverTick) until which the hot sweep runs, re-armed at every login. */
    private static final Map<UUID, Long> HOT_UNTIL = new ConcurrentHashMap<>();
    /** Per-player count of sweeps that removed something this session. */
    private static final Map<UUID, Integer> REARMS = new ConcurrentHashMap<>();
    /** Removal count at which a player stops being re-armed into the hot window and removal logging
     *  for them is silenced; the cold sweep keeps removing the item. */
    private static final int RE_ARM_LIMIT = 3;
    /** Counts server ticks; used as the clock for the hot watch window. */
    private static long serverTick = 0L;

    /** Arm the join watch window and run the first sweep. Also logs how many blocklist entries are
     *  in effect at login; a negative size means the config is not available yet. */
    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        int listSize = PackDoctor.CommonConfig.blockedItemsSize();
        PackDoctor.LOGGER.info("[Pack Doctor] Join blocker armed for {}: blocklist {}",
                player.m_36316_().getName(),
                listSize < 0 ? "UNAVAILABLE (config not loaded yet!)" : listSize + " entr(ies)");

        // With an empty blocklist no window is armed and no sweep runs, but the login line above
        // is still logged.
        if (!PackDoctor.CommonConfig.hasBlockedItems()) {
            return;
        }
        PackDoctor.CommonConfig.validateBlockedItems();
        // Clearing the count at login gives each session a fresh re-arm allowance and turns
        // removal logging back on.
        REARMS.remove(player.m_20148_());
        goHot(player);
        sweep(player);
    }

    /** Throttled sweep for every player: fast during the watch window, slow for the rest of the
     *  session. */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // ServerTickEvent fires for both START and END, and filtering to one phase keeps the count
        // at one per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (!PackDoctor.CommonConfig.hasBlockedItems()) {
            return;
        }
        MinecraftServer server = event.getServer();
        if (server == null) {
            return;
        }
        // The counter advances only on END-phase ticks with a non-empty blocklist. Windows set by
        // goHot use this same count, not wall time.
        serverTick++;

        boolean hotPass = serverTick % HOT_INTERVAL_TICKS == 0;
        boolean coldPass = serverTick % COLD_INTERVAL_TICKS == 0;
        if (!hotPass && !coldPass) {
            return;
        }

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            // A player with no entry defaults to 0 and counts as cold. The window ends once
            // serverTick reaches the stored value: armed at tick 100 with a 200-tick join window,
            // fast sweeps run through tick 299.
            boolean hot = serverTick < HOT_UNTIL.getOrDefault(player.m_20148_(), 0L);
            // Every cold pass is also a hot pass because 40 is a multiple of 5, so hot players are
            // swept every 5th tick and cold ones every 40th.
            if (hot ? !hotPass : !coldPass) {
                continue;
            }
            int removed = sweep(player);
            if (removed > 0) {
                // merge starts at 1 and adds one per sweep that removed anything, so n counts
                // removing sweeps, not stacks.
                int n = REARMS.merge(player.m_20148_(), 1, Integer::sum);
                if (n < RE_ARM_LIMIT) {
                    goHot(player); // keep them in the fast watch window so a same-session grant is caught fast
                } else if (n == RE_ARM_LIMIT) {
                    PackDoctor.LOGGER.warn(
                            "[Pack Doctor] A blocked item is being re-granted continuously for {} by another mod. "
                            + "Holding at the slow sweep and suppressing further removal messages for this player "
                            + "to avoid flooding the log.", player.m_36316_().getName());
                }
            }
        }
    }

    /** Drop per-player state so the maps don't accumulate entries across long uptimes. */
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        HOT_UNTIL.remove(event.getEntity().m_20148_());
        REARMS.remove(event.getEntity().m_20148_());
    }

    /** Open/extend the hot watch window for this player, from the configured join window. */
    private static void goHot(ServerPlayer player) {
        // This overwrites any earlier end, so re-arming restarts the window from the current tick
        // rather than adding to the time left.
        HOT_UNTIL.put(player.m_20148_(), serverTick + PackDoctor.CommonConfig.blockedJoinTicks());
    }

    /**
     * Remove every blocked stack from the player's inventory.
     *
     * The blocklist entry may be a regular item id (matched by its registry id) OR a Patchouli book
     * id (matched by the {@code patchouli:book} NBT tag on the stack).
     *
     * @return how many stacks were removed this pass
     */
    private static int sweep(ServerPlayer player) {
        Inventory inv = player.m_150109_();
        int removed = 0;
        // Once a player reaches RE_ARM_LIMIT, stop logging to avoid flooding the log.
        // The cold re-scan keeps clearing the item every ~2s; only the noise stops.
        boolean quiet = REARMS.getOrDefault(player.m_20148_(), 0) >= RE_ARM_LIMIT;
        for (int slot = 0; slot < inv.m_6643_(); slot++) {
            ItemStack stack = inv.m_8020_(slot);
            if (stack.m_41619_()) {
                continue;
            }
            ResourceLocation key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
            String itemId = key == null ? null : key.toString();
            // Prefer the item-id rule; fall back to the Patchouli book id for guide-book entries.
            String bookId = patchouliBookId(stack);
            // A stack whose item has no registry key can still match by its book id.
            String matched = itemId == null ? null : PackDoctor.CommonConfig.matchedBlockEntry(itemId);
            if (matched == null && bookId != null) {
                matched = PackDoctor.CommonConfig.matchedBlockEntry(bookId);
            }
            if (matched == null) {
                continue;
            }
            if (!quiet) {
                PackDoctor.LOGGER.info("[Pack Doctor] Removed {}x {} from {} (slot {}, matched rule \"{}\").",
                        stack.m_41613_(), bookId != null ? itemId + " [book=" + bookId + "]" : itemId,
                        player.m_36316_().getName(), slot, matched);
            }
            // The loop moves on after clearing a slot, so one pass removes every blocked stack.
            // The return value counts stacks, not items.
            inv.m_6836_(slot, ItemStack.f_41583_);
            removed++;
        }
        return removed;
    }

    /** The {@code patchouli:book} NBT tag if this stack carries a non-empty one, else null.
     *  Never throws on malformed data. */
    private static String patchouliBookId(ItemStack stack) {
        try {
            CompoundTag tag = stack.m_41783_();
            if (tag == null) {
                return null;
            }
            String id = tag.m_128461_("patchouli:book");
            return (id == null || id.isEmpty()) ? null : id;
        } catch (Throwable t) {
            return null;
        }
    }

}
