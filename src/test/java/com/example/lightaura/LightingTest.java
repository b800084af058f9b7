/*
 * Runs the mod's client lighting the way the host does, through ticks, pickups and logouts, and
 * compares the level's light blocks with expected maps of position to LEVEL. Each test reloads the
 * default config and enters a new world. The helpers ring, at, drop and lightsAt build or filter
 * those maps. A held torch is expected to light a 3×3 ring at the feet, the head block and one
 * block along the look. A dropped item is expected to get one light just above it, at a lower
 * level. One test drives LightManager directly to watch a fade, and lightsWith replaces the world
 * with one built under a single changed entry.
 */
package com.example.lightaura;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import lightaura.example.LightAuraHost;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;

/**
 * The mod runs as the host runs it: started once, then one world per test, left at its end. The
 * player stands at the origin on a floor at y 63, so its feet are at y 64 and its head at y 65.
 */
class LightingTest {
    private static final ItemStack TORCH = new ItemStack(LightAuraHost.TORCH);
    private static final ItemStack LANTERN = new ItemStack(LightAuraHost.LANTERN);

    /**
     * enterWorld sets these for each test. lightsWith builds its own world and leaves them
     * pointing at the old one.
     */
    private Player player;
    private Level level;

    @BeforeAll
    static void startGame() {
        LightAuraHost.start(Dist.CLIENT);
    }

    @BeforeEach
    void enterWorld() {
        // Reloading first undoes any entry that an earlier test or lightsWith changed, because the
        // host keeps one config across all worlds.
        LightAuraHost.reloadConfig(Map.of());
        player = LightAuraHost.enterWorld();
        level = player.f_19853_;
    }

    @AfterEach
    void leaveWorld() {
        LightAuraHost.logOut();
    }

    @Test
    void heldTorchLightsFeetHeadRingAndLookBlock() {
        // Player.setLook normalises this direction. For it, the expected look block is (1, 65, 0),
        // one block east of the head.
        player.setLook(1, 1.2, 0);
        player.setMainHand(TORCH);
        // The tests expect an update within two ticks of game time 100 under the default config.
        LightAuraHost.tick(2);

        Map<BlockPos, Integer> expected = ring(0, 64, 0, 14);
        expected.put(at(0, 65, 0), 14);
        expected.put(at(1, 65, 0), 14);
        assertEquals(expected, lights());
    }

    @Test
    void inTallPlantsNoPlantIsReplacedAndLightGoesAboveAndAround() {
        // A two-block plant around the player's feet and head, and a plant beside the feet.
        List<BlockPos> plants = List.of(at(0, 64, 0), at(0, 65, 0), at(1, 64, 0));
        for (BlockPos pos : plants) {
            level.m_7731_(pos, Blocks.f_50191_.m_49966_(), 3);
        }
        player.setMainHand(TORCH);
        LightAuraHost.tick(2);

        for (BlockPos pos : plants) {
            assertTrue(level.m_8055_(pos).m_60713_(Blocks.f_50191_));
        }
        // The nine ring positions minus the three plants leave six at y 64. The head's block is a
        // plant, so light is expected above it at y 66 and on its four sides at y 65, eleven in
        // all.
        Map<BlockPos, Integer> expected = ring(0, 64, 0, 14);
        expected.keySet().removeAll(plants);
        for (BlockPos pos : List.of(at(0, 66, 0), at(1, 65, 0), at(-1, 65, 0), at(0, 65, 1), at(0, 65, -1))) {
            expected.put(pos, 14);
        }
        assertEquals(expected, lights());
    }

    @Test
    void lightsLeftBehindGoAtTheNextUpdateDiggingUpdatesEveryTickAndAscendingLightsAboveTheHead() {
        player.setMainHand(TORCH);
        LightAuraHost.tick(2);
        // The feet move from x 0 to x 4. After the next update, only the new ring should be left
        // at y 64.
        player.setPos(4.5, 64, 0.5);
        LightAuraHost.tick(2);
        // Only the key sets are compared, so levels are not checked, and lightsAt keeps the head
        // and look blocks at y 65 out.
        assertEquals(ring(4, 64, 0, 14).keySet(), lightsAt(64).keySet());

        // A tick that the update gate would skip updates while the player breaks a block.
        Minecraft.m_91087_().f_91072_.setDestroying(true);
        LightAuraHost.tick(2);
        player.setPos(4.5, 64, 3.5);
        LightAuraHost.tick(1);
        assertEquals(14, lights().get(at(4, 64, 3)));
        Minecraft.m_91087_().f_91072_.setDestroying(false);

        // One block up: ascending.
        player.setPos(4.5, 65, 3.5);
        LightAuraHost.tick(2);
        // The feet are now at y 65 and the head at y 66, so the expected light at y 67 is the
        // block above the head.
        assertEquals(14, lights().get(at(4, 67, 3)));
    }

