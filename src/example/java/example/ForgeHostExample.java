// Example host, outside the mod jar: plays the part of Forge, Mixin, JEI, the recipe book and
// FTB Library with the stand-ins of stubs/, so that Pack Doctor's jobs run here. It calls the
// mod's handlers as the host would and makes no decision of its own.
package example;

import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import dev.garvorio.packdoctor.JoinItemBlocker;
import dev.garvorio.packdoctor.PackDoctor;
import dev.garvorio.packdoctor.mixin.ClientRecipeBookMixin;
import dev.garvorio.packdoctor.mixin.ForgePluginFinderMixin;
import dev.garvorio.packdoctor.mixin.PluginCallerTimerMixin;
import dev.garvorio.packdoctor.mixin.SidebarButtonManagerMixin;
import net.minecraft.client.ClientRecipeBook;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Each public static method stands for one host call and returns what the host would get back, and
 * main chains them in launch order: mod start and configs, JEI plugin discovery and recipe timing,
 * the recipe book, the sidebar, then a player's join, server ticks and logout.
 */
public final class ForgeHostExample {
    /**
     * Items made by stack, one per id, so a repeated id such as two "minecraft:bread" entries
     * reuses the Item already put in ForgeRegistries.ITEMS instead of registering a second one in
     * this JVM.
     */
    private static final Map<ResourceLocation, Item> ITEMS = new HashMap<>();

    private ForgeHostExample() {
    }

    /** A JEI plugin as JEI finds it, and how long it takes to register its recipes. */
    public static final class ExamplePlugin {
        private final ResourceLocation uid;
        /**
         * How long registerRecipes sleeps between the begin and end handlers, so the timer mixin
         * sees at least this much time; 0.2 gives a 200 ms sleep.
         */
        private final double seconds;

        public ExamplePlugin(String uid, double seconds) {
            this.uid = new ResourceLocation(uid);
            this.seconds = seconds;
        }

        public ResourceLocation getPluginUid() {
            return uid;
        }

        @Override
        public String toString() {
            // The uid as text, so a printed list of plugins reads "[jei:minecraft]", which the
            // tests compare as a string.
            return uid.toString();
        }
    }

    /**
     * A recipe that only carries its id: m_6423_ hands back the id given at construction, and
     * toString prints the same id, which the recipe book tests compare against.
     */
    public static final class ExampleRecipe implements Recipe<Object> {
        private final ResourceLocation id;

        public ExampleRecipe(String id) {
            this.id = new ResourceLocation(id);
        }

        @Override
        public ResourceLocation m_6423_() {
            return id;
        }

        @Override
        public String toString() {
            return id.toString();
        }
    }

    public static void main(String[] args) throws Exception {
        // The game directory plus flag and value pairs always gives an odd count, so an even count
        // means a flag lacks its value; for example "dir --ticks" is two arguments and exits with
        // code 2, as does no argument at all.
        if (args.length == 0 || args.length % 2 == 0) {
            System.err.println("usage: ForgeHostExample GAME_DIR [--plugins UID[=SECONDS],...] [--recipes ID,...]"
                    + " [--sidebar NAME,...] [--items ID[@BOOK],...] [--ticks N]");
            System.exit(2);
        }
        Map<String, List<String>> options = new HashMap<>();
        // Pairs are read from index 1, each flag mapping to its comma-split value; a repeated flag
        // keeps only its last value, and flags not read below are stored and ignored.
        for (int i = 1; i < args.length; i += 2) {
            options.put(args[i], List.of(args[i + 1].split(",")));
        }
        // start runs before any handler so the mod is constructed and its configs are loaded from
        // the given game directory.
        start(Path.of(args[0]));

        List<Object> plugins = new ArrayList<>();
        for (String plugin : options.getOrDefault("--plugins", List.of())) {
            // "slow:jei=0.2" splits at the first '=' into uid and seconds; without '=' the plugin
            // takes 0 seconds.
            String[] parts = plugin.split("=", 2);
            plugins.add(new ExamplePlugin(parts[0], parts.length > 1 ? Double.parseDouble(parts[1]) : 0));
        }
        List<Object> kept = findPlugins(plugins);
        System.out.println("JEI plugins kept: " + kept);
        // Only the plugins the filter kept go on to be timed.
        registerRecipes(kept);

        List<Object> recipes = new ArrayList<>();
        options.getOrDefault("--recipes", List.of()).forEach(id -> recipes.add(new ExampleRecipe(id)));
        List<Recipe<?>> book = recipeBook(recipes);
        System.out.println(book == null ? "Recipe book: not built" : "Recipe book holds: " + book);

        System.out.println("Sidebar groups shown: " + sidebar(new ArrayList<>(options.getOrDefault("--sidebar", List.of()))));

        MinecraftServer server = new MinecraftServer();
        ServerPlayer player = join(server, options.getOrDefault("--items", List.of()));
        // --ticks defaults to "0", so without it the server never ticks after the join.
        tick(server, Integer.parseInt(options.getOrDefault("--ticks", List.of("0")).get(0)));
        System.out.println("Inventory left: " + inventory(player));
        // Logout is posted while the player is still in the player list and the player is removed
        // after, the reverse of join, which adds before posting login.
        post(new PlayerEvent.PlayerLoggedOutEvent(player));
        server.m_6846_().m_11314_().remove(player);
    }

