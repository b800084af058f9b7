/*
 * Tracks the lights this code places in a level, keyed by position, and moves each one through its
 * lifecycle. placeLight writes a block and records a LightSource. cleanupLights marks sources that
 * no listed position set still claims, then removes them or schedules a fade.
 * processTransitioningLights steps fading entries toward their target level, and applyLightUpdates
 * flushes the queued positions through level.m_5518_().m_142202_. The maps activeLights and
 * transitioningLights and the set pendingUpdates are shared between these methods, so
 * applyLightUpdates should run after the others because it empties the queue.
 */
package com.example.lightaura;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.state.BlockState;

public class LightManager {
    /**
     * Each position holding a light placed here, mapped to its source; removeLight puts the entry
     * back while a fade is running.
     */
    private final Map<BlockPos, LightSource> activeLights = new HashMap<>();
    /**
     * Entity to the position of its light; filled by putEntityLight and read by removeEntityLight.
     */
    private final Map<Entity, BlockPos> entityLights = new HashMap<>();
    /**
     * Positions whose lighting must be recomputed; placeLight, removeLight and fade steps add to
     * it, and applyLightUpdates drains it.
     */
    private final Set<BlockPos> pendingUpdates = new HashSet<>();
    /**
     * Position to target level for fading lights; every entry written by this class targets 0.
     */
    private final Map<BlockPos, Integer> transitioningLights = new HashMap<>();
    /**
     * Only cleared here and handed out by a getter; this class never reads or fills it.
     */
    private final Map<BlockPos, BlockState> originalBlockStates = new HashMap<>();
    /**
     * Only cleared here and handed out by a getter; this class never reads or fills it.
     */
    private final Set<BlockPos> preservedPlantPositions = new HashSet<>();
    /**
     * placeLight refuses to place lights for these entities, and cleanupLights removes their
     * lights even while m_6084_() is true.
     */
    private final Set<Entity> pendingPickupEntities = new HashSet<>();
    /**
     * Read only by removeLight; processTransitioningLights and cleanupLights take a parameter of
     * the same name instead.
     */
    private boolean enableSmoothTransitions = true;
    private static final int MAX_LIGHT_LEVEL = 15;
    
    /**
     * Empties every tracking collection without calling setLightBlock or m_7731_, so blocks
     * already written into the level remain.
     */
    public void cleanupAllLights() {
        activeLights.clear();
        entityLights.clear();
        pendingUpdates.clear();
        transitioningLights.clear();
        originalBlockStates.clear();
        preservedPlantPositions.clear();
        pendingPickupEntities.clear();
        
        if (DynamicLightingMod.DEBUG_LIGHTING) {
            DynamicLightingMod.LOGGER.info("Cleaned up all dynamic lights");
        }
    }
    
    /**
     * Add entity to pending pickup list when it's picked up
     */
    public void addPendingPickupEntity(Entity entity) {
        // Entries are never removed one by one; only cleanupAllLights and
        // clearPendingPickupEntities empty this set.
        pendingPickupEntities.add(entity);
    }
    
    /**
     * Remove entity light immediately
     */
    public void removeEntityLight(Entity entity) {
        // Forces an immediate removal with no fade, using the entity's f_19853_ as the level; if
        // no source is active at the position, only the mapping is dropped.
        if (entityLights.containsKey(entity)) {
            BlockPos lightPos = entityLights.get(entity);
            removeLight(entity.f_19853_, lightPos, true);
            entityLights.remove(entity);
        }
    }
    
