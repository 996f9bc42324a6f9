// Stand-in for AE2's Icon: the icons of the stand-in's buttons, named <setting>_<value> for setting toggles.
package appeng.client.gui;

public enum Icon {
    SORT_BY_NAME, SORT_BY_AMOUNT, VIEW_MODE_ALL, VIEW_MODE_STORED, TYPE_FILTER_ALL, TYPE_FILTER_ITEMS, TERMINAL_SETTINGS
}
