/*
 * Maps each element of the contacts array to a Contact, giving an empty list when the field is
 * missing or not an array; toObject is public so a single contact node can be parsed on its own.
 */
package im.doit.api.parser;

import com.fasterxml.jackson.databind.JsonNode;

import im.doit.pro.model.Contact;

import java.util.ArrayList;
import java.util.Iterator;

public class ContactParser extends BaseParser {
    public static ArrayList<Contact> getItems(JsonNode root) {
        ArrayList<Contact> items = new ArrayList<Contact>();

        JsonNode contactsNode = root.path(JsonKey.CONTACTS);
        if (contactsNode == null || !contactsNode.isArray()) {
            return items;
        }
        Iterator<JsonNode> itemNode = contactsNode.elements();
        while (itemNode.hasNext()) {
            Contact item = toObject(itemNode.next());
            items.add(item);
        }

        return items;
    }

    /**
     * birthday, email, phone, status and user_id are copied as raw text, notes fills note, and
     * only deleted and updated go through date conversion.
     */
    public static Contact toObject(JsonNode node) {
        Contact item = new Contact();
        item.birthday = getText(node, JsonKey.BIRTHDAY);
        item.deletedAt = getDeletedAt(node);
        item.email = getText(node, JsonKey.EMAIL);
        item.groupBy = getGroupBy(node);
        item.name = getName(node);
        item.note = getText(node, JsonKey.NOTES);
        item.phone = getText(node, JsonKey.PHONE);
        item.pos = getPos(node);
        item.status = getText(node, JsonKey.STATUS);
        item.updatedAt = getUpdated(node);
        item.userId = getText(node, JsonKey.USER_ID);
        item.uuid = getUUID(node);
        return item;
    }
}
