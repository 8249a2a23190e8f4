/* Stand-in for the share panel's content (outside SDK, not fetched). */
package com.ut.share.business;

public class ShareContent {
    public String title;
    public String description;
    public String imageUrl;
    public String url;
    public String businessId;
    public String templateId;
}
