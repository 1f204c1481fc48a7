package com.zalrebex.project.core.enums;

/**
 * Kind of a sent file, from its extension; typeStr is the extension drawn on the file tile.
 */
public enum FileExtensionType {
    PDF("pdf"),
    DOC("doc"),
    DOCX("docx"),
    RTF("rtf"),
    TXT("txt"),
    PPT("ppt"),
    PPTX("pptx"),
    XLS("xls"),
    XLSX("xlsx"),
    CSV("csv"),
    ZIP("zip"),
    RAR("rar"),
    APK("apk"),
    EXE("exe"),
    DMG("dmg"),
    AUDIO("audio"),
    UNSUPPORTED_DOCUMENT("file"),
    UNKNOWN("file");

    private final String typeStr;

    FileExtensionType(String typeStr) {
        this.typeStr = typeStr;
    }

    public String getTypeStr() {
        return typeStr;
    }
}
