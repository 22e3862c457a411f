/*
 * Stand-in for liblinphone's LinphoneAccountCreator, which Maven Central does not serve (liblinphone ships from its
 * own repository and needs native code): holds the account fields (user name, password, ha1) meant for the account
 * creation server.
 */
package org.linphone.core;

/** The fields of a SIP account to create. */
public class LinphoneAccountCreator {

    final String url;
    private String username;
    private String password;
    private String ha1;

    LinphoneAccountCreator(String url) {
        this.url = url;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setHa1(String ha1) {
        this.ha1 = ha1;
    }
}
