// Stand-in for the ShareSDK sharing SDK, written for this project: initialisation does nothing.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }
}
