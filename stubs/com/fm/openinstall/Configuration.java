package com.fm.openinstall;

/**
 * Stand-in for OpenInstall's settings (the SDK is not served here).
 */
public class Configuration {
    final boolean adEnabled;

    private Configuration(boolean adEnabled) {
        this.adEnabled = adEnabled;
    }

    public static class Builder {
        private boolean adEnabled;

        public Builder adEnabled(boolean enabled) {
            adEnabled = enabled;
            return this;
        }

        public Configuration build() {
            return new Configuration(adEnabled);
        }
    }
}