    /**
     * Interpolates each fading light from its starting level toward its target. For example, with
     * transitionLightDuration 20, isAscending true (so 10), a source at 12 and target 0, elapsed 4
     * gives progress 0.4 and writes 12 - 4 = 8; from elapsed 10 on, the entry finishes.
     */
    public void processTransitioningLights(Level level, boolean enableSmoothTransitions, 
                                          int transitionLightDuration, boolean isAscending) {
        long now = level.m_46467_();
        
        // Periodic cleanup of stale transitions
        if (now % 200 == 0) {
            cleanupStaleTransitions(level, now);
        }
        
        Iterator<Map.Entry<BlockPos, Integer>> it = transitioningLights.entrySet().iterator();
        
        while (it.hasNext()) {
            Map.Entry<BlockPos, Integer> entry = it.next();
            BlockPos pos = entry.getKey();
            int targetLevel = clampLightLevel(entry.getValue());
            LightSource source = activeLights.get(pos);
            
            // The source was removed elsewhere, so the entry is dropped and the block is left as
            // it is.
            if (source == null) {
                it.remove();
                continue;
            }
            
            // lastUpdate holds the fade start, set by cleanupLights or removeLight when they
            // scheduled the fade.
            long elapsed = now - source.getLastUpdate();
            // Shorter transition when ascending
            int transitionDuration = isAscending ? Math.max(1, transitionLightDuration / 2) : transitionLightDuration;
            
            if (elapsed >= transitionDuration) {
                // Removed through the iterator first, so the transitioningLights.remove inside
                // removeLight finds nothing and does not invalidate this iterator.
                it.remove();
                if (targetLevel > 0) {
                    setLightBlock(level, pos, targetLevel);
                } else {
                    removeLight(level, pos, true);
                }
                continue;
            }
            
            // Update the light level every other tick
            if (elapsed % 2 == 0) {
                // elapsed is below transitionDuration here, so progress lies below 1 and newLevel
                // never passes the target.
                float progress = (float) elapsed / transitionDuration;
                // The source's level is final and never rewritten here, so each step interpolates
                // from the original level, not from the last level written.
                int currentLevel = source.getLightLevel();
                int newLevel;
                
                if (targetLevel > currentLevel) {
                    newLevel = currentLevel + (int)(progress * (targetLevel - currentLevel));
                } else {
                    newLevel = currentLevel - (int)(progress * (currentLevel - targetLevel));
                }
                
                newLevel = clampLightLevel(newLevel);
                
                // Level 0 is never written by a step; reaching zero is left to the completion
                // branch, which also clears the tracking entry.
                if (newLevel != currentLevel && newLevel > 0) {
                    setLightBlock(level, pos, newLevel);
                    pendingUpdates.add(pos);
                }
            }
        }
    }
    
    /**
     * Affects only removeLight, which reads this field.
     */
    public void setEnableSmoothTransitions(boolean enable) {
        this.enableSmoothTransitions = enable;
    }
    
    /**
     * A source whose position appears in any of the four sets is kept and refreshed. Every other
     * source is marked inactive and judged for removal: untracked non-player lights may fade, and
     * all others are removed at once.
     */
    public void cleanupLights(Level level, BlockPos playerPos, boolean forceCleanup,
                             Set<BlockPos> playerLightPositions, Set<BlockPos> offhandLightPositions,
                             Set<BlockPos> mainhandLightPositions, Set<BlockPos> tallGrassLightPositions,
                             int cleanupDelay, int transitionLightDuration, int lightUpdateDistance,
                             boolean optimizeLightUpdates, boolean enableSmoothTransitions) {
        long now = level.m_46467_();
        // Collected and removed after the loop, because removeLight changes activeLights while
        // this iterator walks it.
        Set<BlockPos> toRemove = new HashSet<>();
        Iterator<Map.Entry<BlockPos, LightSource>> iterator = activeLights.entrySet().iterator();
        
        while (iterator.hasNext()) {
            Map.Entry<BlockPos, LightSource> entry = iterator.next();
            BlockPos pos = entry.getKey();
            LightSource src = entry.getValue();
            
            boolean stillInUse = playerLightPositions.contains(pos) || 
                                 offhandLightPositions.contains(pos) || 
                                 mainhandLightPositions.contains(pos) || 
                                 tallGrassLightPositions.contains(pos);
            
            if (stillInUse) {
                src.setActive(true);
                src.setLastUpdate(now);
                continue;
            }
            
            src.setActive(false);
            
            // Don't clean up if entity is still alive (unless it's in pending pickup)
            if (src.getTrackedEntity() != null && 
                src.getTrackedEntity().m_6084_() && 
                !pendingPickupEntities.contains(src.getTrackedEntity())) {
                continue;
            }
            
            // Don't double-handle transitioning lights
            if (transitioningLights.containsKey(pos)) continue;
            
            // Player lights wait half as long: cleanupDelay 20 gives 10, and 1 gives max(1, 0) =
            // 1.
            int effectiveCleanupDelay = src.isPlayerLight() ? Math.max(1, cleanupDelay / 2) : cleanupDelay;
            // isActive() is always false here after the setActive(false) above, so only age
            // decides; for example, lastUpdate 100, now 111 and delay 10 give 11 > 10, so the
            // light is removed.
            boolean shouldRemove = !src.isActive() && (now - src.getLastUpdate() > effectiveCleanupDelay);
            
            // Always remove if entity is in pending pickup list
            if (src.getTrackedEntity() != null && pendingPickupEntities.contains(src.getTrackedEntity())) {
                shouldRemove = true;
            }
            
            if (shouldRemove) {
                // The fade is set up in place, leaving the entry in activeLights so
                // processTransitioningLights can find its source; player and entity lights go
                // straight to forced removal.
                if (!src.isPlayerLight() && src.getTrackedEntity() == null) {
                    if (enableSmoothTransitions && src.getLightLevel() > 0) {
                        transitioningLights.put(pos, 0);
                        src.setActive(false);
                        src.setLastUpdate(now); // The fade starts now
                    } else {
                        toRemove.add(pos);
                    }
                } else {
                    toRemove.add(pos);
                }
            }
        }
        
        // Remove lights that need removal
        for (BlockPos pos : toRemove) {
            // Forced, so these never fade even if smooth transitions are enabled.
            removeLight(level, pos, true);
        }
    }
    
