// Stand-in for Minecraft's client Minecraft (host code, not LightAura's): only what LightAura
// calls. The host sets the fields when a world is loaded or left.
package net.minecraft.client;

import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public Player f_91074_; // player, null while no world is loaded
    public Level f_91073_; // level, null while no world is loaded
    public MultiPlayerGameMode f_91072_; // gameMode

    public static Minecraft m_91087_() { return INSTANCE; } // getInstance
}
