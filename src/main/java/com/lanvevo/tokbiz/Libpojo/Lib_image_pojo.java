package com.lanvevo.tokbiz.Libpojo;

/**
 * One library item (image, video, audio, document, message or an advert with isType "5"). Gson
 * fills it from the JSON keys isType, fileName, fileThumbName, fileSize, description, category and
 * clickurl. A loading placeholder row is made with isType "10".
 */
public class Lib_image_pojo {

    String isType;
    String fileName;
    String fileThumbName;
    String fileSize;
    String description;
    String category;
    String clickurl;

    public String getIsType() {
        return isType;
    }

    public void setIsType(String isType) {
        this.isType = isType;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileThumbName() {
        return fileThumbName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getDescription() {
        return description;
    }

    public String getCategory() {
        return category;
    }

    public String getClickurl() {
        return clickurl;
    }
}
