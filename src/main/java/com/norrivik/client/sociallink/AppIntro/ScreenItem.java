/*
 * Holds the data for one intro page: a title, a description and an int image resource id that
 * IntroViewPagerAdapter reads through the getters.
 */
package com.norrivik.client.sociallink.AppIntro;

public class ScreenItem {

    String Title , Description;
    /**
     * This value is passed straight to ImageView.setImageResource, so it must be a drawable
     * resource id.
     */
    int ScreenImg;

    public ScreenItem(String title, String description, int screenImg) {
        Title = title;
        Description = description;
        ScreenImg = screenImg;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setScreenImg(int screenImg) {
        ScreenImg = screenImg;
    }

    public String getTitle() {
        return Title;
    }

    public String getDescription() {
        return Description;
    }

    public int getScreenImg() {
        return ScreenImg;
    }
}
