/*
 * Parses notices from JSON, in bulk through getItems or one node through getItem; both build each
 * Notice with toObject. Only getItems filters and notifies: it drops reminder notices and passes
 * the count of kept notices that are unread and not deleted once to
 * NotificationUtils.notifyNewMessage.
 */
package im.doit.api.parser;

import com.fasterxml.jackson.databind.JsonNode;

import im.doit.pro.model.Notice;
import im.doit.pro.model.enums.NoticeResult;
import im.doit.pro.model.enums.NoticeType;
import im.doit.util.NotificationUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class NoticeParser  extends  BaseParser{
    public static ArrayList<Notice> getItems(JsonNode root) {
        ArrayList<Notice> items = new ArrayList<Notice>();

        JsonNode contextsNode = root.path(JsonKey.NOTICES);
        if (contextsNode == null || !contextsNode.isArray()) {
            return items;
        }
        Iterator<JsonNode> itemNode = contextsNode.elements();
        int newMessage = 0;
        while (itemNode.hasNext()) {
            Notice item = toObject(itemNode.next());
            // A null noticeType is not equal to REMINDER, so such a notice is kept. For example, a
            // reminder, a read notice and one unread notice with deleted 0 give a list of two and
            // one notification for 1.
            if (!NoticeType.REMINDER.equals(item.noticeType)) {
                if (!item.read && item.deletedAt == 0)
                    newMessage++;
                items.add(item);
            }
        }
        if (newMessage > 0)
            NotificationUtils.notifyNewMessage(newMessage);
        return items;
    }

    /**
     * Parses a single notice without the reminder filter or the notification.
     */
    public static Notice getItem(JsonNode root) {
        return toObject(root);
    }

    private static Notice toObject(JsonNode node) {
        Notice item = new Notice();
        item.uuid = getText(node, JsonKey.ID);
        item.noticeType = NoticeType.toNoticeType(getText(node, JsonKey.NOTICE_TYPE));
        item.result = NoticeResult.toNoticeResult(getText(node, JsonKey.RESULT));

        // read and force_popup default to false when absent, so a notice without a read field
        // counts as new.
        item.read = getBoolean(node, JsonKey.READ);
        item.forcePopup = getBoolean(node, JsonKey.FORCE_POPUP);
        item.targetId = getText(node, JsonKey.TARGET_ID);
        item.taskRepeatNo = getText(node, JsonKey.TASK_REPEATNO);
        item.title = getText(node, JsonKey.TITLE);
        item.body = getText(node, JsonKey.BODY);
        item.recipient = getText(node, JsonKey.RECIPIENT);
        item.senderId = getText(node, JsonKey.SENDER_ID);
        item.senderEmail = getText(node, JsonKey.SENDER_MAIL);
        item.senderNickname = getText(node, JsonKey.SENDER_NICKNAME);
        item.deletedAt = getDeletedAt(node);
        item.updatedAt = getUpdated(node);
        item.createdAt = getCreated(node);
        return item;
    }
}
