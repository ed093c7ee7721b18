// Small replacement for the Qiyu customer-service SDK's ConsultSource (com.qiyukf.unicorn.api), written from the app's calls.
package com.qiyukf.unicorn.api;

/** Where a customer-service chat was opened from: the visitor's source page, a title and a custom tag. */
public class ConsultSource {

    public String uri;
    public String title;
    public String custom;

    public ConsultSource(String uri, String title, String custom) {
        this.uri = uri;
        this.title = title;
        this.custom = custom;
    }
}
