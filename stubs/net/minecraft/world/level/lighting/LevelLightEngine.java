// Stand-in for Minecraft's LevelLightEngine (host code, not LightAura's): only what LightAura calls.
// It computes no light: it keeps the positions it was asked to recompute, for the host to read.
package net.minecraft.world.level.lighting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;

public class LevelLightEngine {
    private final List<BlockPos> checkedPositions = new ArrayList<>();

    public void m_142202_(BlockPos pos) { // checkBlock
        checkedPositions.add(pos);
    }

    // Host side
    public List<BlockPos> getCheckedPositions() { return checkedPositions; }
}
