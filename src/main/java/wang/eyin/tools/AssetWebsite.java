/*
 * Serves files from the app's assets through AndServer. At registration it maps the empty path,
 * the base path and its index variants to one index-page handler. It then maps each asset found
 * under the base path to its own handler. Each handler writes the asset and then sets a
 * Content-Type taken from the file extension.
 */
package wang.eyin.tools;

import android.content.res.AssetManager;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.yanzhenjie.andserver.RequestHandler;
import com.yanzhenjie.andserver.handler.AssetsRequestHandler;
import com.yanzhenjie.andserver.util.AssetsWrapper;
import com.yanzhenjie.andserver.website.BasicWebsite;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.protocol.HttpContext;

public class AssetWebsite extends BasicWebsite {
    private AssetsWrapper assets;
    private String basePath;

    public AssetWebsite(AssetManager assetManager, String basePath) {
        super(basePath);
        // Null becomes an empty string before trimSlash, and the result is the prefix of every
        // mapping key built in onRegister; the parent still gets the raw value.
        this.basePath = trimSlash(basePath == null ? "" : basePath);
        this.assets = new AssetsWrapper(assetManager);
    }

    @Override
    public void onRegister(Map<String, RequestHandler> mapping) {
        AssetsRequestHandler indexHandler = new MimeAssetHandler(assets, INDEX_HTML);
        // Several keys share the index handler, so the empty path, the base path with and without
        // a trailing separator, and the explicit index file name all serve the index page.
        mapping.put("", indexHandler);
        mapping.put(basePath, indexHandler);
        mapping.put(basePath + File.separator, indexHandler);
        mapping.put(basePath + File.separator + INDEX_HTML, indexHandler);

        // Each scanned asset gets its own key, and Map.put replaces earlier entries, so a scanned
        // path equal to one of the index keys overrides the index handler for that key.
        List<String> htmlList = assets.scanFile(basePath);
        for (String html : htmlList) {
            mapping.put(html, new MimeAssetHandler(assets, html));
        }
    }

    /**
     * Asset handler that adds a Content-Type header based on the extension of the file it serves.
     */
    static class MimeAssetHandler extends AssetsRequestHandler {
        private String mimeType;

        public MimeAssetHandler(AssetsWrapper assets, String filePath) {
            super(assets, filePath);
            String extension = MimeTypeMap.getFileExtensionFromUrl(filePath);
            // The MIME type stays null when MimeTypeMap does not know the extension, and then
            // handle leaves the response headers as the parent set them.
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }

        @Override
        public void handle(HttpRequest request, HttpResponse response, HttpContext context)
                throws HttpException, IOException {
            // The parent runs first so that setHeader here replaces any Content-Type it wrote.
            super.handle(request, response, context);
            // content type
            if (!TextUtils.isEmpty(mimeType)) {
                response.setHeader("Content-Type", mimeType);
            }
        }
    }
}
