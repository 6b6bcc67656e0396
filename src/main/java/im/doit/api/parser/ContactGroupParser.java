/*
 * Maps each element of the contact_groups array to a ContactGroup, returning an empty list when
 * the field is missing or not an array; every element is kept, with no filtering.
 */
package im.doit.api.parser;

import com.fasterxml.jackson.databind.JsonNode;

import im.doit.pro.model.ContactGroup;

import java.util.ArrayList;
import java.util.Iterator;

public class ContactGroupParser extends BaseParser {
    public static ArrayList<ContactGroup> getItems(JsonNode root) {
        ArrayList<ContactGroup> items = new ArrayList<ContactGroup>();

        JsonNode contactGroupsNode = root.path(JsonKey.CONTACT_GROUPS);
        if (contactGroupsNode == null || !contactGroupsNode.isArray()) {
            return items;
        }
        Iterator<JsonNode> itemNode = contactGroupsNode.elements();
        while (itemNode.hasNext()) {
            ContactGroup item = toObject(itemNode.next());
            items.add(item);
        }

        return items;
    }
    /**
     * Reads only the deletion and update timestamps, name, pos and uuid; other fields in the JSON
     * are ignored.
     */
    private static ContactGroup toObject(JsonNode node) {
        ContactGroup item = new ContactGroup();
        item.deletedAt = getDeletedAt(node);
        item.name = getName(node);
        item.pos = getPos(node);
        item.updatedAt = getUpdated(node);
        item.uuid = getUUID(node);
        return item;
    }
}
