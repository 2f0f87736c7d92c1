// Stand-in for the CSJ ad SDK: the mediation manager handed to ad callbacks (the stand-in passes null).
package com.bytedance.sdk.openadsdk.mediation.manager;

public class MediationBaseManager {
}
