package com.jalbenia.deathhound.platform.services;

/**
 * Platform abstraction layer for loader-specific operations.
 */
public interface IPlatformHelper {

    /**
     * @return the platform / loader name
     */
    String getPlatformName();

    /**
     * Checks if a mod with the given ID is currently loaded.
     *
     * @param modId the mod ID to check
     * @return {@code true} if the mod is loaded/enabled
     */
    boolean isModLoaded(String modId);

    /**
     * @return {@code true} if running in a development environment
     */
    boolean isDevelopmentEnvironment();

    /**
     * @return the environment name ("production" or "development")
     */
    default String getEnvironmentName() {
        // Derived only from isDevelopmentEnvironment, so an implementation supplies that flag and
        // gets both names without overriding this.
        return isDevelopmentEnvironment() ? "development" : "production";
    }
}
