package sk.welvilor.common.utils;

import android.app.Activity;
import android.content.Intent;

public class SocialHelper {

    /**
     * Lets the user pick an app to share the plain text with.
     */
    public static void shareCommon(String text, String subject, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser shows every time, titled with the subject, even when the user has a default
        // app.
        activity.startActivity(Intent.createChooser(intent, subject));
    }
}
