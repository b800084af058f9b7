package com.example.lightaura;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import lightaura.example.LightAuraHost;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;

/** Runs in a JVM of its own (see the pom), so the game starts here first on the server side. */
class ModLoadTest {

    @Test
    void handlersAreRegisteredAtClientSetupOnTheClientOnly() {
        LightAuraHost.start(Dist.DEDICATED_SERVER);
        Player player = LightAuraHost.enterWorld();
        player.setMainHand(new ItemStack(LightAuraHost.TORCH));
        LightAuraHost.tick(4);
        assertTrue(LightAuraHost.lightBlocks(player.f_19853_).isEmpty());

        LightAuraHost.start(Dist.CLIENT);
        LightAuraHost.tick(2);
        assertEquals(14, LightAuraHost.lightBlocks(player.f_19853_).get(new BlockPos(0, 64, 0)));
    }
}
