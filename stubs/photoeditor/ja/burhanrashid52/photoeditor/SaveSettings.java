// Stand-in for ja.burhanrashid52.photoeditor.SaveSettings of the PhotoEditor library: how
// PhotoEditor.saveAsFile draws the edited picture.
package ja.burhanrashid52.photoeditor;

public class SaveSettings {

    private final boolean transparencyEnabled;
    private final boolean clearViewsEnabled;

    private SaveSettings(Builder builder) {
        transparencyEnabled = builder.transparencyEnabled;
        clearViewsEnabled = builder.clearViewsEnabled;
    }

    /** Transparent areas stay transparent in the file; otherwise they are saved white. */
    boolean isTransparencyEnabled() {
        return transparencyEnabled;
    }

    /** The frames around added views are left out of the file. */
    boolean isClearViewsEnabled() {
        return clearViewsEnabled;
    }

    public static class Builder {
        /**
         * Both flags start false in this stub, while the library's builder starts them true.
         */
        private boolean transparencyEnabled;
        private boolean clearViewsEnabled;

        public Builder setTransparencyEnabled(boolean transparencyEnabled) {
            this.transparencyEnabled = transparencyEnabled;
            return this;
        }

        public Builder setClearViewsEnabled(boolean clearViewsEnabled) {
            this.clearViewsEnabled = clearViewsEnabled;
            return this;
        }

        public SaveSettings build() {
            return new SaveSettings(this);
        }
    }
}
