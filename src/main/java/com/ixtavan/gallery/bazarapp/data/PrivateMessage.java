/*
 * Plain holder with public fields, bean getters and setters, and a no-argument constructor, the
 * shape that Firebase's object mapping reads and writes. The same object also carries the extra
 * fields that only the local table uses.
 */
package com.ixtavan.gallery.bazarapp.data;

/**
 * One chat message, as stored under the chat in Firebase (the properties of the getters) and in
 * privateMessageTable (also chatID, soft and the names and images of both sides).
 */
public class PrivateMessage {
    public String messageID;
    public String fromUserID;
    public String toUserID;
    public String message;
    public boolean image;
    public boolean file;
    public boolean availableFirst;
    public boolean availableSecond;
    public String fileName;
    public long timeStamp;
    public boolean read;
    public String chatID;
    public String soft;
    public String myID;
    public String myName;
    public String myImage;
    public String fromName;
    public String fromImage;

    /**
     * Firebase needs this constructor: it builds the object empty and then fills its properties.
     */
    public PrivateMessage() {
    }

    /**
     * Fills only the eleven message fields. chatID, soft, myID, myName, myImage, fromName and
     * fromImage stay null until they are set directly.
     */
    public PrivateMessage(String messageID, String fromUserID, String toUserID,
                          String message, boolean image, boolean file, boolean availableFirst, boolean availableSecond,
                          String fileName, long timeStamp, boolean read) {
        this.messageID = messageID;
        this.fromUserID = fromUserID;
        this.toUserID = toUserID;
        this.message = message;
        this.image = image;
        this.file = file;
        this.availableFirst = availableFirst;
        this.availableSecond = availableSecond;
        this.fileName = fileName;
        this.timeStamp = timeStamp;
        this.read = read;
    }

    public String getMessageID() {
        return messageID;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public String getFromUserID() {
        return fromUserID;
    }

    public void setFromUserID(String fromUserID) {
        this.fromUserID = fromUserID;
    }

    public String getToUserID() {
        return toUserID;
    }

    public void setToUserID(String toUserID) {
        this.toUserID = toUserID;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The bean name isImage maps to the property "image", the same name as the public field, so
     * the mapping sees one property rather than two.
     */
    public boolean isImage() {
        return image;
    }

    public void setImage(boolean image) {
        this.image = image;
    }

    public boolean isFile() {
        return file;
    }

    public void setFile(boolean file) {
        this.file = file;
    }

    public boolean isAvailableFirst() {
        return availableFirst;
    }

    public void setAvailableFirst(boolean availableFirst) {
        this.availableFirst = availableFirst;
    }

    public boolean isAvailableSecond() {
        return availableSecond;
    }

    public void setAvailableSecond(boolean availableSecond) {
        this.availableSecond = availableSecond;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * isRead maps to the property "read", which matches the public field the same way.
     */
    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
