/* Stand-in for the insurer's servers (compiled with the tests only): the routes of one part of the app. */
package com.gartalin.devicebee.stub;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the server stand-in (see StubServer): what the notifications screen posts. Marking the
 * caller's notifications read ({@code mnReadYn}) and clearing them ({@code mnClearYn} "1", which
 * member/notifications then leaves out, see HomeRoutes), all at once or one by id, in state
 * "notifications": {civilId: [{mnId, mnMessage, mnReadYn, mnUserId?}]}.
 */
final class NotificationRoutes {

    private NotificationRoutes() {
    }

    static void register(StubServer s) {
        s.post("member/notifications/read", NotificationRoutes::readAll);
        s.post("member/notifications/clear", NotificationRoutes::clearAll);
        s.post("member/notifications/{mnId}/read", NotificationRoutes::readOne);
        s.post("member/notifications/{mnId}/clear", NotificationRoutes::clearOne);
    }

    /** Body {readYn}: every notification of the caller that is not cleared gets that read flag. */
    private static void readAll(Exchange x) throws Exception {
        JSONArray mine = mine(x);
        if (mine == null) return;
        String readYn = x.json().optString("readYn", "1");
        if (!readYn.equals("0") && !readYn.equals("1")) {
            x.message(400, "readYn must be 0 or 1", "E");
            return;
        }
        int n = 0;
        for (JSONObject m : StubServer.objects(mine)) {
            if (cleared(m)) continue;
            StubServer.put(m, "mnReadYn", readYn);
            n++;
        }
        x.message(200, n + " notification(s) marked as " + (readYn.equals("1") ? "read" : "unread"), "S");
    }

    /** Clears every notification of the caller. */
    private static void clearAll(Exchange x) throws Exception {
        JSONArray mine = mine(x);
        if (mine == null) return;
        int n = 0;
        for (JSONObject m : StubServer.objects(mine)) {
            if (cleared(m)) continue;
            StubServer.put(m, "mnClearYn", "1");
            n++;
        }
        x.message(200, n == 0 ? "No notifications to clear" : n + " notification(s) cleared", "S");
    }

    /** Marks the caller's notification {mnId} read; 404 when the caller has no such notification. */
    private static void readOne(Exchange x) throws Exception {
        JSONObject m = one(x);
        if (m == null) return;
        StubServer.put(m, "mnReadYn", "1");
        x.message(200, "Notification marked as read", "S");
    }

    /** Clears the caller's notification {mnId}; 404 when the caller has no such notification. */
    private static void clearOne(Exchange x) throws Exception {
        JSONObject m = one(x);
        if (m == null) return;
        StubServer.put(m, "mnClearYn", "1");
        x.message(200, "Notification cleared", "S");
    }

    /** The caller's notifications (empty when none), or null after answering 401 for an unknown caller. */
    private static JSONArray mine(Exchange x) throws Exception {
        String civilId = x.civilId();
        if (x.server().member(civilId) == null) {
            x.reply(401, StubServer.obj("message", "Unauthorized"));
            return null;
        }
        JSONObject all = x.server().map("notifications");
        JSONArray mine = all.optJSONArray(civilId);
        if (mine == null) {
            mine = new JSONArray();
            StubServer.put(all, civilId, mine);
        }
        return mine;
    }

    /** The caller's notification named by the path's {mnId} and not cleared, or null after answering. */
    private static JSONObject one(Exchange x) throws Exception {
        JSONArray mine = mine(x);
        if (mine == null) return null;
        for (JSONObject m : StubServer.objects(mine)) {
            if (m.optString("mnId").equals(x.var("mnId")) && !cleared(m)) return m;
        }
        x.notFound("Notification " + x.var("mnId") + " not found");
        return null;
    }

    private static boolean cleared(JSONObject m) {
        return "1".equals(m.optString("mnClearYn"));
    }
}
