/*
 * Static helpers that pull typed values out of a Jackson JsonNode by field name; the entity
 * parsers extend this class and call them for each JSON object. Every read goes through path(), so
 * an absent field gives a MissingNode instead of null, and the numeric and boolean readers fall
 * back to 0 or false. Date fields go through getDateLong, which hands the raw long to
 * DateUtils.changeTimeForDownload.
 */
package im.doit.api.parser;

import com.fasterxml.jackson.databind.JsonNode;

import im.doit.pro.model.enums.GroupByType;
import im.doit.util.StringUtil;
import im.doit.util.DateUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class BaseParser {
    /**
     * Joins the elements of an array field with commas, e.g. ["a", null, "b"] becomes
     * "a,<null>,b", because a JSON null's asText is "null" and is swapped for a marker; a missing
     * or non-array field returns null.
     */
    public static String getArrayNodeValues(JsonNode node, String nodeName) {
        JsonNode subNode = node.path(nodeName);
        if (subNode.isArray()) {
            ArrayList<String> items = new ArrayList<String>();
            Iterator<JsonNode> nodes = subNode.elements();
            while (nodes.hasNext()) {
                String item = nodes.next().asText();
                if ("null".equals(item))
                    item = "<null>";
                items.add(item);
            }

            return StringUtil.join(items, ",");
        } else {
            return null;
        }
    }
    public static long getCreated(JsonNode node) {
        return getDateLong(node, JsonKey.CREATED);
    }
    public static long getUpdated(JsonNode node) {
        return getDateLong(node, JsonKey.UPDATED);
    }
    public static long getCompletedAt(JsonNode node) {
        return getDateLong(node, JsonKey.COMPLETED);
    }
    public static long getTrashedAt(JsonNode node) {
        return getDateLong(node, JsonKey.TRASHED);
    }
    public static long getArchivedAt(JsonNode node) {
        return getDateLong(node, JsonKey.ARCHIVED);
    }
    public static boolean getHidden(JsonNode node) {
        return getBoolean(node, JsonKey.HIDDEN);
    }
    public static long getDeletedAt(JsonNode node) {
        return getDateLong(node, JsonKey.DELETED);
    }
    public static int getRank(JsonNode node) {
        return getInt(node, JsonKey.RANK);
    }
    public static String getName(JsonNode node) {
        return getText(node, JsonKey.NAME);
    }
    public static String getUUID(JsonNode node) {
        return getText(node, JsonKey.UUID);
    }
    public static GroupByType getGroupBy(JsonNode node) {
        return GroupByType.toGroupByType(getText(node, JsonKey.GROUP_BY));
    }
    public static int getPos(JsonNode node) {
        return getInt(node, JsonKey.POS);
    }
    /**
     * Only an absent field maps to null; an explicit JSON null comes back as the text "null".
     */
    public static String getText(JsonNode node, String fieldName) {
        JsonNode textNode = node.path(fieldName);
        return textNode.isMissingNode() ? null : textNode.asText();
    }
    /**
     * A missing field reaches changeTimeForDownload as 0.
     */
    public static  long getDateLong(JsonNode node, String fieldName) {
        return DateUtils.changeTimeForDownload(node.path(fieldName).asLong());
    }
    public static int getInt(JsonNode node, String fieldName) {
        return node.path(fieldName).asInt();
    }
    public static boolean getBoolean(JsonNode node, String fieldName) {
        return node.path(fieldName).asBoolean();
    }
}
