// Stand-in backend endpoints for claims (list, post, approval, supporting upload) and admin stock (items, requests, register, verification).
package backend;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class ClaimAdminEndpoints {

    static void register(StandInBackend backend) {
        backend.endpoints.put("PostClaim", request -> {
            JSONObject claim = request.body;
            claim.put("ClaimID", String.valueOf(backend.list("claims").length() + 1));
            claim.put("StaffID", backend.find("staff", "PlanID", request.get("PLANID")).getString("LoginID"));
            claim.put("Status", "Pending");
            backend.list("claims").put(claim);
            return "1";
        });
        backend.endpoints.put("GetClaimList", request -> backend.select("claims", "StaffID", request.get("StaffID")));
        backend.endpoints.put("GetClaimApprovalList", request -> backend.pendingFor("claims", request.get("StaffID")));
        backend.endpoints.put("PostClaimApproval", request -> {
            backend.find("claims", "ClaimID", request.get("RequestID"))
                    .put("Status", request.get("Status")).put("ApprovalComment", request.get("Comment"));
            return "1";
        });
        backend.endpoints.put("PostUploadKyc", request -> {
            // multipart/form-data: the "name" text part names the uploader, the "Image_" part is the file.
            String boundary = request.contentType.substring(request.contentType.indexOf("boundary=") + 9);
            JSONObject upload = new JSONObject();
            for (String part : new String(request.raw, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile(" name=\"([^\"]*)\"").matcher(part);
                if (split < 0 || !name.find() || name.start() > split) {
                    continue;
                }
                String content = part.substring(split + 4, part.length() - 2);
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, split));
                if (file.find()) {
                    upload.put("FileName", file.group(1));
                    content = Base64.getEncoder().encodeToString(content.getBytes(StandardCharsets.ISO_8859_1));
                }
                upload.put(name.group(1), content);
            }
            backend.list("uploads").put(upload);
            return "1";
        });
        backend.endpoints.put("GetItem", request -> backend.select("stockitems", "Type", request.path[1]));
        backend.endpoints.put("PostRequestItem", request -> {
            backend.list("stockregister").put(new JSONObject()
                    .put("Itemregisterid", String.valueOf(backend.list("stockregister").length() + 1))
                    .put("StaffID", request.get("Staffid")).put("ItemId", request.get("ItemId"))
                    .put("Item_", request.get("Item_")).put("Qty_", request.get("Qty_"))
                    .put("Remark", request.get("Remark")).put("RegisterType", "Requested"));
            return "1";
        });
        backend.endpoints.put("GetFAList", request ->
                backend.select("stockregister", "StaffID", backend.staffMember(request.path[1]).getString("LoginID")));
        backend.endpoints.put("PostVerficationStock", request -> {
            backend.list("stockverifications").put(request.body);
            backend.find("stockregister", "Itemregisterid", request.get("Itemregisterid"))
                    .put("Qty_", request.get("Qty_")).put("Remark", request.get("Remark"));
            return "1";
        });
    }
}
