/*
 * Holds three int values for one intro page (title, subtitle and image), all set once in the
 * constructor and exposed through read-only getters.
 */
package com.evsaro.vpn.models;

public class IntroPage {
    private final int title;
    private final int subtitle;
    private final int image;

    public IntroPage(int title, int subtitle, int image) {
        this.title = title;
        this.subtitle = subtitle;
        this.image = image;
    }

    public int getTitle() {
        return title;
    }

    public int getSubtitle() {
        return subtitle;
    }

    public int getImage() {
        return image;
    }
}
