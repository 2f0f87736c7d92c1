package com.galvivo.plugin.provider;

/**
 * Community chat plug-in; it signs in with the app's JWT.
 */
public interface IChatProvider {

    void setJwtToken(String token);
}
