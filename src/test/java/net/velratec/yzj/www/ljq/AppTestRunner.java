package net.velratec.yzj.www.ljq;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * RobolectricTestRunner that loads the app's JNI wrapper classes once, from the normal class path,
 * instead of once per Robolectric sandbox. The JVM lets a native library be loaded by one class
 * loader only; every distinct sandbox (other SDK, other @GraphicsMode/@LooperMode, ...) is a new
 * class loader, so the second System.loadLibrary("IRCodeLib") would fail with
 * "UnsatisfiedLinkError: Native Library ... already loaded in another classloader".
 * Only for wrapper classes that use plain Java types (no android.* classes).
 */
public class AppTestRunner extends RobolectricTestRunner {
    static final String[] JNI_CLASSES = {
        "com.welmerio.ircodelib.JNI",
    };

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        InstrumentationConfiguration.Builder b =
                new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
        for (String c : JNI_CLASSES) {
            b.doNotAcquireClass(c);
        }
        return b.build();
    }
}
