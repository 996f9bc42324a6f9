// Stand-in for Minecraft's GuiGraphics: draws no pixels, records each draw call as one line of text.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final List<String> lines = new ArrayList<>();

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        String string = text.getString();
        lines.add("text " + x + "," + y + " " + string);
        return x + font.width(string);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        lines.add("item " + x + "," + y + " " + BuiltInRegistries.ITEM.getKey(stack.getItem()));
    }

    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {
        lines.add("sprite " + x + "," + y + " " + width + "x" + height + " " + sprite);
    }

    /** Fails for a texture that is not on the classpath (assets/namespace/path). */
    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth,
            int textureHeight) {
        // Minecraft draws its missing-texture pattern rather than throwing.
        if (GuiGraphics.class.getClassLoader().getResource("assets/" + texture.namespace() + "/" + texture.path()) == null) {
            throw new IllegalStateException("Missing texture " + texture);
        }
        lines.add("texture " + x + "," + y + " " + width + "x" + height + " " + texture);
    }

    /** The recorded frame, one line a draw call, e.g. {@code text 8,88 #1 ...} or {@code item 26,97 minecraft:iron_ingot}. */
    public List<String> lines() {
        return lines;
    }
}
