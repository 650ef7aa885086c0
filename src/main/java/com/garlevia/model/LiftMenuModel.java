package com.garlevia.model;

/**
 * One page of the side menu: its title and the URL of the page (description).
 */
public class LiftMenuModel {

    private String title;
    private String description;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
