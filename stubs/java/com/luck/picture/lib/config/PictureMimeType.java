// Stand-in for PictureSelector 2.x (not served for the support library), written from the callers' needs: the media type of the gallery.
package com.luck.picture.lib.config;

public class PictureMimeType {
    public static int ofImage() {
        return 1;
    }
}
