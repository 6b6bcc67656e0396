/*
 * Sends locally queued changes to the sync server and pulls server data back into the local
 * repositories, all over one HTTP client that carries Basic-auth credentials. Each upload method
 * reads the OpLog entries for one kind of item, loads the matching local record, picks an endpoint
 * by op type and hands the Response to afterUpload. afterUpload deletes the entry on success or
 * error, and on a conflict re-keys the local item to the server's uuid and re-runs that kind's
 * upload. downloadAll fetches sync/many, and parseAndSave writes every section through the
 * repositories and returns the server time that becomes the next incremental cursor.
 */
package im.doit.api;

import android.content.Context;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.MappingJsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;

import im.doit.api.parser.BaseParser;
import im.doit.api.parser.BoxParser;
import im.doit.api.parser.ContactGroupParser;
import im.doit.api.parser.ContactParser;
import im.doit.api.parser.GoalParser;
import im.doit.api.parser.MessageParser;
import im.doit.api.parser.NoticeParser;
import im.doit.api.parser.ProjectParser;
import im.doit.api.parser.SubTaskParser;
import im.doit.api.parser.TagParser;
import im.doit.api.parser.TaskCommentParser;
import im.doit.api.parser.TaskContextParser;
import im.doit.api.parser.TaskParser;
import im.doit.api.parser.UserParser;
import im.doit.pro.db.Persist;
import im.doit.pro.exception.DoitSyncForceStopException;
import im.doit.pro.model.AgentError;
import im.doit.pro.model.Box;
import im.doit.pro.model.ErrorMessage;
import im.doit.pro.model.Notice;
import im.doit.pro.model.OpLog;
import im.doit.pro.model.Purchase;
import im.doit.pro.model.Repeater;
import im.doit.pro.model.SubTask;
import im.doit.pro.model.Tag;
import im.doit.pro.model.Task;
import im.doit.pro.model.TaskAssignmentItem;
import im.doit.pro.model.TaskComment;
import im.doit.pro.model.TaskContext;
import im.doit.pro.model.TaskReminder;
import im.doit.pro.model.User;
import im.doit.pro.ui.DoitApp;
import im.doit.util.CollectionUtils;
import im.doit.util.D;
import im.doit.util.DateUtils;
import im.doit.util.Logger;
import im.doit.util.PreferenceUtils;
import im.doit.util.ResponseUtils;
import im.doit.util.StringUtil;
import im.doit.util.TaskUtils;
import im.doit.util.UserUtil;
import im.doit.util.Utils;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class DoitApi {
    /**
     * Shared with mHttpApi, so credentials set or cleared here apply to every later request made
     * through this instance.
     */
    private final DefaultHttpClient mHttpClient;
    private HttpApi mHttpApi;
    /**
     * Scope under which credentials are stored and looked up; setCredentials and hasCredentials
     * must use the same instance to see each other's value.
     */
    private AuthScope mAuthScope;

    /**
     * The scope is set before the first setCredentials call can happen, and the auth wrapper is
     * built on the same client whose credentials provider setCredentials changes.
     */
    public DoitApi() {
        mHttpClient = HttpApi.createHttpClient();
        setScope();
        mHttpApi = new HttpApiWithBasicAuth(mHttpClient);   // use BasicAuth
    }

    /**
     * If either value is empty, every stored credential is cleared (not only this scope), so
     * hasCredentials then returns false; otherwise the pair replaces any earlier one for
     * mAuthScope.
     */
    public void setCredentials(String username, String password) {
        if (StringUtil.isEmpty(username) || StringUtil.isEmpty(password)) {
            mHttpClient.getCredentialsProvider().clear();
        } else {
            mHttpClient.getCredentialsProvider().setCredentials(mAuthScope, new UsernamePasswordCredentials(username, password));
        }
    }

    /**
     * Public so the scope can be rebuilt; credentials stored under an earlier scope are not moved,
     * so hasCredentials checks only the current one.
     */
    public void setScope() {
        mAuthScope = new AuthScope(D.SCOPE, D.SCOPE_PORT);
    }

    /**
     * True only when a credential is registered for the current mAuthScope.
     */
    public boolean hasCredentials() {
        return mHttpClient.getCredentialsProvider().getCredentials(mAuthScope) != null;
    }

    //============================================user login============================================
    public Response login() {
        // Clears local persisted data first, then runs a full download, which sends sync/many with
        // no updated_after parameter and disables database locking while parsing.
        DoitApp.persist.clear();
        return downloadAll(true);
    }

    /**
     * Any exception leaves resp null, so callers must handle a null result as well as a failed
     * Response.
     */
    public Response pullGcal() {
        String url;
        Response resp = null;
        try {
            url = "calendar/pull";
            resp = getFromServer(url);
        } catch (Exception e) {
        }
        return resp;
    }

    /**
     * Posts one purchase immediately; unlike uploadPurchase it does not delete the stored
     * purchase, and any exception is swallowed and yields null.
     */
    public Response payment(Purchase p) {
        Response resp = null;
        try {
            String url = "payment/android";
            ObjectMapper objectMapper = new ObjectMapper();
            String jsonString = purchaseToJson(objectMapper, p);
            resp = postToServer(url, jsonString);
        } catch (Exception e) {
        }

        return resp;
    }

    //=================================================sync data to server=================================================
    public void uploadAll() {
        // Tags, contexts, goals and projects are sent before tasks and subtasks; the first
        // exception, including DoitSyncForceStopException, skips every later step and is only
        // logged.
        try {
            uploadPurchase();
            uploadUser();
            uploadTags();
            uploadContexts();
            uploadGoals();
            uploadProjects();
            uploadTasks();
            uploadSubTasks();
            uploadBoxes();
            uplaodComments();
            uploadNotices();
            uploadAgentErrors();
        } catch (Exception e) {
            Logger.d("[ERROR] uploadAll, " + e.getMessage());
        }
    }

    public void uploadPurchase() throws DoitSyncForceStopException {
        // Each stored purchase is sent on its own; a null response leaves it stored for a later
        // run.
        ArrayList<Purchase> list = Persist.purchaseRepository.findAll();

        ObjectMapper objectMapper = new ObjectMapper();
        for (Purchase p : list) {
            String jsonString = purchaseToJson(objectMapper, p);
            Response resp = postToServer("payment/android", jsonString);
            if (resp != null) {
                if (resp.isSucces()) {
                    Persist.purchaseRepository.destroy(p.uuid);
                } else if (resp.isError()) {
                    // The error body is parsed as an ErrorMessage: one specific code also deletes
                    // the purchase, any other code keeps it and records an AgentError holding the
                    // body. A parse failure is only printed and the purchase stays.
                    JsonFactory f = new MappingJsonFactory();
                    JsonParser jp;
                    try {
                        jp = f.createJsonParser(resp.body);
                        JsonNode rootNode = jp.readValueAsTree();
                        ErrorMessage msg = MessageParser.toObject(rootNode);
                        if ("E400010".equals(msg.code)) {
                            Persist.purchaseRepository.destroy(p.uuid);
                        } else {
                            Persist.exceptionRepository.save(AgentError.buildPurchaseError("upload purchase failed. result body is "+resp.body));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void uploadUser() throws DoitSyncForceStopException {
        ArrayList<OpLog> opLogs = OpLog.findUserLogs();
        ObjectMapper objectMapper = new ObjectMapper();
        for (OpLog opLog : opLogs) {
            // Only update entries are sent; the payload is built from current user settings, so
            // several pending updates each send the same latest values.
            if (isUpdate(opLog)) {
                String jsonString = userToJson(objectMapper);
                Response resp = putToServer("accounts/update", "", jsonString);
                afterUpload(resp, opLog, jsonString);
            }
        }
    }

    public void uploadTasks() throws DoitSyncForceStopException {
        ArrayList<OpLog> opLogs = OpLog.findTaskLogs();
        ObjectMapper objectMapper = new ObjectMapper();
        for (OpLog opLog : opLogs) {
            // Tasks are looked up by itemId together with extraId; if the task no longer exists
            // the log entry is dropped without contacting the server.
            Task t = Persist.taskRepository.findTask(opLog.itemId, opLog.extraId);
            if (t == null) {
                opLog.delete();
                continue;
            }

            String uuid = t.uuid;
            // repeatNo is passed to every task endpoint; when it is null putTaskToServer omits the
            // repeat_no query parameter.
            String repeatNo = t.getRepeatNo();
            Response resp = null;
            if (isCreate(opLog)) {
                String jsonString = taskToJson(objectMapper, t);
                resp = postToServer("tasks", jsonString);
            } else if (isUpdate(opLog)) {
                String jsonString = taskToJson(objectMapper, t);
                resp = putTaskToServer("tasks/update/", uuid, repeatNo, jsonString);
            } else if (opLog.opType.equals(OpLog.OpType.trash)) {
                resp = putTaskToServer("tasks/trash/", uuid, repeatNo, null);
            } else if (opLog.opType.equals(OpLog.OpType.untrash)) {
                resp = putTaskToServer("tasks/untrash/", uuid, repeatNo, null);
            } else if (opLog.opType.equals(OpLog.OpType.complete)) {
                resp = putTaskToServer("tasks/complete/", uuid, repeatNo, null);
            } else if (opLog.opType.equals(OpLog.OpType.uncomplete)) {
                resp = putTaskToServer("tasks/uncomplete/", uuid, repeatNo, null);
            } else if (opLog.opType.equals(OpLog.OpType.delete)) {
                resp = putTaskToServer("tasks/clear/", uuid, repeatNo, null);
            } else if (opLog.opType.equals(OpLog.OpType.archive)) {
                resp = putTaskToServer("tasks/archive/", uuid, repeatNo, null);
            }
            // An op type not matched above leaves resp null, and afterUpload then returns without
            // deleting the log entry.
            afterUpload(resp, opLog, t);
        }
    }

    public void uplaodComments() throws DoitSyncForceStopException {
        ArrayList<OpLog> opLogs = OpLog.findTaskCommentLogs();
        ObjectMapper objectMapper = new ObjectMapper();
        for (OpLog opLog : opLogs) {
            TaskComment t = Persist.commentRepository.findByUUID(opLog.itemId);
            if (t == null) {
                opLog.delete();
                continue;
            }

            Response resp = null;
            // Only create entries are sent; any other op type leaves resp null, so the entry is
            // kept.
            if (isCreate(opLog)) {
                String jsonString = toJson(objectMapper, t);
                resp = postToServer("comments", jsonString);
            }
            afterUpload(resp, opLog, t);
        }
    }

    public void uploadSubTasks() throws DoitSyncForceStopException {
        ArrayList<OpLog> opLogs = OpLog.findSubTaskLogs();
        ObjectMapper objectMapper = new ObjectMapper();
        for (OpLog opLog : opLogs) {
            // A missing subtask drops its log entry; subtask calls use putToServer, so no
            // repeat_no is ever added.
            SubTask g = Persist.subTaskRepository.findByUUID(opLog.itemId);
            if (g == null) {
                opLog.delete();
                continue;
            }

            String uuid = g.uuid;
            Response resp = null;
            if (isCreate(opLog)) {
                String jsonString = toJson(objectMapper, g);
                resp = postToServer("subtasks", jsonString);
            } else if (isUpdate(opLog)) {
                String jsonString = toJson(objectMapper, g);
                resp = putToServer("subtasks/update/", uuid, jsonString);
            } else if (opLog.opType.equals(OpLog.OpType.delete)) {
                resp = putToServer("subtasks/delete/", uuid, null);
            } else if (opLog.opType.equals(OpLog.OpType.complete)) {
                resp = putToServer("subtasks/complete/", uuid, null);
            } else if (opLog.opType.equals(OpLog.OpType.uncomplete)) {
                resp = putToServer("subtasks/uncomplete/", uuid, null);
            }
            afterUpload(resp, opLog, g);
        }
    }

    public void uploadGoals() throws DoitSyncForceStopException {
        ArrayList<OpLog> opLogs = OpLog.findGoalLogs();
        ObjectMapper objectMapper = new ObjectMapper();
        for (OpLog opLog : opLogs) {
            // Same dispatch as projects but with goal endpoints and goalToJson; a conflict
            // response is handled by fixGoalConflict through afterUpload.
            Task g = Persist.taskRepository.findGoal(opLog.itemId);
            if (g == null) {
                opLog.delete();
                continue;
            }

            String uuid = g.uuid;
            Response resp = null;
            if (isCreate(opLog)) {
                String jsonString = goalToJson(objectMapper, g);
                resp = postToServer("goals", jsonString);
            } else if (isUpdate(opLog)) {
                String jsonString = goalToJson(objectMapper, g);
                resp = putToServer("goals/update/", uuid, jsonString);
            } else if (opLog.opType.equals(OpLog.OpType.trash)) {
                resp = putToServer("goals/trash/", uuid, null);
            } else if (opLog.opType.equals(OpLog.OpType.untrash)) {
                resp = putToServer("goals/untrash/", uuid, null);
            } else if (opLog.opType.equals(OpLog.OpType.complete)) {
                resp = putToServer("goals/complete/", uuid, null);
            } else if (opLog.opType.equals(OpLog.OpType.uncomplete)) {
                resp = putToServer("goals/uncomplete/", uuid, null);
            } else if (opLog.opType.equals(OpLog.OpType.delete)) {
                resp = putToServer("goals/clear/", uuid, null);
            } else if (opLog.opType.equals(OpLog.OpType.archive)) {
                resp = putToServer("goals/archive/", uuid, null);
            }
            afterUpload(resp, opLog, g);
        }
    }

    public void uploadProjects() throws DoitSyncForceStopException {
        ArrayList<OpLog> opLogs = OpLog.findProjectLogs();
        ObjectMapper objectMapper = new ObjectMapper();
        for (OpLog opLog : opLogs) {
            // Projects are stored as Task rows and found through findProject; trash, complete,
            // delete and similar ops send no body.
            Task p = Persist.taskRepository.findProject(opLog.itemId);
            if (p == null) {
                opLog.delete();
                continue;
            }

            String uuid = p.uuid;
            Response resp = null;
            if (isCreate(opLog)) {
                String jsonString = projectToJson(objectMapper, p);
                resp = postToServer("projects", jsonString);
            } else if (isUpdate(opLog)) {
                String jsonString = projectToJson(objectMapper, p);
                resp = putToServer("projects/update/", uuid, jsonString);
            } else if (opLog.opType.equals(OpLog.OpType.trash)) {
                resp = putToServer("projects/trash/", uuid, null);
            } else if (opLog.opType.equals(OpLog.OpType.untrash)) {
                resp = putToServer("projects/untrash/", uuid, null);
            } else if (opLog.opType.equals(OpLog.OpType.complete)) {
                resp = putToServer("projects/complete/", uuid, null);
            } else if (opLog.opType.equals(OpLog.OpType.uncomplete)) {
                resp = putToServer("projects/uncomplete/", uuid, null);
            } else if (opLog.opType.equals(OpLog.OpType.delete)) {
                resp = putToServer("projects/clear/", uuid, null);
            } else if (opLog.opType.equals(OpLog.OpType.archive)) {
                resp = putToServer("projects/archive/", uuid, null);
            }

            afterUpload(resp, opLog, p);
        }
    }

    /**
     * Re-keys a local project to the uuid the server already has: the row is saved under the
     * server uuid before the old uuid is destroyed, then tasks still pointing at the old uuid are
     * repointed and pending OpLog entries are renamed.
     */
    private void updateConflictProject(Task localProject, Task serverProject) {
        String localUUID = localProject.uuid;
        localProject.uuid = serverProject.uuid;

        Persist.taskRepository.saveOrUpdate(localProject, null);
        Persist.taskRepository.destroy(localUUID);

        // modify project_id in task table
        ArrayList<Task> tasks = Persist.taskRepository.findAllTasksByProject(localUUID);
        // Tasks are found by the old uuid, which still works after destroy because only the
        // project row was removed.
        for (Task item : tasks) {
            item.setProjectId(localProject.uuid);
            Persist.taskRepository.saveOrUpdate(item, null);
        }

        // update oplog
        OpLog.updateConflictProjectUUID(localUUID, localProject.uuid);
    }

    /**
     * Both helpers compare with equals on opType, so a null opType throws a NullPointerException
     * here.
     */
    private static boolean isCreate(OpLog opLog) {
        return opLog.opType.equals(OpLog.OpType.create);
    }

    private static boolean isUpdate(OpLog opLog) {
        return opLog.opType.equals(OpLog.OpType.update);
    }

    /**
     * Map keys are the field names the payment endpoint reads; values come straight from the
     * purchase, so the original purchase JSON is sent as an embedded string.
     */
    private static String purchaseToJson(ObjectMapper objectMapper, Purchase p) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("tno", p.getOrderId());
        map.put("INAPP_PURCHASE_DATA", p.getOriginalJson());
        map.put("INAPP_DATA_SIGNATURE", p.getSignature());
        return toJson(objectMapper, map);
    }

    private static String userToJson(ObjectMapper objectMapper) {
        HashMap<String, Object> v = new HashMap<String, Object>();
        v.put("week_start", UserUtil.getWeekStart());
        v.put("time_format", UserUtil.getTimeFormat());
        // The date format is lowercased with the device locale before sending.
        v.put("date_format", UserUtil.getDateFormat().toLowerCase(Locale.getDefault()));
        return toJson(objectMapper, v);
    }

    private static String goalToJson(ObjectMapper objectMapper, Task g) {
        HashMap<String, Object> v = new HashMap<String, Object>();
        v.put("uuid", g.uuid);
        v.put("name", g.getTitle());
        v.put("notes", g.getNote());
        return toJson(objectMapper, v);
    }

    private static String projectToJson(ObjectMapper objectMapper, Task p) {
        HashMap<String, Object> v = new HashMap<String, Object>();
        v.put("uuid", p.uuid);
        v.put("name", p.getTitle());
        v.put("pos", p.getPos());
        v.put("notes", p.getNote());
        v.put("status", p.getStatus());
        v.put("from_task", p.getFromTask());
        v.put("group_by", p.getGroupBy());
        v.put("context_id", p.getContextId());
        // Start and end times are converted through changeTimeForUpload, as are all timestamps
        // sent by this class.
        v.put("start_at", DateUtils.changeTimeForUpload(p.getStartAt()));
        v.put("end_at", DateUtils.changeTimeForUpload(p.getEndAt()));
        v.put("active_notice", p.isActiveNotice());
        v.put("goal", p.getGoalId());
        v.put("repeat_no", p.getRepeatNo());
        return toJson(objectMapper, v);
    }

    /**
     * Builds a map of task fields and serializes it with Jackson; nested parts are null when
     * absent, and Jackson writes those keys as JSON null.
     */
    private String taskToJson(ObjectMapper objectMapper, Task t) {
        HashMap<String, Object> v = new HashMap<String, Object>();
        v.put("uuid", t.uuid);
        v.put("title", t.getTitle());
        v.put("notes", t.getNote());
        v.put("all_day", t.isAllDay());
        v.put("attribute", t.getAttribute());
        v.put("forwarded_by", t.getForwardedBy());
        v.put("priority", t.getPriority());
        v.put("now", t.isNow());
        v.put("repeat_no", t.getRepeatNo());

        v.put("project_id", t.getProjectId());
        v.put("context_id", t.getContextId());

        v.put("start_at", DateUtils.changeTimeForUpload(t.getStartAt()));
        v.put("end_at", DateUtils.changeTimeForUpload(t.getEndAt()));
        v.put("hidden", DateUtils.changeTimeForUpload(t.getHiddenAt()));
        v.put("goal", t.getGoalId());

        // assignment stays null for ordinary tasks; for assignments each item carries only the
        // contact's email wrapped in AssItem.
        HashMap<String, Object> assignment = null;
        if (t.isAssignment()) {
            assignment = new HashMap<String, Object>();
            assignment.put("autocomplete", t.getAssignmentAutoComplete());

            ArrayList<AssItem> items = new ArrayList<AssItem>();
            for (TaskAssignmentItem tai : t.getAssignmentItems()) {
                items.add(new AssItem(tai.contactEmail));
            }
            assignment.put("items", items);
        }

        v.put("assignment", assignment);

        // An empty or null reminder list is sent as null rather than an empty array.
        ArrayList<JsonReminder> reminders = null;
        if (CollectionUtils.isNotEmpty(t.getReminders())) {
            reminders = new ArrayList<JsonReminder>();
            for (TaskReminder remider : t.getReminders()) {
                reminders.add(new JsonReminder(remider));
            }
        }
        v.put("reminders", reminders);

        JsonRepeater jsonRepeater = null;
        if (t.hasRepeater()) {
            jsonRepeater = new JsonRepeater(t.getRepeater());
        }
        v.put("repeater", jsonRepeater);

        // Empty tags are sent as null, matching reminders and assignment.
        if (CollectionUtils.isEmpty(t.getTags())) {
            v.put("tags", null);
        } else {
            v.put("tags", t.getTags());
        }

        return toJson(objectMapper, v);
    }

    public void uploadTags() throws DoitSyncForceStopException {
        ArrayList<OpLog> opLogs = OpLog.findTagLogs();
        ObjectMapper objectMapper = new ObjectMapper();
        for (OpLog opLog : opLogs) {
            // Only create entries are handled; entries of other types are neither sent nor
            // deleted, so they remain in the log.
            if (isCreate(opLog)) {
                Tag t = Persist.tagRepository.findByUUID(opLog.itemId);
                if (t == null) {
                    opLog.delete();
                    continue;
                }

                String jsonString = toJson(objectMapper, t);
                Response resp = postToServer("tags", jsonString);
                afterUpload(resp, opLog, t);
            }
        }
    }

    /**
     * Re-keys a local tag to the server's uuid: save under the new uuid, destroy the old row, then
     * rename OpLog references; no other table is updated here.
     */
    private void updateConflictTag(Tag localTag, Tag serverTag) {
        String localUUID = localTag.uuid;
        localTag.uuid = serverTag.uuid;

        Persist.tagRepository.saveOrUpdate(localTag);
        Persist.tagRepository.destroy(localUUID);

        // update oplog
        OpLog.updateConflictTagUUID(localUUID, localTag.uuid);
    }

    public void uploadContexts() throws DoitSyncForceStopException {
        ArrayList<OpLog> opLogs = OpLog.findContextLogs();
        ObjectMapper objectMapper = new ObjectMapper();
        for (OpLog opLog : opLogs) {
            Response resp = null;
            // A missing context drops its log entry, so a delete entry is sent only while the
            // local context record still exists.
            TaskContext c = Persist.contextRepository.findByUUID(opLog.itemId);
            if (c == null) {
                opLog.delete();
                continue;
            }

            if (isCreate(opLog)) {
                String jsonString = toJson(objectMapper, c);
                resp = postToServer("contexts", jsonString);
            } else if (isUpdate(opLog)) {
                String jsonString = toJson(objectMapper, c);
                resp = putToServer("contexts/update/", c.uuid, jsonString);
            } else if (opLog.opType.equals(OpLog.OpType.delete)) {
                // The delete path goes through deleteToServer with the encoded itemId appended,
                // instead of putToServer.
                resp = deleteToServer("contexts/delete/" + Utils.encode(opLog.itemId));
            }
            afterUpload(resp, opLog, c);
        }
    }

    /**
     * Same re-key sequence as projects, but repoints tasks whose context id matched the old uuid.
     */
    private void updateConflictTaskContext(TaskContext localContext, TaskContext serverContext) {
        String localUUID = localContext.uuid;
        localContext.uuid = serverContext.uuid;

        Persist.contextRepository.saveOrUpdate(localContext);
        Persist.contextRepository.destroy(localUUID);

        // modify context_id in task table
        ArrayList<Task> tasks = Persist.taskRepository.findAllByContext(localUUID);
        for (Task item : tasks) {
            item.setContextId(localContext.uuid);
            Persist.taskRepository.saveOrUpdate(item, null);
        }

        // update oplog
        OpLog.updateConflictContextUUID(localUUID, localContext.uuid);
    }

    public void uploadBoxes() throws DoitSyncForceStopException {
        ArrayList<OpLog> opLogs = OpLog.findBoxLogs();
        ObjectMapper objectMapper = new ObjectMapper();
        for (OpLog opLog : opLogs) {
            // 只处理箱子的更新操作
            if (isUpdate(opLog)) {
                Box box = Persist.boxRepository.findByUUID(opLog.itemId);
                if (box == null) {
                    opLog.delete();
                    continue;
                }

                HashMap<String, Object> obj = new HashMap<String, Object>();
                // group_by is sent as its string form, or null when unset; now_index is added only
                // for the box where isDoitNow is true.
                obj.put("group_by", box.groupBy == null ? null : box.groupBy.toString());
                if (box.isDoitNow()) {
                    obj.put("now_index", box.getNowIndex());
                }
                String jsonString = toJson(objectMapper, obj);
                // The box uuid comes from the log entry rather than the loaded box.
                Response resp = putToServer("boxes/update/", opLog.itemId, jsonString);
                afterUpload(resp, opLog, box);
            }
        }
    }

    public void uploadAgentErrors() throws DoitSyncForceStopException {
        ArrayList<OpLog> opLogs = OpLog.findAgentErrorLogs();
        ObjectMapper objectMapper = new ObjectMapper();
        for (OpLog opLog : opLogs) {
            // Only create entries are handled; the record is serialized and posted, then the
            // record and its log entry are both removed.
            if (isCreate(opLog)) {
                AgentError e = Persist.exceptionRepository.findByUUID(opLog.itemId);
                String jsonString = toJson(objectMapper, e);
                Response r = postToServer("aes", jsonString);
                r.isError();
                //无论成功还是出错都要删除本地的记录避免重复上传
                Persist.exceptionRepository.delete(opLog.itemId);
                opLog.delete();
            }
        }
    }

    public void uploadNotices() throws DoitSyncForceStopException {
        ArrayList<OpLog> opLogs = OpLog.findNotices();

        ObjectMapper objectMapper = new ObjectMapper();
        for (OpLog opLog : opLogs) {
            Notice notice = Persist.noticeRepository.findByUUID(opLog.itemId);
            if (notice == null) {
                opLog.delete();
                continue;
            }

            Response resp = null;
            // Update sends the full notice; read, pass, reject and delete send no body to their
            // own endpoints.
            if (isUpdate(opLog)) {
                String jsonString = toJson(objectMapper, notice);
                resp = putToServer("notices/update/", notice.uuid, jsonString);
            } else if (opLog.opType.equals(OpLog.OpType.read)) {
                resp = putToServer("notices/read/", notice.uuid, null);
            } else if (opLog.opType.equals(OpLog.OpType.pass)) {
                resp = putToServer("notices/pass/", notice.uuid, null);
            } else if (opLog.opType.equals(OpLog.OpType.reject)) {
                resp = putToServer("notices/reject/", notice.uuid, null);
            } else if (opLog.opType.equals(OpLog.OpType.delete)) {
                resp = putToServer("notices/delete/", notice.uuid, null);
            }

            afterUpload(resp, opLog, notice);
        }
    }

    //======================================工具方法======================================
    private static String toJson(ObjectMapper objectMapper, Object obj) {
        // Serialization failures are printed and produce null, which is then sent as the request
        // body.
        String s = null;
        try {
            s = objectMapper.writeValueAsString(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return s;
    }

    /**
     * Every request helper prefixes the path with getAPIUrl, so callers pass paths relative to the
     * API root.
     */
    private Response getFromServer(String url) throws DoitSyncForceStopException {
        return mHttpApi.doHttpGet(getAPIUrl(url));
    }

    /**
     * Sends a PUT with no body to the given path; callers append the encoded id themselves.
     */
    private Response deleteToServer(String url) throws DoitSyncForceStopException {
        return mHttpApi.doHttpPut(getAPIUrl(url), null);
    }

    /**
     * The uuid is encoded before the query is added, so "tasks/complete/" with uuid "abc" and
     * repeatNo "3" becomes "tasks/complete/abc?repeat_no=3" after the API prefix.
     */
    private Response putTaskToServer(String url, String uuid, String repeatNo, String jsonString) throws DoitSyncForceStopException {
        String apiUrl = url + Utils.encode(uuid);
        if (repeatNo != null) {
            apiUrl = apiUrl + "?repeat_no=" + repeatNo;
        }
        return mHttpApi.doHttpPut(getAPIUrl(apiUrl), jsonString);
    }

    /**
     * The encoded uuid is appended after the prefixed path, giving the same layout as
     * putTaskToServer but without any query string.
     */
    private Response putToServer(String url, String uuid, String jsonString) throws DoitSyncForceStopException {
        return mHttpApi.doHttpPut(getAPIUrl(url) + Utils.encode(uuid), jsonString);
    }

    private Response postToServer(String url, String jsonStr) throws DoitSyncForceStopException {
        return mHttpApi.doHttpPost(getAPIUrl(url), jsonStr);
    }

    //======================================API======================================
    public Response register(String username, String account, String password) {
        Response response = null;

        // Any exception, including a null response from postToServer, makes the result null.
        try {
            String builderUserJsonString = buildUserJsonString(username, account, password);
            response = postToServer("accounts", builderUserJsonString);
            // On success the credentials are saved and installed on the client before login,
            // because login's download needs authenticated requests; the returned Response is then
            // the download's, not the registration's.
            if (response.isSucces()) {  // 注册成功
                PreferenceUtils.saveUsernameAndPasswordAndLoginType(username, password, "DOIT");
                setCredentials(username, password);
                // 注册成功后立刻下载一次用户数据
                response = login();
            }
        } catch (Exception e) {
            e.printStackTrace();
            response = null;
        }
        return response;
    }

    private static String buildUserJsonString(String username, String account, String password) {
        // week_start is always "Sunday" for new accounts; a JSONException while filling fields is
        // printed and the partly filled object is still sent.
        JSONObject json = new JSONObject();
        try {
            json.put("username", username);
            json.put("account", account);
            json.put("password", password);
            json.put("offset", DateUtils.getLocalOffset());
            json.put("week_start", "Sunday");
            json.put("language", UserUtil.getDoitLanguage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public Response downloadAll(boolean isFirst) {
        Response response = null;
        try {
            // Incremental only when isFirst is false and a positive cursor is stored; for example
            // a stored 1500 gives "sync/many?updated_after=1500", while 0 gives a full
            // "sync/many".
            String param = "";
            if (!isFirst) {
                long lastUpdateTime = PreferenceUtils.getLastUpdatedTime();
                if (lastUpdateTime > 0) {
                    param = "?updated_after=" + String.valueOf(lastUpdateTime);
                }
            }
            String api = "sync/many" + param;
            response = getFromServer(api);
            String log = "result code is " + response.code + ". downloadAll url is " + getAPIUrl(api);
            Logger.d(log);
            if (response.isSucces()) {
                if (isFirst) {
                    // Locking is turned off only for the first, full import and restored in the
                    // finally block even if parsing throws.
                    DoitApp.persist.db().setLockingEnabled(false);
                }
                try {
                    long newTime = parseAndSave(response.body, isFirst);
                    // The parsed server time becomes the next updated_after value for the
                    // following call.
                    PreferenceUtils.updateLastUpdatedTime(newTime);
                } finally {
                    if (isFirst) {
                        DoitApp.persist.db().setLockingEnabled(true);
                    }
                }
            } else if (response.isExpiredAccount()) {
                User.updateAccountTypeWhenExpired();
            }
        } catch (Exception e) {
            Logger.d("[ERROR] downloadAll, " + e.getMessage());
            response = null;
        }
        return response;
    }

    public static long parseAndSave(String body, boolean isFirst) {
        // Parses the whole body into a tree once, then each parser reads its own section from the
        // same root node.
        JsonFactory f = new MappingJsonFactory();
        JsonParser jp;
        try {
            jp = f.createJsonParser(body);
            JsonNode rootNode = jp.readValueAsTree();
            // Read before any section is saved so the cursor reflects the server's view of this
            // response.
            long serverTime = BaseParser.getDateLong(rootNode, "server_time");

            //boxes
            Persist.boxRepository.batchUpdate(BoxParser.getItems(rootNode), isFirst);
            //contacts groups
            Persist.contactGroupRepository.batchUpdate(ContactGroupParser.getItems(rootNode), isFirst);
            //contacts
            Persist.contactRepository.batchUpdate(ContactParser.getItems(rootNode), isFirst);
            //contexts
            Persist.contextRepository.batchUpdate(TaskContextParser.getItems(rootNode), isFirst);
            //projects
            Persist.taskRepository.batchUpdate(ProjectParser.getItems(rootNode), isFirst, false);
            //tags
            Persist.tagRepository.batchUpdate(TagParser.getItems(rootNode), isFirst);
            //tasks
            Persist.taskRepository.batchUpdate(TaskParser.getItems(rootNode), isFirst, true);
            //comments
            Persist.commentRepository.batchUpdate(TaskCommentParser.getItems(rootNode), isFirst);
            //notices
            Persist.noticeRepository.batchUpdate(NoticeParser.getItems(rootNode), isFirst);
            //goals
            Persist.taskRepository.batchUpdate(GoalParser.getItems(rootNode), isFirst, false);
            //subtasks
            Persist.subTaskRepository.batchUpdate(SubTaskParser.getItems(rootNode), isFirst);

            // Runs after all batches so repeat subtasks are generated from the tasks just saved.
            buildRepeatSubTask();

            //user
            if (rootNode.has("user")) {
                boolean weekUpdate = false;
                // The local week start is read before user.save() overwrites it, which is what
                // makes the comparison below see the old value.
                String localWeekStart = UserUtil.getWeekStart();
                User user = UserParser.toObject(rootNode.path("user"));
                // On a first download no comparison is made, so a different week start then does
                // not trigger the subtask update.
                if (!isFirst && !localWeekStart.equals(user.weekStart)) {
                    weekUpdate = true;
                }
                user.save();
                // week start changed, needs to modify the subtasks after today
                if (weekUpdate) {
                    Persist.taskRepository.updateAfterTodaySubTasks();
                }
            }
            // The parser is closed only on the success path; on a parse or IO failure the method
            // falls through to -1.
            jp.close();
            return serverTime;
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // -1 is the value downloadAll receives on a JSON or IO failure.
        return -1;
    }

    /**
     * Generates today's and tomorrow's repeat subtasks for every task that has a repeater.
     */
    private static void buildRepeatSubTask() {
        ArrayList<Task> repeaterTask = Persist.taskRepository.findAllRepeaterTasks();
        for (Task t : repeaterTask) {
            TaskUtils.generateTodayAndTomorrowRepeatSubTask(t);
        }
    }

    /**
     * 检查用户在服务端是不是启用状态
     *
     * @return 如果返回0代表在服务端也是启用状态，返回-1代表调接口时出错了，返回其他数代表服务端返回的错误号
     */
    public int checkAccount() {
        int result;
        try {
            String api = "accounts/info";
            Response response = getFromServer(api);
            if (response.isSucces()) {
                result = 0;
            } else {
                result = ResponseUtils.getErrorMessage(response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = -1;
        }
        return result;
    }

    public Response getNewestVersion(Context context) {
        Response response = null;
        try {
            // The regional package uses "versions/android"; any other package name uses
            // "versions/android_intl". Exceptions leave the result null.
            if (D.PACKAGE_REGIONAL.equals(context.getPackageName())) {
                String api = "versions/android";
                response = getFromServer(api);
            } else {
                String api = "versions/android_intl";
                response = getFromServer(api);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    //=======================================公共方法=======================================
    private String getAPIUrl(String url) {
        // Plain concatenation, so path arguments must not start with a separator that D.getAPI()
        // already ends with.
        StringBuilder sb = new StringBuilder();
        sb.append(D.getAPI());
        sb.append(url);
        return sb.toString();
    }

    /**
     * A null response means no server answer, so the log entry is kept; the call returns before
     * any deletion.
     */
    private void afterUpload(Response resp, OpLog opLog, Object item) {
        if (resp == null) {
            return;
        }
        // An error response is treated like success: the entry is deleted and the change is not
        // retried.
        if (resp.isSucces() || resp.isError()) {
            opLog.delete();
        } else if (resp.isConflict()) {
            opLog.delete();
            if (OpLog.ItemType.project.equals(opLog.itemType)) {
                fixProjectConflict(resp, opLog, item);
            } else if (OpLog.ItemType.context.equals(opLog.itemType)) {
                fixContextConflict(resp, opLog, item);
            } else if (OpLog.ItemType.tag.equals(opLog.itemType)) {
                fixTagConflict(resp, opLog, item);
            } else if (OpLog.ItemType.goal.equals(opLog.itemType)) {
                fixGoalConflict(resp, opLog, item);
            }
        } else {
            // Any other status records an AgentError with the item's toString and keeps the log
            // entry.
            AgentError ae = AgentError.buildError();
            ae.notes += " upload faild : \n data : " + item;
            Persist.exceptionRepository.save(ae);
        }
    }

    /**
     * The conflict body carries the server's existing project in msg.data; the local project is
     * re-keyed to it and projects are uploaded again, which re-enters afterUpload. Parse errors
     * are printed and nothing is re-keyed.
     */
    private void fixProjectConflict(Response resp, OpLog opLog, Object item) {
        if (item != null && item instanceof Task) {
            Task localProject = (Task) item;

            JsonFactory f = new MappingJsonFactory();
            JsonParser jp;

            try {
                jp = f.createJsonParser(resp.body);
                JsonNode rootNode = jp.readValueAsTree();
                ErrorMessage msg = MessageParser.toObject(rootNode);
                Task project = ProjectParser.toObject(msg.data);
                updateConflictProject(localProject, project);
                opLog.delete(); // 确保项目是正确的之后才能删掉这个上传失败的OpLog
                uploadProjects();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger.d("fixProjectConflict item class error. " + item);
        }
    }

    /**
     * Same flow as fixProjectConflict for contexts, using TaskContextParser.getItem on msg.data
     * and re-running uploadContexts.
     */
    private void fixContextConflict(Response resp, OpLog opLog, Object item) {
        if (item != null && item instanceof TaskContext) {
            TaskContext localTaskContext = (TaskContext) item;

            JsonFactory f = new MappingJsonFactory();
            JsonParser jp;

            try {
                jp = f.createJsonParser(resp.body);
                JsonNode rootNode = jp.readValueAsTree();
                ErrorMessage msg = MessageParser.toObject(rootNode);
                TaskContext taskContext = TaskContextParser.getItem(msg.data);
                updateConflictTaskContext(localTaskContext, taskContext);
                opLog.delete(); // 确保Context是正确的之后才能删掉这个上传失败的OpLog
                uploadContexts();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger.d("fixContextConflict item class error. " + item);
        }
    }

    /**
     * Same flow for tags; only tag rows and OpLog entries are re-keyed because no other table is
     * updated for tags here.
     */
    private void fixTagConflict(Response resp, OpLog opLog, Object item) {
        if (item != null && item instanceof Tag) {
            Tag localTag = (Tag) item;

            JsonFactory f = new MappingJsonFactory();
            JsonParser jp;

            try {
                jp = f.createJsonParser(resp.body);
                JsonNode rootNode = jp.readValueAsTree();
                ErrorMessage msg = MessageParser.toObject(rootNode);
                Tag tag = TagParser.getItem(msg.data);
                updateConflictTag(localTag, tag);
                opLog.delete(); // 确保Tag是正确的之后才能删掉这个上传失败的OpLog
                uploadTags();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Logger.d("fixTagConflict item class error. " + item);
        }
    }

    /**
     * Same flow for goals, using GoalParser and re-running uploadGoals after tasks are repointed
     * to the server goal.
     */
    private void fixGoalConflict(Response resp, OpLog opLog, Object item) {
        if (item != null && item instanceof Task) {
            Task local = (Task) item;

            JsonFactory f = new MappingJsonFactory();
            JsonParser jp;

            try {
                jp = f.createJsonParser(resp.body);
                JsonNode rootNode = jp.readValueAsTree();
                ErrorMessage msg = MessageParser.toObject(rootNode);
                Task server = GoalParser.toObject(msg.data);
                updateConflictGoal(local, server);
                opLog.delete(); // 确保Goal是正确的之后才能删掉这个上传失败的OpLog
                uploadGoals();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger.d("fixGoalConflict item class error. " + item);
        }
    }

    /**
     * Saves the goal under the server uuid before destroying the old row, then moves tasks whose
     * goal id was the old uuid and renames pending OpLog entries.
     */
    private void updateConflictGoal(Task local, Task server) {
        String localUUID = local.uuid;
        local.uuid = server.uuid;

        Persist.taskRepository.saveOrUpdate(local, null);
        Persist.taskRepository.destroy(localUUID);

        // modify goal_id in task table
        ArrayList<Task> tasks = Persist.taskRepository.findAllByGoal(localUUID);
        for (Task item : tasks) {
            item.setGoalId(local.uuid);
            Persist.taskRepository.saveOrUpdate(item, null);
        }

        // update oplog
        OpLog.updateConflictGoalUUID(localUUID, local.uuid);
    }

    //===============内部类===============
    public class JsonReminder implements Serializable {
        private static final long serialVersionUID = 7310909913065176999L;

        /**
         * A new random uuid is made for every JsonReminder, so each upload of the same reminder
         * carries a different uuid.
         */
        public String uuid = UUID.randomUUID().toString();
        public String mode;
        public long time;
        public String view;
        public boolean sent;

        public JsonReminder(TaskReminder r) {
            mode = r.mode;
            // Serialized by Jackson through public fields, so field names are the JSON keys.
            time = DateUtils.changeTimeForUpload(r.time);
            view = r.view;
            sent = r.sent;
        }
    }

    public class JsonRepeater implements Serializable {
        private static final long serialVersionUID = -1213746928306434061L;
        /**
         * ends_on is named to match the server's key directly, since Jackson uses the field name.
         */
        public int cycle;
        public String mode;
        public String date;
        public String day;
        public String month;
        public String week;
        public long ends_on;

        public JsonRepeater(Repeater r) {
            cycle = r.cycle;
            mode = r.getRepeatMode().toString();
            date = r.date;
            day = r.getDay();
            month = r.month;
            week = r.getWeek();
            // The end date goes through the same upload time conversion as task times.
            ends_on = DateUtils.changeTimeForUpload(r.endsOn);
        }
    }

    public class AssItem implements Serializable {
        private static final long serialVersionUID = 5227403698894175371L;
        /**
         * Serialized as {"contact": email}, one per assignment item.
         */
        public String contact;

        public AssItem(String _contact) {
            contact = _contact;
        }
    }
}
