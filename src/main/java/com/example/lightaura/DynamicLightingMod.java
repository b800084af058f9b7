/*
 * Acts as the mod entry point: the constructor registers the client config and, on the client
 * only, adds a setup listener that registers ClientEventHandler on the Forge event bus. The
 * handler owns one LightManager, which it passes to both the player and dropped-item handlers. At
 * the end of each client tick it reads the config, decides whether this tick updates, then runs
 * player lighting, dropped-item lighting, transitions, cleanup and applyLightUpdates in that
 * order, and finally stores the player position for the next update. Pickup events mark items on
 * the shared manager, and logout clears all lights.
 */
package com.example.lightaura;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(DynamicLightingMod.MOD_ID)
public class DynamicLightingMod {

    public static final String MOD_ID = "lightaura";
    public static final Logger LOGGER = LogManager.getLogger();

    /**
     * True only when the JVM system property "lightaura.debug" equals "true", for example when
     * started with -Dlightaura.debug=true.
     */
    public static final boolean DEBUG_LIGHTING = Boolean.getBoolean(MOD_ID + ".debug");

    public DynamicLightingMod() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, DynamicLightingConfig.SPEC);

        // DistExecutor takes a supplier of a Runnable, and the outer supplier is invoked only on
        // the client.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            FMLJavaModLoadingContext.get().getModEventBus().addListener(this::clientSetup);
        });
    }

    private void clientSetup(FMLClientSetupEvent event) {
        // The handler's subscriber methods are instance methods, so an instance has to be
        // registered instead of the class.
        MinecraftForge.EVENT_BUS.register(new ClientEventHandler());
        LOGGER.info("Dynamic Lighting (client) initialized for 1.18.2");
    }

    @OnlyIn(Dist.CLIENT)
    private static class ClientEventHandler {

        /**
         * One LightManager is shared by both handlers, so they see the same entity-light map and
         * the same pickup marks.
         */
        private final LightManager lightManager;
        private final PlayerLightingHandler playerLightingHandler;
        private final DroppedItemLightingHandler droppedItemLightingHandler;
        /**
         * Null at startup and after logout, which the movement detection and applyLightUpdates
         * receive as "no previous position".
         */
        private BlockPos lastPlayerPos;
        private BlockPos lastPlayerHeadPos;

        public ClientEventHandler() {
            this.lightManager = new LightManager();
            this.playerLightingHandler = new PlayerLightingHandler();
            this.droppedItemLightingHandler = new DroppedItemLightingHandler();
        }

        @SubscribeEvent
        public void onPlayerLogout(ClientPlayerNetworkEvent.LoggedOutEvent event) {
            lightManager.cleanupAllLights();
            playerLightingHandler.cleanup();
            lastPlayerPos = null;
        }
        @SubscribeEvent
        public void onItemPickup(EntityItemPickupEvent event) {
            if (!event.getEntity().f_19853_.f_46443_) return;

            ItemEntity item = event.getItem();
            // The mark is added before the light is removed, so if the entity is still in the map,
            // the next dropped-item pass also drops it from tracking and then clears the mark.
            lightManager.addPendingPickupEntity(item);
            lightManager.removeEntityLight(item);
        }

        @SubscribeEvent
        public void onClientTick(TickEvent.ClientTickEvent event) {
            // ClientTickEvent fires in both the START and END phases, so this check makes the work
            // run once per tick.
            if (event.phase != TickEvent.Phase.END) return;

            Minecraft mc = Minecraft.m_91087_(); // getInstance()
            var player = mc.f_91074_; // player
            var level = mc.f_91073_; // level

            if (player == null || level == null) return;

            // Get configuration values
            int updateFrequency = DynamicLightingConfig.getUpdateFrequency();
            int cleanupDelayTicks = DynamicLightingConfig.getCleanupDelay();
            int droppedItemScanRadius = DynamicLightingConfig.getDroppedItemRadius();
            double droppedItemMultiplier = DynamicLightingConfig.getDroppedItemMultiplier();
            boolean playerLighting = DynamicLightingConfig.playerLightingEnabled();
            int transitionLightDuration = DynamicLightingConfig.getTransitionLightDuration();
            int maxTrackedEntities = DynamicLightingConfig.getMaxTrackedEntities();
            int lightUpdateDistance = DynamicLightingConfig.getLightUpdateDistance();
            boolean smoothTransitions = DynamicLightingConfig.smoothTransitionsEnabled();
            boolean enhancedOffhandLighting = DynamicLightingConfig.enhancedOffhandLightingEnabled();
            boolean enhancedMainhandLighting = DynamicLightingConfig.enhancedMainhandLightingEnabled();
            boolean optimizeLightUpdates = DynamicLightingConfig.optimizeLightUpdatesEnabled();
            boolean enablePlayerOffsets = DynamicLightingConfig.playerLightingOffsetsEnabled();

            // This is set on every tick, so a config change to smooth transitions applies without
            // a restart.
            lightManager.setEnableSmoothTransitions(smoothTransitions);

            // With updateFrequency 2, only even values of level.m_46467_() update, which is every
            // other tick.
            boolean shouldUpdate = level.m_46467_() % updateFrequency == 0;
            boolean needsImmediateUpdate = playerLightingHandler.isAscending() ||
                    playerLightingHandler.getVerticalMoveCooldown() > 0 ||
                    playerLightingHandler.isPlayerDigging() ||
                    playerLightingHandler.getFastMovementCooldown() > 0;

            // Cooldowns drop by one only on ticks where they are positive, so unless the handler
            // resets it, a vertical cooldown of 5 forces updates on the next five ticks.
            if (needsImmediateUpdate) {
                shouldUpdate = true;
                if (playerLightingHandler.getVerticalMoveCooldown() > 0) {
                    playerLightingHandler.setVerticalMoveCooldown(playerLightingHandler.getVerticalMoveCooldown() - 1);
                }
                if (playerLightingHandler.getFastMovementCooldown() > 0) {
                    playerLightingHandler.setFastMovementCooldown(playerLightingHandler.getFastMovementCooldown() - 1);
                }
            }

            // Nothing below runs on a skipped tick, including cleanup and the storing of
            // lastPlayerPos.
            if (!shouldUpdate) return;

            BlockPos playerPos = player.m_142538_();
            playerLightingHandler.detectVerticalMovement(player, playerPos, lastPlayerPos);
            playerLightingHandler.detectPlayerDigging(mc);
            if (playerLighting) {
                playerLightingHandler.updatePlayerLightLevels(player);
                playerLightingHandler.handlePlayerLighting(level, player, playerPos, lightManager, 
                    enablePlayerOffsets, enhancedMainhandLighting, enhancedOffhandLighting);
            }
            // Dropped items run only when the value is divisible by twice updateFrequency; with 2,
            // that is every fourth value. A forced update on any other tick skips them.
            if (level.m_46467_() % (updateFrequency * 2) == 0) {
                droppedItemLightingHandler.handleDroppedItemLighting(level, player, lightManager, 
                    droppedItemScanRadius, maxTrackedEntities, droppedItemMultiplier);
            }
            if (smoothTransitions) {
                lightManager.processTransitioningLights(level, smoothTransitions, 
                    transitionLightDuration, playerLightingHandler.isAscending());
            }
            // Cleanup runs on every update tick after lights are placed, even when player lighting
            // is disabled.
            lightManager.cleanupLights(level, playerPos, playerLightingHandler.isAscending(),
                playerLightingHandler.getPlayerLightPositions(),
                playerLightingHandler.getOffhandLightPositions(),
                playerLightingHandler.getMainhandLightPositions(),
                playerLightingHandler.getTallGrassLightPositions(),
                cleanupDelayTicks, transitionLightDuration, lightUpdateDistance,
                optimizeLightUpdates, smoothTransitions);
            // This receives the previous update's position, because lastPlayerPos is only
            // overwritten on the next line.
            lightManager.applyLightUpdates(level, lastPlayerPos, playerLightingHandler.isAscending());

            // The position is stored only on update ticks, so it holds the last updated tick, not
            // the previous game tick.
            lastPlayerPos = playerPos;
            lastPlayerHeadPos = new BlockPos(player.m_146892_());
        }
    }
}
