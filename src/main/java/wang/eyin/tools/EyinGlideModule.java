/*
 * Empty AppGlideModule subclass that adds no configuration of its own.
 */
package wang.eyin.tools;

public final class EyinGlideModule extends com.bumptech.glide.module.AppGlideModule {
}
