/*
 * Takes the dialog and toast counts before each call so that only what that call produced is
 * printed after its answer. It reaches the plugin through MainActivityTest's helpers.
 */
package com.eltevel.my_stauct;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app: launches MainActivity, prints the page it loads, then makes the page's calls
 * given as -Dcalls='action [json args]; ...' and prints each answer, dialog and toast. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        System.out.println(shadowOf(MainActivityTest.webView(activity)).getLastLoadedUrl());
        for (String call : System.getProperty("calls", "").split(";")) {
            // Splits at the first space only, so 'queryMonth ["1"]' gives the action queryMonth
            // and the text ["1"]; with no space the arguments are []. An unset property or a
            // trailing ; gives an empty part, which is skipped below.
            String[] parts = call.trim().split(" ", 2);
            if (parts[0].isEmpty()) {
                continue;
            }
            int dialogs = ShadowDialog.getShownDialogs().size();
            int toasts = ShadowToast.shownToastCount();
            System.out.println(call.trim() + " -> "
                    + MainActivityTest.exec(activity, parts[0], parts.length > 1 ? parts[1] : "[]"));
            // Dialogs past the saved count are the ones this call showed; each is cast to
            // AlertDialog to read its message.
            for (Dialog dialog : ShadowDialog.getShownDialogs().subList(dialogs, ShadowDialog.getShownDialogs().size())) {
                System.out.println("  dialog: " + shadowOf((android.app.AlertDialog) dialog).getMessage());
            }
            // Only the latest toast is printed, even if the call showed several.
            if (ShadowToast.shownToastCount() > toasts) {
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
    }
}
