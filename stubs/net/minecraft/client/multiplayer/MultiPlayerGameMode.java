// Stand-in for Minecraft's MultiPlayerGameMode (host code, not LightAura's): only what LightAura calls.
package net.minecraft.client.multiplayer;

public class MultiPlayerGameMode {
    private boolean destroying;

    public boolean m_105296_() { return destroying; } // isDestroying

    // Host side
    public void setDestroying(boolean destroying) { this.destroying = destroying; }
}
