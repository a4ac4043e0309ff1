package com.lanvevo.tokbiz.Utility;

public class URLs {
    /** Set by Group_box when the group's profile was changed. */
    public static boolean isgroupedit = false;

    /**
     * A fixed server address of the app, or the server that the system property "tokbiz.server"
     * names in its place (scheme, host and port; the path stays).
     */
    public static String server(String url) {
        String server = System.getProperty("tokbiz.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        return url.replaceFirst("^https?://[^/]+", server);
    }
}
