/*
 * Maps a user JSON node onto a User model field by field with the BaseParser readers. Most fields
 * stay as text, including the payment start and end times; only the three birthday parts are read
 * as numbers.
 */
package im.doit.api.parser;

import com.fasterxml.jackson.databind.JsonNode;

import im.doit.pro.model.User;

import java.io.IOException;

public class UserParser extends BaseParser {

    public static User toObject(JsonNode node) throws IOException {
        User result = new User();
        result.id = getText(node, "id");
        result.username = getText(node, "username");
        result.nickname = getText(node, "nickname");
        result.account = getText(node, "account");
        result.birthdayYear = getInt(node, "birthday_year");
        // One is added to the month read from JSON, so a stored 0 becomes 1 and 11 becomes 12; the
        // year and day are taken unchanged.
        result.birthdayMonth = getInt(node, "birthday_month") + 1;
        result.birthdayDay = getInt(node, "birthday_day");
        result.language = getText(node, "language");
        result.userTimezone = getText(node, "user_timezone");
        result.weekStart = getText(node, "week_start");
        result.accountType = getText(node, "account_type");
        result.payType = getText(node, "pay_type"); 
        result.payStartAt = getText(node, "pay_start_at");
        result.payEndAt=getText(node, "pay_end_at");
        result.emailToTaskAddress = getText(node, "email_to_task_address");
        result.googleToken = getText(node, "google_token");
        
        return result;
    }

}
