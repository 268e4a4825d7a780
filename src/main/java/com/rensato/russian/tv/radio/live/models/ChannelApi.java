/*
 * Describes a channel as delivered in an API response and stored through Sugar ORM, like Channel
 * but reading the stream address from the "channel_url" key. The JSON "logo" value goes into logo,
 * which has no accessor, while getImage returns image, a separate field filled only by the
 * constructor and setImage. Category and the favorite flag are marked Ignore, so Sugar neither
 * stores nor restores them.
 */
package com.rensato.russian.tv.radio.live.models;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.io.Serializable;

public class ChannelApi extends SugarRecord implements Serializable {

    @SerializedName("name")
    private String name;

    @SerializedName("logo")
    private String logo;

    private String image;

    @Ignore
    @SerializedName("cat_name")
    private String category;

    @SerializedName("channel_url")
    private String channelUrl;

    @Ignore
    private boolean isFavorite;

    public ChannelApi(String name, String channelUrl, String image) {
        this.name = name;
        this.channelUrl = channelUrl;
        this.image = image;
    }

    public ChannelApi() {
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
