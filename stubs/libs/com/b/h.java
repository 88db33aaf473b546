// Stand-in for PRDownloader's configuration, which no registry serves. Built with
// h.f().a(flag).a(); the stand-in keeps no download records, so the flag changes nothing.
package com.b;

public class h {
    private h() {
    }

    public static Builder f() {
        return new Builder();
    }

    public static class Builder {
        public Builder a(boolean enabled) {
            return this;
        }

        public h a() {
            return new h();
        }
    }
}
