package com.fentavio.app.entity.chatentity;

import java.io.Serializable;
import java.util.List;

public class Attachment implements Serializable {
    private List<Attachment> attachments;
    private String description;
    private String image_preview;
    private String image_size;
    private String image_type;
    private String image_url;
    private String name;
    private String text;
    private String title;
    private String title_link;
    private boolean title_link_download;
    private String type;

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImage_preview(String image_preview) {
        this.image_preview = image_preview;
    }

    public void setImage_size(String image_size) {
        this.image_size = image_size;
    }

    public void setImage_type(String image_type) {
        this.image_type = image_type;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle_link() {
        return title_link;
    }

    public void setTitle_link(String title_link) {
        this.title_link = title_link;
    }

    public void setTitle_link_download(boolean title_link_download) {
        this.title_link_download = title_link_download;
    }

    public void setType(String type) {
        this.type = type;
    }
}
