// Stand-in for Minecraft's Entity (host code, not LightAura's): only what LightAura calls, plus
// the host side's moving of an entity and reading of its position.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity {
    public Level f_19853_; // level
    private Vec3 position = new Vec3(0, 0, 0);
    private boolean removed;

    public Entity(Level level) {
        this.f_19853_ = level;
    }

    public BlockPos m_142538_() { return new BlockPos(position); } // blockPosition
    public boolean m_6084_() { return !removed; } // isAlive

    // Host side
    public Vec3 position() { return position; }
    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }
    public void setRemoved() { removed = true; }
}
