/*
 * Checks where the launch screen routes a user. On first run it goes to the guide and then login;
 * on a later run with no saved login it goes straight to login; with a saved login it either shows
 * the server's ad or goes to MainAty. Tests choose the path by setting AppContext's first-run flag
 * and saved user directly. The ad test adds the ad through the admin endpoint and deletes it
 * again.
 */
package com.pelsalio.tangqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.pelsalio.tangqu.base.BaseWebAty;
import com.pelsalio.tangqu.model.User;
import com.pelsalio.tangqu.ui.aty.AppGuideAty;
import com.pelsalio.tangqu.ui.aty.LoginActivity;
import com.pelsalio.tangqu.ui.aty.MainAty;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** The start, as a user starts the app. */
public class AppStartTest extends AppTestCase {

    @Test
    public void firstRunShowsTheGuideThenLogin() {
        AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
        Intent guideIntent = shadowOf(start).getNextStartedActivity();
        assertEquals(AppGuideAty.class.getName(), guideIntent.getComponent().getClassName());

        AppGuideAty guide = Robolectric.buildActivity(AppGuideAty.class, guideIntent).setup().get();
        // Leaving the guide must clear the first-run flag as well as start login.
        guide.findViewById(R.id.btn_to_login).performClick();
        assertFalse(AppContext.isFir());
        Intent loginIntent = shadowOf(guide).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        assertNotNull(login.findViewById(R.id.layout_unlogin));
        // the guide's other button logs in too
        AppGuideAty again = Robolectric.buildActivity(AppGuideAty.class, guideIntent).setup().get();
        again.findViewById(R.id.btn_to_main).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterRunLoggedOutGoesToLogin() {
        // Clearing the first-run flag and the saved login selects the straight-to-login route.
        AppContext.setFir(false);
        AppContext.getInstance().cleanLoginInfo();
        AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedInRunShowsTheServersAdThenMain() throws Exception {
        String pic = SERVER.url() + "/files/page.png";
        // The ad is posted with a picture and a link on the test server before AppStart is built,
        // so the launch screen can fetch it.
        http("POST", "/admin/ad", "{\"pic\":\"" + pic + "\",\"link\":\"" + SERVER.url() + "/page/ad\"}");
        AppContext.setFir(false);
        User user = new User();
        user.setId("9001");
        user.setPwd("pwd");
        user.setNick("ad");
        // A saved user with an id and password makes the launch screen treat the run as logged in.
        AppContext.getInstance().saveUserBase(user);

        final AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
        final View ad = start.findViewById(R.id.iv_ad);
        try {
            // The ad view is polled until it becomes enabled; the finally block deletes the ad
            // even if the wait fails, so later tests see no ad.
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return ad.isEnabled();
                }
            });
        } finally {
            http("DELETE", "/admin/ad", null);
        }
        // Tapping the ad must open BaseWebAty with the ad's link as its URL extra.
        ad.performClick();
        Intent web = shadowOf(start).getNextStartedActivity();
        assertEquals(BaseWebAty.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra(BaseWebAty.BUNDLE_KEY_URL).endsWith("/page/ad"));
    }

    @Test
    public void loggedInRunWithoutAnAdGoesToMain() throws Exception {
        // No ad is posted here, so a logged-in start must go on to MainAty.
        loginAs("13900000001", "main");

        final AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // peek leaves the intent queued, so it can still be taken with
                // getNextStartedActivity and used to build MainAty, which must start without
                // errors.
                Intent next = shadowOf(start).peekNextStartedActivity();
                return next != null && MainAty.class.getName().equals(next.getComponent().getClassName());
            }
        });
        Robolectric.buildActivity(MainAty.class, shadowOf(start).getNextStartedActivity()).setup();
    }
}
