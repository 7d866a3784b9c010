/*
 * Keeps the app-wide font size in a lazily created singleton. The first getInstance reads the size
 * from the preference store and clamps it to the FontSize bounds of 12 to 19. changeSize clamps a
 * new value the same way and writes it back to the store, so the next start reads that value.
 */
package com.lannelix.android.common.font;

import com.lannelix.android.common.datasource.FCDataSource;

public class FontPlugin {
    private static FontPlugin instance = null;

    private int size;

    public FontPlugin() {
        size = normalize(FCDataSource.getInstance().getPrefStore()
                .getFontSize());
    }

    /**
     * Clamps only at the two ends and does not snap to a FontSize step: 13 stays 13, 25 becomes 19
     * and 0 becomes 12.
     */
    private int normalize(int size) {
        if (size <= FontSize.SMALL) {
            return FontSize.SMALL;
        }

        if (size >= FontSize.XLARGE) {
            return FontSize.XLARGE;
        }

        return size;
    }

    public static class FontSize {
        public static final int SMALL = 12;
        public static final int MEDIUM = 14;
        public static final int LARGE = 16;
        public static final int XLARGE = 19;
    }

    public void changeSize(int size) {
        this.size = normalize(size);
        
        FCDataSource.getInstance().getPrefStore()
            .setFontSize(this.size);
    }

    public static FontPlugin getInstance() {
        if (instance == null) {
            instance = new FontPlugin();
        }
        return instance;
    }

    public int getSize() {
        return size;
    }

}
