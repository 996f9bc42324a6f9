// Stand-in for AE2's GeneratedBackground: the size of a screen's generated background (read from its style).
package appeng.client.gui.style;

public class GeneratedBackground {
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
