/*
 * Builds TaskContext objects from JSON: getItems reads the "contexts" array of a response, and
 * getItem converts a single node. Both go through the private toObject, which fills the id, name,
 * position, group setting and the update and deletion times.
 */
package im.doit.api.parser;

import com.fasterxml.jackson.databind.JsonNode;

import im.doit.pro.model.TaskContext;

import java.util.ArrayList;
import java.util.Iterator;

public class TaskContextParser extends BaseParser {

    public static ArrayList<TaskContext> getItems(JsonNode root) {
        ArrayList<TaskContext> items = new ArrayList<TaskContext>();
        // An absent or non-array "contexts" value leaves the returned list empty rather than null.
        JsonNode contextsNode = root.path("contexts");
        if (contextsNode != null && contextsNode.isArray()) {
            Iterator<JsonNode> itemNode = contextsNode.elements();
            while (itemNode.hasNext()) {
                TaskContext item = toObject(itemNode.next());
                items.add(item);
            }
            return items;
        }
        return items;
    }

    public static TaskContext getItem(JsonNode root) {
        return toObject(root);
    }

    private static TaskContext toObject(JsonNode node) {
        TaskContext item = new TaskContext();
        item.uuid = getUUID(node);
        item.setName(getName(node));
        item.setPos(getPos(node));
        item.updatedAt = getUpdated(node);
        item.deletedAt = getDeletedAt(node);
        item.setGroupBy(getGroupBy(node));
        return item;
    }
}
