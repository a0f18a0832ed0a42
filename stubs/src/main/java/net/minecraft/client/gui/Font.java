// Stand-in for Minecraft's Font: a fixed width for each character; formatting codes (section sign) take none.
package net.minecraft.client.gui;

public class Font {
    /**
     * Fixed width; the game's glyph widths vary.
     */
    private static final int CHAR_WIDTH = 6;

    public int width(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\u00A7') {
                i++;
            } else {
                width += CHAR_WIDTH;
            }
        }
        return width;
    }

    /** The longest start of the text that fits in the width. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int end = 0;
        while (end < text.length() && width(text.substring(0, end + 1)) <= maxWidth) {
            end++;
        }
        return text.substring(0, end);
    }
}
