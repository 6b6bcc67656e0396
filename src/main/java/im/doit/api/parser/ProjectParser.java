/*
 * Reads the projects array into Task objects tagged with DataType.project, one per element,
 * returning an empty list for a missing or non-array field; toObject is public for single project
 * nodes.
 */
package im.doit.api.parser;

import com.fasterxml.jackson.databind.JsonNode;

import im.doit.pro.model.Task;
import im.doit.pro.model.enums.DataType;

import java.util.ArrayList;
import java.util.Iterator;

public class ProjectParser extends BaseParser {
    public static ArrayList<Task> getItems(JsonNode root) {
        ArrayList<Task> items = new ArrayList<Task>();

        JsonNode projectsNode = root.path(JsonKey.PROJECTS);
        if (projectsNode == null || !projectsNode.isArray()) {
            return items;
        }
        Iterator<JsonNode> itemNode = projectsNode.elements();
        while (itemNode.hasNext()) {
            Task item = toObject(itemNode.next());
            items.add(item);
        }

        return items;
    }

    /**
     * name becomes the title and notes the note; start_at and end_at go through getDateLong,
     * unlike the raw text kept for box conditions. goal, context_id, from_task and repeat_no are
     * copied as plain text ids, and active_notice defaults to false.
     */
    public static Task toObject(JsonNode node) {
        Task item = new Task();
        item.uuid = getUUID(node);
        item.setDeletedAt(getDeletedAt(node));
        item.setUpdatedAt(getUpdated(node));
        item.setTitle(getText(node, JsonKey.NAME));
        item.setNote(getText(node, JsonKey.NOTES));
        item.setPos(getPos(node));
        item.setStatus(getText(node, JsonKey.STATUS));
        item.setStartAt(getDateLong(node, JsonKey.START_AT));
        item.setEndAt(getDateLong(node, JsonKey.END_AT));
        item.setGroupBy(getGroupBy(node));
        item.setArchivedAt(getArchivedAt(node));
        item.setActiveNotice(getBoolean(node, JsonKey.ACTIVE_NOTICE));
        item.setCompletedAt(getCompletedAt(node));
        item.setTrashedAt(getTrashedAt(node));
        item.dataType = DataType.project;
        item.setFromTask(getText(node, JsonKey.FROM_TASK));
        item.setContextId(getText(node, JsonKey.CONTEXT_ID));
        item.setGoalId(getText(node, JsonKey.GOAL));
        item.setRepeatNo(getText(node, JsonKey.REPEAT_NO));
        return item;
    }
}
