package com.pelsalio.tangqu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Runs the program as the README says (`mvn -B -q test -Dtest=RunApp`): the backend replacement on
 * 127.0.0.1, the launcher under Robolectric, and each screen it opens in turn printed as its view
 * tree (class, id, text). Not a test: surefire runs it only when asked by name.
 */
public class RunApp extends AppTestCase {

    @Test
    public void run() {
        Activity screen = Robolectric.buildActivity(AppStart.class).setup().get();
        for (int i = 0; i < 3 && screen != null; i++) {
            System.out.println("== " + screen.getClass().getName());
            print(screen.getWindow().getDecorView().findViewById(android.R.id.content), "");
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) {
                break;
            }
            try {
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void print(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() > 0) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view.getVisibility() != View.VISIBLE) {
            line.append(view.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
