/*
 * Describes one conversation row: a name, the latest message text and time, phone, image, read or
 * unread flag, type code, status, and SMS and blocked flags. It can be created empty and filled
 * with setters, or filled all at once through the ten-argument constructor.
 */
package com.lanvevo.tokbiz.DataClass;

public class MessageData {
    private String name;
    private String productmessage;
    private String producttime;
    private String phone,image,readunreadflag,status,isSMS,isBlocked;
    /**
     * Boxed and package-private, so it may be null; unboxing a null getIstype() result into an int
     * throws NullPointerException.
     */
    Integer istype;

    /**
     * Leaves every field null until the setters fill them.
     */
    public MessageData() {

    }

    public String getIsBlocked() {
        return isBlocked;
    }

    public void setIsBlocked(String isBlocked) {
        this.isBlocked = isBlocked;
    }

    public String getIsSMS() {
        return isSMS;
    }

    public void setIsSMS(String isSMS) {
        this.isSMS = isSMS;
    }


    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getIstype() {
        return istype;
    }

    public void setIstype(Integer istype) {
        this.istype = istype;
    }

    public String getPhone(){return phone;}

    public void setPhone (String phone){this.phone =phone;}

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProductmessage() {
        return productmessage;
    }

    public void setProductmessage(String productmessage) {
        this.productmessage = productmessage;
    }

    public String getProducttime() {
        return producttime;
    }

    public void setProducttime(String producttime) {
        this.producttime = producttime;
    }

    public String getReadunreadflag() {
        return readunreadflag;
    }

    public void setReadunreadflag(String readunreadflag) {
        this.readunreadflag = readunreadflag;
    }


    /**
     * Argument order differs from field order: image comes before phone, followed by the read
     * flag, type, status, isSMS and isBlocked.
     */
    public MessageData(String name, String productmessage, String producttime, String image, String phone,String readunreadflag,Integer istype,String status, String isSMS, String isBlocked) {
        this.name = name;
        this.productmessage=productmessage;
        this.producttime=producttime;
        this.phone =phone;
        this.image= image;
        this.readunreadflag = readunreadflag;
        this.istype =istype;
        this.status = status;
        this.isSMS = isSMS;
        this.isBlocked = isBlocked;

    }
}
