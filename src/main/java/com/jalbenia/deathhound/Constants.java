/*
 * Shared identifiers: the mod id and display name, a logger named after the display name, the
 * config folder name and the keybinding translation keys.
 */
package com.jalbenia.deathhound;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Constants {
    public static final String MOD_ID = "deathhound";
    public static final String MOD_NAME = "Death Hound";
    public static final Logger LOG = LoggerFactory.getLogger(MOD_NAME);

    // Config
    public static final String CONFIG_DIR = MOD_ID;

    // Keybindings
    public static final String KEYBIND_CATEGORY = "key.categories.deathhound";
    public static final String KEYBIND_OPEN_UI = "key.deathhound.open_ui";
}