    @Test
    void droppedTorchIsLitAboveItFollowsItAndGoesWithIt() {
        ItemEntity item = drop(TORCH, 2, 2);
        LightAuraHost.tick(4);
        // The item lies at y 64. Its light is one block above, at y 65, at level 9, where the held
        // torch gives 14.
        assertEquals(Map.of(at(2, 65, 2), 9), lights());

        item.setPos(3.5, 64, 2.5);
        LightAuraHost.tick(4);
        assertEquals(Map.of(at(3, 65, 2), 9), lights());

        level.removeEntity(item);
        LightAuraHost.tick(4);
        assertEquals(Map.of(), lights());
    }

    @Test
    void pickupOnTheClientRemovesTheItemLightAtOnceAndOnTheServerIsIgnored() {
        ItemEntity item = drop(LANTERN, 2, 2);
        LightAuraHost.tick(4);
        // A dropped lantern gives 10, against 15 when held.
        assertEquals(Map.of(at(2, 65, 2), 10), lights());

        // This player is in a level built with false, unlike enterWorld's level built with true,
        // and the light must stay.
        MinecraftForge.EVENT_BUS.post(new EntityItemPickupEvent(new Player(new Level(false)), item));
        assertEquals(Map.of(at(2, 65, 2), 10), lights());

        LightAuraHost.pickUp(player, item);
        // No tick runs between the pickup and this check, so the light has to go during the pickup
        // call itself.
        assertEquals(Map.of(), lights());
    }

    @Test
    void smoothTransitionFadesARemovedItemLightToAir() {
        // This LightManager belongs to the test and is driven without host ticks, so only the fade
        // of this one light is read.
        LightManager lightManager = new LightManager();
        lightManager.setEnableSmoothTransitions(true);
        BlockPos pos = at(3, 64, 3);
        lightManager.placeLight(level, pos, 12, false, null, false, false);
        lightManager.removeLight(level, pos);

        List<Integer> fade = new ArrayList<>();
        for (int tick = 1; tick <= 5; tick++) {
            // Game time is advanced by hand because processTransitioningLights is called here
            // directly, not from a tick event.
            level.setGameTime(level.m_46467_() + 1);
            lightManager.processTransitioningLights(level, true, 5, false);
            fade.add(lights().getOrDefault(pos, 0));
        }
        // Over five calls the light reads 12, holds 8 for two calls, drops to 3, then goes,
        // leaving air at the position.
        assertEquals(List.of(12, 8, 8, 3, 0), fade);
        assertTrue(level.m_8055_(pos).m_60795_());
    }

    @Test
    void afterLogoutAFreshWorldGetsItsLightsAgain() {
        player.setMainHand(TORCH);
        LightAuraHost.tick(2);
        LightAuraHost.logOut();

        // This calls the @BeforeEach method directly, so the config is reset and player and level
        // point at the second world. @AfterEach then logs that world out.
        enterWorld();
        player.setMainHand(TORCH);
        LightAuraHost.tick(2);
        assertEquals(14, lights().get(at(0, 64, 0)));
    }

    @Test
    void updatesRunOnMultiplesOfUpdateFrequencyAndWhileTheAscentCooldownLasts() {
        // Both values are 20. Game time starts at 100 and each tick advances it first, so 19 ticks
        // reach 119, not a multiple of 20, and the 20th tick reaches 120.
        LightAuraHost.reloadConfig(Map.of("general.updateFrequency", 20, "performance.verticalMoveCooldown", 20));
        player.setMainHand(TORCH);
        LightAuraHost.tick(19);
        assertEquals(Map.of(), lights());
        LightAuraHost.tick(1);
        assertEquals(14, lights().get(at(0, 64, 0)));

        // The ascent is seen at the next update; its cooldown then forces updates for 20 ticks,
        // so a move half-way through is lit on a tick the gate would skip.
        player.setPos(0.5, 65, 0.5);
        // Thirty ticks reach game time 150. The next tick, 151, is not a multiple of 20, so the
        // light at x 3 is expected from the ascent's cooldown.
        LightAuraHost.tick(30);
        player.setPos(3.5, 65, 0.5);
        LightAuraHost.tick(1);
        assertEquals(14, lights().get(at(3, 65, 0)));
    }

