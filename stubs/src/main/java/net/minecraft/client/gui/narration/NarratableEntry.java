// Stand-in for Minecraft's NarratableEntry: a widget the narrator could read (the stand-in has no narrator).
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
}
