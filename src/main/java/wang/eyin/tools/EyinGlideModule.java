package wang.eyin.tools;

public final class EyinGlideModule extends com.a.a.e.a_2 {
}
