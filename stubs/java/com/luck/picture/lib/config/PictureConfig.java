// Stand-in for PictureSelector 2.x (not served for the support library), written from the callers' needs: the selection mode.
package com.luck.picture.lib.config;

public class PictureConfig {
    public static final int MULTIPLE = 2;
}
