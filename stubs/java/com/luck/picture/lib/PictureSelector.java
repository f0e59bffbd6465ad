// Stand-in for PictureSelector 2.x (not served for the support library), written from the callers' needs: picks images with the system picker and copies them to files the upload can read.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureSelector {

    static Context context;
    static boolean compress;
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
        context = activity.getApplicationContext();
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType);
    }

    /** Each picked Uri is copied to a cache file named after the Uri; compressPath is that same file (nothing is shrunk). */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        // Needs create() first and a non-null Intent; the library only reads the Intent, giving an
        // empty list for null.
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        List<LocalMedia> result = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        for (Uri uri : uris) {
            File f = new File(context.getCacheDir(), "picked_" + Integer.toHexString(uri.toString().hashCode()));
            try (InputStream in = cr.openInputStream(uri); OutputStream out = new FileOutputStream(f)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            LocalMedia media = new LocalMedia();
            media.setPath(f.getPath());
            if (compress) media.setCompressPath(f.getPath());
            result.add(media);
        }
        return result;
    }
}
