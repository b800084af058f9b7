// Stand-in for Minecraft's BlockPos (host code, not LightAura's): only what LightAura calls.
package net.minecraft.core;

import net.minecraft.world.phys.Vec3;

/** An immutable block position, used as a map key. */
public final class BlockPos {
    private final int x;
    private final int y;
    private final int z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public BlockPos(Vec3 vec) {
        this((int) Math.floor(vec.f_82479_), (int) Math.floor(vec.f_82480_), (int) Math.floor(vec.f_82481_));
    }

    public int m_123342_() { return y; } // y

    // Host side: the stand-in's own readers of x and z.
    public int getX() { return x; }
    public int getZ() { return z; }

    public BlockPos m_142082_(int dx, int dy, int dz) { return new BlockPos(x + dx, y + dy, z + dz); } // offset
    public BlockPos m_7494_() { return m_142082_(0, 1, 0); } // above
    public BlockPos m_7495_() { return m_142082_(0, -1, 0); } // below
    public BlockPos m_142127_() { return m_142082_(0, 0, -1); } // north
    public BlockPos m_142128_() { return m_142082_(0, 0, 1); } // south
    public BlockPos m_142126_() { return m_142082_(1, 0, 0); } // east
    public BlockPos m_142125_() { return m_142082_(-1, 0, 0); } // west

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockPos p && p.x == x && p.y == y && p.z == z;
    }

    @Override
    public int hashCode() {
        return (x * 31 + y) * 31 + z;
    }

    @Override
    public String toString() {
        return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}";
    }
}
