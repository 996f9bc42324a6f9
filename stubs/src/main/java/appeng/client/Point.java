// Stand-in for AE2's Point: a position on a screen.
package appeng.client;

public record Point(int x, int y) {
}
