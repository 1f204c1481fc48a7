/*
 * Holds four fields for an added document: a text status, an integer flag, an integer status and a
 * url. All are nullable, mutable values with plain getters and setters and no checks, and toString
 * renders them as text.
 */
package com.zalrebex.project.core.briliantengine;

public final class AddDocument {
    private String DocumentStatus;
    private Integer DocumentStatusFlag;
    private Integer Status;
    private String url;


    public final String getDocumentStatus() {
        return DocumentStatus;
    }

    public final Integer getDocumentStatusFlag() {
        return DocumentStatusFlag;
    }

    public final Integer getStatus() {
        return Status;
    }

    public final String getUrl() {
        return url;
    }

    public final void setDocumentStatus(String documentStatus) {
        this.DocumentStatus = documentStatus;
    }

    public final void setDocumentStatusFlag(Integer documentStatusFlag) {
        this.DocumentStatusFlag = documentStatusFlag;
    }

    public final void setStatus(Integer status) {
        this.Status = status;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        Integer status = this.Status;
        Integer documentStatusFlag = this.DocumentStatusFlag;
        String documentStatus = this.DocumentStatus;
        String url = this.url;
        // String concatenation turns any unset field into the text null, so toString never throws
        // on empty state. Fields print one per line inside braces in the order Status,
        // DocumentStatusFlag, DocumentStatus, url, which differs from their declaration order.
        return "{\n Status = " + status + "\n DocumentStatusFlag = " + documentStatusFlag + "\n DocumentStatus = " + documentStatus
                + "\n url = " + url + "\n }";
    }
}
