/*
 * Plain data holder for one feed post, created by MainActivity from each JSON post it keeps and
 * read back through the getters.
 */
package com.dev.mini_comic;

public class Post {

    private String type;
    private String title;
    /**
     * Set from the image460 height in the JSON. It is boxed, so it stays null until setHeight is
     * called.
     */
    private Integer height;
    private String image460Url;
    /**
     * Holds the image700 URL for type "Photo" and the image460sv URL for every other kept type, as
     * chosen in MainActivity.
     */
    private String imageUrl;
    private String image700Url;

    public String getImage460Url() {
        return this.image460Url;
    }

    public Integer getHeight() {
        return this.height;
    }

    public void setId(String id) {
    }

    public void setUpVoteCount(Integer upVoteCount) {
    }

    public void setUrl(String url) {
    }

    public void setWidth(Integer width) {
    }

    public void setImage460Url(String image460Url) {
        this.image460Url = image460Url;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImage700Height(Integer image700Height) {
    }

    public String getImage700Url() {
        return this.image700Url;
    }

    public void setImage700Url(String image700Url) {
        this.image700Url = image700Url;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }
}
