/*
 * Pairs an integer certificate type code with its content text.
 */
package com.quariria.key.components.implementation.http.bean;

public class CertItemBean {
    private int certType;
    private String certContent;

    /**
     * Starts an item with only its type set; the content stays null until setCertContent is
     * called.
     */
    public static CertItemBean initCache(int certType) {
        CertItemBean item = new CertItemBean();
        item.setCertType(certType);
        return item;
    }

    public String getCertContent() {
        return certContent;
    }

    public int getCertType() {
        return certType;
    }

    public void setCertContent(String certContent) {
        this.certContent = certContent;
    }

    public void setCertType(int certType) {
        this.certType = certType;
    }
}
