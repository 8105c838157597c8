package com.vm.applockpro.db;

import java.util.Date;

/**
 * One intruder record: when a wrong pattern was drawn, on which app, and the path of the
 * front-camera picture when one was taken.
 */
public class LookMyPrivate {
    private Long id;
    private Date lookDate;
    private String resolver;
    private String picPath;

    public LookMyPrivate(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getLookDate() {
        return lookDate;
    }

    public void setLookDate(Date lookDate) {
        this.lookDate = lookDate;
    }

    public String getResolver() {
        return resolver;
    }

    public void setResolver(String resolver) {
        this.resolver = resolver;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }
}
