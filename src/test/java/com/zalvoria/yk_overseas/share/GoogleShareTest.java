/*
 * Tests GoogleShare against a Robolectric activity, reading each launch it makes from the shadow's
 * queue of started-for-result intents. The nested Media provider answers video/mp4 for any uri.
 * This lets the test check that the shared media takes its type from the content resolver.
 */
package com.zalvoria.yk_overseas.share;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoogleShareTest {

    /**
     * Both fields are rebuilt for every test, since JUnit creates a new instance per test method.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ShadowActivity shadow = shadowOf(activity);

    /** The text-and-link share starts the Google+ share intent; its answer starts nothing more. */
    @Test
    public void shareTextAndLinkStartsPlusShare() {
        GoogleShare googleShare = new GoogleShare();
        googleShare.shareTextAndLink(activity);
        // getNextStartedActivityForResult removes the launch it returns, so the later null check
        // proves the answer started nothing more.
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        Intent share = started.intent;
        assertEquals("text/plain", share.getType());
        assertEquals("Welcome to the Google+ platform.", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("https://developers.google.com/+/", share.getStringExtra("com.google.android.apps.plus.CONTENT_URL"));
        googleShare.onActivityResult(started.requestCode, Activity.RESULT_OK, new Intent());
        assertNull(shadow.getNextStartedActivityForResult());
    }

    /** shareMedia starts the picker; the picked item is shared with the type the resolver reports. */
    @Test
    public void pickedMediaIsShared() {
        // Registers Media under the media.test authority so the resolver can answer getType for
        // the picked uri.
        Robolectric.setupContentProvider(Media.class, "media.test");
        GoogleShare share = new GoogleShare();
        share.shareMedia(activity);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("video/*, image/*", pick.getType());

        Uri picked = Uri.parse("content://media.test/clip/1");
        // The pick is delivered with request code 0, and a share launch must follow it.
        share.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(picked));
        Intent media = shadow.getNextStartedActivityForResult().intent;
        assertEquals(picked, media.getParcelableExtra(Intent.EXTRA_STREAM));
        // video/mp4 can only come from Media.getType, since the uri path carries no extension.
        assertEquals("video/mp4", media.getType());
    }

    public static class Media extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "video/mp4"; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }
}
