// Stand-in for Minecraft's Level (host code, not LightAura's): only what LightAura calls, plus
// the host side's building of a level, its clock and its entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.phys.AABB;

/** Keeps a block state per position (air where none was set) and the entities in the level. */
public class Level {
    public final boolean f_46443_; // isClientSide
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final LevelLightEngine lightEngine = new LevelLightEngine();
    private long gameTime;

    public Level(boolean clientSide) {
        this.f_46443_ = clientSide;
    }

    public long m_46467_() { return gameTime; } // getGameTime

    public BlockState m_8055_(BlockPos pos) { // getBlockState
        return blocks.getOrDefault(pos, Blocks.f_50016_.m_49966_());
    }

    /** setBlock; the stand-in has no neighbours to notify, so the flags are not read. */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (state.m_60795_()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        return true;
    }

    public LevelLightEngine m_5518_() { return lightEngine; } // getLightEngine

    /** getEntitiesOfClass: the living entities of that class whose position lies in the box. */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && entity.m_6084_() && box.contains(entity.position())) {
                T candidate = type.cast(entity);
                if (filter.test(candidate)) found.add(candidate);
            }
        }
        return found;
    }

    // Host side
    public void setGameTime(long gameTime) { this.gameTime = gameTime; }

    public void addEntity(Entity entity) {
        entity.f_19853_ = this;
        entities.add(entity);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
        entity.setRemoved();
    }
}
