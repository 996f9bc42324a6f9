// Stand-in for AE2's TypeFilter: which key types a terminal shows.
package appeng.api.config;

public enum TypeFilter {
    ALL, ITEMS
}
