// Stand-in for Minecraft's Block (host code, not LightAura's): only what LightAura calls.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class Block {
    private final BlockState defaultState;

    public Block() {
        this(Map.of());
    }

    protected Block(Map<Property<?>, Object> defaultValues) {
        this.defaultState = new BlockState(this, defaultValues);
    }

    public BlockState m_49966_() { return defaultState; } // defaultBlockState
}
