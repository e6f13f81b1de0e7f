/*
 * Pairs the label a spinner shows with the integer mode the bundle keeps, and maps a stored mode
 * back to a spinner position.
 */
package plugin;

import android.widget.ArrayAdapter;

/**
 * A spinner entry: the label shown and the mode stored in the bundle.
 */
public class SearchModeItem {

    private final String label;
    private final int mode;

    public SearchModeItem(String label, int mode) {
        this.label = label;
        this.mode = mode;
    }

    public String getLabel() {
        return label;
    }

    public int getMode() {
        return mode;
    }

    /**
     * ArrayAdapter's default views display toString, so the label is what appears.
     */
    @Override
    public String toString() {
        return label;
    }

    /**
     * The position of the entry with the given mode, or 0 when none has it.
     */
    public static int findPosition(ArrayAdapter<SearchModeItem> adapter, int mode) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).getMode() == mode) {
                return i;
            }
        }
        // Falling back to 0 selects the first entry when no entry has the mode; with duplicate
        // modes the first match wins.
        return 0;
    }
}
