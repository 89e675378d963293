package com.ralsadex.smartdevice.plugin.data;

/**
 * The native title bar as the device page asks for it: its title and its left button.
 */
public class NativeTitleInfo {
    /**
     * Both parts stay null until set; nothing here fills in a default title or left button.
     */
    private TitleBar titleBar;
    private TitleBtnInfo leftButton;

    public TitleBar getTitleBar() {
        return titleBar;
    }

    public void setTitleBar(TitleBar titleBar) {
        this.titleBar = titleBar;
    }

    public TitleBtnInfo getLeftButton() {
        return leftButton;
    }

    public void setLeftButton(TitleBtnInfo leftButton) {
        this.leftButton = leftButton;
    }

    /**
     * Carries only the title text; the left button is kept beside it in leftButton.
     */
    public static class TitleBar {
        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
