/*
 * Defines the client config schema with ForgeConfigSpec in three sections (general, items,
 * performance) and offers typed getters that read the live values. The customLightItems list of
 * "id=level" strings is parsed into an unmodifiable map from Item to light level, held in a static
 * cache. The cache is rebuilt when Forge loads or reloads this SPEC, and it is also built on the
 * first getLightItems call if neither event has fired yet. SPEC has to be registered, which the
 * mod constructor does, before the getters return values from a loaded config.
 */
package com.example.lightaura;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Subscribing on the MOD bus is what lets the static handlers receive ModConfigEvent, because
 * Forge posts those events on that bus.
 */
@Mod.EventBusSubscriber(modid = DynamicLightingMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD)
public class DynamicLightingConfig {

    /**
     * Used only while the static block runs; the order of the push and pop calls around each
     * define sets that key's section path.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    public static final ForgeConfigSpec.IntValue UPDATE_FREQUENCY;
    public static final ForgeConfigSpec.IntValue CLEANUP_DELAY;
    public static final ForgeConfigSpec.BooleanValue ENABLE_PLAYER_LIGHTING;
    public static final ForgeConfigSpec.BooleanValue ENABLE_SMOOTH_TRANSITIONS;
    public static final ForgeConfigSpec.BooleanValue ENHANCED_MAINHAND_LIGHTING;
    public static final ForgeConfigSpec.BooleanValue ENHANCED_OFFHAND_LIGHTING;

    public static final ForgeConfigSpec.IntValue DROPPED_ITEM_SCAN_RADIUS;
    public static final ForgeConfigSpec.DoubleValue DROPPED_ITEM_MULTIPLIER;
    public static final ForgeConfigSpec.IntValue MAX_TRACKED_ENTITIES;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> CUSTOM_LIGHT_ITEMS;

    // Performance and Optimization
    public static final ForgeConfigSpec.IntValue LIGHT_UPDATE_DISTANCE;
    public static final ForgeConfigSpec.BooleanValue OPTIMIZE_LIGHT_UPDATES;
    public static final ForgeConfigSpec.IntValue TRANSITION_LIGHT_DURATION;

    // Movement and Transition Settings
    public static final ForgeConfigSpec.IntValue VERTICAL_MOVE_COOLDOWN;
    public static final ForgeConfigSpec.BooleanValue ENABLE_PLAYER_LIGHTING_OFFSETS;
    public static final ForgeConfigSpec.BooleanValue MAINTAIN_LIGHT_DURING_ITEM_USE;
    /**
     * This map must be declared above the static block, because static initializers run in source
     * order and the block reads it to build the list default. Every value lies within 1..15, so
     * each default entry passes the list validator.
     */
    private static final Map<String, Integer> DEFAULT_LIGHT_ITEMS = Map.ofEntries(
            Map.entry("minecraft:torch", 14),
            Map.entry("minecraft:lantern", 15),
            Map.entry("minecraft:soul_lantern", 10),
            Map.entry("minecraft:soul_torch", 10),
            Map.entry("minecraft:glowstone", 15),
            Map.entry("minecraft:sea_lantern", 15),
            Map.entry("minecraft:shroomlight", 15),
            Map.entry("minecraft:glow_ink_sac", 7),
            Map.entry("minecraft:campfire", 15),
            Map.entry("minecraft:soul_campfire", 10),
            Map.entry("minecraft:redstone_torch", 7),
            Map.entry("minecraft:jack_o_lantern", 15),
            Map.entry("minecraft:beacon", 15),
            Map.entry("minecraft:end_rod", 14),
            Map.entry("minecraft:lava_bucket", 15),
            Map.entry("minecraft:glow_berries", 8),
            Map.entry("minecraft:blaze_rod", 10),
            Map.entry("minecraft:magma_block", 13)
    );

    /**
     * Assigned last in the static block, after every value has been defined on BUILDER.
     */
    public static final ForgeConfigSpec SPEC;

