// Stand-in for a media picker library, in the shrunk form that this project calls: d(activity),
// then c() photos, a() videos or b() both.
package com.zhihu.matisse.e;

import android.app.Activity;

public final class d {
    private final Activity activity;

    private d(Activity activity) { this.activity = activity; }

    public static d d(Activity activity) { return new d(activity); }

    public e c() { return new e(activity, true, false); }

    public e a() { return new e(activity, false, true); }

    public e b() { return new e(activity, true, true); }
}
