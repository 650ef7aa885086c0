/*
 * Plain holder for one event's title and details text, both null until set.
 */
package com.garlevia.sliding;

/**
 * One event of HomeActivity's slider.
 */
public class Advertisement {

    private String title;
    private String details;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }
}
