package com.app.china.framework.data.enums;

import com.app.china.base.context.constant.AppConstant;

import java.io.File;

/**
 * The app's folders, each under the app's own folder of the preferred storage.
 */
public enum FileFolderEnums {
    /**
     * cached http replies
     */
    request_cache("request_cache"),
    /**
     * downloaded files, such as the icon and banner pictures
     */
    download_cache("download_cache");

    private final String folder;

    FileFolderEnums(String folder) {
        this.folder = folder;
    }

    /**
     * The path relative to the storage root, e.g. "com.example/request_cache".
     */
    public String getPath() {
        return AppConstant.packName + File.separator + folder;
    }
}
