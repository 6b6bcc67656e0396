/*
 * Turns the boxes array of a JSON response into Box objects. getItems walks the array and calls
 * toObject for each element, which fills simple fields through the BaseParser helpers and hands
 * the nested order_by and box_condition parts to the handle methods; each of those writes straight
 * into the Box it is given. A missing or non-array boxes field gives an empty list.
 */
package im.doit.api.parser;

import com.fasterxml.jackson.databind.JsonNode;

import im.doit.pro.model.Box;
import im.doit.pro.model.enums.BoxType;
import im.doit.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class BoxParser extends BaseParser {
    public static ArrayList<Box> getItems(JsonNode root) {
        ArrayList<Box> boxes = new ArrayList<Box>();

        JsonNode boxesNode = root.path(JsonKey.BOXES);
        if (boxesNode == null || !boxesNode.isArray()) {
            return boxes;
        }
        Iterator<JsonNode> itemNode = boxesNode.elements();
        while (itemNode.hasNext()) {
            Box item = toObject(itemNode.next());
            if (item.type != null) {
                boxes.add(item);
            }
        }

        return boxes;
    }

    private static Box toObject(JsonNode node) {
        Box item = new Box();
        item.name = getName(node);
        handleOrderBy(node, item);
        // When "type" is missing (null) or is not an exact constant name, type is left unset
        // and getItems skips the box.
        String type = getText(node, JsonKey.TYPE);
        if (type != null) {
            try {
                item.type = BoxType.valueOf(type);
            } catch (IllegalArgumentException e) {
                // unknown type name: leave type unset
            }
        }
        item.hidden = getHidden(node);
        item.pos = getPos(node);
        handleCondition(node, item);
        item.uuid = getUUID(node);
        item.deletedAt = getDeletedAt(node);
        item.groupBy = getGroupBy(node);
        item.nowIndex = getNowIndex(node);
        return item;
    }

    /**
     * Same comma join as getArrayNodeValues but without the "<null>" substitution, so a JSON null
     * element appears as "null".
     */
    static String getNowIndex(JsonNode node) {
        JsonNode subNode = node.path(JsonKey.NOW_INDEX);
        if (subNode != null && subNode.isArray()) {
            ArrayList<String> nowIndex  = new ArrayList<String>();
            Iterator<JsonNode> nodes = subNode.elements();
            while (nodes.hasNext()) {
                nowIndex.add(nodes.next().asText());
            }
            return StringUtil.join(nowIndex, ",");
        } else {
            return null;
        }
    }

    /**
     * Expects order_by as an array of [field, direction] arrays and uses only the first pair, e.g.
     * [["pos","desc"]] sets orderBy from "pos" and asc to false; any direction other than exactly
     * "asc" counts as descending. The first inner array must hold at least two elements, since
     * next() is called twice without a hasNext check.
     */
    private static void handleOrderBy(JsonNode node, Box item) {
        JsonNode orderByNodes = node.path(JsonKey.ORDER_BY);
        if (orderByNodes.isArray()) {
            Iterator<JsonNode> orderByWrappers = orderByNodes.elements();
            if (orderByWrappers.hasNext()) {
                Iterator<JsonNode> orderBys = orderByWrappers.next().elements();
                item.orderBy = Box.OrderByType.toOrderByType(orderBys.next().asText());
                item.asc = "asc".equals(orderBys.next().asText());
            }
        }
    }

    /**
     * Condition fields are set only when box_condition is present; otherwise they keep the Box
     * defaults. start and end stay as raw text here rather than going through date conversion, and
     * each list filter becomes a comma-joined string or null.
     */
    static void handleCondition(JsonNode node, Box item) {
        JsonNode conditionNode = node.path(JsonKey.BOX_CONDITION);
        if (!conditionNode.isMissingNode()) {
            item.start = getText(conditionNode, JsonKey.START_AT);
            item.end = getText(conditionNode, JsonKey.END_AT);
            item.status = Box.StatusType.toStatusType(getText(conditionNode, JsonKey.STATUS));
            handleForwordedBy(item, conditionNode);
            handleAssignTo(item, conditionNode);
            handlePriorities(item, conditionNode);
            handleContexts(item, conditionNode);
            handleProjects(item, conditionNode);
            handleTags(item, conditionNode);
        }
    }

    static void handleTags(Box item, JsonNode conditionNode) {
        item.tags = getArrayNodeValues(conditionNode, JsonKey.TAGS);
    }

    static void handleProjects(Box item, JsonNode conditionNode) {
        item.projects = getArrayNodeValues(conditionNode, JsonKey.PROJECTS);
    }

    static void handleContexts(Box item, JsonNode conditionNode) {
        item.contexts = getArrayNodeValues(conditionNode, JsonKey.CONTEXTS);
    }

    static void handlePriorities(Box item, JsonNode conditionNode) {
        item.priorities = getArrayNodeValues(conditionNode, JsonKey.PRIORITY);
    }

    /**
     * assign_to and forwarded_by share one shape, an action name plus an email array, and both
     * fields stay unset when the object is absent.
     */
    static void handleAssignTo(Box item, JsonNode conditionNode) {
        JsonNode assignToNode = conditionNode.path(JsonKey.ASSIGN_TO);
        if (!assignToNode.isMissingNode()) {
            item.assignToAction = Box.ActionType.toActionType(getText(assignToNode, JsonKey.ACTION));
            item.assignToEmails = getArrayNodeValues(assignToNode, JsonKey.EMAIL);
        }
    }

    static void handleForwordedBy(Box item, JsonNode conditionNode) {
        JsonNode forwardedByNode = conditionNode.path(JsonKey.FORWARDED_BY);
        if (!forwardedByNode.isMissingNode()) {
            item.forwordedByAction = Box.ActionType.toActionType(getText(forwardedByNode, JsonKey.ACTION));
            item.forwordedByEmails = getArrayNodeValues(forwardedByNode, JsonKey.EMAIL);
        }
    }
}
