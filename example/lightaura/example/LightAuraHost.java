// The host's part, for the example and the tests: what Forge and Minecraft do to start LightAura
// and run it, on the stand-in in stubs/. It places no light and calls nothing of the mod but its
// constructor and its events.
package lightaura.example;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.example.lightaura.DynamicLightingConfig;
import com.example.lightaura.DynamicLightingMod;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;

public final class LightAuraHost {
    public static final Item TORCH = new Item();
    public static final Item LANTERN = new Item();
    /** A plain solid block: none of the mod's special or plant blocks. */
    public static final Block STONE = new Block();
    /** Each world's floor lies at this height, its player stands on it, at the origin. */
    public static final int FLOOR_Y = 63;
    /** How far from the origin the floor reaches, and lightBlocks looks. */
    private static final int RADIUS = 8;

    private static ModConfig config;

    private LightAuraHost() {
    }

    /**
     * Starts the game on that side: registers the items, constructs the mod, registers its config
     * class on the bus its @Mod.EventBusSubscriber names, loads the config, then runs client setup.
     */
    public static void start(Dist side) {
        DistExecutor.setRunningSide(side);
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft:torch"), TORCH);
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft:lantern"), LANTERN);

        new DynamicLightingMod();
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        Mod.EventBusSubscriber subscriber = DynamicLightingConfig.class.getAnnotation(Mod.EventBusSubscriber.class);
        (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS)
                .register(DynamicLightingConfig.class);

        List<ModConfig> configs = ModLoadingContext.get().getConfigs();
        config = configs.get(configs.size() - 1);
        config.getSpec().load(Map.of());
        modBus.post(new ModConfigEvent.Loading(config));
        modBus.post(new FMLClientSetupEvent());
    }

    /** The config file changed to these entries (the rest at their defaults): reload it. */
    public static void reloadConfig(Map<String, ?> entries) {
        config.getSpec().load(entries);
        FMLJavaModLoadingContext.get().getModEventBus().post(new ModConfigEvent.Reloading(config));
    }

    /**
     * Enters a fresh client world, one that has run for a while: a floor of stone, air above, and
     * the player standing on it at the origin.
     */
    public static Player enterWorld() {
        Level level = new Level(true);
        level.setGameTime(100);
        for (int x = -RADIUS; x <= RADIUS; x++) {
            for (int z = -RADIUS; z <= RADIUS; z++) {
                level.m_7731_(new BlockPos(x, FLOOR_Y, z), STONE.m_49966_(), 3);
            }
        }
        Player player = new Player(level);
        player.setPos(0.5, FLOOR_Y + 1, 0.5);
        level.addEntity(player);

        Minecraft mc = Minecraft.m_91087_();
        mc.f_91073_ = level;
        mc.f_91074_ = player;
        mc.f_91072_ = new MultiPlayerGameMode();
        return player;
    }

    /** Runs client ticks: the game time advances, then the tick event is posted at START and END. */
    public static void tick(int count) {
        Level level = Minecraft.m_91087_().f_91073_;
        for (int i = 0; i < count; i++) {
            level.setGameTime(level.m_46467_() + 1);
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        }
    }

    /** The player picks the item up: the pickup event, then the item leaves its level. */
    public static void pickUp(Player player, ItemEntity item) {
        MinecraftForge.EVENT_BUS.post(new EntityItemPickupEvent(player, item));
        item.f_19853_.removeEntity(item);
    }

    /** The client leaves its world. */
    public static void logOut() {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggedOutEvent());
        Minecraft mc = Minecraft.m_91087_();
        mc.f_91073_ = null;
        mc.f_91074_ = null;
    }

    /** The level's light blocks around the origin with their LEVEL, lowest first. */
    public static Map<BlockPos, Integer> lightBlocks(Level level) {
        Map<BlockPos, Integer> lights = new LinkedHashMap<>();
        for (int y = FLOOR_Y - 1; y <= FLOOR_Y + RADIUS; y++) {
            for (int x = -RADIUS; x <= RADIUS; x++) {
                for (int z = -RADIUS; z <= RADIUS; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = level.m_8055_(pos);
                    if (state.m_60713_(Blocks.f_152480_)) {
                        lights.put(pos, state.m_61143_(LightBlock.f_153657_));
                    }
                }
            }
        }
        return lights;
    }
}
