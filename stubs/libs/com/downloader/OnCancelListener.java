// Stand-in for PRDownloader's cancel listener, which no registry serves. The stand-in cannot
// cancel a download, so nothing is ever reported to it and it asks for no method.
package com.downloader;

public interface OnCancelListener {
}
