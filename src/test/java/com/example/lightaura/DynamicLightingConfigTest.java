/*
 * Checks that the mod's map from item to light level follows its config. The game starts once on
 * the client side. Each test first reloads every entry at its default, so the map begins as torch
 * 14 and lantern 15. The first test drives the map through config events for this mod's spec and
 * for another spec. The second feeds it malformed and repeated entries.
 */
package com.example.lightaura;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import lightaura.example.LightAuraHost;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;

class DynamicLightingConfigTest {
    /**
     * Entries under this path are "id=level" strings. The tests expect a valid list to replace the
     * defaults rather than add to them: after "torch=5" the map holds no lantern.
     */
    private static final String CUSTOM_LIGHT_ITEMS = "items.customLightItems";
    private static final Item TORCH = LightAuraHost.TORCH;
    private static final Item LANTERN = LightAuraHost.LANTERN;

    @BeforeAll
    static void startGame() {
        LightAuraHost.start(Dist.CLIENT);
    }

    @BeforeEach
    void loadDefaultConfig() {
        LightAuraHost.reloadConfig(Map.of());
    }

    @Test
    void itsOwnConfigEventsRebuildTheItemLevels() {
        assertEquals(14, DynamicLightingConfig.getLightItems().get(TORCH));
        assertEquals(15, DynamicLightingConfig.getLightItems().get(LANTERN));

        // This is a new ModConfig around the same SPEC, not the one the host loaded. The assertion
        // below expects it to count as this mod's config.
        ModConfig config = new ModConfig(ModConfig.Type.CLIENT, DynamicLightingConfig.SPEC);
        DynamicLightingConfig.SPEC.load(Map.of(CUSTOM_LIGHT_ITEMS, List.of("minecraft:torch=5")));
        FMLJavaModLoadingContext.get().getModEventBus().post(new ModConfigEvent.Loading(config));
        assertEquals(Map.of(TORCH, 5), DynamicLightingConfig.getLightItems());

        LightAuraHost.reloadConfig(Map.of(CUSTOM_LIGHT_ITEMS, List.of("minecraft:lantern=3")));
        assertEquals(Map.of(LANTERN, 3), DynamicLightingConfig.getLightItems());

        // Another mod's config changes nothing, even when this mod's values have changed meanwhile.
        DynamicLightingConfig.SPEC.load(Map.of());
        // The load above put every value back at its default, which would give torch 14 and
        // lantern 15. The map still holds lantern 3, so the load alone did not rebuild it.
        ForgeConfigSpec otherSpec = new ForgeConfigSpec.Builder().build();
        FMLJavaModLoadingContext.get().getModEventBus()
                .post(new ModConfigEvent.Reloading(new ModConfig(ModConfig.Type.CLIENT, otherSpec)));
        assertEquals(Map.of(LANTERN, 3), DynamicLightingConfig.getLightItems());
    }

    @Test
    void entriesThatDoNotParseAreSkippedAndALaterEntryWins() {
        // Both ids pass ResourceLocation's check and are registered, yet the expected map leaves
        // their entries out.
        ForgeRegistries.ITEMS.register(new ResourceLocation("mymod:glow.stick"), new Item());
        ForgeRegistries.ITEMS.register(new ResourceLocation("mymod:glow-stick"), new Item());
        LightAuraHost.reloadConfig(Map.of(CUSTOM_LIGHT_ITEMS, List.of(
                "minecraft:unknown=5", // no such item
                "Minecraft:Torch=5", // passes the list's pattern, but ResourceLocation refuses it
                "minecraft:lantern=1=2",
                "minecraft:lantern=0",
                "minecraft:lantern=16",
                "mymod:glow.stick=5",
                "mymod:glow-stick=5",
                "minecraft:torch=3",
                "minecraft:torch=9")));
        // Traced, these entries are dropped: the unknown item, the refused id, the two equals
        // signs, levels 0 and 16, and both glow ids. Torch 3 is overwritten by the later torch 9.
        // Lantern stays absent although its default is 15.
        assertEquals(Map.of(TORCH, 9), DynamicLightingConfig.getLightItems());
    }
}
