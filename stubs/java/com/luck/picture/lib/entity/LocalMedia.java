// Stand-in for PictureSelector 2.x (not served for the support library), written from the callers' needs: a picked file.
package com.luck.picture.lib.entity;

public class LocalMedia {

    private String path, compressPath;

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getCompressPath() { return compressPath; }
    public void setCompressPath(String compressPath) { this.compressPath = compressPath; }
}
