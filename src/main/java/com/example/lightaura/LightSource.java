/*
 * Holds one placed light's clamped level, its origin flags and the entity it follows, all fixed at
 * construction. lastUpdate and isActive are the only mutable fields, and LightManager rewrites
 * them as it refreshes, marks and fades sources.
 */
package com.example.lightaura;

import net.minecraft.world.entity.Entity;

/**
 * Represents a light source with its properties
 */
public class LightSource {
    /**
     * Final, so a stronger light at the same position needs a new instance, which is what
     * placeLight creates.
     */
    final int lightLevel;
    /**
     * Holds the last refresh or the fade start, in whatever units the caller supplies;
     * LightManager passes level.m_46467_().
     */
    long lastUpdate;
    final boolean isPlayerLight;
    /**
     * May be null; a null entity on a non-player light is what lets cleanupLights fade it instead
     * of removing it at once.
     */
    final Entity trackedEntity;
    final boolean isOffhandLight;
    final boolean isMainhandLight;
    /**
     * Starts true and is set by LightManager during cleanup and fading.
     */
    boolean isActive = true;
    
    private static final int MAX_LIGHT_LEVEL = 15;
    
    /**
     * The shorter constructors default the missing hand flags to false.
     */
    public LightSource(int lightLevel, long lastUpdate, boolean isPlayerLight, Entity trackedEntity) {
        this(lightLevel, lastUpdate, isPlayerLight, trackedEntity, false, false);
    }
    
    public LightSource(int lightLevel, long lastUpdate, boolean isPlayerLight, 
                      Entity trackedEntity, boolean isOffhandLight) {
        this(lightLevel, lastUpdate, isPlayerLight, trackedEntity, isOffhandLight, false);
    }
    
    public LightSource(int lightLevel, long lastUpdate, boolean isPlayerLight, 
                      Entity trackedEntity, boolean isOffhandLight, boolean isMainhandLight) {
        // Clamped to 0..15, so 20 becomes 15 and -1 becomes 0.
        this.lightLevel = Math.max(0, Math.min(MAX_LIGHT_LEVEL, lightLevel));
        this.lastUpdate = lastUpdate;
        this.isPlayerLight = isPlayerLight;
        this.trackedEntity = trackedEntity;
        this.isOffhandLight = isOffhandLight;
        this.isMainhandLight = isMainhandLight;
    }
    
    public int getLightLevel() {
        return lightLevel;
    }
    
    public long getLastUpdate() {
        return lastUpdate;
    }
    
    public boolean isPlayerLight() {
        return isPlayerLight;
    }
    
    public Entity getTrackedEntity() {
        return trackedEntity;
    }
    
    public boolean isOffhandLight() {
        return isOffhandLight;
    }
    
    public boolean isMainhandLight() {
        return isMainhandLight;
    }
    
    public boolean isActive() {
        return isActive;
    }
    
    public void setActive(boolean active) {
        this.isActive = active;
    }
    
    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }
}
