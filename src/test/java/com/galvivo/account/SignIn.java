/*
 * Signs a test account in by chaining three asynchronous calls on the shared UserProvider, each
 * started from the previous one's success. It registers the name with a fixed password, logs in by
 * that name and password, and then refreshes the user info. The caller blocks until the last
 * success sets a flag, for up to 30 seconds. A failure of the info refresh ends the test with an
 * AssertionError.
 */
package com.galvivo.account;

import com.galvivo.net.OnHttpListener;
import com.galvivo.testutil.AppTestSupport;
import com.galvivo.user.UserProvider;

/** Test setup: registers an account on the stub server and logs it in, as the login screen does. */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class SignIn {

    private SignIn() {
    }

    public static void as(String name) {
        // A one-element array lets the nested anonymous listeners set the flag, because a captured
        // local must be effectively final.
        boolean[] done = new boolean[1];
        UserProvider up = UserProvider.getInstance();
        up.register(name, "secret1", new OnHttpListener() {
            @Override
            public void onSuccess(Object data) {
                // Login runs only after registration succeeded, so it uses the same name and the
                // same password as the register call.
                up.requestLoginByName(name, "secret1", new OnHttpListener() {
                    @Override
                    public void onSuccess(Object d) {
                        up.updateUserInfo(new OnHttpListener() {
                            @Override
                            public void onSuccess(Object info) {
                                done[0] = true;
                            }

                            @Override
                            public boolean onFailure(Throwable e) {
                                // Throwing here fails the test at once, instead of leaving it to
                                // run out the 30-second wait.
                                throw new AssertionError("sign-in failed", e);
                            }
                        });
                    }
                });
            }
        });
        // Polls the flag that the innermost listener sets, giving up after 30000 ms.
        AppTestSupport.waitUntil(() -> done[0], 30000);
    }
}
