/*
 * Comment on a task occurrence, with helpers that build the author label and the post time for
 * display.
 */
package im.doit.pro.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import im.doit.pro.R;
import im.doit.pro.db.Persist;
import im.doit.util.StringUtil;
import im.doit.util.ViewUtils;

@JsonIgnoreProperties("updatedAt")
@SuppressWarnings("unused")
public class TaskComment extends Entity
{

	private static final long serialVersionUID = -7913601400047221263L;

	@JsonProperty("repeat_no") public String repeatNo;
	@JsonProperty("task_id") public String taskUuid;
	@JsonProperty("user_id") public String userId;
	public String content;
	public long updatedAt;
	public long createdAt;
	/**
	 * Returns the "me" string when the comment belongs to myselfId. Otherwise it returns the
	 * matching contact's name, or the contact's email when the name is empty, and an empty string
	 * when no contact has this user id.
	 */
	public String getAuth(String myselfId)
	{
		String auth = "";
		if (userId.equals(myselfId))
		{
			auth = ViewUtils.getMessage(R.string.me);
		}
		else
		{
			Contact contact = Persist.contactRepository.findByUserId(userId);
			if (contact != null)
			{
				if (StringUtil.isEmpty(contact.name)) auth = contact.email;
				else auth = contact.name;
			}
		}
		return auth;
	}
	public String formatPostTime()
	{
		// Uses updatedAt when createdAt is 0.
		return createdAt == 0 ? ViewUtils.formatTime(updatedAt) : ViewUtils.formatTime(createdAt);
	}
}
