package com.amap.api.col._3nsl;

import android.content.Context;

import com.amap.api.col.internal.HttpResponse;
import com.amap.api.col.navi.NaviViewUtil;
import com.amap.api.navi.core.network.ParsedResponse;
import com.autonavi.ae.route.InitConfig;

import java.io.File;

/** Localisation and asset helper. */
public class SdkHelper {
    /** Current language folder name. */
    public static String getLanguage() {
        return "zh-Hans";
    }

    /** Where the engine's localisation files are copied. */
    public static String getLocalizationPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + "Localizable" + File.separator;
    }

    public static void setLocalizationPath(Context context, InitConfig config) {
        config.localizationPath = getLocalizationPath(context);
    }

    /** TTS licence path. */
    public static String getTtsLicensePath(Context context) {
        return NaviViewUtil.getSdkDir(context, "tts");
    }

    /** An asset's UTF-8 text, or null when missing (a failed read, so no string table is loaded). */
    public static String readAssetText(Context context, String assetPath) {
        byte[] data = AssetReader.readAsset(context, assetPath);
        return data == null ? null : new String(data, java.nio.charset.StandardCharsets.UTF_8);
    }

    public static ParsedResponse parseResponse(HttpResponse response) {
        return new ParsedResponse(response == null ? null : response.body);
    }

    /** REST infocode to route error code: key errors 10, quota 11, network/server 2, else 19. */
    public static int toRouteErrorCode(int infoCode) {
        if (infoCode >= 10001 && infoCode <= 10003) {
            return 10;
        }
        if (infoCode >= 10004 && infoCode <= 10044) {
            return 11;
        }
        return infoCode >= 20000 && infoCode < 30000 ? 2 : 19;
    }
}
