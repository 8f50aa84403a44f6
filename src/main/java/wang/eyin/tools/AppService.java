package wang.eyin.tools;

import a.a.i;

import d.c.t;
import d.c.x;

import wang.eyin.tools.bean.ApiResponse;
import wang.eyin.tools.bean.UpdateInfo;

public interface AppService {
    @d.c.f
    i<UpdateInfo> getUpdateInfo(@x String url);

    @d.c.f
    i<ApiResponse> getUploadToken(@x String url,
                                  @t(a = "name") String name,
                                  @t(a = "length") int imageLength,
                                  @t(a = "width") int imageWidth,
                                  @t(a = "height") int imageHeight);
}
