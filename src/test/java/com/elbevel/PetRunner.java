package com.elbevel;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.IOException;

import petserver.PetServer;

/**
 * Robolectric runner that starts the backend replacement in this JVM before the app's classes load
 * (so Config.URL points at it) and shares the one server with the tests: the petserver package is
 * loaded outside Robolectric's sandbox (with Gson, which its methods take and return).
 */
public class PetRunner extends RobolectricTestRunner {

    public PetRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        try {
            PetServer.shared();
        } catch (IOException e) {
            throw new InitializationError(e);
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("petserver")
                .doNotAcquirePackage("com.google.gson")
                .build();
    }
}
