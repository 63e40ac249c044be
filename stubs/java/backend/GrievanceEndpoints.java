// Stand-in endpoints for grievances: complaints raised, assigned, answered, reassigned, rated, and their documents.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class GrievanceEndpoints {

    static void register(StandInBackend backend) {
        backend.endpoints.put("FeedbackListGet", request -> backend.select("complaints", "StaffID", request.get("StaffID")));
        backend.endpoints.put("FeedbackDetailID", request -> backend.select("complaintReplies", "ComplainID", request.get("StaffID")));
        backend.endpoints.put("PostFeedbackReply", request -> {
            backend.find("complaints", "ComplainID", request.get("ComplainID"))
                    .put("Feedback", request.get("Status")).put("Rating", request.get("Rating"));
            return "1";
        });
        backend.endpoints.put("FeedbackDetailForResponse", request -> backend.select("complaints", "AssignedTo",
                request.get("Token").equals("0") ? request.get("StaffID") : request.get("Token")));
        backend.endpoints.put("SamadhanAssignStaff", request -> {
            JSONArray staff = new JSONArray();
            for (int i = 0; i < backend.list("staff").length(); i++) {
                JSONObject member = backend.list("staff").getJSONObject(i);
                if (member.optString("LoginID").equals(request.get("StaffID")) || member.optString("ApproverID").equals(request.get("StaffID"))) {
                    staff.put(new JSONObject().put("ComplainID", member.getString("LoginID")).put("Complain", member.getString("StaffName")));
                }
            }
            return staff;
        });
        backend.endpoints.put("PostReassignFeedback", request -> {
            backend.find("complaints", "ComplainID", request.get("ReAssignComplainID"))
                    .put("AssignedTo", request.get("assigntoStaffID")).put("Status", request.get("ComplainOF"));
            return "1";
        });
        backend.endpoints.put("PostSamadhanReply", request -> {
            backend.find("complaints", "ComplainID", request.get("ComplainID"))
                    .put("Status", request.get("Status")).put("Days", request.get("Days"));
            backend.list("complaintReplies").put(new JSONObject(request.body.toString())
                    .put("ComplainDate", new SimpleDateFormat("dd/MM/yyyy").format(new Date())));
            return "1";
        });
        backend.endpoints.put("PostDocumentRequest", request ->
                backend.find("complaints", "ComplainID", request.get("StaffID")).optString("Document"));
    }
}
