/*
 * Holds one catalog entry's folder name, zip file name and small preview file name as strings;
 * PhotoFrameFragment builds its download and preview URLs from these three values.
 */
package com.belrorix.makerart.bean;

public class Directories {
    String DirName, ZipName, Smallpreview;

    public String getDirName() {
        return DirName;
    }

    public void setDirName(String dirName) {
        DirName = dirName;
    }

    public String getZipName() {
        return ZipName;
    }

    public void setZipName(String zipName) {
        ZipName = zipName;
    }

    public String getSmallpreview() {
        return Smallpreview;
    }

    public void setSmallpreview(String smallpreview) {
        Smallpreview = smallpreview;
    }
}
