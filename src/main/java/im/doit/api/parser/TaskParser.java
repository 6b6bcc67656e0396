/*
 * Converts the server's task JSON into Task models. getItems walks the "tasks" array and getItem
 * takes one node; both call toObject, which copies the scalar fields and then fills the nested
 * repeater, assignment and reminder parts through the handle methods. A missing nested section
 * leaves the related Task field untouched, while tags tell an absent key (null) from an empty
 * array (empty list).
 */
package im.doit.api.parser;

import com.fasterxml.jackson.databind.JsonNode;

import im.doit.pro.model.Repeater;
import im.doit.pro.model.Task;
import im.doit.pro.model.TaskAssignmentItem;
import im.doit.pro.model.TaskReminder;
import im.doit.pro.model.enums.AttributeType;
import im.doit.pro.model.enums.DataType;
import im.doit.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class TaskParser extends BaseParser {

    public static ArrayList<Task> getItems(JsonNode root) {
        ArrayList<Task> tasks = new ArrayList<Task>();
        // path yields a missing node, never null, so an absent or non-array "tasks" value simply
        // gives an empty list.
        JsonNode tasksNode = root.path("tasks");
        if (tasksNode != null && tasksNode.isArray()) {
            Iterator<JsonNode> itemNode = tasksNode.elements();
            while (itemNode.hasNext()) {
                Task item = toObject(itemNode.next());
                tasks.add(item);
            }
            return tasks;
        }
        return tasks;
    }

    public static Task getItem(JsonNode itemNode) {
        return toObject(itemNode);
    }

    private static Task toObject(JsonNode node) {
        Task item = new Task();
        item.dataType = DataType.task;
        item.setAllDay(getAllDay(node));
        item.setArchivedAt(getArchived(node));
        item.setAttribute(getAttribute(node));
        item.setEndAt(getDateLong(node, "end_at"));
        item.setPriority(getInt(node, "priority"));
        item.setContextId(getText(node, "context_id"));
        item.setProjectId(getText(node, "project_id"));
        item.setStartAt(getDateLong(node, "start_at"));
        item.setTitle(getText(node, "title"));
        item.setHiddenAt(getDateLong(node, "hidden"));
        item.setNow(getBoolean(node, "now"));
        item.setTrashedAt(getTrashedAt(node));
        item.setCompletedAt(getCompletedAt(node));
        // The uuid, and the repeat number read below, have to be set before handleAssignment and
        // handleReminder run, because each assignment item and reminder copies both values from
        // the task when it is created; moving these lines after those calls would leave the
        // children without the task's values.
        item.uuid = getText(node, "uuid");
        item.setUpdatedAt(getUpdated(node));
        item.setDeletedAt(getDeletedAt(node));
        item.setRepeatNo(getText(node, "repeat_no"));
        item.setForwardedBy(getText(node, "forwarded_by"));
        item.setTags(getTags(node));
        item.setFromTask(getText(node, "from_task"));
        item.setNote(getText(node, "notes"));
        item.setGoalId(getText(node, "goal"));
        handleRepeater(node, item);
        handleAssignment(node, item);
        handleReminder(node, item);
        return item;
    }

    /**
     * Only an array "reminders" replaces the reminder list; when the key is absent or not an
     * array, setReminders is never called and the Task keeps what it holds. An empty array sets an
     * empty list.
     */
    static void handleReminder(JsonNode node, Task item) {
        JsonNode subNode = node.path("reminders");
        if (subNode != null && subNode.isArray()) {
            ArrayList<TaskReminder> reminders = new ArrayList<TaskReminder>();
            Iterator<JsonNode> reminderNodes = subNode.elements();
            while (reminderNodes.hasNext()) {
                JsonNode itemNode = reminderNodes.next();
                TaskReminder reminder = new TaskReminder();
                reminder.mode = getText(itemNode, "mode");
                reminder.time = getDateLong(itemNode, "time");
                reminder.view = getText(itemNode, "view");
                reminder.sent = getBoolean(itemNode, "sent");
                reminder.taskUuid = item.uuid;
                reminder.repeatNo = item.getRepeatNo();
                reminders.add(reminder);
            }
            item.setReminders(reminders);
            return;
        }
    }

    /**
     * A present "assignment" object sets the autocomplete text even when it has no "items" array.
     * The item list is replaced only when "items" is an array, with one TaskAssignmentItem per
     * element holding the contact email plus the task's uuid and repeat number.
     */
    static void handleAssignment(JsonNode node, Task item) {
        JsonNode subNode = node.path("assignment");
        if (subNode != null && !subNode.isMissingNode()) {
            item.setAssignmentAutoComplete(getText(subNode, "autocomplete"));
            JsonNode itemsNode = subNode.path("items");
            if (itemsNode != null && itemsNode.isArray()) {
                ArrayList<TaskAssignmentItem> assignmentItems = new ArrayList<TaskAssignmentItem>();
                Iterator<JsonNode> nodes = itemsNode.elements();
                while (nodes.hasNext()) {
                    JsonNode itemNode = nodes.next();
                    TaskAssignmentItem aItem = new TaskAssignmentItem();
                    aItem.taskUuid = item.uuid;
                    aItem.repeatNo = item.getRepeatNo();
                    aItem.contactEmail = getText(itemNode, "contact");
                    assignmentItems.add(aItem);
                }
                item.setAssignmentItems(assignmentItems);
                return;
            }
        }
    }

    /**
     * A present "repeater" node creates a Repeater from its "mode" text through RepeatMode.of and
     * Repeater.create, then fills the cycle, date, end date, month and the monthly week and day
     * pair. setRepeater must come first, since each later line reads the instance back through
     * getRepeater.
     */
    static void handleRepeater(JsonNode node, Task item) {
        JsonNode subNode = node.path("repeater");
        if (subNode != null && !subNode.isMissingNode()) {
            item.setRepeater(Repeater.create(Repeater.RepeatMode.of(getText(subNode, "mode"))));
            item.getRepeater().cycle = getInt(subNode, "cycle");
            item.getRepeater().date = getText(subNode, "date");
            item.getRepeater().endsOn = getDateLong(subNode, "ends_on");
            item.getRepeater().month = getText(subNode, "month");
            item.getRepeater().setMonthlyWeekAndDay(getText(subNode, "week"), getText(subNode, "day"));
        }
    }

    /**
     * Returns null when "tags" is absent or not an array, and an empty list for an empty array, so
     * callers can tell no tag data from no tags. Each element goes through asText, so a numeric
     * tag such as 5 becomes "5".
     */
    static ArrayList<String> getTags(JsonNode node) {
        JsonNode subNode = node.path("tags");
        if (subNode != null && subNode.isArray()) {
            ArrayList<String> list = new ArrayList<String>();
            Iterator<JsonNode> nodes = subNode.elements();
            while (nodes.hasNext()) {
                list.add(nodes.next().asText());
            }
            return list;
        }
        return null;
    }

    private static AttributeType getAttribute(JsonNode node) {
        return AttributeType.toAttributeType(getText(node, "attribute"));
    }

    /**
     * asLong gives 0 for a missing "archived" key, so absence reads as 0.
     */
    private static long getArchived(JsonNode node) {
        return node.path("archived").asLong();
    }

    /**
     * asInt likewise gives 0 for a missing "all_day"; the int is then turned into a boolean by
     * StringUtil.intToBoolean.
     */
    private static boolean getAllDay(JsonNode node) {
        return StringUtil.intToBoolean(node.path("all_day").asInt());
    }

}
