/*
 * Tests the quick-add screen end to end, together with the SmartAddUtils parsers parseStartAt,
 * parseEndAt and parseContext. The screen test signs in, types text, presses save and inspects the
 * stored task and its op log. The parser tests call the shared instance directly and check the
 * date, the matched phrase and the all-day flag.
 */
package im.doit.pro;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.EditText;

import im.doit.pro.db.Persist;
import im.doit.pro.model.OpLog;
import im.doit.pro.model.Task;
import im.doit.pro.model.TaskContext;
import im.doit.pro.ui.SmartAdd;
import im.doit.util.DateUtils;
import im.doit.util.SmartAddUtils;
import im.doit.util.UserUtil;
import im.doit.util.SmartAddUtils.SmartAddDate;
import im.doit.util.SmartAddUtils.SmartAddTaskContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Quick add, and the rules of SmartAddUtils that it rests on. */
public class SmartAddTest extends AppTestBase {

	private final SmartAddUtils parser = SmartAddUtils.getInstance();

	private static SmartAdd quickAdd(String text) {
		// Built with an ACTION_SMARTADD intent and returned after save, so callers can tell from
		// isFinishing whether anything was saved.
		SmartAdd add = Robolectric.buildActivity(SmartAdd.class, new Intent("ACTION_SMARTADD")).setup().get();
		((EditText) add.findViewById(R.id.input_text)).setText(text);
		add.findViewById(R.id.save_btn).performClick();
		return add;
	}

	@Test
	public void quickAddSavesTheParsedTaskAndIgnoresEmptyInput() {
		signInAndDownload("ann@example.com", "secret");
		// Blank input keeps the screen open and stores nothing.
		assertFalse(quickAdd("  ").isFinishing());
		assertTrue(Persist.taskRepository.findAllTasks().isEmpty());

		assertTrue(quickAdd("Plan trip tomorrow due 2030-01-05").isFinishing());
		Task task = Persist.taskRepository.findAllTasks().get(0);
		// The start and due phrases are cut from the title; the start is the beginning of
		// tomorrow, the due date is midnight, and the task is all-day.
		assertEquals("Plan trip", task.getTitle());
		assertEquals(DateUtils.startOfTomorrow().getTimeInMillis(), task.getStartAt());
		assertEquals("2030-01-05 00:00", DateUtils.format(task.getEndAtTime(), "yyyy-MM-dd HH:mm"));
		assertTrue(task.isAllDay());
		// The new task is queued for sync as a task op log.
		assertEquals(task.uuid, Persist.logRespository.findLogByItemType(OpLog.ItemType.task).get(0).itemId);

		TaskContext home = context("home");
		quickAdd("Dentist next monday at 3pm @home");
		// Two tasks exist now, so the one with a context is picked rather than relying on list
		// order.
		task = Persist.taskRepository.findAllTasks().stream().filter(t -> t.getContextId() != null).findFirst().get();
		assertEquals("Dentist", task.getTitle());
		assertEquals(home.uuid, task.getContextId());
		assertEquals(Calendar.MONDAY, DateUtils.convertToDate(task.getStartAt()).get(Calendar.DAY_OF_WEEK));
		assertEquals(15, DateUtils.convertToDate(task.getStartAt()).get(Calendar.HOUR_OF_DAY));
	}

