// Stand-in endpoints for tasks: PostNewTask stores a task, GetTaskList answers the tasks sent to a staff member.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

class TaskEndpoints {

    static void register(StandInBackend backend) {
        backend.endpoints.put("PostNewTask", request -> {
            backend.list("tasks").put(request.body);
            return "1";
        });
        // The tasks whose ToStaffID is the caller; the assigner is "Self" when the caller sent it to
        // themself, otherwise the sender's name.
        backend.endpoints.put("GetTaskList", request -> {
            JSONArray tasks = backend.select("tasks", "ToStaffID", request.get("StaffID"));
            JSONArray reply = new JSONArray();
            for (int i = 0; i < tasks.length(); i++) {
                JSONObject task = tasks.getJSONObject(i);
                String from = task.optString("FromStaffID");
                JSONObject sender = backend.staffMember(from);
                String assignedBy = from.equals(task.optString("ToStaffID")) ? "Self"
                        : sender != null ? sender.optString("StaffName") : from;
                reply.put(new JSONObject()
                        .put("TaskAssignedBY", assignedBy)
                        .put("taskDate", task.optString("taskDate"))
                        .put("TaskDetail", task.optString("TaskDetail"))
                        .put("TaskName", task.optString("TaskName"))
                        .put("TaskPriority", task.optString("TaskPriority")));
            }
            return backend.encrypted(reply);
        });
    }
}
