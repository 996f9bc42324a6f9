// Stand-in for AE2's Settings: the terminal settings the stand-in screens toggle.
package appeng.api.config;

public final class Settings {
    public static final Setting<SortOrder> SORT_BY = new Setting<>("SORT_BY");
    public static final Setting<ViewItems> VIEW_MODE = new Setting<>("VIEW_MODE");
    public static final Setting<TypeFilter> TYPE_FILTER = new Setting<>("TYPE_FILTER");

    private Settings() {
    }
}