    /** Forge's part: points FMLPaths at the game directory, constructs the mod and loads its configs. */
    public static void start(Path gameDir) {
        // Set before the mod is constructed; configs load COMMON then CLIENT, and calling start
        // again rereads the files, which the tests use to change a setting within one test.
        FMLPaths.setGameDir(gameDir);
        new PackDoctor();
        ModLoadingContext.get().loadConfigs(ModConfig.Type.COMMON);
        ModLoadingContext.get().loadConfigs(ModConfig.Type.CLIENT);
    }

    /** JEI's ForgePluginFinder.getModPlugins returning the plugins found. */
    public static List<Object> findPlugins(List<Object> found) {
        // The found list travels as the callback's return value; the handler may replace it, and
        // whatever the callback holds afterwards is returned, so when nothing is filtered the
        // caller gets the very same list object back.
        CallbackInfoReturnable<List<Object>> cir = new CallbackInfoReturnable<>("getModPlugins", true, found);
        // With a null target, Method.invoke can only call a static handler here.
        handler(ForgePluginFinderMixin.class, "packdoctor$filterPlugins", null, cir);
        return cir.getReturnValue();
    }

    /** JEI's PluginCallerTimer: each plugin registers its recipes between begin and end, then the timer closes. */
    public static void registerRecipes(List<Object> plugins) throws InterruptedException {
        // One timer instance takes every begin, end and close call, so whatever it records per
        // plugin is still there when close runs.
        PluginCallerTimerMixin timer = new PluginCallerTimerMixin();
        for (Object plugin : plugins) {
            ExamplePlugin jeiPlugin = (ExamplePlugin) plugin;
            // begin gets the JEI method name and the plugin's uid ahead of its CallbackInfo.
            handler(PluginCallerTimerMixin.class, "packdoctor$begin", timer,
                    "registerRecipes", jeiPlugin.uid, new CallbackInfo("begin", false));
            // Seconds times 1000, truncated to a long: 0.2 gives 200 ms and 0 gives no wait.
            Thread.sleep((long) (jeiPlugin.seconds * 1000));
            handler(PluginCallerTimerMixin.class, "packdoctor$end", timer, new CallbackInfo("end", false));
        }
        // close runs once after the loop, even when the plugin list is empty.
        handler(PluginCallerTimerMixin.class, "packdoctor$close", timer, new CallbackInfo("close", false));
    }

    /** The recipe book's setupCollections; the recipes it holds, or null when it was not built. */
    @SuppressWarnings("unchecked")
    public static List<Recipe<?>> recipeBook(List<?> recipes) {
        ClientRecipeBook book = new ClientRecipeBook();
        ClientRecipeBookMixin mixin = new ClientRecipeBookMixin();
        // Cancellable, so the skip handler can cancel it; then setupCollections is never called
        // and getCollections stays null, which main prints as "not built".
        CallbackInfo ci = new CallbackInfo("setupCollections", true);
        handler(ClientRecipeBookMixin.class, "packdoctor$skipRecipeBook", mixin, ci);
        if (!ci.isCancelled()) {
            // The filter handler gets the raw recipe list and its result is what the book is built
            // from; the cast to Iterable of recipes is unchecked.
            book.setupCollections((Iterable<Recipe<?>>) handler(ClientRecipeBookMixin.class, "packdoctor$filterRecipes", mixin, recipes));
        }
        return book.getCollections();
    }

