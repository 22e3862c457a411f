/*
 * The caller fills the public fields and then calls save. save requires username and domain and
 * replaces every proxy configuration on the core with one for sip:username@domain. The constructor
 * casts its argument, so that argument must be a LinphoneCore.
 */
package unnamed;

import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneProxyConfig;

/**
 * Collects a SIP account's details and adds the account to the core.
 */
public class AccountBuilder {
    private final LinphoneCore core;

    public String username;
    public String domain;
    public String password;
    public Object ha1;
    public String proxy;
    public boolean outboundProxy;
    public int expires = 3600;
    public LinphoneAddress.TransportType transport;

    public AccountBuilder(Object core) {
        this.core = (LinphoneCore) core;
    }

    public void save() throws LinphoneCoreException {
        if (username == null || domain == null) {
            throw new LinphoneCoreException("A SIP account needs a user name and a domain");
        }
        LinphoneProxyConfig config = core.createProxyConfig("sip:" + username + "@" + domain);
        // Clearing first leaves the new account as the only one.
        core.clearProxyConfigs();
        core.addProxyConfig(config);
    }
}
