/*
 * Serializable record of one row of the dev table. The DAO fills its six public string fields
 * column by column, and callers can read or write them directly or through the accessors.
 */
package com.renletra.waterpurifier.entity;

import java.io.Serializable;

/**
 * 设备实体类
 */
public class Device implements Serializable {

    private static final long serialVersionUID = -4508447595150591557L;
    public String dev_id;
    public String dev_ip;
    public String dev_name;
    public String dev_mac;
    public String ext2;
    public String ischeck;

    /**
     * Argument order is id, ip, name, mac, ext2, ischeck, which differs from the column order in
     * the DAO's insert statements, so mixing up positions silently swaps values.
     */
    public Device(String dev_id, String dev_ip, String dev_name, String dev_mac, String ext2, String ischeck) {
        super();
        this.dev_id = dev_id;
        this.dev_ip = dev_ip;
        this.dev_name = dev_name;
        this.dev_mac = dev_mac;
        this.ext2 = ext2;
        this.ischeck = ischeck;
    }

    public String getDev_mac() {
        return dev_mac;
    }

    public void setDev_mac(String dev_mac) {
        this.dev_mac = dev_mac;
    }

    public String getDev_id() {
        return dev_id;
    }

    public void setDev_id(String dev_id) {
        this.dev_id = dev_id;
    }

    public String getDev_ip() {
        return dev_ip;
    }

    public void setDev_ip(String dev_ip) {
        this.dev_ip = dev_ip;
    }

    public String getDev_name() {
        return dev_name;
    }

    public void setDev_name(String dev_name) {
        this.dev_name = dev_name;
    }

    public String getExt2() {
        return ext2;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    /**
     * The accessors use IsCheck while the field is ischeck; the DAO treats only the text "1" as
     * checked.
     */
    public String getIsCheck() {
        return ischeck;
    }

    public void setIsCheck(String ischeck) {
        this.ischeck = ischeck;
    }

    @Override
    public String toString() {
        return "Device [dev_id=" + dev_id + ", dev_ip=" + dev_ip + ", dev_name=" + dev_name + ", dev_mac=" + dev_mac
                + ", ext2=" + ext2 + ", check=" + ischeck + "]";
    }


}
