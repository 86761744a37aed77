package com.prirarix.reseller.launch;

import com.prirarix.reseller.AppTestBase;
import com.prirarix.reseller.activities.DrawerActivity;
import com.prirarix.reseller.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;

/**
 * The start command's main (tools/start.sh): Robolectric has no launcher outside JUnit, so this
 * runs one JUnit method that starts App (with the backend stand-in) and the launcher activity,
 * and prints the texts on the screen. With a username it signs in and prints the dashboard too.
 */
public class LaunchApp extends AppTestBase {

    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("launch.user", args[0]);
        }
        Result result = new JUnitCore().run(Request.method(LaunchApp.class, "start"));
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        System.out.println("== LoginActivity ==\n" + screenText(login));
        String user = System.getProperty("launch.user");
        if (user != null) {
            DrawerActivity drawer = signIn(user);
            idle();
            idle();
            System.out.println("== DrawerActivity (" + user + ") ==\n" + screenText(drawer));
        }
    }
}
