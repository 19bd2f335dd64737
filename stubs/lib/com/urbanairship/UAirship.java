/*
 * Stand-in for the push service SDK's UAirship (not served here): only what the app calls,
 * shared().getNamedUser().setId(..), keeping the named user's id.
 */
package com.urbanairship;

public class UAirship {
    private static final UAirship SHARED = new UAirship();
    private final NamedUser namedUser = new NamedUser();

    public static UAirship shared() {
        return SHARED;
    }

    public NamedUser getNamedUser() {
        return namedUser;
    }

    /** The user id that pushes are addressed to. */
    public static class NamedUser {
        private String id;

        public void setId(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
