// Starts the app the way Android does (App, then the launcher SplashActivity) under Robolectric,
// against the stand-in backend with one worker and one machine set up, and says where it went.
// Run by the README's start command: mvn -B -q test -Dtest=StartApp
package stubs.server;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zenravik.car.ui.activity.SplashActivity;

import java.io.IOException;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws IOException {
        backend = new Backend();
        backend.start();
        System.setProperty("car.gateway", backend.url());
        backend.addWorker("13800000001", 4);
        backend.addMachine(1, 1);
    }

    @Test
    public void start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("Backend stand-in at " + backend.url() + "; the app went from SplashActivity to "
                + (next == null ? "nowhere" : next.getComponent().getClassName()));
    }
}