    /**
     * The level is clamped first, so 20 becomes 15, and anything that ends at 0 or below is
     * ignored. A plant position is moved to a free neighbour; any other position must pass
     * m_60795_() or already be Blocks.f_152480_.
     */
    public void placeLight(Level level, BlockPos pos, int lightLevel, boolean isPlayerLight, 
                          Entity entity, boolean isOffhandLight, boolean isMainhandLight) {
        lightLevel = clampLightLevel(lightLevel);
        
        if (lightLevel <= 0 || pos == null) return;
        // Positions whose m_123342_() lies outside -64..320 are ignored.
        if (pos.m_123342_() < -64 || pos.m_123342_() > 320) return;
        
        // Check if entity is being picked up
        if (entity != null && pendingPickupEntities.contains(entity)) {
            // Refused so that a light is not recreated for an entity whose light is being removed.
            return;
        }
        
        BlockState state = level.m_8055_(pos);
        
        BlockPos lightPos = pos;
        
        if (isPlantBlock(state)) {
            // For plants, try to find a nearby air block to place light
            lightPos = findNearbyAirBlock(level, pos);
            if (lightPos == null) {
                // If no air block found, place light above the plant
                lightPos = pos.m_7494_();
                // But only if that spot is air or an existing light block
                if (!level.m_8055_(lightPos).m_60795_() && !level.m_8055_(lightPos).m_60713_(Blocks.f_152480_)) {
                    return;
                }
            }
        } else if (!state.m_60795_() && !state.m_60713_(Blocks.f_152480_)) {
            // For non-plant blocks, only place on air or existing light
            return;
        }
        
        // An equal or stronger existing source wins and is only refreshed: existing 12 with new 10
        // refreshes, while new 14 replaces the entry with a fresh source.
        LightSource existing = activeLights.get(lightPos);
        if (existing != null && lightLevel <= existing.getLightLevel()) {
            existing.setActive(true);
            existing.setLastUpdate(level.m_46467_());
            return;
        }
        
        // Place the light
        setLightBlock(level, lightPos, lightLevel);
        // The source is recorded even when setLightBlock skipped the write because level.f_46443_
        // was false.
        activeLights.put(lightPos, new LightSource(lightLevel, level.m_46467_(), 
                                                   isPlayerLight, entity, isOffhandLight, isMainhandLight));
        pendingUpdates.add(lightPos);
        
        if (DynamicLightingMod.DEBUG_LIGHTING && isPlayerLight) {
            DynamicLightingMod.LOGGER.info("Placed {} light at {} level {}", 
                isPlayerLight ? "player" : "item", lightPos, lightLevel);
        }
    }
    
    /**
     * Tests nine positions in a fixed order: center.m_7494_(), then the four neighbours from
     * m_142127_, m_142128_, m_142126_ and m_142125_, then the same four taken from
     * center.m_7494_(). The first that passes m_60795_() or is Blocks.f_152480_ is returned;
     * otherwise the result is null.
     */
    private BlockPos findNearbyAirBlock(Level level, BlockPos center) {
        // Check the block above and the horizontal neighbours at both heights
        BlockPos[] offsets = {
            center.m_7494_(),
            center.m_142127_(),
            center.m_142128_(),
            center.m_142126_(),
            center.m_142125_(),
            center.m_7494_().m_142127_(),
            center.m_7494_().m_142128_(),
            center.m_7494_().m_142126_(),
            center.m_7494_().m_142125_()
        };
        
        for (BlockPos testPos : offsets) {
            BlockState testState = level.m_8055_(testPos);
            if (testState.m_60795_() || testState.m_60713_(Blocks.f_152480_)) {
                return testPos;
            }
        }
        
        return null;
    }
    