    static {
        BUILDER.comment(
                "=== LightAura Configuration ===",
                "This mod adds dynamic lighting to Minecraft 1.18.2",
                "Configure various lighting behaviors below"
        ).push("general");

        // The lower bound of 1 also keeps the tick handler's modulo by this value and by twice
        // this value from dividing by zero.
        UPDATE_FREQUENCY = BUILDER.comment(
                "How often lighting updates occur (in ticks)",
                "Lower values = smoother but more resource intensive",
                "Default: 2 (every other tick for stability)"
        ).defineInRange("updateFrequency", 2, 1, 20);

        CLEANUP_DELAY = BUILDER.comment(
                "How long lights persist after source is gone (in ticks)",
                "Higher values = longer fade time",
                "Default: 8"
        ).defineInRange("cleanupDelay", 8, 1, 100);

        ENABLE_PLAYER_LIGHTING = BUILDER.comment(
                "Enable dynamic lighting for player-held items",
                "Set to false to disable all player lighting",
                "Default: true"
        ).define("enablePlayerLighting", true);

        ENABLE_SMOOTH_TRANSITIONS = BUILDER.comment(
                "Enable smooth lighting transitions",
                "Lights will fade in/out gradually instead of appearing instantly",
                "Default: false (disabled for better performance)"
        ).define("enableSmoothTransitions", false);

        ENHANCED_MAINHAND_LIGHTING = BUILDER.comment(
                "Enhanced lighting for mainhand items",
                "Provides additional light coverage when holding items in main hand",
                "Default: true"
        ).define("enhancedMainhandLighting", true);

        ENHANCED_OFFHAND_LIGHTING = BUILDER.comment(
                "Enhanced lighting for offhand items",
                "Provides additional light coverage when holding items in off hand",
                "Default: true"
        ).define("enhancedOffhandLighting", true);

        BUILDER.pop().push("items");

        DROPPED_ITEM_SCAN_RADIUS = BUILDER.comment(
                "Radius to scan for dropped light-emitting items (in blocks)",
                "Larger values may impact performance",
                "Default: 16"
        ).defineInRange("droppedItemRadius", 16, 4, 64);

        // Because the range stops at 1.0, a dropped item's light never exceeds the level listed
        // for that item.
        DROPPED_ITEM_MULTIPLIER = BUILDER.comment(
                "Brightness multiplier for dropped items (0.1-1.0)",
                "Dropped items will be this percentage of their normal brightness",
                "Default: 0.7 (70% brightness)"
        ).defineInRange("droppedItemMultiplier", 0.7, 0.1, 1.0);

        MAX_TRACKED_ENTITIES = BUILDER.comment(
                "Maximum number of dropped items to track for lighting",
                "Higher values may impact performance",
                "Default: 50"
        ).defineInRange("maxTrackedEntities", 50, 10, 200);

        // The validator accepts letters, digits and underscores in the namespace, the same plus
        // "/" in the path, and a level from 1 to 15 with no leading zero. For example,
        // "minecraft:blaze_rod=10" passes, while "minecraft:torch=16", "minecraft:torch=0" and
        // "my-mod:lamp=5" fail.
        CUSTOM_LIGHT_ITEMS = BUILDER.comment(
                "Custom light-emitting items (format: modid:item=level)",
                "Add or modify items that emit light when held or dropped",
                "Light level must be between 1-15",
                "Example: minecraft:blaze_rod=10"
        ).defineList("customLightItems",
                DEFAULT_LIGHT_ITEMS.entrySet().stream()
                        .map(e -> e.getKey() + "=" + e.getValue())
                        .collect(Collectors.toList()),
                entry -> entry instanceof String && ((String) entry).matches("^[a-zA-Z0-9_]+:[a-zA-Z0-9_/]+=([1-9]|1[0-5])$"));

        BUILDER.pop().push("performance");

        LIGHT_UPDATE_DISTANCE = BUILDER.comment(
                "Maximum distance for light updates (in blocks)",
                "Lights beyond this distance won't be processed",
                "Default: 32"
        ).defineInRange("lightUpdateDistance", 32, 16, 128);

        OPTIMIZE_LIGHT_UPDATES = BUILDER.comment(
                "Enable light update optimizations",
                "May improve performance at the cost of some lighting accuracy",
                "Default: true"
        ).define("optimizeLightUpdates", true);

        TRANSITION_LIGHT_DURATION = BUILDER.comment(
                "Duration of smooth light transitions (in ticks)",
                "Only used when smooth transitions are enabled",
                "Default: 5"
        ).defineInRange("transitionLightDuration", 5, 1, 20);

        VERTICAL_MOVE_COOLDOWN = BUILDER.comment(
                "Cooldown for vertical movement detection (in ticks)",
                "Higher values may cause slower light updates when climbing/descending",
                "Default: 5"
        ).defineInRange("verticalMoveCooldown", 5, 1, 20);

        ENABLE_PLAYER_LIGHTING_OFFSETS = BUILDER.comment(
                "Enable position offsets for better player light coverage",
                "May improve lighting around the player but uses more resources",
                "Default: true"
        ).define("enablePlayerLightingOffsets", true);

        MAINTAIN_LIGHT_DURING_ITEM_USE = BUILDER.comment(
                "Maintain lighting when using items (eating, drinking, etc.)",
                "Prevents lights from flickering off during food consumption",
                "Default: true"
        ).define("maintainLightDuringItemUse", true);

        BUILDER.pop();

        SPEC = BUILDER.build();
    }

