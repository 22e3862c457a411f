package unnamed;

/**
 * Opens links from messages in a browser tab in the app's colour.
 */
public class UrlOpener {
    private final CustomTabsBuilder tabs = new CustomTabsBuilder();

    public UrlOpener() {
    }

    public void init(int toolbarColor) {
        tabs.setContext(toolbarColor);
        tabs.build();
    }

    public CustomTabsBuilder getTabs() {
        return tabs;
    }
}
