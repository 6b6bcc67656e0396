/*
 * Provides comparators and in-place sorts for strings, integers, timestamps, contacts, reminders,
 * boxes and tasks. The three compare helpers return -1, 0 or 1, and negate that result when isDesc
 * is set; the anonymous comparators delegate to them. Task sorting instead picks one of the shared
 * comparator instances based on the kind of box. Each sort method reorders the list it is given
 * rather than building a new one.
 */
package im.doit.util;

import im.doit.pro.comparator.TaskCompleteComparator;
import im.doit.pro.comparator.TaskCreatedComparator;
import im.doit.pro.comparator.TaskPriorityComparator;
import im.doit.pro.comparator.TaskScheduleComparator;
import im.doit.pro.comparator.TaskTodayComparator;
import im.doit.pro.comparator.TaskTrashComparator;
import im.doit.pro.model.Box;
import im.doit.pro.model.Contact;
import im.doit.pro.model.Task;
import im.doit.pro.model.TaskReminder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SortUtil {

	/**
	 * Sorts in descending order because compare is called with isDesc true, so "b" comes before
	 * "a". Nulls still go last, since the null checks return before the negation is applied.
	 */
	public static void sortString(List<String> objects) {
		Collections.sort(objects, new Comparator<String>() {
			@Override
			public int compare(String obj1, String obj2) {
				return SortUtil.compare(obj1, obj2, true);
			};
		});
	}
	
	/**
	 * A null sorts after any string and two nulls are equal; these early results are not negated
	 * by isDesc.
	 */
	public static int compare(String o1, String o2, boolean isDesc) {
		int f = 0;
		if (null == o1 && o2 == null) {
			return f;
		}
		if (o1 == null) {
			return 1;
		}
		if (o2 == null) {
			return -1;
		}

		if (o1.compareTo(o2) < 0) {
			f = -1;
		} else if (o1.compareTo(o2) == 0) {
			f = 0;
		} else {
			f = 1;
		}
		return isDesc ? -f : f;
	}

	/**
	 * Both values are unboxed, so callers must pass non-null Integers.
	 */
	public static int compare(Integer o1, Integer o2, boolean isDesc) {
		int f;
		if (o1.intValue() < o2.intValue())
			f = -1;
		else if (o1.intValue() == o2.intValue())
			f = 0;
		else
			f = 1;
		return isDesc ? -f : f;
	}

	public static void sortContacts(List<Contact> contacts) {
		Collections.sort(contacts, new Comparator<Contact>() {
			@Override
			public int compare(Contact contact1, Contact contact2) {
				return SortUtil.compare(contact1.pos, contact2.pos, false);
			};
		});
	}

	/**
	 * A zero timestamp is treated as Long.MAX_VALUE, so unset dates sort after all real ones in
	 * ascending order and before them when isDesc is true.
	 */
	public static int compareDate(long o1, long o2, boolean isDesc) {
		if(o1==0){
			o1=Long.MAX_VALUE;
		}
		if(o2==0){
			o2=Long.MAX_VALUE;
		}
		
		int f;
		if (o1 < o2)
			f = -1;
		else if (o1 == o2)
			f = 0;
		else
			f = 1;
		return isDesc ? -f : f;
	}
	
	/**
	 * Sorts in place and returns the same list. A null box, a projects box, or a user box with its
	 * own orderBy leaves the order untouched. Every other box picks a comparator by kind, with
	 * priority as the fallback.
	 */
	public static ArrayList<Task> sortTasksByBox(ArrayList<Task> tasks, Box box){
		if (null != box) {
			Comparator<Task> taskComprartor;
			if (box.isProjects()) {
				return tasks;
			}
			if (box.isUserBox()) {
				if (box.orderBy != null) {
					return tasks;
				}
			}
			if (box.isInbox() || box.isNoContext() || box.isNoProject()) {
				taskComprartor = TaskCreatedComparator.getInstance();
			} else if(box.isToday()){
				taskComprartor=TaskTodayComparator.getInstance();
			} else if(box.isSchedule()){
				taskComprartor=TaskScheduleComparator.getInstance();
			} else if(box.isNext() || box.isSomeday() || box.isWaiting()){
				taskComprartor=TaskPriorityComparator.getInstance();
			} else if(box.isComplete()){
				taskComprartor=TaskCompleteComparator.getInstance();
			} else if(box.isTrash()){
				taskComprartor=TaskTrashComparator.getInstance();
			} else{
				taskComprartor=TaskPriorityComparator.getInstance();
			}
			Collections.sort(tasks, taskComprartor);
		}
		return tasks;
	}
	
	/**
	 * Returns null, not an empty list, when the input is null or empty.
	 */
	public static ArrayList<Task> sortTasksByPriority(ArrayList<Task> tasks) {
		if (CollectionUtils.isEmpty(tasks)) {
			return null;
		}
		Collections.sort(tasks, TaskPriorityComparator.getInstance());
		return tasks;
	}
	
	public static ArrayList<TaskReminder> sortReminders(
			ArrayList<TaskReminder> reminders) {
		Collections.sort(reminders, new Comparator<TaskReminder>() {
			@Override
			public int compare(TaskReminder reminder1, TaskReminder reminder2) {
				// Reminders whose time is 0 go after all timed reminders.
				return SortUtil.compareDate(reminder1.time, reminder2.time, false);
			};
		});
		return reminders;
	}

	public static void sortBoxes(ArrayList<Box> boxes) {
		Collections.sort(boxes, new Comparator<Box>() {
			@Override
			public int compare(Box box1, Box box2) {
				int pos1 = box1.pos;
				int pos2 = box2.pos;

				// Adding Integer.MAX_VALUE moves negative positions past every non-negative one:
				// -1 becomes 2147483646, so a box at -1 follows a box at 5.
				if (pos1 < 0) {
					pos1 = pos1 + Integer.MAX_VALUE;
				}
				if (pos2 < 0) {
					pos2 = pos2 + Integer.MAX_VALUE;
				}

				// The "do it now" box is placed after the inbox and today boxes and before every
				// other box, whatever the positions say.
				if (box1.isDoitNow() || box2.isDoitNow()) {
					if (box1.isDoitNow()) {
						if (box2.isInbox() || box2.isToday()) {
							return 1;
						}
						return -1;
					} else {
						if (box2.isDoitNow()) {
							if (box1.isInbox() || box1.isToday()) {
								return -1;
							}
							return 1;
						}
					}
				}

				return SortUtil.compare(pos1, pos2, false);
			};
		});
	}
	
	public static void sortInt(List<Integer> values, final boolean isDesc) {
		Collections.sort(values, new Comparator<Integer>() {
			@Override
			public int compare(Integer obj1, Integer obj2) {
				int f;
				if (obj1.intValue() < obj2.intValue())
					f = -1;
				else if (obj1.intValue() == obj2.intValue())
					f = 0;
				else
					f = 1;
				return isDesc ? -f : f;
			};
		});
	}

}