    /** FTB Library's SidebarButtonManager.getGroups returning these groups; the groups shown. */
    public static List<Object> sidebar(List<Object> groups) {
        // As in findPlugins: the groups ride in the callback, and an untouched callback returns
        // the same list object.
        CallbackInfoReturnable<List<Object>> cir = new CallbackInfoReturnable<>("getGroups", true, groups);
        handler(SidebarButtonManagerMixin.class, "packdoctor$hideSidebarButtons", new SidebarButtonManagerMixin(), cir);
        return cir.getReturnValue();
    }

    /** A player joins the server holding these items. */
    public static ServerPlayer join(MinecraftServer server, List<String> items) {
        // A fresh random UUID on each join, so two joins give two distinct players; the name
        // "Steve" is what the blocker's log lines show.
        ServerPlayer player = new ServerPlayer(new GameProfile(UUID.randomUUID(), "Steve"));
        // Items fill slots from 0 upward in the order given; the inventory has 41 slots, so a 42nd
        // item would make the list's set throw.
        for (int slot = 0; slot < items.size(); slot++) {
            player.m_150109_().m_6836_(slot, stack(items.get(slot)));
        }
        // Added to the online players before the login event is posted, so the player is already
        // online while that event is handled.
        server.m_6846_().m_11314_().add(player);
        post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** One of the item ID, registered in ForgeRegistries.ITEMS; "ID@BOOK" carries the patchouli:book tag BOOK. */
    public static ItemStack stack(String item) {
        // Split at the first '@' only: "patchouli:guide_book@mymod:manual" gives item
        // patchouli:guide_book and book mymod:manual.
        String[] parts = item.split("@", 2);
        Item registered = ITEMS.computeIfAbsent(new ResourceLocation(parts[0]), id -> {
            Item created = new Item();
            ForgeRegistries.ITEMS.register(id, created);
            return created;
        });
        // Always a stack of one.
        ItemStack stack = new ItemStack(registered, 1);
        if (parts.length > 1) {
            CompoundTag tag = new CompoundTag();
            tag.putString("patchouli:book", parts[1]);
            stack.setTag(tag);
        }
        return stack;
    }

    /** Runs server ticks, posting START and END of each. */
    public static void tick(MinecraftServer server, int ticks) {
        // Zero or a negative count posts no events.
        for (int i = 0; i < ticks; i++) {
            post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
            post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
        }
    }

    /** The stacks in the player's inventory, as "ID" or "ID@BOOK". */
    public static List<String> inventory(ServerPlayer player) {
        List<String> left = new ArrayList<>();
        Inventory inventory = player.m_150109_();
        // Walks all 41 slots and skips the empty ones, so the result lists only the stacks held,
        // in slot order.
        for (int slot = 0; slot < inventory.m_6643_(); slot++) {
            ItemStack stack = inventory.m_8020_(slot);
            if (!stack.m_41619_()) {
                // No tag gives no suffix; a tag without a patchouli:book key gives "ID@", since
                // the tag's getString returns "" for an absent key.
                String book = stack.m_41783_() == null ? "" : "@" + stack.m_41783_().m_128461_("patchouli:book");
                left.add(ForgeRegistries.ITEMS.getKey(stack.m_41720_()) + book);
            }
        }
        return left;
    }

    /** Forge's event bus: hands the event to each @SubscribeEvent method of the subscriber that takes it. */
    public static void post(Object event) {
        // Only JoinItemBlocker's public methods are scanned, and each match is invoked with a null
        // target, so only static subscribers can take the event; a method gets the event when its
        // first parameter type accepts it.
        for (Method method : JoinItemBlocker.class.getMethods()) {
            if (method.isAnnotationPresent(SubscribeEvent.class) && method.getParameterTypes()[0].isInstance(event)) {
                invoke(method, null, event);
            }
        }
    }

    /** Mixin's part: calls the named handler of a mixin class. */
    private static Object handler(Class<?> mixin, String name, Object target, Object... args) {
        // The first declared method with the given name is called, whatever its parameters;
        // setAccessible lets private handlers be reached.
        for (Method method : mixin.getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                return invoke(method, target, args);
            }
        }
        // A misspelled handler name fails here at once instead of being skipped.
        throw new IllegalArgumentException("no handler " + name + " in " + mixin.getName());
    }

    private static Object invoke(Method method, Object target, Object... args) {
        try {
            return method.invoke(target, args);
        } catch (ReflectiveOperationException e) {
            // Reflection failures, including an exception the handler itself throws (wrapped in
            // InvocationTargetException), come back unchecked with the method's name.
            throw new IllegalStateException(method.getName() + " failed", e);
        }
    }
}