    public void removeLight(Level level, BlockPos pos) {
        // Non-forced, so removeLight may choose a fade.
        removeLight(level, pos, false);
    }
    
    /**
     * Does nothing when no source is recorded at pos. Otherwise the entry is taken out and is
     * either put back for a fade or cleared at once; pos is queued for a lighting update either
     * way.
     */
    public void removeLight(Level level, BlockPos pos, boolean forceImmediate) {
        LightSource source = activeLights.remove(pos);
        if (source != null) {
            if (DynamicLightingMod.DEBUG_LIGHTING && source.isPlayerLight()) {
                DynamicLightingMod.LOGGER.info("Removing {} light from {} level {} (force: {})", 
                    source.isPlayerLight() ? "player" : "item", 
                    pos, source.getLightLevel(), forceImmediate);
            }
            
            // The fade needs the field flag on, no force, a level above 0 and a non-player source.
            boolean useTransition = (enableSmoothTransitions && !forceImmediate && 
                                    source.getLightLevel() > 0 && !source.isPlayerLight());
            
            if (useTransition) {
                transitioningLights.put(pos, 0);
                source.setActive(false);
                source.setLastUpdate(level.m_46467_()); // The fade starts now
                // Put back because it was removed above, and processTransitioningLights drops
                // entries whose source is missing.
                activeLights.put(pos, source);
            } else {
                // Immediate removal
                transitioningLights.remove(pos);
                BlockState current = level.m_8055_(pos);
                // Only a Blocks.f_152480_ state is replaced, so another block placed there in the
                // meantime is kept.
                if (current.m_60713_(Blocks.f_152480_)) {
                    level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                }
            }
            pendingUpdates.add(pos);
        }
    }
    
    /**
     * Returns without writing unless level.f_46443_ is true. A positive level writes
     * Blocks.f_152480_ with LightBlock.f_153657_ set, but only onto a state passing m_60795_() or
     * an existing Blocks.f_152480_, and it skips an unchanged level. Level 0 replaces an existing
     * Blocks.f_152480_ with the default state of Blocks.f_50016_.
     */
    public void setLightBlock(Level level, BlockPos pos, int lightLevel) {
        lightLevel = clampLightLevel(lightLevel);
        
        if (!level.f_46443_) return;
        
        BlockState current = level.m_8055_(pos);
        
        if (lightLevel > 0) {
            // Only place light on air blocks or existing light blocks
            if (current.m_60795_() || current.m_60713_(Blocks.f_152480_)) {
                // Skip if it is already a light block with the same level
                if (!current.m_60713_(Blocks.f_152480_) || 
                    current.m_61143_(LightBlock.f_153657_) != lightLevel) {
                    level.m_7731_(pos, Blocks.f_152480_.m_49966_()
                        .m_61124_(LightBlock.f_153657_, lightLevel), 3);
                }
            }
        } else if (lightLevel == 0 && current.m_60713_(Blocks.f_152480_)) {
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        }
    }
    
    /**
     * Returns early and keeps the queue when level.f_46443_ is false. When ascending with a known
     * player position, positions at or above its m_123342_() are sent first: with the player at
     * 64, a position at 70 goes before one at 60.
     */
    public void applyLightUpdates(Level level, BlockPos lastPlayerPos, boolean isAscending) {
        if (pendingUpdates.isEmpty() || !level.f_46443_) return;
        
        if (isAscending && lastPlayerPos != null) {
            for (BlockPos pos : pendingUpdates) {
                if (pos.m_123342_() >= lastPlayerPos.m_123342_()) {
                    level.m_5518_().m_142202_(pos);
                }
            }
            for (BlockPos pos : pendingUpdates) {
                if (pos.m_123342_() < lastPlayerPos.m_123342_()) {
                    level.m_5518_().m_142202_(pos);
                }
            }
        } else {
            for (BlockPos pos : pendingUpdates) {
                level.m_5518_().m_142202_(pos);
            }
        }
        
        pendingUpdates.clear();
    }
    
    private int clampLightLevel(int level) {
        // For example, -3 becomes 0 and 20 becomes 15.
        return Math.max(0, Math.min(MAX_LIGHT_LEVEL, level));
    }
    
    // Cache for plant block checks to avoid repeated tag lookups
    private static final Map<BlockState, Boolean> plantBlockCache = new HashMap<>();
    /**
     * Static, so it is shared by every manager, and timed by the wall clock rather than by the
     * level's clock.
     */
    private static long lastCacheClear = 0;
    
