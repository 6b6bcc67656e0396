/*
 * Builds an ErrorMessage from a node's code and message text, keeping its data subtree as a raw
 * JsonNode, which is a MissingNode when absent.
 */
package im.doit.api.parser;

import com.fasterxml.jackson.databind.JsonNode;

import im.doit.pro.model.ErrorMessage;

public class MessageParser extends BaseParser {
    public static ErrorMessage toObject(JsonNode node) {
        ErrorMessage item = new ErrorMessage();
        item.code = getText(node, JsonKey.CODE);
        item.msg = getText(node, JsonKey.MESSAGE);
        item.data = node.path(JsonKey.DATA);
        return item;
    }
}
