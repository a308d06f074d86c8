/*
 * Holds the values one login needs. All fields are final and set once in the constructor, and
 * LoginProtocolImpl copies them into the probe and login messages.
 */
package com.att.connect.login;

public final class LoginInfo {

    /**
     * Goes out as both userId and displayVersion, and is appended to the password before hashing.
     */
    public final int eventId;

    public final String firstName;

    public final String lastName;

    public final String password;

    /**
     * Goes out as the login message's clientFlags, not as its userId.
     */
    public final int userId;

    public final String userName;

    /**
     * Goes out as the message username in both the probe and the login.
     */
    public final String vaccId;

    public LoginInfo(int eventId,
                     String firstName,
                     String lastName,
                     String password,
                     int userId,
                     String userName,
                     String vaccId) {
        this.eventId = eventId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.password = password;
        this.userId = userId;
        this.userName = userName;
        this.vaccId = vaccId;
    }

    @Override
    public String toString() {
        // The text includes every field, the plain password among them.
        return "LoginInfo [eventId=" + eventId + ", firstName=" + firstName + ", lastName=" + lastName + ", password=" + password + ", userId=" + userId
                + ", userName=" + userName + ", vaccId=" + vaccId + "]";
    }

}
