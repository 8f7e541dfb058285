package com.belrorix.makerart.Utils;

/**
 * DownloadService declares a field of this type and never uses it.
 */
public class ConnectionDetector {
}
