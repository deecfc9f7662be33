/*
 * Runs the whole app start once as a console walkthrough. show builds each activity with
 * Robolectric, prints its class name and the visible texts collected from its view tree, and
 * returns the activity so the intent it starts next can be taken from it. Wait.until keeps the
 * main looper running while network replies come back, and the test stops both servers at the end.
 */
package com.garmenia.muniu.user;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.Backend;
import standin.ImServer;

/**
 * The start (README): brings up the backend and IM stand-ins on this machine, has Robolectric launch
 * the manifest's launcher activity inside the real MyApplication with the permissions granted, runs
 * through the splash to the sign-in screen, signs a new user in with the SMS code the stand-in sent,
 * and prints each screen that comes up with the texts it shows. Run: mvn -B -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        Backend backend = Backend.start();
        ImServer im = ImServer.start(backend);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = show(launcher);
        // Lets the splash screen's timed delays run out on the main looper's clock before looking
        // for the screen it starts.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        // peek leaves the intent queued, so the get on the next line still returns it.
        Wait.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Activity login = show(shadowOf(screen).getNextStartedActivity());

        String phone = "13800138000";
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        login.findViewById(R.id.btn_get_code).performClick();
        // The code is read back from the Backend's accounts, so the test types exactly the code
        // that was sent.
        Wait.until(() -> backend.accounts.sentCode(phone) != null);
        ((EditText) login.findViewById(R.id.et_check_code)).setText(backend.accounts.sentCode(phone));
        ((CheckBox) login.findViewById(R.id.cb_agreement)).setChecked(true);
        System.out.println("-- signing in " + phone + " with the SMS code " + backend.accounts.sentCode(phone));
        login.findViewById(R.id.btn_login).performClick();
        Wait.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        show(shadowOf(login).getNextStartedActivity());
        // Signs out of IM before stopping the backend, waiting until the client reports that it is
        // logged off.
        SignedIn.signOutOfIm(im);
        backend.stop();
    }

    private static Activity show(Intent intent) {
        // setup takes the activity through create, start and resume, so its views are in place
        // before the texts are read.
        Activity activity = Robolectric.buildActivity(classOf(intent), intent).setup().get();
        System.out.println("== " + activity.getClass().getSimpleName());
        List<String> texts = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), texts);
        for (String text : texts) {
            System.out.println("   " + text);
        }
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // The intent must name an explicit component, because its class is loaded by name to
            // build the activity.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void collect(View view, List<String> texts) {
        // Views that are invisible or gone are skipped, together with everything under them.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // The view's text comes first. An empty field with a hint gives the hint in brackets,
            // and a field with neither adds nothing.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "[" + text.getHint() + "]" : "";
            if (!shown.isEmpty()) {
                // Line breaks become spaces, so each view prints on one line.
                texts.add(shown.replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
