/*
 * Plain holder for one work-reminder push, with seven string fields, getters and setters and no
 * logic, so each value is whatever the parser or the table put into it. cid is also public, so it
 * can be read or assigned directly as well as through getCid and setCid.
 */
package com.pridatra.moa.MessagePush;

/**
 * 推送消息（工作提醒）：由 MessageParser.parseNotifyMessage 从
 * "[NOTIFY]...[MSG]内容[TYPE]类型[ID]内容id[CID]公司id" 拆出，存在 push message 表中。
 */
public class MessageModel {

    // 表中的行 _id
    private String id;
    // 对应聊天消息的 id（message_id 列）
    private String chatMessageId;
    // 消息类型：reply、daily、approve、task、news、checkuser、newstaff 等
    private String type;
    // 相关内容的 id
    private String contentid;
    private String linkurl;
    private String message;
    // 消息所属公司的 id
    public String cid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChatMessageId() {
        return chatMessageId;
    }

    public void setChatMessageId(String chatMessageId) {
        this.chatMessageId = chatMessageId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public void setLinkurl(String linkurl) {
        this.linkurl = linkurl;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns the same public field that other code may also assign directly, so a value set
     * either way is seen here.
     */
    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }
}
