// Stand-in for aSmack's SmackAndroid (not in smack 3.2.1, not served). On the JVM smack 3.2.1 loads
// its providers and settings from its own jars, so there is nothing to set up or tear down.
package org.jivesoftware.smack;

import android.content.Context;

public class SmackAndroid {

    private SmackAndroid() {
    }

    public static SmackAndroid init(Context context) {
        return new SmackAndroid();
    }

    public void onDestroy() {
    }
}
