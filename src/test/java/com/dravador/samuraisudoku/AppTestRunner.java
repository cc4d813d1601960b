package com.dravador.samuraisudoku;

import io.objectbox.internal.NativeLibraryLoader;

import org.junit.AssumptionViolatedException;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs the tests that start MyApplication. ObjectBox's native library loads in one class loader
 * only, so ObjectBox stays outside Robolectric's sandboxes and every sandbox shares it. ObjectBox
 * publishes that library for x86-64 Linux only, so where it cannot load the tests are skipped by
 * an assumption that says so.
 */
public class AppTestRunner extends RobolectricTestRunner {
    private static Boolean objectBoxLoads;

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("io.objectbox")
                .build();
    }

    @Override
    protected void runChild(FrameworkMethod method, RunNotifier notifier) {
        if (objectBoxLoads == null) {
            try {
                NativeLibraryLoader.ensureLoaded();
                objectBoxLoads = true;
            } catch (Throwable e) {
                objectBoxLoads = false;
            }
        }
        if (!objectBoxLoads) {
            notifier.fireTestStarted(describeChild(method));
            notifier.fireTestAssumptionFailed(new Failure(describeChild(method), new AssumptionViolatedException(
                    "ObjectBox serves its native library for x86-64 Linux only, not for " + System.getProperty("os.arch"))));
            notifier.fireTestFinished(describeChild(method));
            return;
        }
        super.runChild(method, notifier);
    }
}
