/*
 * Reads the tags array, or a single tag node through getItem, into Tag objects; a missing or
 * non-array tags field gives an empty list.
 */
package im.doit.api.parser;

import com.fasterxml.jackson.databind.JsonNode;

import im.doit.pro.model.Tag;

import java.util.ArrayList;
import java.util.Iterator;

public class TagParser  extends BaseParser{
    public static ArrayList<Tag> getItems(JsonNode root) {
        ArrayList<Tag> items = new ArrayList<Tag>();

        JsonNode tagsNode = root.path(JsonKey.TAGS);
        if (tagsNode == null || !tagsNode.isArray()) {
            return items;
        }
        Iterator<JsonNode> itemNode = tagsNode.elements();
        while (itemNode.hasNext()) {
            Tag item = toObject(itemNode.next());
            items.add(item);
        }
        return items;
    }

    public static Tag getItem(JsonNode root) {
        return toObject(root);
    }

    private static Tag toObject(JsonNode node) {
        Tag item = new Tag();
        item.uuid = getUUID(node);
        item.name = getName(node);
        // A tag's order comes from the rank key, not pos; a missing rank gives 0.
        item.pos = getRank(node);
        item.deletedAt = getDeletedAt(node);
        item.updatedAt = getUpdated(node);
        return item;
    }
}
