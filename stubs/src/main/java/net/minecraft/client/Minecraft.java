// Stand-in for Minecraft's client: its font, the local player, the current screen (inited at 427x240) and the
// client tick, which ticks the screen.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;

import org.jetbrains.annotations.Nullable;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Font font = new Font();
    public LocalPlayer player;
    @Nullable
    public Screen screen;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public void setScreen(@Nullable Screen screen) {
        this.screen = screen;
        if (screen != null) {
            // Fixed size; Minecraft uses the window's scaled size.
            screen.init(this, 427, 240);
        }
    }

    public void tick() {
        if (screen != null) {
            screen.tick();
        }
    }
}
