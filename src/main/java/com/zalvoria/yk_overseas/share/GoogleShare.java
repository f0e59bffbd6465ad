/*
 * Builds Google+ share intents in two ways. A text-and-link share is started at once. A media
 * share takes two steps: first a system picker is launched, and when its result comes back through
 * onActivityResult, a share of the picked item is launched. The Activity passed to shareMedia is
 * kept in a field so the second step can reach it, and each launch uses its own request code.
 */
package com.zalvoria.yk_overseas.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.plus.PlusShare;
import com.zalvoria.yk_overseas.plugin.IShare;

/**
 * Description：Google 分享
 *
 */
public class GoogleShare implements IShare {

    /**
     * Set only by shareMedia, so onActivityResult relies on shareMedia having run first on this
     * same instance.
     */
    private Activity activity;
    /**
     * Request code for the picker; only results carrying this code are handled in
     * onActivityResult.
     */
    private static final int GOOGLE_START_SELECT = 0;
    private static final int GOOGLE_SHARE_MEDIA = 1;
    private static final int GOOGLE_SHARE_TEXT = 2;

    @Override
    public void share() {

    }

    /**
     *  分享文字或者连接
     */
    public void shareTextAndLink(Activity activity) {
        Intent shareIntent = new PlusShare.Builder(activity)
                .setType("text/plain")
                .setText("Welcome to the Google+ platform.")
                .setContentUrl(Uri.parse("https://developers.google.com/+/"))
                .getIntent();
        // Its own request code, so onActivityResult doesn't take this result for a picked media item.
        activity.startActivityForResult(shareIntent, GOOGLE_SHARE_TEXT);
    }

    /**
     *  分享图片或者视频
     */
    public void shareMedia(Activity activity) {
        // Kept so the later picker result can query the content resolver and build the share
        // intent.
        this.activity = activity;
        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setType("video/*, image/*");
        activity.startActivityForResult(pickIntent, GOOGLE_START_SELECT);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and results of the share screens (codes 1 and 2) are ignored.
        if (requestCode == GOOGLE_START_SELECT && resultCode == Activity.RESULT_OK) {
            Uri selectedImageUri = data.getData();
            // The picked item's MIME type becomes the share type, so images and videos are both
            // described correctly.
            String type = activity.getContentResolver().getType(selectedImageUri);
            PlusShare.Builder builder = new PlusShare.Builder(activity);

            // Set the share text.
            builder.setText("hello everyone!");

            // Set the share media.
            builder.addStream(selectedImageUri);
            builder.setType(type);

            Intent interactiveShareIntent = builder.getIntent();
            activity.startActivityForResult(interactiveShareIntent, GOOGLE_SHARE_MEDIA);
        }
    }

}
