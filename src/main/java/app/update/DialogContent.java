/*
 * Holds the title, message, neutral-button text and link for one app-control dialog. Any field may
 * be null, and AppControlObserver trims each one and falls back to string resources when it is
 * null or blank.
 */
package app.update;

public final class DialogContent {
    /**
     * Fixed at construction, while the four text fields stay mutable.
     */
    public final int kind;
    public String description;
    public String neutralButton;
    public String title;
    public String url;

    // Every kind reads the same field.
    public final String getDescription() {
        switch (kind) {
            case 0:
                return this.description;
            default:
                return this.description;
        }
    }

    public final String getNeutralButton() {
        switch (kind) {
            case 0:
                return this.neutralButton;
            default:
                return this.neutralButton;
        }
    }

    public final String getUrl() {
        switch (kind) {
            case 0:
                return this.url;
            default:
                return this.url;
        }
    }

    public final String getTitle() {
        switch (kind) {
            case 0:
                return this.title;
            default:
                return this.title;
        }
    }

    /**
     * The arguments run title, description, neutralButton, url, kind, which is not the order the
     * fields are declared in.
     */
    public DialogContent(String title, String description, String neutralButton, String url, int kind) {
        this.kind = kind;
        this.title = title;
        this.description = description;
        this.neutralButton = neutralButton;
        this.url = url;
    }
}
