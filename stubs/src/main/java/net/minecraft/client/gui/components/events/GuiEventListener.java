// Stand-in for Minecraft's GuiEventListener: a child of a screen (the stand-in sends it no input events).
package net.minecraft.client.gui.components.events;

/**
 * Minecraft's interface carries the input-handling methods; this stub has none.
 */
public interface GuiEventListener {
}
