package com.elbevel;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.robolectric.internal.bytecode.Sandbox;

import petserver.PetServer;

/**
 * Robolectric runner that starts the backend replacement in this JVM before the app's classes load
 * (so Config.URL points at it) and shares the one server with the tests: the petserver package is
 * loaded outside Robolectric's sandbox (with Gson, which its methods take and return).
 */
public class PetRunner extends RobolectricTestRunner {

    /**
     * Classes that keep one instance in a static field (the main screen's tabs); the sandbox keeps
     * statics between tests, so each test starts with them cleared, as a new process would.
     */
    private static final String[] SINGLETONS = {"com.elbevel.fragment.InforFragment",
            "com.elbevel.fragment.ForumFragment", "com.elbevel.fragment.MallFragment",
            "com.elbevel.fragment.UserCenterFragment", "com.elbevel.userCenter.fragment.ChatFragment",
            "com.elbevel.userCenter.fragment.AttentionFragment", "com.elbevel.userCenter.fragment.FansFragment",
            "com.elbevel.userCenter.fragment.DynamicFragment", "com.fenlerio.alipay.AliPayUtils"};

    private Sandbox sandbox;

    public PetRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        try {
            PetServer.shared();
        } catch (IOException e) {
            throw new InitializationError(e);
        }
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod)
            throws Throwable {
        super.beforeTest(sandbox, method, bootstrappedMethod);
        this.sandbox = sandbox;
        for (String name : SINGLETONS) {
            Field f = sandbox.getRobolectricClassLoader().loadClass(name).getDeclaredField("instance");
            if (Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                f.set(null, null);
            }
        }
    }

    /**
     * Before the test's app goes, the answers of the backend that are still on their way are
     * handled (until the main looper has had nothing to run for 300 ms, at most 3 s), then its
     * windows close, as with the process of a closed app: the next test's start (which resets the
     * display and so lays out any window left) would otherwise run them without an application.
     */
    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        try {
            ClassLoader loader = sandbox.getRobolectricClassLoader();
            Class<?> looper = loader.loadClass("android.os.Looper");
            Object main = loader.loadClass("org.robolectric.Shadows").getMethod("shadowOf", looper)
                    .invoke(null, looper.getMethod("getMainLooper").invoke(null));
            Method isIdle = main.getClass().getMethod("isIdle");
            Method idle = main.getClass().getMethod("idle");
            for (int quiet = 0, waited = 0; quiet < 300 && waited < 3000; waited += 50) {
                if ((Boolean) isIdle.invoke(main)) {
                    quiet += 50;
                } else {
                    idle.invoke(main);
                    quiet = 0;
                }
                Thread.sleep(50);
            }
            Class<?> global = loader.loadClass("android.view.WindowManagerGlobal");
            Object windows = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            Method remove = global.getMethod("removeView", loader.loadClass("android.view.View"), boolean.class);
            for (Object view : new java.util.ArrayList<>((java.util.List<?>) views.get(windows))) {
                remove.invoke(windows, view, true);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        super.afterTest(method, bootstrappedMethod);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("petserver")
                .doNotAcquirePackage("com.google.gson")
                .build();
    }
}
