// Stand-in for Minecraft's ChatFormatting: the chat colours the mod uses.
package net.minecraft;

public enum ChatFormatting {
    /**
     * Minecraft has more colours, so these ordinals differ from its.
     */
    RED, GREEN, YELLOW, GRAY, DARK_GRAY, DARK_GREEN, DARK_RED
}
