/*
 * Holds the relative paths of the server API and the server selection that decides which base
 * addresses the app uses. SCOPE and API start at the configured Japan values. changeServer
 * switches them by the stored server preference and then rebuilds the web URLs derived from
 * getWebUrl(). isCn() and getWebUrl() read SCOPE on each call, but the URL fields keep whatever
 * was built last, so changeServer must run after the preference changes for them to follow.
 */
package im.doit.util;

import im.doit.api.config.Config;

public class D {

	/**
	 * Relative endpoint paths with no leading slash.
	 */
	public static final String VERSION_INTL = "versions/android_intl";
	public static final String VERSION_REGIONAL = "versions/android";
	public static final String PAYMENT = "payment/android";
	public static final String NOTICE_PASS = "notices/pass/";
	public static final String NOTICE_REJECT = "notices/reject/";
	public static final String NOTICE_DELETE = "notices/delete/";
	public static final String NOTICE_UPDATE = "notices/update/";
	public static final String NOTICE_READ = "notices/read/";
	public static final String CONTACT_GROUPS = "contact_groups";
	public static final String CONTACTS = "contacts";
	public static final String AGENT_ERROR = "aes";
	public static final String MANY = "sync/many";

	public static final String ACCOUNTS = "accounts";
	public static final String ACCOUNTS_UPDATE = "accounts/update";
	public static final String ACCOUNT_INFO = "accounts/info";

	public static final String TAGS = "tags";
	public static final String TAGS_DELETE = "tags/delete/";

	public static final String BOXES = "boxes";
	public static final String BOXES_UPDATE = "boxes/update/";

	public static final String CONTEXTS = "contexts";
	public static final String CONTEXTS_UPDATE = "contexts/update/";
	public static final String CONTEXTS_DELETE = "contexts/delete/";

	public static final String GOALS = "goals";
	public static final String GOALS_UPDATE = "goals/update/";
	public static final String GOALS_COMPLETE = "goals/complete/";
	public static final String GOALS_UNCOMPLETE = "goals/uncomplete/";
	public static final String GOALS_ARCHIVE = "goals/archive/";
	public static final String GOALS_TRASH = "goals/trash/";
	public static final String GOALS_UNTRASH = "goals/untrash/";
	public static final String GOALS_CLEAR = "goals/clear/";

	public static final String PROJECTS = "projects";
	public static final String PROJECTS_UPDATE = "projects/update/";
	public static final String PROJECTS_COMPLETE = "projects/complete/";
	public static final String PROJECTS_UNCOMPLETE = "projects/uncomplete/";
	public static final String PROJECTS_TRASH = "projects/trash/";
	public static final String PROJECTS_UNTRASH = "projects/untrash/";
	public static final String PROJECTS_CLEAR = "projects/clear/";
	public static final String PROJECTS_ARCHIVE = "projects/archive/";

	public static final String TASKS = "tasks";
	public static final String TASKS_UPDATE = "tasks/update/";
	public static final String TASKS_COMPLETE = "tasks/complete/";
	public static final String TASKS_UNCOMPLETE = "tasks/uncomplete/";
	public static final String TASKS_TRASH = "tasks/trash/";
	public static final String TASKS_UNTRASH = "tasks/untrash/";
	public static final String TASKS_CLEAR = "tasks/clear/";
	public static final String TASKS_ARCHIVE = "tasks/archive/";

	public static final String GCAL_PULL = "calendar/pull";

	public static final String SUB_TASKS = "subtasks";
	public static final String SUB_TASKS_UPDATE = "subtasks/update/";
	public static final String SUB_TASKS_COMPLETE = "subtasks/complete/";
	public static final String SUB_TASKS_UNCOMPLETE = "subtasks/uncomplete/";
	public static final String SUB_TASKS_DELETE = "subtasks/delete/";

	public static final String TASK_COMMENTS = "comments";

	/** 国际版应用程序包名 */
	public static String PACKAGE_INTL = "im.doit.pro";
	/** 地区版应用程序包名 */
	public static String PACKAGE_REGIONAL = "im.doit.pro.regional";

	/**
	 * These are read from Config once, at class load. Static fields initialise in textual order,
	 * so these must stay above SCOPE and the URL fields, whose initialisers reach them through
	 * getWebUrl() and isCn().
	 */
	private static final String SCOPE_CHINA = Config.getConfig().getProperty("scope.china");
	private static final String SCOPE_JAPAN = Config.getConfig().getProperty("scope.japan");

	private static final String API_CHINA = Config.getConfig().getProperty("api.china");
	private static final String API_JAPAN = Config.getConfig().getProperty("api.japan");

	/**
	 * Defaults to the Japan server until changeServer() runs. The URL constants below are built
	 * at class load from this default and are rebuilt by changeServer().
	 */
	public static String SCOPE = SCOPE_JAPAN;
	/**
	 * Paired with SCOPE; changeServer always sets both together.
	 */
	public static String API = API_JAPAN;

	/** 服务器端口 */
	public static int SCOPE_PORT = Config.getConfig().getScopePort();

	/** Google登陆的地址 */
	public static String GOOGLE_LOGIN_ADDRESS = getWebUrl() + "/auth/google?type=client&offset=";

	/** Google登陆成功后跳转的地址 */
	public static String GOOGLE_LOGIN_SUCCESS = getWebUrl() + "/auth/client/success?";

	/** Google登陆失败后跳转的地址 */
	public static String GOOGLE_LOGIN_FAILURE = getWebUrl() + "/auth/client/failure";

	/** 到期购买时跳转的界面地址 */
	public static String ACCOUNTS_UPGRADE = getWebUrl() + "/mobile/upgrade?account=";

	public static void changeServer() {
		// Any preference value other than "china", including none, selects the Japan pair. The
		// four URL fields are then recomputed, because their initialisers ran only once at class
		// load. For example, after switching to china, ACCOUNTS_UPGRADE gets the China web base.
		// SCOPE_PORT is logged but never changed here.
		if ("china".equals(PreferenceUtils.getServer())) {
			SCOPE = SCOPE_CHINA;
			API = API_CHINA;
		} else {
			SCOPE = SCOPE_JAPAN;
			API = API_JAPAN;
		}
		GOOGLE_LOGIN_ADDRESS = getWebUrl() + "/auth/google?type=client&offset=";
		GOOGLE_LOGIN_SUCCESS = getWebUrl() + "/auth/client/success?";
		GOOGLE_LOGIN_FAILURE = getWebUrl() + "/auth/client/failure";
		ACCOUNTS_UPGRADE = getWebUrl() + "/mobile/upgrade?account=";
		Logger.d("scope : " + SCOPE + " api : " + API + " port : " + SCOPE_PORT);
	}

	public static String getAPI() {
		return D.API;
	}

	public static boolean isCn() {
		// True only when SCOPE holds the configured China scope, which changeServer sets for the
		// china preference.
		return SCOPE_CHINA.equals(SCOPE);
	}

	/**
	 * Evaluated on each call; the URL constants are rebuilt from it by changeServer().
	 */
	public static String getWebUrl() {
		// Picks one of two fixed web bases; unlike SCOPE and API, neither base is read from
		// Config.
		return (isCn() ? "https://i.cn-vendor.example" : "https://i.vendor.example");
	}

}
