/*
 * Serializable holder for a private-chat contact list and an unread-message total; the total is
 * set separately and is not computed from the list's entries.
 */
package com.fenlerio.IM;

import java.io.Serializable;
import java.util.List;

/**
 * 私聊联系人列表及未读消息总数
 */
public class PersonInfoBean implements Serializable {
    private int messageCount;
    private List<PersonInfos> personInfos;

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public List<PersonInfos> getPersonInfos() {
        return personInfos;
    }

    public void setPersonInfos(List<PersonInfos> personInfos) {
        this.personInfos = personInfos;
    }
}
