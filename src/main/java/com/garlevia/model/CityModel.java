/*
 * Plain holder for a city or a member. Every field is a String and stays null until its setter is
 * called. A screen sets only the fields it needs, so a getter for a field that was never filled
 * returns null.
 */
package com.garlevia.model;

/**
 * One city (HomeActivity) or one member (MemberListActivity, MemberDetailsActivity).
 */
public class CityModel {

    private String id;
    private String name;
    /**
     * Kept as text and put on screen as it is by MainCityAdapter.
     */
    private String total_members;
    /**
     * URL of the picture, which Picasso loads in both adapters.
     */
    private String image;
    /**
     * ListAdapter compares this with "1" to choose the bundled picture instead of loading image.
     */
    private String type;
    private String email;
    /**
     * Has a setter only, so nothing in this class reads it back.
     */
    private String facebook;
    private String twitter;
    private String phone;
    private String whatsapp;
    /**
     * Shown under a member's name in ListAdapter's rows.
     */
    private String city_name;
    /**
     * Has a setter only, like facebook.
     */
    private String is_download;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTotal_members() {
        return total_members;
    }

    public void setTotal_members(String total_members) {
        this.total_members = total_members;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getTwitter() {
        return twitter;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getWhatsapp() {
        return whatsapp;
    }

    public void setWhatsapp(String whatsapp) {
        this.whatsapp = whatsapp;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public void setIs_download(String is_download) {
        this.is_download = is_download;
    }
}
