/*
 * Sugar ORM row for one favorite station, which the radio list creates and deletes, finding rows
 * by matching name against a station title. Besides the name it keeps the icon address, the
 * description in extra and the stream address in radioLink.
 */
package com.rensato.russian.tv.radio.live.models;

import com.orm.SugarRecord;

public class RadioInfoFavorite extends SugarRecord {

    private String name;
    private String iconUrl;
    private String extra;
    private String radioLink;

    public RadioInfoFavorite() {
    }

    public String getExtra() {
        return extra;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getName() {
        return name;
    }

    public String getRadioLink() {
        return radioLink;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRadioLink(String radioLink) {
        this.radioLink = radioLink;
    }
}
