/* Stand-in for the native navigation engine's init settings; plain fields only. */
package com.autonavi.ae.route;

public class InitConfig {
    public String rootPath, configFilePath, configFileContent, dataFilePath, p3dCrossPath, deviceID, userCode, password,
            userBatch, naviPath, cachePath, resPath, appKey, sdkVersion, motorUserCode, motorPassword, model,
            systemVersion, brand, rootAssetsPath, localRestHost, localTsapiHost, localizationPath, tts_voice_path,
            tts_license_path;
    public int appLangType, alcLoglevelMask, alcRecordStorage;
    public boolean optRecordEnable, use_special_voice_package, is_overseas, is_industry;
    public Object currentLatLng;
}
