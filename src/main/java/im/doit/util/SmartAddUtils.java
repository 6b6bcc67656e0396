/*
 * Pulls task contexts and a start or due date out of free-typed task text using case-insensitive
 * regular expressions. A lazily created single instance builds every pattern string once in init
 * and stores them in static fields that the pattern* and parse* methods read. parseStartAt and
 * parseEndAt set isDueDate and hand the text to parseDate, which runs each pattern* finder over
 * the shared mInput field; each hit is removed from mInput and claims the date slot, the time slot
 * or both, and a second claim on a filled slot throws NotParseException, which turns the whole
 * result into null. parseDate then turns the found phrases into one SmartAddDate, and relative
 * offsets and times of day adjust whatever date was found. parseContext works separately, matching
 * '@'-marked or 'at'-marked names against a caller-supplied list.
 */
package im.doit.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmartAddUtils {
    /**
     * Created on the first getInstance call; its constructor runs init, which fills the static
     * pattern strings from this instance's word lists.
     */
    private static SmartAddUtils singletonInstance;

    /**
     * Delimiter characters: space, comma, period, semicolon and colon.
     */
    private final static String PREFIX = "[" + Pattern.quote(" ,.;:") + "]";
    /**
     * Date fields may be split by '-', '/' or '.'; the parse* methods rewrite all of them to '-'
     * before handing text to DateUtils.parse.
     */
    private final static String DATE_SPLIT_FLAG = "[" + Pattern.quote("-/.") + "]";
    /**
     * Hour and minute may be split by ':' or '.', so '9.30' and '9:30' both read as nine-thirty.
     */
    private final static String TIME_SPLITE_FLAG = "[" + Pattern.quote(":.") + "]";

    /**
     * START_PREFIX and END_PREFIX stand in for word boundaries: the start or end of the text, or
     * one delimiter character, which then becomes part of the match. This is why matched groups
     * are trimmed and passed through removePrefix before they are converted.
     */
    private final static String START_PREFIX = "(^|" + PREFIX + ")";
    private final static String END_PREFIX = "($|" + PREFIX + ")";
    /**
     * An optional leading caret or '@' with trailing spaces; Pattern.quote makes the caret a
     * literal character rather than a start anchor. Start-date patterns allow this marker, and
     * due-date patterns leave it out.
     */
    private final static String START_AT_PRE = "((" + Pattern.quote("^") + "|@)\\s*)?";
    /**
     * Due keywords are 'due', 'due at', 'due on', 'deadline', 'end line' or 'endline', each
     * followed by whitespace. parseEndAt searches for them, and with isDueDate set the in-month
     * and on-date patterns require one in front of their phrase.
     */
    private final static String END_AT_PRE = "((due(\\s+(at|on))?|deadline|end\\s+line|endline)\\s+)";
    private final static String SPACE = "\\s+";
    private final static String NOR_OR_SPACE = "\\s*";

    private final static String _today = "(today|tdy|tod)";
    private final static String _tomorrow = "(tomorrow|tmw|tom)";
    /**
     * Day of month 1 to 31, month 1 to 12 and a four-digit year that does not start with 0; a
     * single-digit day or month may carry a leading zero.
     */
    private final static String _dateDigitPattern = "((3[01])|([12][0-9])|(0?[1-9]))";
    private final static String _monthDigitPattern = "((0?[1-9])|([1][012]))";
    private final static String _yearDigitPattern = "([1-9][0-9]{3})";
    /**
     * Hour 0 to 23 with optional minutes 0 to 59 after ':' or '.', such as '7', '07.5' or '23:45'.
     * It appears in a time phrase only when followed by o'clock, or as the time part of a full
     * numeric date-time.
     */
    private final static String _time24HourDigitPattern = "(2[0-3]|1[0-9]|0?[0-9])(" + TIME_SPLITE_FLAG + "(([0-5])?[0-9]))?";
    private final static String _time24HourPattern = "(" + _time24HourDigitPattern + " *o'clock)";
    /**
     * Relative amounts are a count with no leading zero followed by a unit. Hours may carry a
     * fraction after ':' or '.', as in '1.5 hrs'. Minutes accept 'mi' and 'min' as well as
     * 'minute' and 'minutes'.
     */
    private final static String _hourWithUnitDigitPattern = "([1-9]([0-9])?){1,10}(" + TIME_SPLITE_FLAG + "[0-9]{1,10})? *(hrs?|hours?)";
    private final static String _minuteWithUnitPattern = "([1-9]([0-9])?){1,10} *(minutes?|min?)";
    private final static String _dayWithUnitPattern = "([1-9]([0-9])?){1,10} *(days?)";
    private final static String _weekWithUnitPattern = "([1-9]([0-9])?){1,10} *(weeks?)";

    /**
     * Result of one parseDate run. type tells which kind of phrase set date. dateStringWithPrefix
     * holds the matched words, possibly with a leading delimiter or marker, so a caller can strip
     * them from the task text. allDay turns false once an hour or minute is set.
     */
    public class SmartAddDate {
        public SmartAddDateType type;
        public Calendar date;
        public String dateStringWithPrefix;
        /**
         * Set to false by the date-time form, by parseTime and by hour or minute offsets; day and
         * week offsets leave it unchanged.
         */
        public boolean allDay = true;
    }

    public class SmartAddTaskContext {
        public String name;
        public String nameStringWithPrefix;
    }

    /**
     * These pattern strings are static but are written from instance code in init, so they hold
     * values only after getInstance has run.
     */
    private static String timePattern;
    private static String YMDDigitPattern;
    private static String MDYDigitPattern;
    private static String DMYDigitPattern;
    private static String YMDHMDigitPattern;
    private static String MDYHMDigitPattern;
    private static String DMYHMDigitPattern;
    private static String MDDigitPattern;
    private static String DMDigitPattern;
    private static String MDWordPattern;
    private static String monthWithInPattern;
    private static String dateWithOnPattern;
    private static String timeDigitWithAtPattern;
    private static String monthWrodPattern;
    private static String dateWordPattern;
    private static String weekDayPattern;
    private static String fromNowPattern;

    /**
     * Builds the 12-hour time pattern. The first form is 'at' plus an hour, optional minutes and
     * seconds, and an optional unit. The second form is the same digits with a required unit. The
     * unit is an optional o'clock followed by am or pm (or a bare 'a' or 'p'), or by morning or
     * afternoon with an optional 'in the'. So '5pm', '9:30 am' and 'at 7' qualify, and a bare '7'
     * does not.
     */
    private String getTime12HourPattern() {
        String pattern = "";
        String hourDigit = "(1[012]|0?[0-9])";
        String minDigit = "(" + TIME_SPLITE_FLAG + "(([0-5])?[0-9]))?";
        String secDigit = "(" + TIME_SPLITE_FLAG + "(([0-5])?[0-9]))?";
        String unit = NOR_OR_SPACE + "(o'clock" + SPACE + ")?(((in" + SPACE + "the" + SPACE + ")?afternoon)|am?|pm?|((in" + SPACE + "the" + SPACE + ")?morning))";
        pattern += "(at" + SPACE + hourDigit + minDigit + secDigit + "(" + unit + ")?" + ")";
        pattern += "|" + hourDigit + minDigit + secDigit + unit;
        pattern = "(" + pattern + ")";
        return pattern;
    }

    private SmartAddUtils() {
        init();
    }

    /**
     * Lazily creates the one instance; the first call pays for building every pattern string in
     * init.
     */
    public static SmartAddUtils getInstance() {
        if (singletonInstance == null) {
            singletonInstance = new SmartAddUtils();
        }
        return singletonInstance;
    }

    // Initialize the patterns which will be used.
    private void init() {
        // A time is either the 12-hour form or a 24-hour hour and minute followed by o'clock, such
        // as '18 o'clock' or '18:30 o'clock'.
        timePattern = String.format("%s|%s", getTime12HourPattern(), _time24HourPattern);

        // List order matters: a month word's index is used directly as the zero-based
        // Calendar.MONTH value, so 'mar(ch)?' at index 2 becomes March.
        monthWordList.addAll(Arrays.asList("jan(uary)?", "feb(uary)?", "mar(ch)?", "apr(il)?", "may?",
                "jun(e)?", "jul(y)?", "aug(ust)?", "sept(ember)?", "oct(ober)?", "nov(ember)?", "dec(ember)?"));
        // Same order as monthWordList, with each entry also accepting the month number, so 'in 10'
        // and 'in oct' both land on index 9, which is October.
        monthDigitWordList.addAll(Arrays.asList("(1|jan(uary)?)", "(2|feb(uary)?)", "(3|mar(ch)?)", "(4|apr(il)?)",
                "(5|may?)", "(6|jun(e)?)", "(7|jul(y)?)", "(8|aug(ust)?)", "(9|sept(ember)?)",
                "(10|oct(ober)?)", "(11|nov(ember)?)", "(12|dec(ember)?)"));
        // The entry at index i stands for day i + 1, written as digits with an optional suffix or
        // as words; parseMDWord and parseOnDate count from 1 to get the day.
        dateDigitWordList.addAll(Arrays.asList("(1(st)?|first|one)", "(2(nd)?|second|two)",
                "(3(rd)?|third|three)", "(4(th)?|fourth|four)", "(5(th)?|fifth|five)", "(6(th)?|sixth|six)",
                "(7(th)?|seventh|seven)", "(8(th)?|eighth|eight)", "(9(th)?|ninth|nine)", "(10(th)?|ten(th)?)",
                "(11(th)?|eleven(th)?)", "(12(th)?|twelfth|twelve)", "(13(th)?|thirteen(th)?)",
                "(14(th)?|fourteen(th)?)", "(15(th)?|fifteen(th)?)", "(16(th)?|sixteen(th)?)",
                "(17(th)?|seventeen(th)?)", "(18(th)?|eighteen(th)?)", "(19(th)?|nineteen(th)?)",
                "(20(th)?|twentieth|twenty)", "(21(st)?|twenty-(first|one))", "(22(nd)?|twenty-(second|two))",
                "(23(rd)?|twenty-(third|three))", "(24(th)?|twenty-four(th)?)", "(25(th)?|twenty-(fifth|five))",
                "(26(th)?|twenty-six(th)?)", "(27(th)?|twenty-seven(th)?)", "(28(th)?|twenty-eight(h)?)",
                "(29(th)?|twenty-(ninth|nine))", "(30(th)?|thirtieth|thirty)", "(31(st)?|thirty-(first|one))"));
        // Index i stands for Calendar day-of-week i + 1, starting with Sunday = 1; parseWeekDay
        // relies on this order.
        weekDayList.addAll(Arrays.asList("(sun(day)?)", "(mon(day)?)", "(tue(sday)?)", "(wed(nesday)?)",
                "(thur(sday)?)", "(fri(day)?)", "(sat(urday)?)"));

        monthWrodPattern = "(" + StringUtil.join(monthWordList, "|") + ")";
        dateWordPattern = "(" + StringUtil.join(dateDigitWordList, "|") + ")";
        // Numeric full dates in year-first, month-first and day-first order. The day-first form,
        // like the day-month form below, accepts only '/' as separator.
        YMDDigitPattern = _yearDigitPattern + DATE_SPLIT_FLAG + _monthDigitPattern + DATE_SPLIT_FLAG + _dateDigitPattern;
        MDYDigitPattern = _monthDigitPattern + DATE_SPLIT_FLAG + _dateDigitPattern + DATE_SPLIT_FLAG + _yearDigitPattern;
        DMYDigitPattern = _dateDigitPattern + "/" + _monthDigitPattern + "/" + _yearDigitPattern;
        YMDHMDigitPattern = YMDDigitPattern + SPACE + _time24HourDigitPattern;
        MDYHMDigitPattern = MDYDigitPattern + SPACE + _time24HourDigitPattern;
        DMYHMDigitPattern = DMYDigitPattern + SPACE + _time24HourDigitPattern;
        MDDigitPattern = _monthDigitPattern + DATE_SPLIT_FLAG + _dateDigitPattern;
        DMDigitPattern = _dateDigitPattern + "/" + _monthDigitPattern;
        // A month word, whitespace, then a day word, such as 'jan 5th' or 'march twenty-first'.
        MDWordPattern = monthWrodPattern + SPACE + dateWordPattern;
        monthWithInPattern = "(" + StringUtil.join(monthDigitWordList, "|") + ")";
        dateWithOnPattern = "(" + dateWordPattern + ")";
        // A weekday name, optionally after 'next' or 'nxt' and whitespace.
        weekDayPattern = "((next|nxt)" + SPACE + ")?(" + StringUtil.join(weekDayList, "|") + ")";
        timeDigitWithAtPattern = "(0?[0-9]|1[0-9]|2[123])";
        // A minute, hour, day or week amount, optionally followed by 'from now', bounded on both
        // sides by the text's ends or a delimiter.
        fromNowPattern = String.format(START_PREFIX + "((%s)|(%s)|(%s)|(%s))"
                + "(" + SPACE + "from" + SPACE + "now)?"
                + END_PREFIX, _minuteWithUnitPattern, _hourWithUnitDigitPattern, _dayWithUnitPattern, _weekWithUnitPattern);
    }

    /**
     * Returns null for empty input or an empty name list, and otherwise a list that may be empty.
     * The text is cut at each '@' that starts the text or follows a delimiter, and at each 'at'
     * followed by spaces. Each trimmed piece is matched against the names, and a hit is kept only
     * if the name also appears in the original text right after '@' or 'at '.
     */
    public ArrayList<SmartAddTaskContext> parseContext(String input, List<String> contextNames) {
        if (StringUtil.isEmpty(input) || CollectionUtils.isEmpty(contextNames)) {
            return null;
        }
        ArrayList<SmartAddTaskContext> list = new ArrayList<SmartAddTaskContext>();
        // The 'at' split has no left boundary, so a word such as 'chat' also splits the text; the
        // bounded search below keeps such pieces from producing a context.
        String[] arr = input.split(START_PREFIX + "@|" + "(at +)");
        for (int i = 0; i < arr.length; i++) {
            String piece = arr[i].trim();
            String name = piece;
            // Picks the longest name that starts the piece and ends at the piece's end or a
            // delimiter. With names 'home' and 'home office', the piece 'home office call' first
            // takes 'home', then 'home office' because it is longer.
            for (String contextName : contextNames) {
                if (isMatch(piece, "^" + Pattern.quote(contextName) + END_PREFIX)
                        && (!contextNames.contains(name) || contextName.length() > name.length())) {
                    name = contextName;
                }
            }
            // Searches the whole original text, case-sensitively, for the name right after '@' or
            // 'at ' with a delimiter or a text end on both sides; the named group captures only
            // the marker and the name.
            Matcher prefixed = Pattern.compile(START_PREFIX + "(?<marked>(@|at +)" + Pattern.quote(name) + ")" + END_PREFIX).matcher(input);
            // A piece that matched no name still holds the raw piece, which contains() rejects
            // unless the piece itself is a listed name.
            if (contextNames.contains(name) && prefixed.find()) {
                SmartAddTaskContext context = new SmartAddTaskContext();
                context.name = name;
                context.nameStringWithPrefix = prefixed.group("marked");
                list.add(context);
            }
        }

        return list;
    }

    /**
     * Returns null unless the text has a due keyword followed, after spaces, by a letter or digit.
     * The text is cut to start at that keyword and parsed with isDueDate set, so patterns that
     * expect the keyword see it. For example, 'send report due on 15th' is parsed as 'due on 15th'
     * and reaches parseOnDate through the on-date pattern.
     */
    public SmartAddDate parseEndAt(String input) {
        SmartAddDate date = null;
        if (StringUtil.isEmpty(input)) {
            return date;
        }
        int pos = -1;
        Pattern pattern = Pattern.compile(END_AT_PRE, Pattern.CASE_INSENSITIVE);
        Matcher match = pattern.matcher(input);
        // The first keyword whose following text starts with a letter or digit wins; a keyword
        // followed by nothing or only punctuation is skipped, and the search moves on.
        while (match.find()) {
            int tmpPos = match.start(0);
            if (pos == -1 || pos == tmpPos) {
                int end = match.end();
                String str = input.substring(end, input.length()).trim();
                if (isMatch(str, "^[a-zA-Z0-9]")) {
                    pos = tmpPos;
                    // Only the text from the keyword on is parsed, so a date written before the
                    // keyword is not read as the due date.
                    input = input.substring(pos, input.length());
                    break;
                }
            } else {
                return date;
            }
        }
        if (pos != -1) {
            // Must be set before parseDate, because every pattern* method reads it while building
            // its regex.
            isDueDate = true;
            date = this.parseDate(input);
        }
        return date;
    }

    public SmartAddDate parseStartAt(String input) {
        SmartAddDate date = null;
        if (StringUtil.isEmpty(input)) {
            return date;
        }
        // Cleared so the start-date patterns accept an optional '@' or caret marker instead of
        // requiring a due keyword; the whole text is parsed.
        isDueDate = false;
        date = this.parseDate(input);
        return date;
    }

    /**
     * Works in two passes. First, every pattern* finder runs on mInput, which each hit shrinks.
     * The order matters because a longer phrase must be claimed before a shorter pattern inside it
     * can match and claim the same slot again: 'jan 5th' is taken by the month-day word pattern
     * and removed before the month-word pattern could see 'jan' and throw. Then the converters
     * run. At most one date phrase survives the slot check, and the from-now and time adjustments
     * run last, on top of it.
     */
    private SmartAddDate parseDate(String input) {
        SmartAddDate date;
        try {
            // mInput and both slot flags are reset for each run; each call below reads mInput
            // afresh and so sees what earlier hits left.
            mInput = input;
            dateMatch = false;
            timeMatch = false;
            String ymdhm = patternYMDHM(mInput);
            String ymd = patternYMD(mInput);
            String fromNow = patternFromNow(mInput);
            String time = patternTime(mInput);
            String inMonth = patternInMonth(mInput);
            String onDate = patternOnDate(mInput);
            String md = patternMD(mInput);
            String mdWord = patternMDWord(mInput);
            String monthWord = patternMonthWord(mInput);
            String weekday = patternWeekDay(mInput);
            String todayTomorrow = patternTodayTomorrow(mInput);

            date = new SmartAddDate();
            // Each converter returns null for a null phrase, so only the block for the phrase that
            // was found fills date.
            Calendar date1 = parseYMDHM(ymdhm);

            if (date1 != null) {
                date.type = SmartAddDateType.YMDHM;
                date.date = DateUtils.convertToDate(date1.getTimeInMillis());
                date.dateStringWithPrefix = ymdhm;
                // Only the date-time form carries a time of day at this point; the other date
                // kinds keep allDay true unless parseTime or parseFromNow clears it.
                date.allDay = false;
            }
            date1 = parseYMD(ymd);
            if (date1 != null) {
                date.type = SmartAddDateType.YMD;
                date.date = DateUtils.convertToDate(date1.getTimeInMillis());
                date.dateStringWithPrefix = ymd;
            }
            date1 = parseMD(md);
            if (date1 != null) {
                date.type = SmartAddDateType.MD;
                date.date = DateUtils.convertToDate(date1.getTimeInMillis());
                date.dateStringWithPrefix = md;
            }
            date1 = parseMDWord(mdWord);
            if (date1 != null) {
                date.type = SmartAddDateType.MD;
                date.date = DateUtils.convertToDate(date1.getTimeInMillis());
                date.dateStringWithPrefix = mdWord;
            }
            date1 = parseInMonth(inMonth);
            if (date1 != null) {
                date.type = SmartAddDateType.M;
                date.date = DateUtils.convertToDate(date1.getTimeInMillis());
                date.dateStringWithPrefix = inMonth;
            }
            date1 = parseMonthWord(monthWord);
            if (date1 != null) {
                date.type = SmartAddDateType.M;
                date.date = DateUtils.convertToDate(date1.getTimeInMillis());
                date.dateStringWithPrefix = monthWord;
            }
            date1 = parseOnDate(onDate);
            if (date1 != null) {
                date.type = SmartAddDateType.D;
                date.date = DateUtils.convertToDate(date1.getTimeInMillis());
                date.dateStringWithPrefix = onDate;
            }
            date1 = parseWeekDay(weekday);
            if (date1 != null) {
                date.type = SmartAddDateType.W;
                date.date = DateUtils.convertToDate(date1.getTimeInMillis());
                date.dateStringWithPrefix = weekday;
            }
            date1 = parseTodayTomorrow(todayTomorrow);
            if (date1 != null) {
                // Today and tomorrow are reported as YMD, the same type as a full numeric date.
                date.type = SmartAddDateType.YMD;
                date.date = DateUtils.convertToDate(date1.getTimeInMillis());
                date.dateStringWithPrefix = todayTomorrow;
            }

            // From-now runs before parseTime, so a time of day is set on a date already shifted by
            // a day or week offset. An hour or minute offset and a time of day both claim the time
            // slot, so together they make the parse fail.
            date = parseFromNow(fromNow, date);
            date = parseTime(time, date, input);

            // When nothing was found, or every converter declined, the caller gets null rather
            // than an empty SmartAddDate.
            if (date.date == null) {
                date = null;
            }
        } catch (Exception e) {
            // A NotParseException from a doubled phrase lands here as well as any parse error; in
            // either case the result is null.
            e.printStackTrace();
            date = null;
        }

        return date;
    }

    /**
     * Per-run state shared by parseDate and the pattern* methods: the two flags record whether the
     * date and time slots are taken, and mInput is the text left after claimed phrases are
     * removed.
     */
    private boolean dateMatch = false;
    private boolean timeMatch = false;
    private String mInput;
    /**
     * Selects the start-date or due-date form of the patterns; parseStartAt and parseEndAt set it
     * before each run.
     */
    private boolean isDueDate = false;

    /**
     * Claims the date slot for a non-empty phrase and removes the phrase from mInput; a second
     * claim in the same run throws. Null or empty input does nothing. String.replace removes every
     * copy of the phrase, not only the matched one.
     */
    private void checkDateExist(String input) throws NotParseException {
        if (StringUtil.isNotEmpty(input)) {
            if (dateMatch) {
                throw new NotParseException();
            } else {
                dateMatch = true;

                if (StringUtil.isNotEmpty(input)) {
                    mInput = mInput.replace(input, "").trim();
                }
            }
        }
    }

    /**
     * Works like checkDateExist for the time slot, which the full date-time form, 12-hour and
     * o'clock times, and hour or minute offsets claim.
     */
    private void checkTimeExist(String input) throws NotParseException {
        if (StringUtil.isNotEmpty(input)) {
            if (timeMatch) {
                throw new NotParseException();
            } else {
                timeMatch = true;

                if (StringUtil.isNotEmpty(input)) {
                    mInput = mInput.replace(input, "").trim();
                }

            }
        }
    }

    /**
     * Records what the phrase gave. YMDHM is a date with a time; YMD a full date, today or
     * tomorrow; MD a month and day; M a month only; D a day of month or a day offset; W a weekday
     * or a week offset. H, HM and m are hour, hour-and-minute and minute offsets, and HM is also
     * used for a time of day with no date.
     */
    public enum SmartAddDateType {
        YMDHM, Y, YMD, YM, MD, M, D, H, HM, m, W
    }

    /**
     * Filled once by init; their order encodes month, day and weekday numbers.
     */
    private List<String> monthWordList = new ArrayList<String>();
    private List<String> monthDigitWordList = new ArrayList<String>();
    private List<String> dateDigitWordList = new ArrayList<String>();
    private List<String> weekDayList = new ArrayList<String>();

    /**
     * Strips one leading delimiter, then a leading '@' or caret with its spaces, then one trailing
     * delimiter, so ',@ 5pm;' becomes '5pm'. The word 'at' is not removed.
     */
    private String removePrefix(String input) {
        if (isMatch(input, "^" + PREFIX)) {
            input = input.replaceFirst(PREFIX, "");
        }
        // The marker group is optional, so this test always passes; replaceFirst then removes the
        // marker if one is present and nothing otherwise.
        if (isMatch(input, "^" + START_AT_PRE)) {
            input = input.replaceFirst(START_AT_PRE, "");
        }
        if (isMatch(input, PREFIX + "$")) {
            input = input.substring(0, input.length() - 1);
        }
        return input;
    }

    /**
     * Splits on a space into a date part and a time part. Date separators become '-', a '.' in the
     * time becomes ':', and a bare hour gets ':00', so '14' becomes '14:00' and '9.5' becomes
     * '9:5', which fits the 'HH:mm' patterns in parseYMDHM.
     */
    private String formatYMDHMForParse(String input) {
        String[] tmp = input.split(" ");
        String s = tmp[0].replaceAll(DATE_SPLIT_FLAG, "-");
        s += " " + tmp[1].replaceAll(Pattern.quote("."), ":");
        if (!s.contains(":")) {
            s += ":00";
        }
        return s;
    }

    /**
     * The user's date format with '/' turned into '-', so 'MM/dd/yyyy' becomes 'MM-dd-yyyy' and
     * fits text already normalized to '-'.
     */
    private String getLocalYMDFormat() {
        String tmp = UserUtil.getDateFormat();
        return tmp.replaceAll("[" + Pattern.quote("/") + "]", "-");
    }

    /**
     * Maps the local format, by its leading field, to the numeric regex that reads fields in the
     * same order; a format that starts otherwise gives null.
     */
    private String getLocalYMDPattern(String localFormat) {
        String pattern = null;
        if (localFormat.startsWith("MM")) {
            pattern = MDYDigitPattern;
        } else if (localFormat.startsWith("dd")) {
            pattern = DMYDigitPattern;
        } else if (localFormat.startsWith("yyyy")) {
            pattern = YMDDigitPattern;
        }
        return pattern;
    }

    /**
     * The user's month-day format with '/' turned into '-', matching the normalized text in
     * parseMD.
     */
    private String getLocalSettingMDFormat() {
        String tmp = UserUtil.getMonthDayFormat();
        return tmp.replaceAll("[" + Pattern.quote("/") + "]", "-");
    }

    /**
     * Claims both slots, since the phrase carries a date and a time.
     */
    private String patternYMDHM(String input) throws NotParseException {
        String s = match(input, START_PREFIX + (isDueDate ? "" : START_AT_PRE) + "(" + YMDHMDigitPattern + "|" + MDYHMDigitPattern + "|" + DMYHMDigitPattern + ")" + END_PREFIX);
        checkDateExist(s);
        checkTimeExist(s);
        return s;
    }

    /**
     * Tries the user's own field order first when the text fits it, then falls back to year-first,
     * month-first and day-first, in that order, if no Calendar came back. For '4/3/yyyy 9', a user
     * format starting with 'dd' reads it as the 4th of March at 9:00; otherwise it is read
     * month-first, as the 3rd of April.
     */
    private Calendar parseYMDHM(String input) {
        if (StringUtil.isEmpty(input)) {
            return null;
        }
        String oriInput = removePrefix(input);
        String s = formatYMDHMForParse(oriInput);
        Calendar d = null;

        String localFormat = getLocalYMDFormat();
        String localPattern = getLocalYMDPattern(localFormat);
        if (StringUtil.isNotEmpty(localFormat) && isMatch(oriInput, START_PREFIX + localPattern + END_PREFIX)) {
            d = DateUtils.parse(s, localFormat + " HH:mm");
        }

        if (d == null) {
            if (isMatch(oriInput, START_PREFIX + YMDHMDigitPattern + END_PREFIX)) {
                d = DateUtils.parse(s, "yyyy-MM-dd HH:mm");
            } else if (isMatch(oriInput, START_PREFIX + MDYHMDigitPattern + END_PREFIX)) {
                d = DateUtils.parse(s, "MM-dd-yyyy HH:mm");
            } else if (isMatch(oriInput, START_PREFIX + DMYHMDigitPattern + END_PREFIX)) {
                d = DateUtils.parse(s, "dd-MM-yyyy HH:mm");
            }
        }
        return d;
    }

    /**
     * Claims only the date slot; a date followed by a time was already taken by patternYMDHM.
     */
    private String patternYMD(String input) throws NotParseException {
        String s = match(input, START_PREFIX + (isDueDate ? "" : START_AT_PRE) + "(" + YMDDigitPattern + "|" + MDYDigitPattern + "|" + DMYDigitPattern + ")" + END_PREFIX);
        checkDateExist(s);
        return s;
    }

    /**
     * The year-first and month-first tests use the '-'-normalized text, while the day-first test
     * uses the original text, because that pattern only allows '/'. '25/4/yyyy' cannot be
     * month-first since 25 is no month, so even with a month-first user setting it falls through
     * to the day-first fallback.
     */
    private Calendar parseYMD(String input) {
        if (StringUtil.isEmpty(input)) {
            return null;
        }
        String oriInput = removePrefix(input);
        String s = oriInput.replaceAll(DATE_SPLIT_FLAG, "-");
        Calendar d = null;
        String localFormat = getLocalYMDFormat();
        String localPattern = getLocalYMDPattern(localFormat);
        if (StringUtil.isNotEmpty(localFormat) && isMatch(oriInput, START_PREFIX + localPattern + END_PREFIX)) {
            d = DateUtils.parse(s, localFormat);
        }
        if (d == null) {
            if (isMatch(s, START_PREFIX + YMDDigitPattern + END_PREFIX)) {
                d = DateUtils.parse(s, "yyyy-MM-dd");
            } else if (isMatch(s, START_PREFIX + MDYDigitPattern + END_PREFIX)) {
                d = DateUtils.parse(s, "MM-dd-yyyy");
            } else if (isMatch(oriInput, START_PREFIX + DMYDigitPattern + END_PREFIX)) {
                d = DateUtils.parse(s, "dd-MM-yyyy");
            }
        }

        if (d != null) {
            d = DateUtils.startOfDate(d);
        }
        return d;
    }

    /**
     * A numeric month and day, or day/month, with no year.
     */
    private String patternMD(String input) throws NotParseException {
        String s = match(input, START_PREFIX + (isDueDate ? "" : START_AT_PRE) + "(" + MDDigitPattern + "|" + DMDigitPattern + ")" + END_PREFIX);
        checkDateExist(s);
        return s;
    }

    /**
     * Uses the user's month-day order when the text fits it, and otherwise month-first. The year
     * is then set to the current one and moved a year ahead when DateUtils.before places the
     * result before today, so a month-day already past this year means next year's.
     */
    private Calendar parseMD(String input) {
        if (StringUtil.isEmpty(input)) {
            return null;
        }
        String oriInput = removePrefix(input);
        String s = oriInput.replaceAll(DATE_SPLIT_FLAG, "-");
        Calendar d = null;

        String localFormat = getLocalSettingMDFormat();
        if (StringUtil.isNotEmpty(localFormat) && isMatch(oriInput, START_PREFIX + (localFormat.startsWith("d") ? DMDigitPattern : MDDigitPattern) + END_PREFIX)) {
            d = DateUtils.parse(s, localFormat);
        }
        if (d == null) {
            if (isMatch(oriInput, START_PREFIX + MDDigitPattern + END_PREFIX)) {
                d = DateUtils.parse(s, "MM-dd");
            } else if (isMatch(oriInput, DMDigitPattern)) {
                d = DateUtils.parse(s, "dd-MM");
            }
        }
        if (d != null) {
            Calendar today = DateUtils.startOfToday();
            d.set(Calendar.YEAR, today.get(Calendar.YEAR));
            if (DateUtils.before(d, today, true)) {
                d.add(Calendar.YEAR, 1);
            }
        }
        return d;
    }

    private String patternMDWord(String input) throws NotParseException {
        String s = match(input, START_PREFIX + (isDueDate ? "" : START_AT_PRE) + MDWordPattern + END_PREFIX);
        checkDateExist(s);
        return s;
    }

    /**
     * The month is the index of the first month word standing alone in the phrase, and the day is
     * one more than the index of the first day word. 'feb 3rd' gives month 1, which is February,
     * and day 3. Both must be found. The result is set in the current year and moved a year ahead
     * when DateUtils.before places it before now.
     */
    private Calendar parseMDWord(String input) throws NotParseException {
        Calendar d = null;
        if (StringUtil.isEmpty(input)) {
            return d;
        }
        int i = 0;
        int month = -1;
        int day = -1;
        for (String item : monthWordList) {
            if (isMatch(input, START_PREFIX + item + END_PREFIX)) {
                month = i;
                break;
            }
            i++;
        }
        i = 1;
        String dayStr = match(input, START_PREFIX + dateWordPattern + END_PREFIX);
        if (StringUtil.isNotEmpty(dayStr)) {
            dayStr = removePrefix(dayStr).trim();

            for (String item : dateDigitWordList) {
                if (isMatch(input, START_PREFIX + item + END_PREFIX)) {
                    day = i;
                    break;
                }
                i++;
            }
        }

        if (month > -1 && day > 0) {
            d = DateUtils.startOfToday();
            d.set(Calendar.MONTH, month);
            d.set(Calendar.DAY_OF_MONTH, day);
            if (DateUtils.before(d, Calendar.getInstance(), true)) {
                d.add(Calendar.YEAR, 1);
            }
        }

        return d;
    }

    private String patternMonthWord(String input) throws NotParseException {
        String s = match(input, START_PREFIX + (isDueDate ? "" : START_AT_PRE) + monthWrodPattern + END_PREFIX);
        checkDateExist(s);
        return s;
    }

    /**
     * The loop has no break, so the last matching month word wins. The day is set to the 1st, and
     * the year moves ahead when DateUtils.before places that day before now.
     */
    private Calendar parseMonthWord(String input) throws NotParseException {
        Calendar d = null;
        if (StringUtil.isEmpty(input)) {
            return d;
        }
        int i = 0;
        int month = -1;
        for (String item : monthWordList) {
            if (isMatch(input, START_PREFIX + item + END_PREFIX)) {
                month = i;
            }
            i++;
        }
        if (month > -1) {
            d = DateUtils.startOfToday();
            d.set(Calendar.MONTH, month);
            d.set(Calendar.DAY_OF_MONTH, 1);
            if (DateUtils.before(d, Calendar.getInstance(), true)) {
                d.add(Calendar.YEAR, 1);
            }
        }
        return d;
    }

    /**
     * 'in' plus a month number or word, such as 'in 10' or 'in oct'; for due dates a due keyword
     * takes the place of 'in'.
     */
    private String patternInMonth(String input) throws NotParseException {
        String s = match(input, START_PREFIX + (isDueDate ? END_AT_PRE : "in +") + monthWithInPattern + END_PREFIX);
        checkDateExist(s);
        return s;
    }

    /**
     * The bounds stop '1' from matching inside '10': in 'in 10' the '1' is followed by '0', not a
     * delimiter, so the loop reaches index 9, which is October. The result is the 1st of that
     * month, pushed a year ahead when it falls before now.
     */
    private Calendar parseInMonth(String input) throws NotParseException {
        Calendar d = null;
        if (StringUtil.isEmpty(input)) {
            return d;
        }
        int month = -1;
        int i = 0;
        for (String item : monthDigitWordList) {
            if (isMatch(input, START_PREFIX + item + END_PREFIX)) {
                month = i;
                break;
            }
            i++;
        }
        if (month > -1) {
            d = DateUtils.startOfToday();
            d.set(Calendar.MONTH, month);
            d.set(Calendar.DAY_OF_MONTH, 1);
            if (DateUtils.before(d, Calendar.getInstance(), true)) {
                d.add(Calendar.YEAR, 1);
            }
        }

        return d;
    }

    /**
     * 'on' plus a day number or word, such as 'on 15th'; for due dates a due keyword takes the
     * place of 'on'.
     */
    private String patternOnDate(String input) throws NotParseException {
        String s = match(input, START_PREFIX + (isDueDate ? END_AT_PRE : "on +") + dateWithOnPattern + END_PREFIX);
        checkDateExist(s);
        return s;
    }

    /**
     * Starting from the 1st of this month, steps forward to the first month long enough for the
     * day and then sets it; if the result is before now, it moves a month on. 'on 31st' typed in a
     * 30-day month goes to the next month that has 31 days.
     */
    private Calendar parseOnDate(String input) throws NotParseException {
        Calendar d = null;
        if (StringUtil.isEmpty(input)) {
            return d;
        }
        int date = -1;
        int i = 1;
        for (String item : dateDigitWordList) {
            if (isMatch(input, START_PREFIX + item + END_PREFIX)) {
                date = i;
                break;
            }
            i++;
        }

        if (date > 0) {
            d = DateUtils.startOfToday();
            d.set(Calendar.DAY_OF_MONTH, 1);
            while (date > d.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                d.add(Calendar.MONTH, 1);
            }
            d.set(Calendar.DAY_OF_MONTH, date);
            if (DateUtils.before(d, Calendar.getInstance(), true)) {
                d.add(Calendar.MONTH, 1);
            }
        }

        return d;
    }

    /**
     * Weekday phrases take no '@' or due marker in either mode.
     */
    private String patternWeekDay(String input) throws NotParseException {
        String s = match(input, START_PREFIX + weekDayPattern + END_PREFIX);
        checkDateExist(s);
        return s;
    }


    /**
     * The weekday index plus 1 is the Calendar day-of-week, set within the calendar's current
     * week. When the user's week starts on Monday, Sunday is pushed a week so it falls at the end
     * of that week. 'next' adds a week, and a day still before now adds another. For example,
     * 'fri' typed on a Saturday first lands on the previous day, which is before now, so it moves
     * to the following Friday.
     */
    private Calendar parseWeekDay(String input) throws NotParseException {
        Calendar d = null;
        if (StringUtil.isEmpty(input)) {
            return d;
        }
        int dayOfWeek = -1;
        int i = 1;
        for (String item : weekDayList) {
            if (isMatch(input, item)) {
                dayOfWeek = i;
                break;
            }
            i++;
        }
        if (dayOfWeek > 0) {
            d = DateUtils.startOfToday();
            d.set(Calendar.DAY_OF_WEEK, dayOfWeek);
            if ("Monday".equals(UserUtil.getWeekStart()) && dayOfWeek == Calendar.SUNDAY) {
                d.add(Calendar.WEEK_OF_YEAR, 1);
            }
            if (isMatch(input, "next|nxt")) {
                d.add(Calendar.WEEK_OF_YEAR, 1);
            }
            if (DateUtils.before(d, Calendar.getInstance(), true)) {
                d.add(Calendar.WEEK_OF_YEAR, 1);
            }
        }
        return d;
    }

    /**
     * Looks for both words, and each one claims the date slot, so text with both makes the second
     * claim throw; when only one is present, its phrase is returned.
     */
    private String patternTodayTomorrow(String input) throws NotParseException {
        String s = match(input, START_PREFIX + _today + END_PREFIX);
        checkDateExist(s);
        String tomorrow = match(input, START_PREFIX + _tomorrow + END_PREFIX);
        checkDateExist(tomorrow);
        if (tomorrow != null) {
            s = tomorrow;
        }
        return s;
    }

    /**
     * Checks again which word the phrase holds, since it may be either one, and starts from
     * DateUtils.startOfToday or startOfTomorrow accordingly.
     */
    private Calendar parseTodayTomorrow(String input) throws NotParseException {
        if (StringUtil.isEmpty(input)) {
            return null;
        }
        Calendar d = null;

        if (isMatch(input, _today)) {
            d = DateUtils.startOfToday();
        } else if (isMatch(input, _tomorrow)) {
            d = DateUtils.startOfTomorrow();
        }
        return d;
    }

    /**
     * With isDueDate set, a due keyword is placed in front of the time pattern, so 'due at 5pm' is
     * found as a time.
     */
    private String patternTime(String input) throws NotParseException {
        String time = match(input, START_PREFIX + (isDueDate ? END_AT_PRE : "") + timePattern + END_PREFIX);
        checkTimeExist(time);
        return time;
    }

    /**
     * Keeps only digits, '.' and ':' from the phrase, reads the hour and an optional minute, and
     * ignores seconds: 'at 9.30pm' leaves '9.30', giving hour 9 and minute 30, and 'pm' then makes
     * it 21:30. With a date already found, the time goes on that date and the type becomes YMDHM.
     * Without one, it goes on today, moves to tomorrow when DateUtils.before places it before now,
     * and is typed HM.
     */
    private SmartAddDate parseTime(String input, SmartAddDate result, String text) throws NotParseException {
        if (StringUtil.isEmpty(input)) {
            return result;
        }
        String oldInput = input;
        input = removePrefix(input);
        String tmp = input.replaceAll("[^0-9" + Pattern.quote(".:") + "]", "");
        int hour;
        int minute = 0;
        if (isMatch(input, "[:.]")) {
            String[] arr = tmp.split("[" + Pattern.quote(".:") + "]");
            hour = Integer.parseInt(arr[0]);
            minute = Integer.parseInt(arr[1]);
        } else {
            hour = Integer.parseInt(tmp);
        }

        boolean hasDate;
        Calendar d = null;
        if (result.date != null) {
            d = DateUtils.convertToDate(result.date.getTimeInMillis());
        }

        if (hour > -1) {
            hasDate = true;
            if (d == null) {
                hasDate = false;
                d = DateUtils.startOfToday();
            }
            // An hour below 12 with 'p', 'pm' or 'afternoon' gains 12. An hour of 12 with a
            // trailing 'a' or 'am', or with 'morning', becomes 0, so '12am' is midnight and '12pm'
            // stays noon.
            if (hour < 12 && isMatch(input, "p(m)?|afternoon")) {
                hour += 12;
            } else if (hour == 12 && isMatch(input, "[0-9 ]am?$|morning")) {
                hour = 0;
            }

            d.set(Calendar.HOUR_OF_DAY, hour);
            d.set(Calendar.MINUTE, minute);
            if (!hasDate && DateUtils.before(d, Calendar.getInstance(), false)) {
                d.add(Calendar.DAY_OF_MONTH, 1);
            }
            // A dated time's words are the date's and the time's, next to each other in either order.
            String words = hasDate ? match(text, Pattern.quote(result.dateStringWithPrefix) + "\\s*" + Pattern.quote(oldInput)
                    + "|" + Pattern.quote(oldInput) + "\\s*" + Pattern.quote(result.dateStringWithPrefix)) : null;
            // Without a date, or when the date and time phrases are apart in the text, this holds
            // only the time phrase.
            result.dateStringWithPrefix = words == null ? oldInput : words;
            result.allDay = false;
            if (hasDate) {
                result.type  = SmartAddDateType.YMDHM;
            } else {
                result.type = SmartAddDateType.HM;
            }
            result.date = d;
        }

        return result;
    }


    /**
     * The slot is chosen by looking for an hour or minute unit in the matched text.
     */
    private String patternFromNow(String input) throws NotParseException {
        // Day and week amounts fall to the date slot, so '3 days' cannot be combined with another
        // date, while '2 hrs' can sit beside one.
        String s = match(input, fromNowPattern);
        if (StringUtil.isNotEmpty(s) && isMatch(s, "(hrs?|hours?|min|minutes?)")) {
            checkTimeExist(s);
        } else {
            checkDateExist(s);
        }
        return s;
    }

    /**
     * Reads the count before the unit and shifts either the date found so far or the current
     * moment by it. '90 min' with no date gives now plus 90 minutes, with type m; '2 hrs' after a
     * found date shifts that date by two hours, with type YMDHM. A count that fails to parse
     * leaves result unchanged.
     */
    private SmartAddDate parseFromNow(String input, SmartAddDate result) throws NotParseException {
        if (StringUtil.isEmpty(input)) {
            return result;
        }
        String oldInput = input;
        input = removePrefix(input);
        int min = -1;
        int hour = -1;
        int dayOfMonth = -1;
        int week = -1;
        String digitStr;

        try {
            if (isMatch(input, _minuteWithUnitPattern)) {
                // Takes the leading number. Matches that trim to empty, such as the lone space
                // before 'from', are skipped by match and do not count as a second hit.
                digitStr = match(input, START_PREFIX + "[0-9]* *");
                min = Integer.parseInt(digitStr);
            } else if (isMatch(input, _hourWithUnitDigitPattern)) {
                // A decimal hour is split into hours and minutes: "1.5 hrs" gives 1 hour and 30
                // minutes, and "1:15 hrs" gives 1 hour and 15 minutes.
                if (isMatch(input, TIME_SPLITE_FLAG)) {
                    input = input.replaceAll(" *(hrs?|hours?).*$", "").trim();
                    String[] tmp = input.split(TIME_SPLITE_FLAG);
                    hour = Integer.parseInt(tmp[0]);
                    // '2.25 hrs' gives round(0.25 × 60) = 15 minutes; after ':' the digits are
                    // taken as minutes directly.
                    min = input.contains(":") ? Integer.parseInt(tmp[1]) : Math.round(Float.parseFloat("0." + tmp[1]) * 60); // hour->min
                } else {
                    digitStr = match(input, START_PREFIX + "[0-9]* *");
                    hour = Integer.parseInt(digitStr);
                }
            } else if (isMatch(input, _dayWithUnitPattern)) {
                digitStr = match(input, START_PREFIX + "[0-9]* *");
                dayOfMonth = Integer.parseInt(digitStr);
            } else if (isMatch(input, _weekWithUnitPattern)) {
                digitStr = match(input, START_PREFIX + "[0-9]* *");
                week = Integer.parseInt(digitStr);
            }
        } catch (Exception  e) {
            // Any parse failure gives back result as it came in, with no offset applied.
            e.printStackTrace();
            return result;
        }

        boolean hasDate;
        Calendar d = null;
        if (result.date != null) {
            d = DateUtils.convertToDate(result.date.getTimeInMillis());
        }

        SmartAddDateType type;
        // Hours with minutes are tested first, since a fractional hour sets both counts.
        if (min > -1 && hour > -1) {
            hasDate = true;
            if (d == null) {
                hasDate = false;
                // With no date found, the offset counts from the current moment, not from the
                // start of today as the time-of-day path does.
                d = Calendar.getInstance();
            }
            d.add(Calendar.HOUR_OF_DAY, hour);
            d.add(Calendar.MINUTE, min);
            type = SmartAddDateType.HM;
            result.allDay = false;
        } else if (min > -1) {
            hasDate = true;
            if (d == null) {
                hasDate = false;
                d = Calendar.getInstance();
            }
            d.add(Calendar.MINUTE, min);
            type = SmartAddDateType.m;
            result.allDay = false;
        } else if (hour > -1) {
            hasDate = true;
            if (d == null) {
                hasDate = false;
                d = Calendar.getInstance();
            }
            d.add(Calendar.HOUR_OF_DAY, hour);
            type = SmartAddDateType.H;
            result.allDay = false;
        } else if (dayOfMonth > 0) {
            hasDate = true;
            if (d == null) {
                hasDate = false;
                d = Calendar.getInstance();
            }
            d.add(Calendar.DAY_OF_MONTH, dayOfMonth);
            type = SmartAddDateType.D;
        } else if (week > 0) {
            hasDate = true;
            if (d == null) {
                hasDate = false;
                d = Calendar.getInstance();
            }
            d.add(Calendar.WEEK_OF_YEAR, week);
            type = SmartAddDateType.W;
        } else {
            return result;
        }
        // Unlike in parseTime, the from-now words replace any date words already held in
        // dateStringWithPrefix.
        result.dateStringWithPrefix = oldInput;
        if (hasDate) {
            result.type = SmartAddDateType.YMDHM;
        } else {
            result.type = type;
        }
        result.date = d;

        return result;
    }

    /**
     * Returns the single trimmed, non-empty match, or null if there is none. A second non-empty
     * match throws, so a phrase written twice makes the whole parse fail rather than picking one.
     */
    private String match(String input, String regex) throws NotParseException {
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher match = pattern.matcher(input);
        int count = 0;
        String result = null;
        while (match.find()) {
            String group = match.group().trim();
            if (!StringUtil.isEmpty(group)) {
                if (count >= 1) {
                    throw new NotParseException();
                }
                result = group;
                count++;
            }
        }
        return result;
    }

    /**
     * Case-insensitive search anywhere in the text; callers add '^' or the boundary groups
     * themselves when position matters.
     */
    private boolean isMatch(String input, String regex) {
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher match = pattern.matcher(input);
        return match.find();
    }

    /**
     * Thrown when a phrase or slot is found twice; parseDate catches it and returns null.
     */
    private class NotParseException extends Exception {
        private static final long serialVersionUID = -2052173236957131989L;
    }
}