	@Test
	public void startDates() {
		SmartAddDate date = parser.parseStartAt("Buy milk tomorrow");
		assertEquals(DateUtils.startOfTomorrow(), date.date);
		assertEquals("tomorrow", date.dateStringWithPrefix);
		assertTrue(date.allDay);

		date = parser.parseStartAt("Call Bob at 5pm");
		assertEquals(17, date.date.get(Calendar.HOUR_OF_DAY));
		// A bare time lands in the future and is not all-day, and the matched phrase includes at.
		assertTrue(date.date.after(Calendar.getInstance()));
		assertFalse(date.allDay);
		assertEquals("at 5pm", date.dateStringWithPrefix);

		// A dot separates the hours from the minutes.
		date = parser.parseStartAt("Trip 2030/01/05 9.30");
		assertEquals("2030-01-05 09:30", DateUtils.format(date.date, "yyyy-MM-dd HH:mm"));
		assertFalse(date.allDay);

		date = parser.parseStartAt("Read 3 days from now");
		assertEquals(3, DateUtils.diffDay(date.date, Calendar.getInstance()));

		date = parser.parseStartAt("Pay in march");
		assertEquals(Calendar.MARCH, date.date.get(Calendar.MONTH));
		assertEquals(1, date.date.get(Calendar.DAY_OF_MONTH));
		// A bare month gives its first day, never earlier than today.
		assertFalse(date.date.before(DateUtils.startOfToday()));

		date = parser.parseStartAt("Dentist 3pm next monday");
		// Time and weekday are matched as one phrase.
		assertEquals("3pm next monday", date.dateStringWithPrefix);
		assertEquals(15, date.date.get(Calendar.HOUR_OF_DAY));

		assertEquals(12, parser.parseStartAt("Lunch at 12pm").date.get(Calendar.HOUR_OF_DAY));
		// Under the default mm/dd format, 13/5 still gives 13 May; with dd/mm saved, 05/01/2030 is
		// 5 January, and the finally block restores the default.
		assertEquals("05-13", DateUtils.format(parser.parseStartAt("Trip 13/5").date, "MM-dd"));
		UserUtil.saveDateFormat("dd/mm/yyyy");
		try {
			assertEquals("2030-01-05", DateUtils.format(parser.parseStartAt("Trip 05/01/2030").date, "yyyy-MM-dd"));
		} finally {
			UserUtil.saveDateFormat("mm/dd/yyyy");
		}

		// Two dates joined by or give null, as does text with no date.
		assertNull(parser.parseStartAt("today or tomorrow"));
		assertNull(parser.parseStartAt("Buy milk"));
	}

	@Test
	public void dueDatesFollowTheirKeyword() {
		// parseEndAt needs a keyword such as due or deadline, and the matched phrase keeps it.
		assertNull(parser.parseEndAt("Pay rent friday"));
		SmartAddDate date = parser.parseEndAt("Pay rent due friday");
		assertEquals(Calendar.FRIDAY, date.date.get(Calendar.DAY_OF_WEEK));
		assertFalse(date.date.before(DateUtils.startOfToday()));

		date = parser.parseEndAt("Report due at 5pm");
		assertEquals(17, date.date.get(Calendar.HOUR_OF_DAY));
		assertEquals("due at 5pm", date.dateStringWithPrefix);
		assertFalse(date.allDay);

		assertEquals(20, parser.parseEndAt("Gym deadline 20th").date.get(Calendar.DAY_OF_MONTH));
	}

	@Test
	public void contextsAreLiveNamesAfterTheirMarker() {
		// Empty text gives null, not an empty list.
		assertNull(parser.parseContext("", new ArrayList<String>()));
		List<SmartAddTaskContext> found = parser.parseContext("Call mum at home", Arrays.asList("home", "office"));
		assertEquals("home", found.get(0).name);
		assertEquals("at home", found.get(0).nameStringWithPrefix);
		assertEquals("@office", parser.parseContext("Print @office", Arrays.asList("office")).get(0).nameStringWithPrefix);
		assertTrue(parser.parseContext("Print @gym", Arrays.asList("home", "office")).isEmpty());
		assertEquals("@home", parser.parseContext("Call mom @home about dinner", Arrays.asList("home")).get(0).nameStringWithPrefix);
		// A name counts only after its marker, at or @; an unknown name or a bare word matches
		// nothing.
		assertTrue(parser.parseContext("Buy great home decor", Arrays.asList("home")).isEmpty());
	}
}
