/*
 * Returns Glide's request manager for a context, cast to GlideRequests; the cast works only when
 * Glide creates GlideRequests instances.
 */
package wang.eyin.tools;

import android.content.Context;

import com.bumptech.glide.Glide;

public final class GlideHelper {

    public static GlideRequests with(final Context context) {
        return (GlideRequests) Glide.with(context);
    }
}
