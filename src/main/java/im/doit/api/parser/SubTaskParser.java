/*
 * Reads the subtasks array into SubTask objects, one per element, with an empty list for a missing
 * or non-array field.
 */
package im.doit.api.parser;

import com.fasterxml.jackson.databind.JsonNode;

import im.doit.pro.model.SubTask;

import java.util.ArrayList;
import java.util.Iterator;

public class SubTaskParser extends BaseParser {
    public static ArrayList<SubTask> getItems(JsonNode root) {
        ArrayList<SubTask> items = new ArrayList<SubTask>();

        JsonNode taskCommentsNode = root.path(JsonKey.SUB_TASKS);
        if (taskCommentsNode == null || !taskCommentsNode.isArray()) {
            return items;
        }
        Iterator<JsonNode> itemNode = taskCommentsNode.elements();
        while (itemNode.hasNext()) {
            SubTask item = toObject(itemNode.next());
            items.add(item);
        }

        return items;
    }

    /**
     * task_id gives the parent task's uuid and repeat_no is kept as text; the six timestamps,
     * created through deleted, all go through getDateLong, so a missing one becomes whatever that
     * conversion makes of 0.
     */
    public static SubTask toObject(JsonNode node) {
        SubTask item = new SubTask();
        item.uuid = getUUID(node);
        item.title = getText(node, JsonKey.TITLE);
        item.taskUuid = getText(node, JsonKey.TASK_ID);
        item.repeatNo = getText(node, JsonKey.REPEAT_NO);
        item.created = getCreated(node);
        item.updated = getUpdated(node);
        item.completed = getCompletedAt(node);
        item.trashed = getTrashedAt(node);
        item.archived = getArchivedAt(node);
        item.deleted = getDeletedAt(node);
        return item;
    }
}
