/*
 * Holds the state of one chat between two participants as a mutable value object. Each side, first
 * and second, has its own ID, display name, image, last message, online flag, block flag and
 * count. The other fields carry chat-wide settings and the related shop. An instance is built
 * through one of three constructors, then read or changed through getters, setters or the public
 * fields directly. No value is validated, so nulls and zero counts pass through unchanged.
 */
package com.ixtavan.gallery.bazarapp.data;

public class PrivateChatData {
    /**
     * The first and second prefixes name the two participants, and each per-participant field
     * below comes in such a pair. Code that reads one side has to use fields with the same prefix
     * throughout.
     */
    String firstID;
    String secondID;
    /**
     * Latest message for each side; both stay null when the four-argument or empty constructor is
     * used.
     */
    PrivateMessage lastFirstMessage;
    PrivateMessage lastSecondMessage;
    String firstImage;
    String secondImage;
    String firstName;
    String secondName;
    /**
     * These fields are public and also have accessors, so a change made one way is seen the other
     * way.
     */
    public boolean firstOnline;
    public boolean secondOnline;
    public boolean firstBlock;
    public boolean secondBlock;
    /**
     * Plain ints with no lower bound. They start at 0 unless a constructor or setter passes
     * another value.
     */
    public int firstCount;
    public int secondCount;
    public boolean chatEnabled;
    String shopID;
    /**
     * Read through getisUserView and written through setUserView, the two accessors whose names do
     * not follow the field name.
     */
    public boolean isUserView;
    /**
     * soft, userId, createID and contactListData have no accessors and no constructor parameter.
     * Both argument constructors leave them null, and only direct assignment sets them.
     */
    public String soft;
    String shopOwnerID;
    public String userId;
    public String createID;
    public String contactListData;

    public int getFirstCount() {
        return firstCount;
    }

    public void setFirstCount(int firstCount) {
        this.firstCount = firstCount;
    }

    public int getSecondCount() {
        return secondCount;
    }

    public void setSecondCount(int secondCount) {
        this.secondCount = secondCount;
    }

    public boolean isFirstBlock() {
        return firstBlock;
    }

    public void setFirstBlock(boolean firstBlock) {
        this.firstBlock = firstBlock;
    }

    public boolean isSecondBlock() {
        return secondBlock;
    }

    public void setSecondBlock(boolean secondBlock) {
        this.secondBlock = secondBlock;
    }

    public boolean isChatEnabled() {
        return chatEnabled;
    }

    public void setChatEnabled(boolean chatEnabled) {
        this.chatEnabled = chatEnabled;
    }

    /**
     * Creates an instance with every reference null, every flag false and both counts 0, to be
     * filled through setters or the public fields.
     */
    public PrivateChatData()  {

    }

    public String getShopOwnerID() {
        return shopOwnerID;
    }

    public void setShopOwnerID(String shopOwnerID) {
        this.shopOwnerID = shopOwnerID;
    }

    public boolean getisUserView() {
        return isUserView;
    }

    public void setUserView(boolean userView) {
        isUserView = userView;
    }

    public String getShopID() {
        return shopID;
    }

    public void setShopID(String shopID) {
        this.shopID = shopID;
    }

    /**
     * Copies each argument straight into its field, with no checks. fBlock, sBlock, fCount,
     * sCount, isChatEnabled and userView feed firstBlock, secondBlock, firstCount, secondCount,
     * chatEnabled and isUserView. Many parameters share a type, so swapping firstName with
     * secondName, or fCount with sCount, still compiles and quietly reverses the sides.
     */
    public PrivateChatData(String firstID, String secondID, PrivateMessage lastFirstMessage,
                           PrivateMessage lastSecondMessage, String firstImage, String secondImage,
                           String firstName, String secondName, boolean firstOnline,
                           boolean secondOnline, boolean fBlock, boolean sBlock,
                           int fCount, int sCount, boolean isChatEnabled, String shopID, boolean userView, String shopOwnerID) {
        this.firstID = firstID;
        this.secondID = secondID;
        this.lastFirstMessage = lastFirstMessage;
        this.lastSecondMessage = lastSecondMessage;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.firstName = firstName;
        this.secondName = secondName;
        this.firstOnline = firstOnline;
        this.secondOnline = secondOnline;
        this.firstBlock = fBlock;
        this.secondBlock = sBlock;
        this.firstCount = fCount;
        this.secondCount = sCount;
        this.chatEnabled = isChatEnabled;
        this.shopID = shopID;
        this.isUserView = userView;
        this.shopOwnerID = shopOwnerID;
    }

    /**
     * Sets only the two images and two names. For example, new PrivateChatData(a, b, c, d) leaves
     * firstID, secondID, shopID and both last messages null, the online and block flags false and
     * both counts 0.
     */
    public PrivateChatData(String firstImage, String secondImage, String firstName, String secondName) {
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.firstName = firstName;
        this.secondName = secondName;
    }

    public boolean isFirstOnline() {
        return firstOnline;
    }

    public void setFirstOnline(boolean firstOnline) {
        this.firstOnline = firstOnline;
    }

    public boolean isSecondOnline() {
        return secondOnline;
    }

    public void setSecondOnline(boolean secondOnline) {
        this.secondOnline = secondOnline;
    }

    public String getFirstID() {
        return firstID;
    }

    public void setFirstID(String firstID) {
        this.firstID = firstID;
    }

    public String getSecondID() {
        return secondID;
    }

    public void setSecondID(String secondID) {
        this.secondID = secondID;
    }

    public PrivateMessage getLastFirstMessage() {
        return lastFirstMessage;
    }

    public void setLastFirstMessage(PrivateMessage lastFirstMessage) {
        this.lastFirstMessage = lastFirstMessage;
    }

    public PrivateMessage getLastSecondMessage() {
        return lastSecondMessage;
    }

    public void setLastSecondMessage(PrivateMessage lastSecondMessage) {
        this.lastSecondMessage = lastSecondMessage;
    }

    public String getFirstImage() {
        return firstImage;
    }

    public void setFirstImage(String firstImage) {
        this.firstImage = firstImage;
    }

    public String getSecondImage() {
        return secondImage;
    }

    public void setSecondImage(String secondImage) {
        this.secondImage = secondImage;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getSecondName() {
        return secondName;
    }

    public void setSecondName(String secondName) {
        this.secondName = secondName;
    }
}