    // Light items cache for better performance
    private static Map<Item, Integer> lightItemsCache = null;
    private static long lastConfigLoadTime = 0;

    @SubscribeEvent
    public static void onConfigLoad(final ModConfigEvent.Loading event) {
        // Comparing by identity makes only events for this SPEC rebuild the cache.
        if (event.getConfig().getSpec() == SPEC) {
            rebuildLightItemsCache();
        }
    }

    @SubscribeEvent
    public static void onConfigReload(final ModConfigEvent.Reloading event) {
        if (event.getConfig().getSpec() == SPEC) {
            rebuildLightItemsCache();
        }
    }

    /**
     * Callers get an unmodifiable map, and any attempt to change it throws.
     */
    public static Map<Item, Integer> getLightItems() {
        if (lightItemsCache == null) {
            rebuildLightItemsCache();
        }
        return lightItemsCache;
    }

    /**
     * Parses every list entry into a fresh map and then swaps it in. If an item appears in more
     * than one entry, the later entry's level wins through HashMap.put.
     */
    private static void rebuildLightItemsCache() {
        Map<Item, Integer> newCache = new HashMap<>();

        // If reading the list itself throws, this catch still lets the code below install the
        // empty map, so lookups return 0 and no dropped-item lights are placed.
        try {
            for (String entry : CUSTOM_LIGHT_ITEMS.get()) {
                try {
                    // The split limit of 2 keeps any further "=" in the level text, so
                    // "minecraft:torch=1=2" yields "1=2", which fails parseInt and is skipped by
                    // the inner catch.
                    String[] parts = entry.split("=", 2);
                    if (parts.length == 2) {
                        ResourceLocation itemId = new ResourceLocation(parts[0]);
                        Item item = ForgeRegistries.ITEMS.getValue(itemId);

                        // An id that does not resolve to an item (null) is dropped without
                        // stopping the loop.
                        if (item != null) {
                            int lightLevel = Integer.parseInt(parts[1]);
                            // The range is checked again here, independent of the list validator,
                            // so only levels from 1 to 15 enter the cache.
                            if (lightLevel >= 1 && lightLevel <= 15) {
                                newCache.put(item, lightLevel);
                            }
                        }
                    }
                } catch (Exception ignored) {
                    // Skip invalid entries
                }
            }
        } catch (Exception ignored) {
            // Use empty map if config loading fails
        }

        lightItemsCache = Collections.unmodifiableMap(newCache);
        lastConfigLoadTime = System.currentTimeMillis();
    }

    // Helper methods for cleaner code access
    public static int getUpdateFrequency() { return UPDATE_FREQUENCY.get(); }
    public static int getCleanupDelay() { return CLEANUP_DELAY.get(); }
    public static boolean playerLightingEnabled() { return ENABLE_PLAYER_LIGHTING.get(); }
    public static boolean smoothTransitionsEnabled() { return ENABLE_SMOOTH_TRANSITIONS.get(); }
    public static boolean enhancedMainhandLightingEnabled() { return ENHANCED_MAINHAND_LIGHTING.get(); }
    public static boolean enhancedOffhandLightingEnabled() { return ENHANCED_OFFHAND_LIGHTING.get(); }
    public static int getDroppedItemRadius() { return DROPPED_ITEM_SCAN_RADIUS.get(); }
    public static double getDroppedItemMultiplier() { return DROPPED_ITEM_MULTIPLIER.get(); }
    public static int getMaxTrackedEntities() { return MAX_TRACKED_ENTITIES.get(); }
    public static int getLightUpdateDistance() { return LIGHT_UPDATE_DISTANCE.get(); }
    public static boolean optimizeLightUpdatesEnabled() { return OPTIMIZE_LIGHT_UPDATES.get(); }
    public static int getTransitionLightDuration() { return TRANSITION_LIGHT_DURATION.get(); }
    public static int getVerticalMoveCooldown() { return VERTICAL_MOVE_COOLDOWN.get(); }
    public static boolean playerLightingOffsetsEnabled() { return ENABLE_PLAYER_LIGHTING_OFFSETS.get(); }
    public static boolean maintainLightDuringItemUse() { return MAINTAIN_LIGHT_DURING_ITEM_USE.get(); }
}
