// Stand-in for PRDownloader's configuration, which no registry serves. Built with
// h.f().a(flag).a(); the stand-in keeps the flag but keeps no download records either way.
package com.b;

public class h {
    private final boolean recordsEnabled;

    private h(boolean recordsEnabled) {
        this.recordsEnabled = recordsEnabled;
    }

    public static Builder f() {
        return new Builder();
    }

    public static class Builder {
        private boolean recordsEnabled;

        public Builder a(boolean enabled) {
            recordsEnabled = enabled;
            return this;
        }

        public h a() {
            return new h(recordsEnabled);
        }
    }
}
