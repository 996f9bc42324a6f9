// Stand-in for AE2's AEColor: the cable colors used.
package appeng.api.util;

public enum AEColor {
    TRANSPARENT
}
