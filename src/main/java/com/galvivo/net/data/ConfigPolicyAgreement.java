/*
 * Typed view of the server config "config.policy.agreement": the URLs of the privacy policy and
 * user agreement pages, fetched from GlobalConfig each time getInstance is called, with no caching
 * here.
 */
package com.galvivo.net.data;

import com.galvivo.global.GlobalConfig;

import java.io.Serializable;

/** Server config "config.policy.agreement". */
public class ConfigPolicyAgreement implements Serializable {

    private String privacyUrl;
    private String agreementUrl;

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public String getAgreementUrl() {
        return agreementUrl;
    }

    public static ConfigPolicyAgreement getInstance() {
        return GlobalConfig.getInstance().getConfig("config.policy.agreement", ConfigPolicyAgreement.class, null);
    }
}
