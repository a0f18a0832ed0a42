package com.jalbenia.deathhound.platform;

import com.jalbenia.deathhound.Constants;
import com.jalbenia.deathhound.platform.services.IPlatformHelper;

import java.util.ServiceLoader;

/**
 * Loader-specific services, found with {@link ServiceLoader}.
 */
public class Services {

    public static final IPlatformHelper PLATFORM = load(IPlatformHelper.class);

    /**
     * Loads the first implementation of the service registered in META-INF/services.
     */
    public static <T> T load(Class<T> clazz) {
        T loadedService = ServiceLoader.load(clazz)
                .findFirst()
                .orElseThrow(() -> new NullPointerException("Failed to load service for " + clazz.getName()));
        Constants.LOG.debug("Loaded {} for service {}", loadedService, clazz);
        return loadedService;
    }
}
