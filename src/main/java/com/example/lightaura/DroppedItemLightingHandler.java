/*
 * Lights dropped items that lie within a cube around the player, using levels from the configured
 * light-item table scaled by a multiplier, and keeps those lights in step with LightManager's
 * entity-light map. Each call runs three passes in order: it forgets tracked entities that fail
 * m_6084_ or are marked for pickup, then clears those marks; it adds lights for items in range
 * that are not yet tracked; and it moves any light whose entity now maps to a different position.
 * The pickup marks are shared with the client pickup handler, which adds to them between calls.
 */
package com.example.lightaura;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class DroppedItemLightingHandler {

    /**
     * Upper bound used by clampLightLevel, matching the 0 to 15 range of block light levels.
     */
    private static final int MAX_LIGHT_LEVEL = 15;

    public DroppedItemLightingHandler() {
    }

    /**
     * The same LightManager must be passed on every call, because its entity-light map is the only
     * record of which items already have a light.
     */
    public void handleDroppedItemLighting(Level level, Player player, LightManager lightManager, int scanRadius, int maxTrackedEntities, double droppedItemLightMultiplier) {
        BlockPos playerPos = player.m_142538_();
        List<ItemEntity> items = level.m_6443_(ItemEntity.class,
                new AABB(playerPos).m_82400_(scanRadius),
                candidate -> candidate != null && candidate.m_6084_());
        // Only the first maxTrackedEntities items, in the order the query returns them, get lights
        // on this call; the sublist is only read.
        if (items.size() > maxTrackedEntities) {
            items = items.subList(0, maxTrackedEntities);
        }

        // Removals are gathered first and applied after the loop, so no removal call runs while
        // the map's entry set is being iterated.
        Set<Entity> itemsToRemove = new HashSet<>();
        for(Map.Entry<Entity, BlockPos> entry : lightManager.getEntityLights().entrySet()) {
            Entity entity = entry.getKey();
            if(!entity.m_6084_() || lightManager.getPendingPickupEntities().contains(entity)) {
                itemsToRemove.add(entity);
            }
        }
        for(Entity entity : itemsToRemove) {
            lightManager.removeEntityLight(entity);
        }
        // Clearing here means each pickup mark is used once: the entity is dropped from tracking
        // on this call and the mark does not carry over to later calls.
        lightManager.clearPendingPickupEntities();

        for (ItemEntity item : items) {
            // Items that are already tracked are skipped here, and the move pass below handles
            // them.
            if (!lightManager.getEntityLights().containsKey(item)) {
                int light = getLightLevel(item.m_32055_());
                if (light > 0) {
                    // Example: a torch listed at 14 with multiplier 0.7 gives 9.8, which truncates
                    // to 9. A level of 1 at multiplier 0.1 gives 0.1, which Math.max raises to 1,
                    // so a listed item never scales down to no light.
                    light = clampLightLevel((int) Math.max(1, light * droppedItemLightMultiplier));
                    BlockPos lightPlacementPos = item.m_142538_().m_7494_();
                    lightManager.placeLight(level, lightPlacementPos, light, false, item, false, false);
                    lightManager.putEntityLight(item, lightPlacementPos);
                }
            }
        }

        // Update light positions for items that have moved
        Map<Entity, BlockPos> entityLightsCopy = new HashMap<>(lightManager.getEntityLights());
        // The loop runs over a copy because its body removes and re-adds entries in the live map.
        for (Map.Entry<Entity, BlockPos> entry : entityLightsCopy.entrySet()) {
            Entity entity = entry.getKey();
            BlockPos pos = entry.getValue();
            if (entity.m_6084_() && !lightManager.getPendingPickupEntities().contains(entity)) {
                BlockPos newLightPlacementPos = entity.m_142538_().m_7494_();
                // Lights are replaced only when the position has changed, so an item lying still
                // costs no light work on a call.
                if (!newLightPlacementPos.equals(pos)) {
                    lightManager.removeLight(level, pos, true);
                    // The entry goes with its light; it is put back below only with a new light.
                    lightManager.getEntityLights().remove(entity);
                    // An entity that is not an ItemEntity, or whose stack now gives level 0, loses
                    // its light here and is no longer tracked.
                    if (entity instanceof ItemEntity itemEntity) {
                        int light = getLightLevel(itemEntity.m_32055_());
                        if (light > 0) {
                            int finalLight = clampLightLevel((int) Math.max(1, light * droppedItemLightMultiplier));
                            lightManager.placeLight(level, newLightPlacementPos, finalLight, false, entity, false, false);
                            lightManager.putEntityLight(entity, newLightPlacementPos);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns 0 when m_41619_ is true for the stack or when its item is not in the table;
     * otherwise it returns the table value clamped to 0..15.
     */
    private int getLightLevel(ItemStack stack) {
        if (stack.m_41619_()) return 0;
        Map<Item, Integer> lightItems = DynamicLightingConfig.getLightItems();
        int level = lightItems.getOrDefault(stack.m_41720_(), 0);
        return clampLightLevel(level);
    }

    /**
     * Example: 20 becomes 15 and -3 becomes 0.
     */
    private int clampLightLevel(int level) {
        return Math.max(0, Math.min(MAX_LIGHT_LEVEL, level));
    }
}
