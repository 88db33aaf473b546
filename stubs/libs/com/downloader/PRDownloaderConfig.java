// Stand-in for PRDownloader's configuration, which no registry serves. Built with
// PRDownloaderConfig.newBuilder().setDatabaseEnabled(flag).build(); the stand-in keeps no
// download records, so the flag changes nothing.
package com.downloader;

public class PRDownloaderConfig {
    private PRDownloaderConfig() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setDatabaseEnabled(boolean enabled) {
            return this;
        }

        public PRDownloaderConfig build() {
            return new PRDownloaderConfig();
        }
    }
}
