package com.app.china.framework.data.enums;

/**
 * package file types by file extension; not for every other file
 *
 */
public enum ApkFileEnum {
    not(null),
    apk("apk");

    private final String extension;

    ApkFileEnum(String extension) {
        this.extension = extension;
    }

    /**
     * The type of a file extension, given without its dot and in any case.
     */
    public static ApkFileEnum getFromFileName(String extension) {
        for (ApkFileEnum t : values()) {
            if (t.extension != null && t.extension.equalsIgnoreCase(extension))
                return t;
        }
        return not;
    }
}
