package com.ralsadex.smartdevice.plugin.data;

/**
 * A title bar button as the device page describes it: its text, its icon ("appBackIcon", "appPropertyIcon" or a file of the page) and the handler it runs.
 */
public class TitleBtnInfo {
    private String text;
    private String icon;
    /**
     * The handler is kept as the page gave it; this class neither checks nor runs it.
     */
    private String handler;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getHandler() {
        return handler;
    }

    public void setHandler(String handler) {
        this.handler = handler;
    }
}
