/*
 * Turns the "task_comments" array of a server response into TaskComment objects. getItems walks
 * the array and passes each element to toObject, which copies the comment's id, content, owning
 * task id, repeat number, author id and both timestamps through the BaseParser readers.
 */
package im.doit.api.parser;

import com.fasterxml.jackson.databind.JsonNode;

import im.doit.pro.model.TaskComment;

import java.util.ArrayList;
import java.util.Iterator;

public class TaskCommentParser extends BaseParser {

    public static ArrayList<TaskComment> getItems(JsonNode root) {
        ArrayList<TaskComment> items = new ArrayList<TaskComment>();
        // Jackson's path returns a missing node, not null, for an absent key, so the isArray test
        // decides: an absent or non-array value gives an empty list.
        JsonNode taskCommentsNode = root.path("task_comments");
        if (taskCommentsNode != null && taskCommentsNode.isArray()) {
            Iterator<JsonNode> itemNode = taskCommentsNode.elements();
            while (itemNode.hasNext()) {
                TaskComment item = toObject(itemNode.next());
                items.add(item);
            }
            return items;
        }
        return items;
    }

    public static TaskComment toObject(JsonNode node) {
        TaskComment item = new TaskComment();
        item.uuid = getUUID(node);
        item.content = getText(node, "content");
        item.taskUuid = getText(node, "task_id");
        item.repeatNo = getText(node, "repeat_no");
        item.userId = getText(node, "user_id");
        item.updatedAt = getUpdated(node);
        item.createdAt = getCreated(node);
        return item;
    }
}
