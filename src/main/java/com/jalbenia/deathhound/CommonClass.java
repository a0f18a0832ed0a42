/*
 * Logs a startup message that names the platform reported by Services.PLATFORM.
 */
package com.jalbenia.deathhound;

import com.jalbenia.deathhound.platform.Services;

public class CommonClass {
    public static void init() {
        Constants.LOG.info("Death Hound initializing on {}!", Services.PLATFORM.getPlatformName());
    }
}
