package wang.eyin.tools;

import android.content.Context;

import com.a.a.e_2;

public final class GlideHelper {

    public static GlideRequests with(final Context context) {
        return (GlideRequests) e_2.b(context);
    }
}
