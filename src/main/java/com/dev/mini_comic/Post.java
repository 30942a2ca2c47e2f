package com.dev.mini_comic;

/**
 * Only type, title, height and three image URLs are stored. The id, vote count, url, width and
 * image700 height setters discard their argument.
 */
public class Post {

    private String type;
    private String title;
    /**
     * Integer, so it stays null until setHeight is called; unboxing a null getHeight() throws
     * NullPointerException.
     */
    private Integer height;
    private String image460Url;
    private String imageUrl;
    private String image700Url;

    public String getImage460Url() {
        return this.image460Url;
    }

    public Integer getHeight() {
        return this.height;
    }

    public void setId(String str) {
    }

    public void setUpVoteCount(Integer num) {
    }

    public void setUrl(String str) {
    }

    public void setWidth(Integer num) {
    }

    public void setImage460Url(String str) {
        this.image460Url = str;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setImageUrl(String str) {
        this.imageUrl = str;
    }

    public void setImage700Height(Integer num) {
    }

    public String getImage700Url() {
        return this.image700Url;
    }

    public void setImage700Url(String str) {
        this.image700Url = str;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String str) {
        this.title = str;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String str) {
        this.type = str;
    }

    public void setHeight(Integer num) {
        this.height = num;
    }
}