    @Test
    void playerLightingOffsetsAndEnhancedHandFlags() {
        BlockPos head = at(0, 65, 0);
        BlockPos look = at(1, 65, 0);
        // Each lightsWith call changes one entry and puts the torch in the hand given by its two
        // stacks. The look block is (1, 65, 0) there as well.
        assertEquals(Map.of(), lightsWith("general.enablePlayerLighting", false, TORCH, ItemStack.EMPTY));

        Map<BlockPos, Integer> noOffsets = lightsWith("performance.enablePlayerLightingOffsets", false, TORCH, ItemStack.EMPTY);
        assertFalse(noOffsets.containsKey(head));
        assertTrue(noOffsets.containsKey(look));

        // With enhanced main-hand lighting off, a main-hand torch leaves the look block dark. The
        // off-hand pair below shows the off-hand flag acting the same way.
        assertNull(lightsWith("general.enhancedMainhandLighting", false, TORCH, ItemStack.EMPTY).get(look));
        assertEquals(14, lightsWith("general.enhancedOffhandLighting", true, ItemStack.EMPTY, TORCH).get(look));
        assertNull(lightsWith("general.enhancedOffhandLighting", false, ItemStack.EMPTY, TORCH).get(look));
    }

    @Test
    void armourRaisesTheBodyLightButNotTheHandLight() {
        player.setLook(1, 1.2, 0);
        player.setMainHand(TORCH);
        player.setArmor(LANTERN);
        LightAuraHost.tick(2);
        // The head and the ring take the lantern's 15 over the torch's 14, while the look block
        // keeps the torch's 14.
        assertEquals(15, lights().get(at(0, 65, 0)));
        assertEquals(15, lights().get(at(-1, 64, 0)));
        assertEquals(14, lights().get(at(1, 65, 0)));
    }

    @Test
    void droppedLightsKeepAtLeastLevelOneAndOnlyMaxTrackedEntitiesAreLit() {
        // The torch is set to 5 and the multiplier to 0.1, which gives 0.5. The expected map
        // raises that to 1.
        LightAuraHost.reloadConfig(Map.of("items.droppedItemMultiplier", 0.1, "items.maxTrackedEntities", 10,
                "items.customLightItems", List.of("minecraft:torch=5")));
        Map<BlockPos, Integer> expected = new HashMap<>();
        for (int x = -5; x <= 5; x++) {
            drop(TORCH, x, 3);
            // This makes eleven drops, x −5 to 5. With at most 10 tracked, the last one dropped,
            // at x 5, is expected to stay unlit.
            if (x < 5) expected.put(at(x, 65, 3), 1);
        }
        LightAuraHost.tick(4);
        assertEquals(expected, lights());
    }

    /** A world like this test's, with one config entry changed, after one update. */
    private Map<BlockPos, Integer> lightsWith(String configPath, Object value, ItemStack mainHand, ItemStack offHand) {
        LightAuraHost.logOut();
        // Only this one entry is changed; the rest are at their defaults.
        LightAuraHost.reloadConfig(Map.of(configPath, value));
        Player fresh = LightAuraHost.enterWorld();
        fresh.setLook(1, 1.2, 0);
        fresh.setMainHand(mainHand);
        fresh.setOffHand(offHand);
        LightAuraHost.tick(2);
        // This reads the new world, not the level field, which still holds the test's first world.
        return LightAuraHost.lightBlocks(fresh.f_19853_);
    }

    private ItemEntity drop(ItemStack stack, int x, int z) {
        // The floor's top is y 63, so y 64 rests the item on it, at the centre of the block.
        ItemEntity item = new ItemEntity(level, x + 0.5, 64, z + 0.5, stack);
        level.addEntity(item);
        return item;
    }

    private Map<BlockPos, Integer> lights() {
        return LightAuraHost.lightBlocks(level);
    }

    private Map<BlockPos, Integer> lightsAt(int y) {
        Map<BlockPos, Integer> atY = new HashMap<>(lights());
        atY.keySet().removeIf(pos -> pos.m_123342_() != y);
        return atY;
    }

    /** The 3×3 ring around (x, y, z), the middle included, at one level. */
    private static Map<BlockPos, Integer> ring(int x, int y, int z, int light) {
        Map<BlockPos, Integer> ring = new HashMap<>();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                ring.put(at(x + dx, y, z + dz), light);
            }
        }
        return ring;
    }

    private static BlockPos at(int x, int y, int z) {
        return new BlockPos(x, y, z);
    }
}
