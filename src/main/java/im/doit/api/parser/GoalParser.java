/*
 * Reads the goals array into Task objects tagged with DataType.goal, so goals share the task
 * model; a missing or non-array field gives an empty list.
 */
package im.doit.api.parser;

import com.fasterxml.jackson.databind.JsonNode;

import im.doit.pro.model.Task;
import im.doit.pro.model.enums.DataType;

import java.util.ArrayList;
import java.util.Iterator;

public class GoalParser extends BaseParser {
    public static ArrayList<Task> getItems(JsonNode root) {
        ArrayList<Task> items = new ArrayList<Task>();

        JsonNode goalNode = root.path(JsonKey.GOALS);
        if (goalNode == null || !goalNode.isArray()) {
            return items;
        }
        Iterator<JsonNode> itemNode = goalNode.elements();
        int i = 1;
        while (itemNode.hasNext()) {
            Task item = toObject(itemNode.next());
            items.add(item);
            i++;
        }

        return items;
    }
    /**
     * The goal's name becomes the task title and notes its note; the five timestamps (updated,
     * deleted, archived, completed and trashed) each pass through getDateLong.
     */
    public static Task toObject(JsonNode node) {
        Task item = new Task();
        item.uuid = getUUID(node);
        item.setUpdatedAt(getUpdated(node));
        item.setTitle(getText(node, JsonKey.NAME));
        item.setNote(getText(node, JsonKey.NOTES));
        item.setDeletedAt(getDeletedAt(node));
        item.setArchivedAt(getArchivedAt(node));
        item.setCompletedAt(getCompletedAt(node));
        item.setTrashedAt(getTrashedAt(node));
        item.dataType = DataType.goal;
        return item;
    }

}
