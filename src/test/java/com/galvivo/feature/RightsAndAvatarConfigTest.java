/*
 * Checks two small rules without starting the app: the rights manager's check turns true once
 * right 1 is held and false when the incoming list lacks it, and an avatar config counts as
 * enabled only in the listed case where its switch is 1 and an avatar has state 1.
 */
package com.galvivo.feature;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvivo.feature.rights.MaxRightsManager;
import com.galvivo.net.data.ConfigAvatar;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RightsAndAvatarConfigTest {

    @Test
    public void noAdsRightIsCodeOne() {
        MaxRightsManager rights = MaxRightsManager.getInstance();
        // The manager is a shared singleton, so rights left by other tests are cleared first.
        rights.getRights().clear();
        rights.addRights(Arrays.asList(2, 3));
        assertFalse(rights.hasRight());
        rights.addRights(Arrays.asList(1));
        assertTrue(rights.hasRight());
        // the rights that arrive for a user replace the ones held
        rights.addRights(Arrays.asList());
        assertFalse(rights.hasRight());
    }

    @Test
    public void avatarConfigNeedsSwitchAndOneLiveAvatar() {
        Gson gson = new Gson();
        // One avatar with state 1 is enough here, even though the first entry has state 0.
        assertTrue(gson.fromJson("{\"enableAvatar\":1,\"avatarList\":[{\"state\":0},{\"state\":1,\"avatar\":\"a.png\"}]}",
                ConfigAvatar.class).isEnable());
        assertFalse(gson.fromJson("{\"enableAvatar\":0,\"avatarList\":[{\"state\":1}]}", ConfigAvatar.class).isEnable());
        assertFalse(gson.fromJson("{\"enableAvatar\":1,\"avatarList\":[{\"state\":0}]}", ConfigAvatar.class).isEnable());
    }
}
