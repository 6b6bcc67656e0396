/*
 * Builds error reports that describe the device, app version, user and locale, serialized to JSON
 * under the snake_case keys in the annotations. buildError() fills the shared device fields and a
 * timestamp note. buildError(Throwable) starts from that and adds stack traces. buildPurchaseError
 * repeats the same fields and appends a message to the note. Every factory assigns a fresh random
 * UUID, so no two reports share an id.
 */
package im.doit.pro.model;

import android.os.Build;

import com.fasterxml.jackson.annotation.JsonProperty;

import im.doit.pro.ui.DoitApp;
import im.doit.util.PreferenceUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.UUID;

public class AgentError extends Entity {

	private static final long serialVersionUID = 4660398879467158264L;

	@JsonProperty("userid")
	public String userId;

	@JsonProperty("resid")
	public String resId;

	@JsonProperty("restype")
	public String resType;

	@JsonProperty("agent")
	public String agent;

	@JsonProperty("agent_sys")
	public String agentSys;

	@JsonProperty("agent_lang")
	public String agentLang;

	@JsonProperty("agent_type")
	public String agentType;

	@JsonProperty("version")
	public String version;

	@JsonProperty("exception")
	public String exception;

	@JsonProperty("notes")
	public String notes;

	private static final String EXCEPTION_TIME = "exceptionTime : ";

	public static AgentError buildError(Throwable ex) {
		AgentError agentError = buildError();
		Writer info = new StringWriter();
		PrintWriter printWriter = new PrintWriter(info);
		// The top-level trace is printed first; the loop then follows getCause until it reaches
		// null, appending each cause's trace after it.
		ex.printStackTrace(printWriter);

		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		// Everything printed through printWriter has landed in the StringWriter, so its text is
		// read here, before the writer is closed.
		agentError.exception = info.toString();
		printWriter.close();
		return agentError;
	}

	public static AgentError buildError() {
		AgentError error = new AgentError();
		error.uuid = UUID.randomUUID().toString();
		error.userId = PreferenceUtils.getUsername();
		error.agent = "android";
		// The text joins release, build id and incremental build; for example release "4.4", id
		// "X" and incremental "7" give "Android 4.4 X (build 7)".
		error.agentSys = "Android " + Build.VERSION.RELEASE + " " + Build.ID
				+ " (build " + Build.VERSION.INCREMENTAL + ")";
		error.agentType = Build.MODEL;
		// The language comes from DoitApp.mContext, so the application context must already be set
		// when a report is built.
		error.agentLang = DoitApp.mContext.getResources().getConfiguration().locale
				.getDisplayLanguage();
		error.notes = EXCEPTION_TIME + System.currentTimeMillis();
		error.version = DoitApp.getCurrentVersion();
		return error;
	}

	public static AgentError buildPurchaseError(String msg) {
		AgentError error = new AgentError();
		error.uuid = UUID.randomUUID().toString();
		error.userId = PreferenceUtils.getUsername();
		error.agent = "android";
		error.agentSys = "Android " + Build.VERSION.RELEASE + " " + Build.ID
				+ " (build " + Build.VERSION.INCREMENTAL + ")";
		error.agentType = Build.MODEL;
		error.agentLang = DoitApp.mContext.getResources().getConfiguration().locale
				.getDisplayLanguage();
		// Same note as buildError, plus the message; for example, millis 1000 and msg "fail" give
		// "exceptionTime : 1000 MESSAGE : fail".
		error.notes = EXCEPTION_TIME + System.currentTimeMillis() + " MESSAGE : " + msg;
		error.version = DoitApp.getCurrentVersion();
		return error;
	}

	@Override
	public String toString() {
		// Lists every report field except uuid.
		return "AgentError [userId=" + userId + ", resId=" + resId + ", resType="
				+ resType + ", agent=" + agent + ", agentSys=" + agentSys
				+ ", agentLang=" + agentLang + ", agentType=" + agentType
				+ ", version=" + version + ", exception=" + exception
				+ ", notes=" + notes + "]";
	}

}
