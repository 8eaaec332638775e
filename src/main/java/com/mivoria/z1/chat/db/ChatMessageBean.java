package com.mivoria.z1.chat.db;

/**
 * 一条聊天消息，存放在本地聊天记录数据库里
 */
public class ChatMessageBean {

    private String userName;
    private String time;
    /**
     * 0 收到的消息，1 自己发出的消息
     */
    private int type;
    private String userContent;
    private String imageIconUrl;
    private String imageUrl;
    /**
     * 本地图片路径
     */
    private String imageLocal;
    /**
     * 本地语音文件路径
     */
    private String userVoicePath;
    private String userVoiceUrl;
    /**
     * 语音时长（秒）
     */
    private Float userVoiceTime;
    /**
     * 0 未发送，1 已发送
     */
    private int sendState;
    private int exceptionType;
    /**
     * 服务器的发送者类型：1 语音控制，2 我发给设备，3 设备发给我
     */
    private int senderType;
    /**
     * 发送者：设备为 ziId，其他为 userId
     */
    private String userId;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserContent() {
        return userContent;
    }

    public void setUserContent(String userContent) {
        this.userContent = userContent;
    }

    public String getImageIconUrl() {
        return imageIconUrl;
    }

    public void setImageIconUrl(String imageIconUrl) {
        this.imageIconUrl = imageIconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageLocal() {
        return imageLocal;
    }

    public void setImageLocal(String imageLocal) {
        this.imageLocal = imageLocal;
    }

    public String getUserVoicePath() {
        return userVoicePath;
    }

    public void setUserVoicePath(String userVoicePath) {
        this.userVoicePath = userVoicePath;
    }

    public String getUserVoiceUrl() {
        return userVoiceUrl;
    }

    public void setUserVoiceUrl(String userVoiceUrl) {
        this.userVoiceUrl = userVoiceUrl;
    }

    public Float getUserVoiceTime() {
        return userVoiceTime;
    }

    public void setUserVoiceTime(Float userVoiceTime) {
        this.userVoiceTime = userVoiceTime;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public int getExceptionType() {
        return exceptionType;
    }

    public void setExceptionType(int exceptionType) {
        this.exceptionType = exceptionType;
    }

    public int getSenderType() {
        return senderType;
    }

    public void setSenderType(int senderType) {
        this.senderType = senderType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
