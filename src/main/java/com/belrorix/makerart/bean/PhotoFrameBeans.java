package com.belrorix.makerart.bean;

/**
 * A photo frame of the catalog: the same fields as the 3D and 2D frames' Directories.
 */
public class PhotoFrameBeans extends Directories {
}
