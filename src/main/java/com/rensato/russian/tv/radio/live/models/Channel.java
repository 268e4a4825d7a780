/*
 * Describes a TV channel handled by both Gson and Sugar ORM: Gson fills it from the JSON keys
 * name, logo, stream and cat_name through the SerializedName annotations, and Sugar stores name,
 * image and channelUrl in a table. Category and the favorite flag are marked Ignore, so they live
 * only in memory and come back unset when a row is loaded. Being Serializable, it can be put whole
 * into an Intent or Bundle.
 */
package com.rensato.russian.tv.radio.live.models;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.io.Serializable;

public class Channel extends SugarRecord implements Serializable {

    @SerializedName("name")
    private String name;

    @SerializedName("logo")
    private String image;

    @Ignore
    @SerializedName("cat_name")
    private String category;

    @SerializedName("stream")
    private String channelUrl;

    @Ignore
    private boolean isFavorite;

    public Channel(String name, String channelUrl, String image) {
        this.name = name;
        this.channelUrl = channelUrl;
        this.image = image;
    }

    /**
     * Sugar builds loaded rows through this no-argument constructor.
     */
    public Channel() {
    }

    public String getCategory() {
        return category;
    }

    public String getChannelUrl() {
        return channelUrl;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setChannelUrl(String channelUrl) {
        this.channelUrl = channelUrl;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }
}