    /**
     * The cache is emptied whenever more than 5000 ms have passed since the last clear, and
     * because lastCacheClear starts at 0 the first call clears it. A state counts as a plant if it
     * has any of seven tags or is one of twelve listed blocks.
     */
    private boolean isPlantBlock(BlockState state) {
        // Clear cache every 5 seconds
        long now = System.currentTimeMillis();
        if (now - lastCacheClear > 5000) {
            plantBlockCache.clear();
            lastCacheClear = now;
        }
        
        Boolean cached = plantBlockCache.get(state);
        if (cached != null) return cached;
        
        boolean isPlant = state.m_204336_(BlockTags.f_13041_) ||
                         state.m_204336_(BlockTags.f_13037_) ||
                         state.m_204336_(BlockTags.f_13040_) ||
                         state.m_204336_(BlockTags.f_13073_) ||
                         state.m_204336_(BlockTags.f_13104_) ||
                         state.m_204336_(BlockTags.f_13035_) ||
                         state.m_204336_(BlockTags.f_198158_) ||
                         state.m_60713_(Blocks.f_50191_) ||
                         state.m_60713_(Blocks.f_152475_) ||
                         state.m_60713_(Blocks.f_50130_) ||
                         state.m_60713_(Blocks.f_50571_) ||
                         state.m_60713_(Blocks.f_50570_) ||
                         state.m_60713_(Blocks.f_50575_) ||
                         state.m_60713_(Blocks.f_50576_) ||
                         state.m_60713_(Blocks.f_50037_) ||
                         state.m_60713_(Blocks.f_50038_) ||
                         state.m_60713_(Blocks.f_50196_) ||
                         state.m_60713_(Blocks.f_50702_) ||
                         state.m_60713_(Blocks.f_50704_);
        
        plantBlockCache.put(state, isPlant);
        return isPlant;
    }
    
    /**
     * Drops a fade entry whose source is missing or whose lastUpdate is more than 600 behind
     * currentTime, for example lastUpdate 1000 with currentTime 1800. Only the fade entry goes;
     * the source and its block stay.
     */
    private void cleanupStaleTransitions(Level level, long currentTime) {
        Iterator<Map.Entry<BlockPos, Integer>> it = transitioningLights.entrySet().iterator();
        
        while (it.hasNext()) {
            Map.Entry<BlockPos, Integer> entry = it.next();
            BlockPos pos = entry.getKey();
            
            LightSource source = activeLights.get(pos);
            if (source == null || currentTime - source.getLastUpdate() > 600) { // 30 seconds in ticks
                it.remove();
                
                if (DynamicLightingMod.DEBUG_LIGHTING) {
                    DynamicLightingMod.LOGGER.info("Cleaned up stale light transition at {}", pos);
                }
            }
        }
    }
    
    // Getters for accessing internal state when needed
    public Map<Entity, BlockPos> getEntityLights() {
        // These getters return the live collections rather than copies, so changes made by callers
        // act directly on this manager's state.
        return entityLights;
    }
    
    public Set<Entity> getPendingPickupEntities() {
        return pendingPickupEntities;
    }
    
    public void clearPendingPickupEntities() {
        pendingPickupEntities.clear();
    }
    
    public void putEntityLight(Entity entity, BlockPos pos) {
        // Overwrites any earlier position for the entity; no light is placed by this call.
        entityLights.put(entity, pos);
    }
    
    public Map<BlockPos, LightSource> getActiveLights() {
        return activeLights;
    }
    
    public Set<BlockPos> getPreservedPlantPositions() {
        return preservedPlantPositions;
    }
    
    public Map<BlockPos, BlockState> getOriginalBlockStates() {
        return originalBlockStates;
    }
    
    public Map<BlockPos, Integer> getTransitioningLights() {
        return transitioningLights;
    }
    
    // Removes player lights at old positions that are no longer current
    public void removeOldLightPositions(Level level, Set<BlockPos> currentPositions, 
                                       Set<BlockPos> oldPositions, boolean isAscending) {
        // Old minus current: with old {A, B} and current {B, C}, only A is checked, and it is
        // removed by force only if its source is a player light.
        Set<BlockPos> toRemove = new HashSet<>(oldPositions);
        toRemove.removeAll(currentPositions);
        
        for (BlockPos pos : toRemove) {
            LightSource source = activeLights.get(pos);
            if (source != null && source.isPlayerLight()) {
                removeLight(level, pos, true);
            }
        }
    }
}
